#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml so that aapt gives every resource that res/
(and the AARs' res/ given as arguments) defines the id R.java gives it.
Usage: tools/res-ids.py [extra res dirs...]   (run from the project root; the build runs it)"""
import os, re, sys
import xml.etree.ElementTree as ET

R = 'src/main/java/com/peldaro/live/R.java'
RES = 'src/main/res'
ids = {}
cls = None
for line in open(R, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        cls = m.group(1)
        continue
    m = re.match(r'\s*public static final int (\w+) = (0x[0-9a-fA-F]+);', line)
    if m and cls != 'styleable':
        ids.setdefault(cls, {})[m.group(1)] = m.group(2)

VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'array': 'array',
              'string-array': 'array', 'integer-array': 'array', 'integer': 'integer', 'attr': 'attr',
              'bool': 'bool', 'plurals': 'plurals', 'drawable': 'drawable'}
defined = set()
layout_ids = set()
for d in [RES] + sys.argv[1:]:
    for sub in sorted(os.listdir(d)):
        path = os.path.join(d, sub)
        if not os.path.isdir(path):
            continue
        rtype = sub.split('-')[0]
        for f in sorted(os.listdir(path)):
            fp = os.path.join(path, f)
            if rtype == 'values':
                if f in ('public.xml', 'ids.xml'):
                    continue
                for el in ET.parse(fp).getroot().iter():
                    t = el.get('type') if el.tag == 'item' else VALUE_TAGS.get(el.tag)
                    if t and el.get('name') and not el.get('name').startswith('android:'):
                        defined.add((t, el.get('name').replace('.', '_')))
            else:
                defined.add((rtype, f.split('.')[0]))
                if f.endswith('.xml'):
                    layout_ids.update(re.findall(r'@\+id/(\w+)', open(fp, encoding='utf-8').read()))

defined |= {('id', n) for n in layout_ids}
missing = sorted('%s/%s' % d for d in defined if d[1] not in ids.get(d[0], {}))
if missing:
    sys.exit('resources that R.java does not list: ' + ', '.join(missing))

def names(t):
    # R.java writes a style's dots as underscores; public.xml needs the defined name
    return sorted(n for (tt, n) in defined if tt == t)

def xml_name(t, n):
    if t != 'style':
        return n
    for d in [RES] + sys.argv[1:]:
        for root, _, fs in os.walk(d):
            for f in fs:
                if f.endswith('.xml') and 'values' in root:
                    m = re.search(r'<style name="(%s)"' % re.escape(n).replace('_', '[._]'), open(os.path.join(root, f), encoding='utf-8').read())
                    if m:
                        return m.group(1)
    return n

with open(os.path.join(RES, 'values', 'ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by tools/res-ids.py -->\n<resources>\n')
    for n in sorted(layout_ids):
        out.write('    <item type="id" name="%s"/>\n' % n)
    out.write('</resources>\n')
with open(os.path.join(RES, 'values', 'public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by tools/res-ids.py from R.java -->\n<resources>\n')
    for t in sorted({t for (t, _) in defined}):
        for n in names(t):
            out.write('    <public type="%s" name="%s" id="%s"/>\n' % (t, xml_name(t, n), ids[t][n]))
    out.write('</resources>\n')

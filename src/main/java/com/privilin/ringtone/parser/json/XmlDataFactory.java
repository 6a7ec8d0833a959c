/*
 * Turns XML response strings into entity objects with Android's pull parser, using one static
 * method per response shape. Each method wraps the string in a StringReader and steps through the
 * parse events until END_DOCUMENT. It creates an entity on its opening element, fills fields from
 * child elements with nextText, and on some closing elements adds the entity to the result. Parse
 * and IO errors are printed, and whatever was built up to that point is returned. The methods
 * share no state and each creates its own parser, so they can be called in any order.
 */
package com.privilin.ringtone.parser.json;

import android.util.Xml;

import com.privilin.ringtone.entity.ChartInfo;
import com.privilin.ringtone.entity.MusicInfo;
import com.privilin.ringtone.entity.MusicListInfo;
import com.privilin.ringtone.entity.ResponseInfo;
import com.privilin.ringtone.entity.ToneInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlDataFactory {
	/**
	 * Returns one ChartInfo for each ChartInfo element, in document order. The list is empty when
	 * there are no such elements or when parsing fails before the first one closes. Expects
	 * chartCode and chartName to appear only inside a ChartInfo element, because chartInfo is
	 * still null before the first one opens.
	 */
	public static ArrayList<ChartInfo> getRanking(String result) {	
		ArrayList<ChartInfo> list = new ArrayList<ChartInfo>();
		XmlPullParser pullParser = Xml.newPullParser();
		try {
			pullParser.setInput(new StringReader(result));
			int eventType = pullParser.getEventType();// 取得事件类型
			ChartInfo chartInfo = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Read before the switch because the END_TAG branch needs the closing element's
				// name; for text and document events getName gives null, which only the default
				// branch sees.
				String nodeName = pullParser.getName();
				switch (eventType) {	
				case XmlPullParser.START_TAG:
					// Each opening tag starts a fresh object; the previous one was already added
					// to the list at its closing tag.
					if("ChartInfo".equals(pullParser.getName())){		
						chartInfo = new ChartInfo();
					} else if ("chartCode".equals(pullParser.getName())) {
						// nextText reads the element's text and leaves the parser on that
						// element's END_TAG, so the loop's next() skips past it and the switch
						// never sees the child's closing tag. An element holding child elements
						// makes nextText throw XmlPullParserException. A repeated child overwrites
						// the earlier value.
						chartInfo.setChartCode(pullParser.nextText().toString());
					} else if ("chartName".equals(pullParser.getName())) {
						chartInfo.setChartName(pullParser.nextText().toString());
					}
					break;
				case XmlPullParser.END_TAG:
					// nodeName is never null at END_TAG, so equals is called on it directly.
					if (nodeName.equals("ChartInfo") && chartInfo != null) {
						list.add(chartInfo);
					}
					break;
				default:
					break;
				}
				eventType = pullParser.next();
			}
		} catch (XmlPullParserException e) { 
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;		
	}

	/**
	 * Returns null when no response element opens; otherwise a MusicListInfo with resCode, resMsg
	 * and resCounter, plus the song list, which is attached only at the closing response tag.
	 * Example:
	 * "<response><resCode>0</resCode><MusicInfo><musicId>1</musicId></MusicInfo></response>"
	 * creates the container, sets resCode "0", creates a MusicInfo with musicId "1", adds it at
	 * its closing tag (list size 1), and attaches the list at the closing response tag.
	 */
	public static MusicListInfo getRankingList(String result) {
		ArrayList<MusicInfo> list = new ArrayList<MusicInfo>();
		MusicListInfo musicListInfos = null;
		XmlPullParser pullParser = Xml.newPullParser();
		try {
			pullParser.setInput(new StringReader(result));
			int eventType = pullParser.getEventType();// 取得事件类型
			
			MusicInfo musicInfo = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = pullParser.getName();			
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// A separate if rather than the start of the chain below, so a response tag is
					// recognised independently of the MusicInfo checks.
					if("response".equals(pullParser.getName())){		
						musicListInfos = new MusicListInfo();
					}
					if("MusicInfo".equals(pullParser.getName())){		
						musicInfo = new MusicInfo();
					} else if ("musicId".equals(pullParser.getName())) {
						musicInfo.setMusicId(pullParser.nextText().toString());
					} else if ("count".equals(pullParser.getName())) {
						musicInfo.setCount(pullParser.nextText().toString());
					} else if ("crbtValidity".equals(pullParser.getName())) {
						musicInfo.setCrbtValidity(pullParser.nextText().toString());
					} else if ("price".equals(pullParser.getName())) {
						musicInfo.setPrice(pullParser.nextText().toString());
					} else if ("songName".equals(pullParser.getName())) {
						musicInfo.setSongName(pullParser.nextText().toString());
					} else if ("singerId".equals(pullParser.getName())) {
						musicInfo.setSingerId(pullParser.nextText().toString());
					} else if ("singerName".equals(pullParser.getName())) {
						musicInfo.setSingerName(pullParser.nextText().toString());
					} else if ("ringValidity".equals(pullParser.getName())) {
						musicInfo.setRingValidity(pullParser.nextText().toString());
					} else if ("songValidity".equals(pullParser.getName())) {
						musicInfo.setSongValidity(pullParser.nextText().toString());
					} else if ("albumPicDir".equals(pullParser.getName())) {
						musicInfo.setAlbumPicDir(pullParser.nextText().toString());
					} else if ("singerPicDir".equals(pullParser.getName())) {
						musicInfo.setSingerPicDir(pullParser.nextText().toString());
					} else if ("crbtListenDir".equals(pullParser.getName())) {
						musicInfo.setCrbtListenDir(pullParser.nextText().toString());
					} else if ("ringListenDir".equals(pullParser.getName())) {
						musicInfo.setRingListenDir(pullParser.nextText().toString());
					} else if ("songListenDir".equals(pullParser.getName())) {
						musicInfo.setSongListenDir(pullParser.nextText().toString());
					} else if ("lrcDir".equals(pullParser.getName())) {
						musicInfo.setLrcDir(pullParser.nextText().toString());
					}else if ("hasDolby".equals(pullParser.getName())) {
						musicInfo.setHasDolby(pullParser.nextText().toString());					
					}else if ("resCode".equals(pullParser.getName())) {
						musicListInfos.setResCode(pullParser.nextText().toString());
					} else if ("resMsg".equals(pullParser.getName())) {
						musicListInfos.setResMsg(pullParser.nextText().toString());
					} else if ("resCounter".equals(pullParser.getName())) {
						musicListInfos.setResCounter(pullParser.nextText().toString());
					}
					break;
				case XmlPullParser.END_TAG:
					if (nodeName.equals("MusicInfo") && musicInfo != null) {
						list.add(musicInfo);
					}
					// If parsing stops before this closing tag, setMusicList is never called and
					// the songs read so far are not attached to the returned object.
					if (nodeName.equals("response") && musicListInfos != null) {
						musicListInfos.setMusicList(list);
					}
					break;
				default:
					break;
				}
				eventType = pullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// May be null, or a container that was only partly filled when an exception ended the
		// loop.
		return musicListInfos;
	
	}

	/**
	 * Returns the ResponseInfo built from the response element, or null if none opens. Only
	 * resCode, resMsg, description and price are read, and other tags are ignored. If several
	 * response elements appear, each replaces the last, so only the final one's fields come back.
	 */
	public static ResponseInfo getOpenCheckResponseInfo(String result) {
		XmlPullParser pullParser = Xml.newPullParser();
		ResponseInfo responseInfo = null;
		try {
			pullParser.setInput(new StringReader(result));
			int eventType = pullParser.getEventType();// 取得事件类型
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if("response".equals(pullParser.getName())){		
						responseInfo = new ResponseInfo();
					}else if ("resCode".equals(pullParser.getName())) {
						responseInfo.setResCode(pullParser.nextText().toString());
					} else if ("resMsg".equals(pullParser.getName())) {
						responseInfo.setResMsg(pullParser.nextText().toString());
					}else if ("description".equals(pullParser.getName())) {
						responseInfo.setDescription(pullParser.nextText().toString());
					}else if ("price".equals(pullParser.getName())) {
						responseInfo.setPrice(pullParser.nextText().toString());
					}
					break;
				// Nothing is collected at closing tags, because the single object is complete once
				// its child elements have been read.
				case XmlPullParser.END_TAG:
					
					break;
				default:
					break;
				}
				eventType = pullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return responseInfo;
		
	}

	/**
	 * Works like getRanking but for ToneInfo elements, adding each one to the list at its closing
	 * tag. Returns an empty list when none are found, and expects every field tag to sit inside a
	 * ToneInfo element.
	 */
	public static ArrayList<ToneInfo> getMineToneLis(String result) {
		ArrayList<ToneInfo> list = new ArrayList<ToneInfo>();
		XmlPullParser pullParser = Xml.newPullParser();
		try {
			pullParser.setInput(new StringReader(result));
			int eventType = pullParser.getEventType();// 取得事件类型
			ToneInfo toneInfo = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = pullParser.getName();			
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if("ToneInfo".equals(pullParser.getName())){		
						toneInfo = new ToneInfo();
					} else if ("toneID".equals(pullParser.getName())) {
						toneInfo.setToneID(pullParser.nextText().toString());
					} else if ("toneName".equals(pullParser.getName())) {
						toneInfo.setToneName(pullParser.nextText().toString());
					} else if ("toneNameLetter".equals(pullParser.getName())) {
						toneInfo.setToneNameLetter(pullParser.nextText().toString());
					} else if ("singerName".equals(pullParser.getName())) {
						toneInfo.setSingerName(pullParser.nextText().toString());
					} else if ("singerNameLetter".equals(pullParser.getName())) {
						toneInfo.setSingerNameLetter(pullParser.nextText().toString());
					} else if ("price".equals(pullParser.getName())) {
						toneInfo.setPrice(pullParser.nextText().toString());
					} else if ("toneValidDay".equals(pullParser.getName())) {
						toneInfo.setToneValidDay(pullParser.nextText().toString());
					} else if ("info".equals(pullParser.getName())) {
						toneInfo.setInfo(pullParser.nextText().toString());
					} else if ("tonePreListenAddress".equals(pullParser.getName())) {
						toneInfo.setTonePreListenAddress(pullParser.nextText().toString());
					} else if ("toneType".equals(pullParser.getName())) {
						toneInfo.setToneType(pullParser.nextText().toString());
					}					
					break;
				case XmlPullParser.END_TAG:
					if (nodeName.equals("ToneInfo") && toneInfo != null) {
						list.add(toneInfo);
					}					
					break;
				default:
					break;
				}
				eventType = pullParser.next();
			}
		} catch (XmlPullParserException e) { 
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;		
	}
	/**
	 * Reads the same ToneInfo fields as getMineToneLis but returns a single object, or null when
	 * no ToneInfo element opens. Since nothing is stored at closing tags, later ToneInfo elements
	 * replace earlier ones and only the last is returned.
	 */
	public static ToneInfo getToneInfo(String result) {
		XmlPullParser pullParser = Xml.newPullParser();
		ToneInfo toneInfo = null;
		try {
			pullParser.setInput(new StringReader(result));
			int eventType = pullParser.getEventType();// 取得事件类型
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// A new object is made for each ToneInfo opening tag, dropping whatever the
					// previous one held.
					if("ToneInfo".equals(pullParser.getName())){		
						toneInfo = new ToneInfo();
					}else if ("toneID".equals(pullParser.getName())) {
						toneInfo.setToneID(pullParser.nextText().toString());
					} else if ("toneName".equals(pullParser.getName())) {
						toneInfo.setToneName(pullParser.nextText().toString());
					}else if ("toneNameLetter".equals(pullParser.getName())) {
						toneInfo.setToneNameLetter(pullParser.nextText().toString());
					}else if ("singerName".equals(pullParser.getName())) {
						toneInfo.setSingerName(pullParser.nextText().toString());
					}else if ("singerNameLetter".equals(pullParser.getName())) {
						toneInfo.setSingerNameLetter(pullParser.nextText().toString());
					}else if ("price".equals(pullParser.getName())) {
						toneInfo.setPrice(pullParser.nextText().toString());
					}else if ("toneValidDay".equals(pullParser.getName())) {
						toneInfo.setToneValidDay(pullParser.nextText().toString());
					} else if ("info".equals(pullParser.getName())) {
						toneInfo.setInfo(pullParser.nextText().toString());
					} else if ("tonePreListenAddress".equals(pullParser.getName())) {
						toneInfo.setTonePreListenAddress(pullParser.nextText().toString());
					} else if ("toneType".equals(pullParser.getName())) {
						toneInfo.setToneType(pullParser.nextText().toString());
					}					
					break;
				case XmlPullParser.END_TAG:
					
					break;
				default:
					break;
				}
				eventType = pullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return toneInfo;
	}
}

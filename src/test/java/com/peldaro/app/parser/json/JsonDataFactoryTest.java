/*
 * Pins JsonDataFactory's parsing contract. Well-formed replies become entities, with missing keys
 * left at the entity's defaults. Anything malformed or of the wrong JSON shape yields null rather
 * than an exception. Plain-text replies come back trimmed.
 */
package com.peldaro.app.parser.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.peldaro.app.entity.CategoryInfoList;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.entity.VersionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class JsonDataFactoryTest {

	@Test
	public void listsObjectsAndMissingKeys() {
		// An empty array gives an empty list, not null, which is how callers can tell "no items"
		// from a failed parse.
		assertTrue(JsonDataFactory.getRadioInfoList("[]").isEmpty());
		ArrayList<RadioInfo> radios = JsonDataFactory.getRadioInfoList("[{\"id\":3,\"name\":\"音乐之声\"}]");
		assertEquals(3, radios.get(0).getId());
		assertEquals("音乐之声", radios.get(0).getName());
		// a key the reply leaves out keeps the entity's default
		assertTrue(radios.get(0).getAlbum_anchor().isEmpty());
		ArrayList<CategoryInfoList> index = JsonDataFactory.parseCategoryIndex(
				"[{\"categoryType\":2,\"categoryName\":\"点播\",\"categoryList\":[{\"id\":\"5\",\"name\":\"相声\"}]}]");
		assertEquals(2, index.get(0).getCategoryType());
		assertEquals("相声", index.get(0).getCategoryList().get(0).getName());
		VersionInfo version = JsonDataFactory.getVersionInfo("{\"version\":4,\"downloadUrl\":\"http://dl.example/a.apk\"}");
		assertEquals(4, version.getVersion());
		// Unlike album_anchor above, a missing versionName stays null; the default depends on how
		// the entity declares the field.
		assertNull(version.getVersionName());
	}

	@Test
	public void malformedOrMisshapenRepliesGiveNull() {
		assertNull(JsonDataFactory.getRadioInfoList(null));
		assertNull(JsonDataFactory.getRadioInfoList("<html>502</html>"));
		// An object where an array is expected gives null, as does an array where an object is
		// expected (below).
		assertNull(JsonDataFactory.getRadioInfoList("{\"id\":1}"));
		assertNull(JsonDataFactory.getVersionInfo("[]"));
		// A version that is not a number fails the whole reply; version is not left at 0.
		assertNull(JsonDataFactory.getVersionInfo("{\"version\":\"new\"}"));
	}

	@Test
	public void textRepliesAreTheirTrimmedText() {
		assertEquals("0", JsonDataFactory.getFeedbackInfo(" 0\n"));
		// Surrounding JSON quotes are stripped as well as whitespace.
		assertEquals("0", JsonDataFactory.getFavDelInfo("\"0\""));
		// Only "1" is checked as true and "0" as false.
		assertTrue(JsonDataFactory.getFavFlag("1"));
		assertFalse(JsonDataFactory.getFavFlag("0"));
	}
}

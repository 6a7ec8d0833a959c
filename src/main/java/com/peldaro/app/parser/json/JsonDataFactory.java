/*
 * Every public method is a one-line delegation to one of two helpers, so all replies share one
 * failure path. parse hands the text and a target class or generic type to a single Gson instance,
 * and turns null input or a Gson error into null. text trims a bare reply and strips one layer of
 * JSON string quoting. getFavFlag builds a boolean on text, and getHotAllResult renders an
 * org.json object back to text before parsing. Methods that take the same type differ only in
 * name.
 */
package com.peldaro.app.parser.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.peldaro.app.entity.AlbumList;
import com.peldaro.app.entity.CategoryChooseList;
import com.peldaro.app.entity.CategoryCommList;
import com.peldaro.app.entity.CategoryInfoList;
import com.peldaro.app.entity.CategoryLiveListInfo;
import com.peldaro.app.entity.CategoryProvinceInfo;
import com.peldaro.app.entity.CategoryRadioInfo;
import com.peldaro.app.entity.CategoryRequestAlbumList;
import com.peldaro.app.entity.CategoryRequestMoreList;
import com.peldaro.app.entity.CommonHomeMoreAndCategoryInfo;
import com.peldaro.app.entity.FavList;
import com.peldaro.app.entity.FeeMoreInfo;
import com.peldaro.app.entity.HitShowDetailList;
import com.peldaro.app.entity.HomeMoreInfo;
import com.peldaro.app.entity.HotSearchInfo;
import com.peldaro.app.entity.MoreAppInfo;
import com.peldaro.app.entity.OrderItemInfo;
import com.peldaro.app.entity.PayStatus;
import com.peldaro.app.entity.PlayCardInfo;
import com.peldaro.app.entity.PlayUrlItem;
import com.peldaro.app.entity.Province;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.entity.RadioIntroInfo;
import com.peldaro.app.entity.RankingFavList;
import com.peldaro.app.entity.RankingList;
import com.peldaro.app.entity.SearchHotAllResult;
import com.peldaro.app.entity.ShareInfo;
import com.peldaro.app.entity.VersionInfo;
import com.privilin.ringtone.entity.ShockRingInfo;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Turns the server's JSON replies into entities (Gson): keys are the entities' field names, list
 * results come from a top-level array, object results from an object.
 * An empty array gives an empty list, a missing key leaves the field at its default, and null
 * input or a reply that is not JSON of that shape gives null (callers check for null).
 * Text results (String, boolean) are the reply's text, trimmed, a JSON string unquoted.
 */
public class JsonDataFactory {

	/**
	 * Default settings: JSON keys must equal field names exactly, so renaming an entity field
	 * silently leaves it at its default.
	 */
	private static final Gson gson = new Gson();

	/**
	 * Only JsonParseException is caught; Gson reports bad syntax and wrong shapes, such as an
	 * object where an array was expected, as subclasses of it, so those give null instead of a
	 * crash.
	 */
	private static <T> T parse(String json, Type type) {
		// Checked before Gson, so null input never reaches the library.
		if (json == null) {
			return null;
		}
		try {
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			// The trace goes to standard error; callers see only the null.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Examples: a reply of ok padded with spaces gives ok; a quoted 1 gives 1; a lone quote
	 * character stays as is because of the length check.
	 */
	private static String text(String json) {
		if (json == null) {
			return null;
		}
		String s = json.trim();
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
			// Parsing as a JSON string also decodes escape sequences; if Gson rejects the text,
			// the trimmed text is returned with its quotes.
			String unquoted = parse(s, String.class);
			if (unquoted != null) {
				return unquoted;
			}
		}
		// Unquoted text such as 0 or true comes back trimmed but otherwise unchanged.
		return s;
	}

	public static ArrayList<RadioInfo> getRadioInfoList(String json) {
		// The anonymous TypeToken subclass keeps the element type; ArrayList.class alone would
		// make Gson fill the list with maps, not RadioInfo.
		return parse(json, new TypeToken<ArrayList<RadioInfo>>() {}.getType());
	}

	public static ArrayList<CategoryRadioInfo> getHomeCategoryList(String json) {
		return parse(json, new TypeToken<ArrayList<CategoryRadioInfo>>() {}.getType());
	}

	public static ArrayList<CategoryInfoList> parseCategoryIndex(String json) {
		return parse(json, new TypeToken<ArrayList<CategoryInfoList>>() {}.getType());
	}

	public static VersionInfo getVersionInfo(String json) {
		// Object replies use the class directly, so a top-level array here yields null.
		return parse(json, VersionInfo.class);
	}

	public static ArrayList<CategoryCommList> parseCategoryCommLive(String json) {
		return parse(json, new TypeToken<ArrayList<CategoryCommList>>() {}.getType());
	}

	public static ArrayList<HomeMoreInfo> getHomeMoreList(String json) {
		return parse(json, new TypeToken<ArrayList<HomeMoreInfo>>() {}.getType());
	}

	public static ArrayList<AlbumList> parseAlbumList(String json) {
		return parse(json, new TypeToken<ArrayList<AlbumList>>() {}.getType());
	}

	public static ArrayList<RadioInfo> parseAlbumDetailList(String json) {
		// Parses exactly as getRadioInfoList does.
		return parse(json, new TypeToken<ArrayList<RadioInfo>>() {}.getType());
	}

	public static ArrayList<RankingList> getRankingList(String json) {
		// RankingList has no fields, so each element becomes an empty object and only the list's
		// length carries data.
		return parse(json, new TypeToken<ArrayList<RankingList>>() {}.getType());
	}

	/**
	 * An object reply, unlike the list methods around it.
	 */
	public static RankingFavList getRankFavList(String json) {
		return parse(json, RankingFavList.class);
	}

	/**
	 * Reply to favorite/collect|cancel (nothing reads it): the reply text.
	 */
	public static String getAddFavStatus(String json) {
		return text(json);
	}

	public static ArrayList<FavList> parseAllFav(String json) {
		return parse(json, new TypeToken<ArrayList<FavList>>() {}.getType());
	}

	/**
	 * The reply text; "0" means deleted.
	 */
	public static String getFavDelInfo(String json) {
		return text(json);
	}

	public static ArrayList<HotSearchInfo> gethotInfoList(String json) {
		return parse(json, new TypeToken<ArrayList<HotSearchInfo>>() {}.getType());
	}

	public static ArrayList<Province> getProvinceList(String json) {
		return parse(json, new TypeToken<ArrayList<Province>>() {}.getType());
	}

	public static ArrayList<PlayCardInfo> getProgramList(String json) {
		return parse(json, new TypeToken<ArrayList<PlayCardInfo>>() {}.getType());
	}

	public static String getStatusInfo(String json) {
		// Same text rule as getFeedbackInfo and getFavDelInfo.
		return text(json);
	}

	public static ArrayList<CategoryChooseList> parseCategoryChoose(String json) {
		return parse(json, new TypeToken<ArrayList<CategoryChooseList>>() {}.getType());
	}

	/**
	 * The reply text; "0" means the feedback was saved.
	 */
	public static String getFeedbackInfo(String json) {
		return text(json);
	}

	public static ArrayList<RadioInfo> getHitShowInfoList(String json) {
		// Parses exactly as getRadioInfoList does.
		return parse(json, new TypeToken<ArrayList<RadioInfo>>() {}.getType());
	}

	public static HitShowDetailList getHitDetailShowInfoList(String json) {
		return parse(json, HitShowDetailList.class);
	}

	public static ArrayList<CategoryLiveListInfo> getCategoryLiveCityList(String json) {
		return parse(json, new TypeToken<ArrayList<CategoryLiveListInfo>>() {}.getType());
	}

	/**
	 * True when the reply text is "1" or "true".
	 */
	public static boolean getFavFlag(String json) {
		// Null input gives null text, and so false.
		String flag = text(json);
		// Case-sensitive: a quoted 1 gives true, while TRUE, yes or 2 give false.
		return "1".equals(flag) || "true".equals(flag);
	}

	public static ArrayList<CommonHomeMoreAndCategoryInfo> getHomeCommonList(String json) {
		return parse(json, new TypeToken<ArrayList<CommonHomeMoreAndCategoryInfo>>() {}.getType());
	}

	public static CategoryRequestMoreList getCategoryReqMoreList(String json) {
		return parse(json, CategoryRequestMoreList.class);
	}

	/**
	 * Same class as getPlayerCurrentPlayInfo; both expect one object, not an array.
	 */
	public static RadioInfo getCategoryReqMoreDetailIntro(String json) {
		return parse(json, RadioInfo.class);
	}

	public static CategoryRequestAlbumList getCategoryReqAlbumList(String json) {
		return parse(json, CategoryRequestAlbumList.class);
	}

	public static RadioInfo getPlayerCurrentPlayInfo(String json) {
		return parse(json, RadioInfo.class);
	}

	/**
	 * The catch-up URL of a past program.
	 */
	public static PlayUrlItem getBackListener(String json) {
		return parse(json, PlayUrlItem.class);
	}

	public static ArrayList<CategoryProvinceInfo> getCategoryProvinceList(String json) {
		return parse(json, new TypeToken<ArrayList<CategoryProvinceInfo>>() {}.getType());
	}

	public static HomeMoreInfo getCatChannelList(String json) {
		// Unlike getHomeMoreList, expects a single object with radioList and count.
		return parse(json, HomeMoreInfo.class);
	}

	public static ArrayList<PlayUrlItem> parseAlbumUrl(String json) {
		// Same element type that RadioInfo keeps in albumUrlList.
		return parse(json, new TypeToken<ArrayList<PlayUrlItem>>() {}.getType());
	}

	public static MoreAppInfo getMoreAppList(String json) {
		return parse(json, MoreAppInfo.class);
	}

	/**
	 * The reply text (the splash image).
	 */
	public static String getSplasListener(String json) {
		return text(json);
	}

	public static ShareInfo getCeremonyListener(String json) {
		return parse(json, ShareInfo.class);
	}

	public static PayStatus getPayStatus(String json) {
		return parse(json, PayStatus.class);
	}

	public static OrderItemInfo getOrderItemInfo(String json) {
		return parse(json, OrderItemInfo.class);
	}

	public static FeeMoreInfo getFeeMoreInfo(String json) {
		return parse(json, FeeMoreInfo.class);
	}

	public static RadioIntroInfo getRadioIntroInfo(String json) {
		return parse(json, RadioIntroInfo.class);
	}

	public static ArrayList<String> getSearchKeywordList(String json) {
		// Scalar elements are read as text; an object element makes the whole result null.
		return parse(json, new TypeToken<ArrayList<String>>() {}.getType());
	}

	public static ArrayList<SearchHotAllResult> getHotAllInfoList(String json) {
		return parse(json, new TypeToken<ArrayList<SearchHotAllResult>>() {}.getType());
	}

	/**
	 * DataHolder hands an empty object for a reply that is not JSON: that gives a result with
	 * every field at its default.
	 */
	public static SearchHotAllResult getHotAllResult(JSONObject json) {
		if (json == null) {
			return null;
		}
		// Rendering the object back to text lets it share parse's error handling.
		return parse(json.toString(), SearchHotAllResult.class);
	}

	public static ArrayList<ShockRingInfo> parseShockRingInfo(String json) {
		// Entities from another package follow the same field-name rule.
		return parse(json, new TypeToken<ArrayList<ShockRingInfo>>() {}.getType());
	}
}

/*
 * Holds the parsed result of one network request and receives that request's callback as a
 * RequestListener. onResult passes the raw body to convertJsonToData, which picks a
 * JsonDataFactory parser by the numeric type fixed at construction and stores the result in the
 * matching public field. It then calls onDataReady on the DataListener, or onNoData when the body
 * is null. Some codes write straight into a typed field. Others wrap the result in a HashMap keyed
 * by that same code and store it in a shared Object field such as commonDataList or HomeDataList,
 * so a reader needs the code to find the data.
 */
package com.peldaro.app.dataloader;

import android.util.Log;

import com.peldaro.app.dataloader.net.RequestListener;
import com.peldaro.app.entity.AlbumList;
import com.peldaro.app.entity.CategoryCommList;
import com.peldaro.app.entity.CategoryInfo;
import com.peldaro.app.entity.CategoryInfoList;
import com.peldaro.app.entity.CategoryLiveListInfo;
import com.peldaro.app.entity.CategoryProvinceInfo;
import com.peldaro.app.entity.CategoryRequestAlbumList;
import com.peldaro.app.entity.CategoryRequestMoreList;
import com.peldaro.app.entity.CommonHomeMoreAndCategoryInfo;
import com.peldaro.app.entity.FavList;
import com.peldaro.app.entity.FeeMoreInfo;
import com.peldaro.app.entity.HitShowDetailList;
import com.peldaro.app.entity.HomeMoreInfo;
import com.peldaro.app.entity.MoreAppInfo;
import com.peldaro.app.entity.OrderItemInfo;
import com.peldaro.app.entity.PayStatus;
import com.peldaro.app.entity.PlayUrlItem;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.entity.RadioIntroInfo;
import com.peldaro.app.entity.RankingFavList;
import com.peldaro.app.entity.RankingList;
import com.peldaro.app.entity.SearchHotAllResult;
import com.peldaro.app.entity.ShareInfo;
import com.peldaro.app.entity.VersionInfo;
import com.peldaro.app.parser.json.JsonDataFactory;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  数据管理类
 *
 */
public class DataHolder implements RequestListener {
    /**
     * Set only by the constructors that take a url; the three-argument constructor leaves it null.
     */
    public String url;

    public ArrayList<RadioInfo> categoryChnelList;

    /**
     * Filled for type 1027 or 1031, which share one parser.
     */
    public CategoryRequestMoreList categoryReqMoreList;

    public HashMap channelMap;

    public ArrayList<RadioInfo> hitShowList;

    public FeeMoreInfo feeMoreInfo;

    public ArrayList<RadioInfo> guessLikeList;

    public ArrayList<CategoryInfoList> categoryIndexList;

    /**
     * Filled for type 1029, 1030 or 1032, which share one parser.
     */
    public CategoryRequestAlbumList categoryAlbumList;

    public ArrayList<RadioInfo> albumDeailList;

    /**
     * A map keyed by 1028 or 1037, depending on which of those codes this holder was built with.
     */
    public Object CategoryDataList;

    public ArrayList<HomeMoreInfo> allRankingList;

    public ArrayList<AlbumList> albumList;

    public ArrayList<HomeMoreInfo> guessLikeMoreList;

    public RankingFavList rankingFavList;

    public ArrayList<RankingList> rankingList;

    public ArrayList<CategoryCommList> categoryCommList;

    public RadioIntroInfo radioIntroInfo;

    public PayStatus payStatus;

    public ArrayList<HomeMoreInfo> homeMoreList;

    public ArrayList<CommonHomeMoreAndCategoryInfo> commonListInfo;

    public ArrayList<FavList> partFavList;

    public ArrayList<FavList> allFavList;

    public ArrayList<FavList> programFavList;

    public ArrayList<FavList> albumFavList;

    /**
     * A map keyed by 99, 97, 1035 or 1036; only the key that equals this holder's type is present.
     */
    public Object HomeDataList;

    /**
     * A map keyed by 96 or 95.
     */
    public Object SearchDataList;

    /**
     * Filled only for type 85, from getAddFavStatus.
     */
    public Object favRespond;

    /**
     * A map keyed by one of 76 to 79, 82, 86 to 91, 1002, 1008, 1010 or 1039. Each write builds a
     * new map and replaces the old one, so it holds a single key at a time.
     */
    public Object commonDataList;

    public String indexSaveData;

    public ArrayList<PlayUrlItem> urlItems;

    public String delfavstatus;

    public ArrayList<CategoryInfo> categoryInfos;

    public String[] hotContent;

    /**
     * For type 1007 this keeps the raw response text, which is not parsed.
     */
    public String isactivate;

    public String feedbackstatus;

    /**
     * Set only for type 84; for any other type it stays false.
     */
    public boolean isFav;

    /**
     * Selects the parse branch in convertJsonToData and is passed back through onNoData; every
     * constructor sets it.
     */
    public int type;

    public ArrayList<CategoryLiveListInfo> categoryCityList;

    public VersionInfo versionInfo;

    public HitShowDetailList hitShowDetailList;

    public ArrayList<CategoryProvinceInfo> categoryProvinceListInfo;

    public MoreAppInfo moreAppListInfo;
    public String splashInfo;

    public ShareInfo CeremonyShare;
    public HomeMoreInfo categoryChannelListInfo;

    public OrderItemInfo orderItemInfo;

    public ArrayList startTupList;

    public ArrayList<String> SearchKeywordList;
    public ArrayList<SearchHotAllResult> SearchHotAllList;
    public SearchHotAllResult searchHotAllResult;
    /**
     * Data change listener
     */
    DataProvider.DataListener dataListener;

    /**
     * 网络请求数据的构造函数
     *
     * @param provider 数据提供者
     * @param dataListener 数据监听
     * @param type 数据类型
     */
    public DataHolder(DataProvider provider, DataProvider.DataListener dataListener, int type) {
        // Leaves url null. None of the constructors stores the provider argument.
        this.dataListener = dataListener;
        this.type = type;
    }

    /**
     * The url is kept on the holder for callers; nothing in this class reads it.
     */
    public DataHolder(DataProvider provider, String url, DataProvider.DataListener dataListener, int type) {
        this.url = url;
        this.dataListener = dataListener;
        this.type = type;
    }

    /**
     * netLoader 参数未使用
     */
    public DataHolder(DataProvider provider, String url, DataProvider.DataListener dataListener, int type,
            boolean netLoader) {
        this(provider, url, dataListener, type);
    }

    @Override
    public void onResult(Object body, int statusCode) {
        // Parsing runs before the null check, so the listener only sees a holder whose field is
        // already filled. A null body (a failed request) parses nothing and is reported through
        // onNoData, and statusCode affects neither step.
        convertJsonToData(body, true);

        // 如果有数据返回
        if (body != null) {
            // 通知
            if (dataListener != null) {
                // The listener receives this holder and must read the field or map that belongs to
                // type. If type matched no branch, no field was filled, but this call still
                // happens for any non-null body.
                dataListener.onDataReady(this);
            }
        } else if (dataListener != null) {
            // Passing type lets the listener tell which request came back empty.
            dataListener.onNoData(type);
        }
    }

    /**
     * An if-else chain over type, so at most one branch runs per call. An unknown code leaves
     * every field as it was.
     */
    @SuppressWarnings("unchecked")
    private void convertJsonToData(Object body, boolean success) {
        // A null body skips all parsing, so the fields keep their earlier values, which is null or
        // the default for a fresh holder.
        if (body != null) {
            // Parsing works from toString, so body can be any object whose text form is the JSON.
            String json = body.toString();

            Log.i("json", json);
            // Wrapped form, for example: with type 99 the parsed list ends up in HomeDataList as
            // {99 -> list}, and a reader fetches it with get(99), where the key is an autoboxed
            // Integer.
            if (type == 99) {
                HashMap reqArray = new HashMap();
                reqArray.put(99, JsonDataFactory.getRadioInfoList(json));
                this.HomeDataList = reqArray;
            } else if (type == 97) {
                HashMap reqArray = new HashMap();
                reqArray.put(97, JsonDataFactory.getHomeCategoryList(json));
                this.HomeDataList = reqArray;
            } else if (type == 1001) {
                // Direct form: the parsed result goes into its typed field with no map around it.
                this.categoryIndexList = JsonDataFactory.parseCategoryIndex(json);
            } else if (type == 1013) {
                this.versionInfo = JsonDataFactory.getVersionInfo(json);
            } else if (type == 1002) {
                HashMap reqArray = new HashMap();
                // Types 1002, 1010 and 87 all run parseCategoryCommLive. Only the map key differs,
                // so a reader must look it up with the holder's own type.
                reqArray.put(1002, JsonDataFactory.parseCategoryCommLive(json));
                this.commonDataList = reqArray;
            } else if (type == 1010) {
                HashMap reqArray = new HashMap();
                reqArray.put(1010, JsonDataFactory.parseCategoryCommLive(json));
                this.commonDataList = reqArray;
            } else if (type == 88) {
                HashMap reqArray = new HashMap();
                reqArray.put(88, JsonDataFactory.getHomeMoreList(json));
                this.commonDataList = reqArray;
            } else if (type == 1003) {
                this.albumList = JsonDataFactory.parseAlbumList(json);
            } else if (type == 1004) {
                this.albumDeailList = JsonDataFactory.parseAlbumDetailList(json);
            } else if (type == 1005) {
                this.rankingList = JsonDataFactory.getRankingList(json);
            } else if (type == 1019) {
                this.rankingFavList = JsonDataFactory.getRankFavList(json);
            } else if (type == 85) {
                this.favRespond = JsonDataFactory.getAddFavStatus(json);
            } else if (type == 1006) {
                // getHomeMoreList also serves 76, 82, 88, 92 and 94. Here, as for 92 and 94, the
                // result goes to a typed field rather than into commonDataList.
                this.allRankingList = JsonDataFactory.getHomeMoreList(json);
            } else if (type == 1014) {
                // Types 1014 to 1017 all use parseAllFav and differ only in which favourite list
                // field receives the result.
                this.partFavList = JsonDataFactory.parseAllFav(json);
            } else if (type == 1015) {
                this.allFavList = JsonDataFactory.parseAllFav(json);
            } else if (type == 1016) {
                this.programFavList = JsonDataFactory.parseAllFav(json);
            } else if (type == 1017) {
                this.albumFavList = JsonDataFactory.parseAllFav(json);
            } else if (type == 1018) {
                this.delfavstatus = JsonDataFactory.getFavDelInfo(json);
            } else if (type == 96) {
                HashMap reqArray = new HashMap();
                reqArray.put(96, JsonDataFactory.gethotInfoList(json));
                this.SearchDataList = reqArray;
            } else if (type == 95) {
                HashMap reqArray = new HashMap();
                reqArray.put(95, JsonDataFactory.getRadioInfoList(json));
                this.SearchDataList = reqArray;
            } else if (type == 1008) {
                HashMap reqArray = new HashMap();
                reqArray.put(1008, JsonDataFactory.getProvinceList(json));
                this.commonDataList = reqArray;
            } else if (type == 91) {
                HashMap reqArray = new HashMap();
                reqArray.put(91, JsonDataFactory.getProgramList(json));
                this.commonDataList = reqArray;
            } else if (type == 90) {
                HashMap reqArray = new HashMap();
                reqArray.put(90, JsonDataFactory.getStatusInfo(json));
                this.commonDataList = reqArray;
            } else if (type == 87) {
                HashMap reqArray = new HashMap();
                reqArray.put(87, JsonDataFactory.parseCategoryCommLive(json));
                this.commonDataList = reqArray;
            } else if (type == 89) {
                HashMap reqArray = new HashMap();
                reqArray.put(89, JsonDataFactory.parseCategoryChoose(json));
                this.commonDataList = reqArray;
            } else if (type == 86) {
                HashMap reqArray = new HashMap();
                reqArray.put(86, JsonDataFactory.getRankFavList(json));
                this.commonDataList = reqArray;
            } else if (type == 1007) {
                // The raw text is stored as-is, with no JsonDataFactory call.
                this.isactivate = json;
            } else if (type == 94) {
                this.homeMoreList = JsonDataFactory.getHomeMoreList(json);
            } else if (type == 93) {
                // getRadioInfoList fills this field directly for 93, while for 99 and 95 its
                // result is wrapped in a map.
                this.guessLikeList = JsonDataFactory.getRadioInfoList(json);
            } else if (type == 92) {
                this.guessLikeMoreList = JsonDataFactory.getHomeMoreList(json);
            } else if (type == 1012) {
                this.feedbackstatus = JsonDataFactory.getFeedbackInfo(json);
            } else if (type == 1022) {
                this.hitShowList = JsonDataFactory.getHitShowInfoList(json);
            } else if (type == 1023) {
                this.hitShowDetailList = JsonDataFactory.getHitDetailShowInfoList(json);
            } else if (type == 1025) {
                this.categoryCityList = JsonDataFactory.getCategoryLiveCityList(json);
            } else if (type == 1026) {
                // 此类型无需解析
            } else if (type == 84) {
                this.isFav = JsonDataFactory.getFavFlag(json);
            } else if (type == 83) {
                commonListInfo = JsonDataFactory.getHomeCommonList(json);
            } else if (type == 1027 || type == 1031) {
                categoryReqMoreList = JsonDataFactory.getCategoryReqMoreList(json);
            } else if (type == 1028) {
                HashMap reqArray = new HashMap();
                reqArray.put(1028,
                        JsonDataFactory.getCategoryReqMoreDetailIntro(json));
                this.CategoryDataList = reqArray;
            } else if (type == 1029
                    || type == 1030
                    || type == 1032) {
                categoryAlbumList = JsonDataFactory.getCategoryReqAlbumList(json);
            } else if (type == 82) {
                HashMap reqArray = new HashMap();
                reqArray.put(82, JsonDataFactory.getHomeMoreList(json));
                this.commonDataList = reqArray;
            } else if (type == 76) {
                HashMap reqArray = new HashMap();
                reqArray.put(76, JsonDataFactory.getHomeMoreList(json));
                this.commonDataList = reqArray;
            } else if (type == 79) {
                HashMap reqArray = new HashMap();
                reqArray.put(79,
                        JsonDataFactory.getCategoryReqMoreDetailIntro(json));
                this.commonDataList = reqArray;
            } else if (type == 78) {
                HashMap reqArray = new HashMap();
                reqArray.put(78, JsonDataFactory.getPlayerCurrentPlayInfo(json));
                this.commonDataList = reqArray;
            } else if (type == 77) {
                HashMap reqArray = new HashMap();
                reqArray.put(77, JsonDataFactory.getBackListener(json));
                this.commonDataList = reqArray;
            } else if (type == 1033) {
                this.categoryProvinceListInfo = JsonDataFactory.getCategoryProvinceList(json);
            } else if (type == 1034) {
                this.categoryChannelListInfo = JsonDataFactory.getCatChannelList(json);
            } else if (type == 1036) {
                HashMap reqArray = new HashMap();
                reqArray.put(1036, JsonDataFactory.parseAlbumUrl(json));
                this.HomeDataList = reqArray;
            } else if (type == 1035) {
                HashMap reqArray = new HashMap();
                reqArray.put(1035, JsonDataFactory.parseAlbumUrl(json));
                this.HomeDataList = reqArray;
            } else if (type == 1037) {
                HashMap reqArray = new HashMap();
                reqArray.put(1037, JsonDataFactory.parseAlbumUrl(json));
                this.CategoryDataList = reqArray;
            } else if (type == 1038) {
                // Type 1038 stores the parseAlbumUrl list directly. Types 1035, 1036, 1037 and
                // 1039 wrap the same parser's result in a map under their own codes.
                this.urlItems = JsonDataFactory.parseAlbumUrl(json);
            } else if (type == 1039) {
                HashMap<Integer, Object> reqArray = new HashMap<>();
                reqArray.put(1039, JsonDataFactory.parseAlbumUrl(json));
                this.commonDataList = reqArray;
            } else if (type == 1040) {
                this.moreAppListInfo = JsonDataFactory.getMoreAppList(json);
            } else if (type == 1041) {
                this.splashInfo = JsonDataFactory.getSplasListener(json);
            } else if (type == 1042) {
                this.CeremonyShare = JsonDataFactory.getCeremonyListener(json);
            } else if (type == 1060) {
                // Type 1060 only writes the body to the debug log; no field is set.
                Log.d("TAG", "convertJsonToDataTAG: " + json);
            } else if (type == 1043) {
                this.payStatus = JsonDataFactory.getPayStatus(json);
            } else if (type == 1044) {
                this.orderItemInfo = JsonDataFactory.getOrderItemInfo(json);
            } else if (type == 1056) {
                this.feeMoreInfo = JsonDataFactory.getFeeMoreInfo(json);
            } else if (type == 1057) {
                radioIntroInfo = JsonDataFactory.getRadioIntroInfo(json);
            } else if (type == 1100) {
                this.SearchKeywordList = JsonDataFactory.getSearchKeywordList(json);
            } else if (type == 1102) {
                this.SearchHotAllList = JsonDataFactory.getHotAllInfoList(json);
            } else if (type == 1059) {
                // Starts from an empty object, so getHotAllResult still receives a non-null
                // argument when the text is not valid JSON.
                JSONObject reqArray = new JSONObject();
                try {
                    reqArray = new JSONObject(json);
                } catch (JSONException e) {
                    // On a parse failure the stack trace is printed and the empty object created
                    // above is passed on.
                    e.printStackTrace();
                }
                this.searchHotAllResult = JsonDataFactory.getHotAllResult(reqArray);
            }
        }
    }
}

/*
 * Holds a typed list of RadioInfo entries together with an index type, a title and a URL for more
 * contents, on top of whatever BaseResponse carries. The fields are filled only through the
 * setters, so the empty constructor leaves every one of them null.
 */
package com.peldaro.live.response;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.request.BaseResponse;

import java.util.List;

public class HomeTopResponse extends BaseResponse {
    private String index_type;
    private String more_contents_url;
    private String title;
    /**
     * Returned as the same List that was set, not a copy.
     */
    private List<RadioInfo> radioInfos;

    public  HomeTopResponse(){

    }


    public List<RadioInfo> getRadioInfos() {
        return radioInfos;
    }

    public void setRadioInfos(List<RadioInfo> radioInfos) {
        this.radioInfos = radioInfos;
    }

    public void setIndex_type(String index_type) {
        this.index_type = index_type;
    }

    public void setMore_contents_url(String more_contents_url) {
        this.more_contents_url = more_contents_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIndex_type() {
        return index_type;
    }

    public String getMore_contents_url() {
        return more_contents_url;
    }

    public String getTitle() {
        return title;
    }
}

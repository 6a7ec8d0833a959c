/*
 * Search result group holding an int type, a count string and a RadioInfo list; it does not
 * implement Serializable.
 */
package com.peldaro.app.entity;

import java.util.ArrayList;

public class SearchHotAllResult {
    private int type;
    /**
     * count is a string that is never compared against list.size().
     */
    private String count;
    private ArrayList<RadioInfo> list;

    public SearchHotAllResult(int type, String count, ArrayList<RadioInfo> list) {
        this.type = type;
        this.count = count;
        this.list = list;
    }

    public SearchHotAllResult() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public ArrayList<RadioInfo> getList() {
        return list;
    }

    public void setList(ArrayList<RadioInfo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Quotes type and count, so type 2 with count "5" prints SearchHotAllResult{type='2',
        // count='5', list=[...]}, and the list part relies on each RadioInfo's own toString.
        return "SearchHotAllResult{" +
                "type='" + type + '\'' +
                ", count='" + count + '\'' +
                ", list=" + list +
                '}';
    }
}

/*
 * Holds one page of a search response: success flag, raw data, total count, paging window and the
 * server's query id, plus the request params and the content type. fromMap builds a page from a
 * response map. SearchQuery then copies that page into the one it stored for the query by calling
 * updateFrom.
 */
package com.dorvenia.sadakplay.ui.activities;

import java.util.HashMap;
import java.util.Map;

public class SearchPage {
    boolean status;
    Object data;
    int totalCount;
    int limit;
    int offset;
    long queryId;

    public String getType() {
        return type;
    }

    String type;

    public Map<String, Object> params;

    public SearchPage(Map<String, Object> params)
    {
        this.params = params;
    }

    /**
     * A missing key leaves its default, so a response of {"totalCount":40,"offset":18} gives
     * status false, totalCount 40, offset 18, limit 0 and data null.
     */
    static SearchPage fromMap(HashMap<String, Object> response) {
        SearchPage searchPage = new SearchPage(null);
        if (response.containsKey("status"))
            searchPage.status = (Boolean) response.get("status");

        if (response.containsKey("totalCount"))
            searchPage.totalCount = (Integer) (response.get("totalCount"));
        if (response.containsKey("offset") )
        {

            // An offset key with a null value is skipped and the offset stays 0.
            if(response.get("offset")!=null)
            searchPage.offset = (Integer) (response.get("offset"));
        }

        if (response.containsKey("query_id"))
            searchPage.queryId = ((Long) (response.get("query_id")));
        if (response.containsKey("limit"))
            searchPage.limit = (Integer) (response.get("limit"));


        if (response.containsKey("data"))
            searchPage.data = (response.get("data"));
        return searchPage;
    }

    /**
     * Copies the response fields into this stored page but keeps this page's params and type. The
     * source page is given this page's params in return.
     */
    public void updateFrom(SearchPage searchPage) {

        this.status = searchPage.status;
        this.totalCount = searchPage.totalCount;
        this.data = searchPage.data;
        this.offset = searchPage.offset;
        this.limit = searchPage.limit;
        searchPage.params = this.params;
        this.queryId = searchPage.queryId;
    }
}

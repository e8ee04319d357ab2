/*
 * Returns the list of news entries that the inherited data object holds under its news field.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.dorrifen.sdk.models.News;

import java.util.List;

public class NewsResponse extends BaseResponse<NewsResponse> {

    private List<News> news;

    public NewsResponse() {
    }

    public List<News> getNews() {
        return data.news;
    }
}

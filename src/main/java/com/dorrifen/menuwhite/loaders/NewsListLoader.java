/*
 * Process-wide holder of news as LiveData. Unlike the other loaders, getNews starts a fetch on
 * every call but keeps one LiveData object, so observers see each refresh. update uses setValue
 * and so must run on the main thread, while fetch results arrive through postValue.
 */
package com.dorrifen.menuwhite.loaders;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorrifen.sdk.models.News;
import com.dorrifen.sdk.modules.MenuCoreModule;

import java.util.ArrayList;
import java.util.List;

public class NewsListLoader {

    private static NewsListLoader instance;

    private MutableLiveData<List<News>> news;

    private Context context;

    private NewsListLoader(Context context) {
        this.context = context;
    }

    public static NewsListLoader get(Context context) {
        if (instance == null) {
            instance = new NewsListLoader(context);
        }
        return instance;
    }

    public LiveData<List<News>> getNews() {
        if (news == null) {
            news = new MutableLiveData<>();
        }

        callNewsAPI();

        return news;
    }

    public void update(List<News> news) {
        if (this.news==null) {
            this.news = new MutableLiveData<>();
        }

        this.news.setValue(news);
    }

    private void callNewsAPI() {
        MenuCoreModule.get().getNews(newsResponse -> {
            List<News> outputNewsList = new ArrayList<>();
            // Only active items pass, e.g. five items with two inactive post a list of three.
            for (News newsTemp : newsResponse.getNews()) {
                if (newsTemp.isActive()) {
                    outputNewsList.add(newsTemp);
                }
            }
            news.postValue(outputNewsList);
        }, error -> news.postValue(null));
    }
}

/*
 * Exposes the core module's news list as LiveData. Nothing is published until getNewsList runs,
 * and each call copies whatever list the module holds at that moment; no later change is picked up
 * without another call.
 */
package com.dorrifen.menuwhite.viewmodels.news

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dorrifen.sdk.models.News
import com.dorrifen.sdk.modules.MenuCoreModule

class NewsFragmentViewModel(
    application: Application,
    private val coreModule: MenuCoreModule
) : AndroidViewModel(application) {

    private val _listOfNews = MutableLiveData<List<News>>()
    val listOfNews: LiveData<List<News>>
        get() = _listOfNews


    fun getNewsList(){
        _listOfNews.value = coreModule.listOfNews
    }
}

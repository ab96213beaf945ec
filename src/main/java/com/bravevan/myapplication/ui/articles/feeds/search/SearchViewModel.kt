/*
 * Turns a SearchRepository's event stream into three LiveData streams for a search screen. A
 * coroutine started in init collects repository events for the ViewModel's lifetime and posts
 * story lists, errors and loading flags. onSearch only asks the repository to search, and the
 * outcome arrives through that same stream. Lifecycle callbacks walk the last posted list and
 * resume, pause or destroy the banners of ad items.
 */
package com.bravevan.myapplication.ui.articles.feeds.search

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.data.restructure.ui.stories.StoryItemType
import com.bravevan.networkcore.repository.NewsNetworkEvent
import com.bravevan.networkcore.repository.SearchRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchViewModel(private val searchRepository: SearchRepository) : ViewModel() {

    private val _progressLiveData = MutableLiveData<Boolean>()
    private val _successLiveData = MutableLiveData<List<StoryItem>>()
    private val _errorLiveData = MutableLiveData<Throwable>()

    val progressLiveData: LiveData<Boolean>
        get() = _progressLiveData

    val successLiveData: LiveData<List<StoryItem>>
        get() = _successLiveData

    val errorLiveData: LiveData<Throwable>
        get() = _errorLiveData

    init {
        // Collection runs on the IO dispatcher, so every update uses postValue, because setValue
        // off the main thread would throw. The loop ends when viewModelScope is cancelled as the
        // ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            searchRepository.event.collect { event ->
                when (event) {
                    is NewsNetworkEvent.StoriesLoaded -> {
                        _successLiveData.postValue(event.list)
                    }

                    is NewsNetworkEvent.ExceptionOccur -> {
                        _errorLiveData.postValue(event.exception)
                    }

                    is NewsNetworkEvent.Loading -> {
                        _progressLiveData.postValue(event.isLoading)
                    }
                }
            }
        }
    }

    fun onSearch(text: String?) {
        // Null or empty text returns before the repository is called, so no Loading or result
        // event follows.
        if (text.isNullOrEmpty()) return
        searchRepository.searchStoryItems(text)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Before the first StoriesLoaded event the value is null and nothing happens. Only AD
        // items are touched, and items without a banner are skipped.
        _successLiveData.value
            ?.filter { it.type == StoryItemType.AD }
            ?.forEach {
                it.banner?.resumeAutoRefresh()
            }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        _successLiveData.value
            ?.filter { it.type == StoryItemType.AD }
            ?.forEach {
                it.banner?.pauseAutoRefresh()
            }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        _successLiveData.value
            ?.filter { it.type == StoryItemType.AD }
            ?.forEach {
                it.banner?.destroy()
            }
    }
}

/*
 * Drives the navigation drawer. It builds the drawer's NavItem list from the categories the
 * repository emits, records the chosen item in CategoryManger, and turns a click into a one-shot
 * navigation event. The list is collected in init and posted to categoriesLiveData. getCategories
 * only starts a request, and onResume repeats that request while the list is still empty. The
 * fixed entries use the TOP_STORIES, LATEST_NEWS and READ_IT_LATER ids, which whenCategoryClicked
 * checks before treating an id as a link or a feed.
 */
package com.bravevan.myapplication.ui.navigation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.data.restructure.notification.NotificationManager
import com.bravevan.data.restructure.ui.categories.Category
import com.bravevan.data.restructure.ui.nav.NavItem
import com.bravevan.firebase.core.user.UserService
import com.bravevan.myapplication.R
import com.bravevan.myapplication.mangers.category.CategoryManger
import com.bravevan.myapplication.utils.SingleLiveEvent
import com.bravevan.networkcore.repository.CategoriesRepository
import com.bravevan.networkcore.repository.NewsNetworkEvent
import kotlinx.coroutines.launch

/**
 * The drawer: top stories, latest news, the served categories and read it later; what a click
 * on one of them opens; the category shown, its title and section.
 */
class NavViewModel(
    private val context: Application,
    private val categoriesRepository: CategoriesRepository,
    private val categoryManger: CategoryManger,
    private val notificationManager: NotificationManager,
    private val userService: UserService,
    private val affiliateInfo: AffiliateInfo
) : AndroidViewModel(context) {

    val openFeeds = SingleLiveEvent<Pair<String?, String?>>()
    val openLogin = SingleLiveEvent<Unit>()
    val openSubscribe = SingleLiveEvent<Unit>()
    val openReadItLater = SingleLiveEvent<Unit>()
    val openTopStories = SingleLiveEvent<Unit>()
    val openWebview = SingleLiveEvent<String?>()
    val updateToolbar = SingleLiveEvent<Boolean>()
    /**
     * Unlike the one-shot events above, it keeps the last list, which onResume and
     * setSelectedCategory read back.
     */
    val categoriesLiveData = MutableLiveData<List<NavItem>>()

    /**
     * Set by getCategories, so onResume retries only after a first request has been made.
     */
    private var categoriesRequested = false

    init {
        viewModelScope.launch {
            categoriesRepository.event.collect { event ->
                if (event is NewsNetworkEvent.CategoriesLoaded) categoriesLiveData.postValue(drawer(event.list))
            }
        }
    }

    /**
     * The order is top stories, latest news, each category with its children nested, then read it
     * later only when affiliateInfo.bookmarkedEnabled is true.
     */
    private fun drawer(categories: List<Category>): List<NavItem> =
        listOf(NavItem(TOP_STORIES, context.getString(R.string.nav_top_stories)),
            NavItem(LATEST_NEWS, context.getString(R.string.nav_latest_news))) +
            categories.map { it.toNavItem() } +
            listOfNotNull(NavItem(READ_IT_LATER, context.getString(R.string.nav_read_it_later)).takeIf { affiliateInfo.bookmarkedEnabled })

    private fun Category.toNavItem(): NavItem = NavItem(id, title, parentId, children.map { it.toNavItem() })

    /** Asks again for the categories when they were asked for and none came (e.g. offline). */
    fun onResume() {
        if (categoriesRequested && categoriesLiveData.value.isNullOrEmpty()) getCategories()
    }

    fun getCategories() {
        categoriesRequested = true
        categoriesRepository.getCategories()
    }

    /**
     * With no section in CategoryManger, this falls back to "/topStories".
     */
    fun getSectionUrl(): String = categoryManger.getSectionUrl() ?: "/$TOP_STORIES"

    fun initToolbarLayout(isBackVisible: Boolean = false) {
        // Set with value rather than postValue, so this must run on the main thread.
        updateToolbar.value = isBackVisible
    }

    fun setSelectedCategory(categoryId: String) {
        // Before any categories arrive, only the fixed entries are searched. An id found nowhere
        // still becomes the selection, as a NavItem with that id and an empty title.
        categoryManger.selected = find(categoriesLiveData.value ?: drawer(emptyList()), categoryId) ?: NavItem(categoryId, "")
    }

    /**
     * Searches depth-first: each item is checked before its children, and the first match wins.
     */
    private fun find(items: List<NavItem>, id: String): NavItem? =
        items.firstNotNullOfOrNull { if (it.id == id) it else find(it.items, id) }

    fun getPageTitle(): String = categoryManger.selected?.title.orEmpty()

    /**
     * The cases are checked in order, so the fixed ids win over the link test. LATEST_NEWS has no
     * case of its own and goes to openFeeds like any category. The events are set with value, so
     * this must run on the main thread.
     */
    fun whenCategoryClicked(item: NavItem) {
        categoryManger.selected = item
        when {
            item.id == TOP_STORIES -> openTopStories.value = Unit
            item.id == READ_IT_LATER -> openReadItLater.value = Unit
            item.id.startsWith("http") -> openWebview.value = item.id
            else -> openFeeds.value = item.id to item.parentId
        }
    }

    fun checkNotificationsEnabled(): Boolean = notificationManager.checkNotificationsEnabled()

    fun callSubscribe() {
        openSubscribe.value = Unit
    }

    fun callLogin() {
        openLogin.value = Unit
    }

    fun checkIfSubscribed(): Boolean = userService.isUserSubscribed()

    companion object {
        const val TOP_STORIES = "topStories"
        const val LATEST_NEWS = "latestNews"
        const val READ_IT_LATER = "readItLater"
    }
}

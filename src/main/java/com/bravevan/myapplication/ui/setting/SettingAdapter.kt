/*
 * Renders a fixed list of SettingItem objects as RecyclerView rows, choosing a row layout and view
 * holder by each item's runtime class. getItemViewType turns an item's class into one of the
 * companion constants. RecyclerView passes that constant to onCreateViewHolder, which inflates the
 * matching layout and builds a holder with the callback for that row kind. onBindViewHolder then
 * passes the item at that position to the holder's bind. The two `when` blocks must stay in step,
 * because a holder only ever receives items whose class produced its view type.
 */
package com.bravevan.myapplication.ui.setting

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bravevan.myapplication.R
import com.bravevan.myapplication.databinding.RowActionClickItemSettingBinding
import com.bravevan.myapplication.databinding.RowActionItemSettingBinding
import com.bravevan.myapplication.databinding.RowDebugItemSettingBinding
import com.bravevan.myapplication.databinding.RowEmptyItemSettingBinding
import com.bravevan.myapplication.databinding.RowLinkItemSettingBinding
import com.bravevan.myapplication.databinding.RowSignoutAsSettingBinding
import com.bravevan.myapplication.databinding.RowTextItemSettingBinding
import com.bravevan.myapplication.databinding.RowTitleItemSettingBinding
import com.bravevan.myapplication.ui.setting.viewholders.ActionClickSettingViewHolder
import com.bravevan.myapplication.ui.setting.viewholders.ActionSettingViewHolder
import com.bravevan.myapplication.ui.setting.viewholders.BaseFeedViewHolder
import com.bravevan.myapplication.ui.setting.viewholders.ContactSupportViewHolder
import com.bravevan.myapplication.ui.setting.viewholders.DebugSettingViewHolder
import com.bravevan.myapplication.ui.setting.viewholders.DeleteActionClickSettingViewHolder
import com.bravevan.myapplication.ui.setting.viewholders.EmptySettingViewHolder
import com.bravevan.myapplication.ui.setting.viewholders.LinkSettingViewHolder
import com.bravevan.myapplication.ui.setting.viewholders.SignInViewHolder
import com.bravevan.myapplication.ui.setting.viewholders.SignOutViewHolder
import com.bravevan.myapplication.ui.setting.viewholders.SubscriberViewHolder
import com.bravevan.myapplication.ui.setting.viewholders.TextSettingViewHolder
import com.bravevan.myapplication.ui.setting.viewholders.TitleSettingViewHolder

/**
 * Each callback goes to exactly one holder type when that holder is created. Title, empty and text
 * rows get no callback. Rows appear in list order, and the adapter never calls a notify method
 * itself.
 */
class SettingAdapter(
    val openDebug: () -> Unit,
    val openActionClick: () -> Unit,
    val openWeb: (url: String) -> Unit,
    val changeAction: (key: Key, value: Boolean) -> Unit,
    val openDeleteActionClick: () -> Unit,
    val openSignoutActionClick: () -> Unit,
    val openSignInActionClick: () -> Unit,
    val openFeedbackActionClick: () -> Unit,
    val openSubscriberActionClick: () -> Unit,
    val list: List<SettingItem>
) : RecyclerView.Adapter<BaseFeedViewHolder>() {


    /**
     * These are view type ids, and RecyclerView pools recycled holders by them, so the values must
     * stay distinct. TEXT_HOLDER has no case of its own in onCreateViewHolder and is handled by
     * the else branch.
     */
    companion object {
        const val TITLE_HOLDER = 0
        const val ACTION_HOLDER = 1
        const val LINK_HOLDER = 2
        const val TEXT_HOLDER = 3
        const val DEBUG_HOLDER = 4
        const val EMPTY_HOLDER = 5
        const val ACTION_CLICK_HOLDER = 6
        const val DELETE_ACTION_CLICK_HOLDER = 7
        const val SIGOUT_HOLDER = 8
        const val SIGNIN_HOLDER = 9
        const val FEEDBACK_HOLDER = 10
        const val SUBSCRIBER_HOLDER = 11
    }

    /**
     * RecyclerView calls this only when it has no recycled holder for viewType. Each branch
     * inflates with attachToRoot set to false, because RecyclerView attaches the row itself.
     * Passing parent still lets the layout params resolve against the list.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseFeedViewHolder {
        return when (viewType) {
            TITLE_HOLDER -> {
                val mBinding = RowTitleItemSettingBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_title_item_setting, parent, false)
                )
                TitleSettingViewHolder(mBinding)
            }
            ACTION_HOLDER -> {
                val mBinding = RowActionItemSettingBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_action_item_setting, parent, false)
                )
                // The toggle row gets changeAction, which takes a Key and a Boolean.
                ActionSettingViewHolder(mBinding, changeAction)
            }
            LINK_HOLDER -> {
                val mBinding = RowLinkItemSettingBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_link_item_setting, parent, false)
                )
                LinkSettingViewHolder(mBinding, openWeb)
            }
            DEBUG_HOLDER -> {
                val mBinding = RowDebugItemSettingBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_debug_item_setting, parent, false)
                )
                DebugSettingViewHolder(mBinding, openDebug)
            }
            EMPTY_HOLDER -> {
                val mBinding = RowEmptyItemSettingBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_empty_item_setting, parent, false)
                )
                EmptySettingViewHolder(mBinding)
            }
            ACTION_CLICK_HOLDER -> {
                val mBinding = RowActionClickItemSettingBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_action_click_item_setting, parent, false)
                )
                ActionClickSettingViewHolder(mBinding, openActionClick)
            }
            // A delete row reuses the action-click layout and binding class. Only the holder class
            // and its callback differ from ACTION_CLICK_HOLDER.
            DELETE_ACTION_CLICK_HOLDER -> {
                val mBinding = RowActionClickItemSettingBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_action_click_item_setting, parent, false)
                )

                DeleteActionClickSettingViewHolder(mBinding, openDeleteActionClick)
            }
            SIGOUT_HOLDER -> {
                val mBinding = RowSignoutAsSettingBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_signout_as_setting, parent, false)
                )

                SignOutViewHolder(mBinding, openSignoutActionClick)
            }
            // Sign-in, feedback and subscriber rows all reuse the link row layout and its binding,
            // so they differ only in the holder built on top.
            SIGNIN_HOLDER -> {
                val mBinding = RowLinkItemSettingBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_link_item_setting, parent, false)
                )
                SignInViewHolder(mBinding, openSignInActionClick)
            }

            FEEDBACK_HOLDER -> {
                val mBinding = RowLinkItemSettingBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_link_item_setting, parent, false)
                )
                ContactSupportViewHolder(mBinding, openFeedbackActionClick)
            }

            SUBSCRIBER_HOLDER -> {
                val mBinding = RowLinkItemSettingBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_link_item_setting, parent, false)
                )
                SubscriberViewHolder(
                    mBinding,
                    openSubscriberActionClick
                )
            }
            else -> {
                // Reached for TEXT_HOLDER and for any view type without a branch above. Such rows
                // get the text layout and no callback.
                val mBinding = RowTextItemSettingBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_text_item_setting, parent, false)
                )
                TextSettingViewHolder(mBinding)
            }
        }


    }

    /**
     * The holder was created for getItemViewType(position), so it receives an item of the class it
     * was chosen for. For example, a WebViewSettingItem at position 2 yields LINK_HOLDER, so a
     * LinkSettingViewHolder binds that item.
     */
    override fun onBindViewHolder(holder: BaseFeedViewHolder, position: Int) {
        holder.bind(list[position])
    }

    /**
     * An empty list shows no rows, so neither onCreateViewHolder nor onBindViewHolder is called.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // The first matching `is` check wins. FeedbackSettingItem is a singleton object, so its
        // check matches that one instance. Any SettingItem subtype not listed, including a text
        // item, falls through to TEXT_HOLDER.
        return when (list[position]) {
            is TitleSettingItem -> TITLE_HOLDER
            is ActionSettingItem -> ACTION_HOLDER
            is WebViewSettingItem -> LINK_HOLDER
            is DebugSettingItem -> DEBUG_HOLDER
            is EmptySettingItem -> EMPTY_HOLDER
            is ActionClickSettingItem -> ACTION_CLICK_HOLDER
            is DeleteActionClickSettingItem -> DELETE_ACTION_CLICK_HOLDER
            is SignoutSettingItem -> SIGOUT_HOLDER
            is SignInSettingItem -> SIGNIN_HOLDER
            is FeedbackSettingItem -> FEEDBACK_HOLDER
            is SubscribeSettingItem -> SUBSCRIBER_HOLDER
            else -> TEXT_HOLDER
        }
    }

}

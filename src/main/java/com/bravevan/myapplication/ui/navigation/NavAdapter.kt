/*
 * Flattens the drawer's NavItem tree into rows for a RecyclerView: each top-level item, followed
 * by its children when its id is in the expanded set. Any change to expansion or selection
 * rebuilds the rows and redraws them all through refresh. Each row is inflated with data binding
 * from the layout id that getItemViewType returns. It is then bound with the item, whether it is
 * selected and whether it is expanded. Row taps go to the listener set through
 * setOnItemClickListener.
 */
package com.bravevan.myapplication.ui.navigation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.data.restructure.ui.nav.NavItem
import com.bravevan.myapplication.BR
import com.bravevan.myapplication.R
import com.bravevan.myapplication.databinding.RowNavExpandableBinding

/**
 * The drawer's rows: each category, and under an expanded one its sub-categories. The row of
 * the category shown is selected; the parent of a selected sub-category opens.
 */
class NavAdapter(private val items: MutableList<NavItem>) : RecyclerView.Adapter<NavAdapter.ViewHolder>() {

    class ViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    private var onItemClick: (NavItem) -> Boolean = { false }
    private val expanded = mutableSetOf<String>()
    private var selectedId: String? = null
    /**
     * Built once from items at construction; later changes to items appear only after refresh.
     */
    private var rows = rows()

    private fun rows() = items.flatMap { if (it.id in expanded) listOf(it) + it.items else listOf(it) }

    private fun refresh() {
        rows = rows()
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (NavItem) -> Boolean) {
        onItemClick = listener
    }

    fun selectItem(categoryId: String) {
        selectedId = categoryId
        // Looks only one level deep, so a categoryId that is itself top-level expands nothing.
        items.firstOrNull { parent -> parent.items.any { it.id == categoryId } }?.let { expanded.add(it.id) }
        refresh()
    }

    override fun getItemCount() = rows.size

    /**
     * The layout id doubles as the view type, so onCreateViewHolder inflates it directly. For
     * example, a row with parentId set gets row_nav_secondary even if it has children.
     */
    override fun getItemViewType(position: Int) = when {
        rows[position].parentId != null -> R.layout.row_nav_secondary
        rows[position].items.isNotEmpty() -> R.layout.row_nav_expandable
        else -> R.layout.row_nav_primary
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), viewType, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = rows[position]
        holder.binding.setVariable(BR.item, item)
        holder.binding.setVariable(BR.selected, item.id == selectedId)
        holder.binding.setVariable(BR.expanded, item.id in expanded)
        holder.binding.executePendingBindings()
        holder.binding.root.setOnClickListener { onItemClick(item) }
        (holder.binding as? RowNavExpandableBinding)?.textViewExpand?.setOnClickListener {
            // Toggles expansion: remove returns false when the id was not expanded, and then it is
            // added instead.
            if (!expanded.remove(item.id)) expanded.add(item.id)
            refresh()
        }
    }
}

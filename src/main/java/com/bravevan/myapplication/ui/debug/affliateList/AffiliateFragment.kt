/*
 * A debug screen that lists the affiliates from AffiliateViewModel, marks the one stored in
 * Prefs.debugAffiliate with a check, and saves a tapped one through the view model. onViewCreated
 * first subscribes to debugList, which hides the loading view and sets a fresh adapter. It then
 * subscribes to notifyAdapter, which redraws the current rows so the check can move. Only after
 * both subscriptions does it call loadDebugItems. The adapter keeps no selection of its own and
 * reads prefs on each bind.
 */
package com.bravevan.myapplication.ui.debug.affliateList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.myapplication.databinding.FragmentItemBinding
import com.bravevan.myapplication.databinding.FragmentItemListBinding
import com.bravevan.myapplication.utils.observe
import kotlin.properties.Delegates
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The debug affiliate switch: the affiliates to pick from, the one in use marked.
 */
class AffiliateFragment : Fragment() {

    /**
     * Assigned in onCreateView; reading it before then throws IllegalStateException.
     */
    private var binding: FragmentItemListBinding by Delegates.notNull()
    private val affiliateViewModel: AffiliateViewModel by viewModel()
    private val prefs: Prefs by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentItemListBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.observe(affiliateViewModel.debugList) { affiliates ->
            binding.loading.visibility = View.GONE
            // Each new list gets a new adapter rather than updating the old one.
            binding.list.adapter = AffiliateAdapter(affiliates)
        }
        viewLifecycleOwner.observe(affiliateViewModel.notifyAdapter) {
            binding.list.adapter?.notifyDataSetChanged()
        }
        affiliateViewModel.loadDebugItems()
    }

    private inner class AffiliateAdapter(val affiliates: List<String>) : RecyclerView.Adapter<AffiliateAdapter.ViewHolder>() {
        inner class ViewHolder(val binding: FragmentItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(FragmentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val affiliate = affiliates[position]
            /**
             * The mark comes from prefs at bind time, so it moves only when a redraw follows the
             * save.
             */
            holder.binding.itemNumber.text = if (affiliate == prefs.debugAffiliate) "✓" else ""
            holder.binding.content.text = affiliate
            /**
             * Saving does not redraw by itself; the notifyAdapter observer redraws the rows.
             */
            holder.binding.root.setOnClickListener { affiliateViewModel.saveAffiliate(affiliate) }
        }

        override fun getItemCount() = affiliates.size
    }
}

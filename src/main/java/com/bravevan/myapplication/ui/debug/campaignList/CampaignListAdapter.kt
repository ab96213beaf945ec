/*
 * Lists Campaign objects for the debug screen, one FragmentItemBinding row each, and passes the
 * tapped campaign to the caller's onClick lambda.
 */
package com.bravevan.myapplication.ui.debug.campaignList

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.firebase.campaign.model.Campaign
import com.bravevan.myapplication.databinding.FragmentItemBinding

/**
 * The cached campaigns, each row its type and name; a tap hands the campaign to onClick.
 */
class CampaignListAdapter(
    private val list: List<Campaign>,
    private val onClick: (Campaign) -> Unit
) : RecyclerView.Adapter<CampaignListAdapter.ViewHolder>() {

    class ViewHolder(val binding: FragmentItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(FragmentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val campaign = list[position]
        holder.binding.itemNumber.text = campaign.type
        /**
         * The label falls back from name to reportingId to id. For example, a campaign with no
         * name but with a reporting id shows the reporting id.
         */
        holder.binding.content.text = campaign.name ?: campaign.reportingId ?: campaign.id
        holder.binding.root.setOnClickListener { onClick(campaign) }
    }

    override fun getItemCount() = list.size
}

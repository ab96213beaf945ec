/*
 * Shows campaigns for debugging. While CampaignListViewModel reports loading, the spinner replaces
 * the list, and each published list becomes a new adapter. Tapping a campaign routes by its type
 * string: a dialog campaign is stored in the shared CampaignViewModel before the notification
 * sheet opens, a survey starts the intro survey, and any other type shows a toast.
 */
package com.bravevan.myapplication.ui.debug.campaignList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.bravevan.firebase.campaign.model.Campaign
import com.bravevan.firebase.campaign.model.campaigns.Type
import com.bravevan.myapplication.databinding.FragmentItemListBinding
import com.bravevan.myapplication.ui.navigation.CampaignViewModel
import com.bravevan.myapplication.utils.getNavigator
import com.bravevan.myapplication.utils.observe
import kotlin.properties.Delegates
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class CampaignListFragment : Fragment() {

    /**
     * Reading binding before onCreateView assigns it throws IllegalStateException.
     */
    private var binding: FragmentItemListBinding by Delegates.notNull()
    private val campaignListViewModel: CampaignListViewModel by viewModel()
    /**
     * Scoped to the host activity rather than this fragment, so other screens reached from here
     * get the same instance.
     */
    private val campaignViewModel: CampaignViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentItemListBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        campaignListViewModel.apply {
            // Observers tied to viewLifecycleOwner stop when the view is destroyed, so no callback
            // touches a stale binding.
            viewLifecycleOwner.observe(loading) { loading ->
                if (loading) {
                    binding.list.visibility = View.GONE
                    binding.loading.visibility = View.VISIBLE
                } else {
                    binding.list.visibility = View.VISIBLE
                    binding.loading.visibility = View.GONE
                }
            }
            // Every emission builds a fresh adapter, which replaces the previous one and its click
            // handler.
            viewLifecycleOwner.observe(showListOfCampaign) { listOfCampaign ->
                binding.list.adapter =
                    CampaignListAdapter(listOfCampaign) { campaign: Campaign ->
                        val type = campaign.type
                        if (type == Type.Dialog4.name) {
                            // Set before navigating, so the campaign is already in the shared
                            // model when the sheet opens.
                            campaignViewModel.notificationCampaign = campaign
                            this@CampaignListFragment.getNavigator().goToNotificationCampaignSheetDialog()
                        } else if (type == Type.Survey.name) {
                            campaignViewModel.startIntroSurvey(campaign)
                        } else {
                            Toast.makeText(
                                requireContext(),
                                "Campaign not supported yet",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
            }
        }
    }
}

/*
 * Shows a developer screen that fills a list with debug entries and reacts to events from its view
 * model. Once the view exists, it passes the user segments, the mobile user identifier and the
 * profile id to the view model, then observes the view model's streams for the lifetime of the
 * view. Each list emission builds a new adapter whose callbacks either navigate or call view-model
 * actions. Opening an entry by id shows a shared spinner, and the article, null-id, reload and
 * arc-id observers all dismiss it.
 */
package com.bravevan.myapplication.ui.debug

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.bravevan.data.restructure.analytics.Analytics
import com.bravevan.myapplication.databinding.FragmentDebugBinding
import com.bravevan.myapplication.mangers.muid.MUIDManager
import com.bravevan.myapplication.ui.debug.debugList.DebugGoToCampaign
import com.bravevan.myapplication.ui.debug.debugList.DebugListAdapter
import com.bravevan.myapplication.utils.navigator
import com.bravevan.myapplication.utils.observe
import com.bravevan.myapplication.utils.setTitle
import kotlin.properties.Delegates
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class DebugFragment : Fragment() {

    /**
     * Lazy because requireContext() needs an attached fragment; one instance is shared so
     * whichever observer fires can dismiss the spinner that was shown.
     */
    private val loadingDialog: ProgressDialog by lazy {
        ProgressDialog(requireContext()).apply {
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            setTitle("Loading")
            setMessage("Loading. Please wait...")
            isIndeterminate = true
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * Reading this before onCreateView assigns it throws, so only use it between view creation and
     * destruction.
     */
    private var binding: FragmentDebugBinding by Delegates.notNull()
    private val debugViewModel: DebugViewModel by viewModel()
    private val analytics by inject<Analytics>()
    private val mUIDManager by inject<MUIDManager>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Attach is false because the fragment manager adds the returned root to the container
        // itself.
        binding = FragmentDebugBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("Developer Screen")
        // Runs each time the view is recreated, so the list reloads on every return to this
        // screen.
        debugViewModel.loadDebugItems(
            userSegments = analytics.getUserSegments(requireActivity()),
            mobileUserIdentifier = mUIDManager.mobileUserIdentifier,
            profileId = analytics.getProfileId(requireActivity())
        )
        with(debugViewModel) {
            // Observers use viewLifecycleOwner so their callbacks stop with the view rather than
            // living as long as the fragment.
            observe(viewLifecycleOwner, openArticle) {
                loadingDialog.dismiss()
                navigator.goToArticleDetailsFragment(arrayOf(it), 0, "")
            }

            observe(viewLifecycleOwner, idNull) {
                loadingDialog.dismiss()
                Toast.makeText(requireContext(), "Edit text is null", Toast.LENGTH_LONG).show()
            }

            observe(viewLifecycleOwner, reloadItems) {
                loadingDialog.dismiss()
                // The adapter is null until debugList has delivered, so a reload before then does
                // nothing.
                binding.recyclerViewDebug.adapter?.notifyDataSetChanged()
            }

            observe(viewLifecycleOwner, cantFindArcId) {
                loadingDialog.dismiss()
                Toast.makeText(
                    requireContext(),
                    "having trouble extracting arc id, would you mind double check the link! Thanks :)",
                    Toast.LENGTH_LONG
                ).show()
            }

            observe(viewLifecycleOwner, debugList) {
                // A new adapter replaces the old one on each emission; DebugGoToCampaign items
                // open the campaign list and every other item opens the affiliate list.
                binding.recyclerViewDebug.adapter = DebugListAdapter(
                    values = it,
                    openDebugItem = { debugItem ->
                        if (debugItem is DebugGoToCampaign) navigator.goToDebugCampaignList()
                        else navigator.goToDebugAffiliateList()
                    },
                    openStringDebugItem = { id ->
                        loadingDialog.show()
                        debugViewModel.openArticleById(id)
                    },
                    openCounter = { navigator.callTrialCounter() },
                    openTrial = { navigator.callTrial(null, null) },
                    reset = debugViewModel::resetTrialStatus,
                    resetDate = debugViewModel::reloadTrialDate,
                    resetComplete = debugViewModel::setTrialStatus,
                    deleteTrial = debugViewModel::deleteTrial
                )
            }
        }
    }
}

/*
 * Shows a sign-in prompt as a bottom sheet that opens expanded at nearly full screen height. Its
 * sign-in button hands off to the navigator's login destination. The "later" and expand-activities
 * buttons, and the view model's closePrompt event, all dismiss the sheet. The binding is assigned
 * in onCreateView, and onViewCreated needs it to wire the listeners.
 */
package com.bravevan.myapplication.ui.login

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bravevan.myapplication.R
import com.bravevan.myapplication.databinding.FragmentLoginScreenBinding
import com.bravevan.myapplication.utils.navigator
import com.bravevan.myapplication.utils.observe
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.properties.Delegates

class LoginScreenFragment : BottomSheetDialogFragment() {

    private val loginPromptScreenViewModel: LoginPromptScreenViewModel by viewModel()

    /**
     * Delegates.notNull throws if this is read before onCreateView assigns it.
     */
    private var binding: FragmentLoginScreenBinding by Delegates.notNull()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = FragmentLoginScreenBinding.inflate(layoutInflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Show the sheet expanded, 100px short of the full screen height
        requireDialog().setOnShowListener {
            val sheetDialog = it as BottomSheetDialog
            // design_bottom_sheet is the Material container that wraps this fragment's view; the
            // !! throws if it is not found.
            val parentLayout = sheetDialog.findViewById<View>(R.id.design_bottom_sheet)!!
            val behaviour = BottomSheetBehavior.from<View>(parentLayout)
            val layoutParams = parentLayout.layoutParams
            // For example, on a 2000px-tall display the sheet height becomes 1900px.
            val windowHeight =  DisplayMetrics().also {
                requireActivity().windowManager.defaultDisplay.getMetrics(it)
            }.heightPixels
            layoutParams?.height = windowHeight - 100
            parentLayout.layoutParams = layoutParams
            // Relayout with the new height before the state change, so the sheet expands to the
            // resized size.
            parentLayout.requestLayout()
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
        }
        // The sheet is not dismissed here; only the navigator call runs.
        binding.signInButton.setOnClickListener {
            navigator.goToLoginFragment()
        }
        binding.buttonLater.setOnClickListener {
            dismiss()
        }
        binding.expandActivitiesButton.setOnClickListener {
            dismiss()
        }
        // Dismissal is also driven by the view model, in addition to the two dismissing buttons.
        loginPromptScreenViewModel.apply {
            observe(closePrompt) {
                this@LoginScreenFragment.dismiss()
            }
        }

    }
}

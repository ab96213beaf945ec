/*
 * Wraps each Fragment lifecycle callback in a final method that calls the framework's super
 * implementation first and then forwards to an overridable onV* hook, but only while the
 * application singleton does not report that its content hierarchy is required. Subclasses
 * override the onV* methods, because the Android callbacks are final here. While the flag is set,
 * onCreateView returns a blank layout instead of the subclass view and the other hooks are
 * skipped. The flag is read afresh on every callback, so it can change between two callbacks of
 * the same fragment.
 */
package com.syranex.umassminutemen.android.v2.fragments;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.common.Logger;
import com.syranex.umassminutemen.android.v2.VerveApplication;

public class VerveFragment extends Fragment {

	/**
	 * Queries the singleton on each call with no caching. A fragment can therefore receive
	 * onVStart but not the matching onVStop if the flag changes in between, so subclasses should
	 * not assume paired hooks always run together.
	 */
	private boolean isRestartRequired() {
		return VerveApplication.getInstance().isVerveContetHierarchyRequired();
	}
	
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// The super call always runs first, so the framework's own attach work happens even when
		// the subclass hook is suppressed.
		if (!isRestartRequired())  {
			onVAttach(activity);
		}
	}
	
	/**
	 * Custom implementation of onAttach
	 * @param activity
	 */
	public void onVAttach(Activity activity) {}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isRestartRequired()) {			
			onVCreate(savedInstanceState);
		}
	}
	
	
	/**
	 * Custom implementation of onCreate
	 * @param savedInstanceState
	 */
	public void onVCreate(Bundle savedInstanceState) {}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The value from super.onCreateView is discarded; the view comes either from the subclass
		// hook or from the blank layout.
		super.onCreateView(inflater, container, savedInstanceState);
		// When the flag is true, the subclass's onVCreateView is never called and the blank layout
		// is inflated instead.
		return !isRestartRequired() ?
				onVCreateView(inflater, container, savedInstanceState)
				: inflater.inflate(R.layout.blank_fragment, null);
	}
	
	
	/**
	 * Custom implementation of onCreateView
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 */
	public View onVCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
		// The default also returns the blank layout, inflated with a null parent, so the root view
		// is not attached and its XML layout params are not applied.
		return inflater.inflate(R.layout.blank_fragment, null);
	}
	
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!isRestartRequired()) {				
			onVActivityCreated(savedInstanceState);
		}
	}
	
	
	/**
	 * Custom implementation of onActivityCreated
	 * @param savedInstanceState
	 */
	public void onVActivityCreated(Bundle savedInstanceState) {}
	
	
	@Override
	public final void onStart() {
		super.onStart();
		if (!isRestartRequired()) {				
			onVStart();
		}
	}
	
	/**
	 * Custom implementation of onStart
	 */
	public void onVStart() {}
	
	@Override
	public final void onResume() {
		super.onResume();
		if (!isRestartRequired()) {				
			onVResume();
		}
	}
	
	/**
	 * Custom implementation of onResume
	 */
	public void onVResume() {}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (!isRestartRequired()) {	
			// Runs after super, so the subclass writes into the bundle after the framework has
			// stored its own state.
			onVSaveInstanceState(outState);
		}
	}
	
	/**
	 * Custom implementation of onSaveInstanceState.
	 * @param outState
	 */
	public void onVSaveInstanceState(Bundle outState) {}
	
	@Override
	public final void onPause() {
		super.onPause();
		if (!isRestartRequired()) {
			onVPause();
		}
	}
	
	
	/**
	 * Custom implementation of onPause()
	 */
	public void onVPause() {}
	
	@Override
	public final void onStop() {
		super.onStop();
		if (!isRestartRequired()) {
			onVStop();
		}	
	}
	
	
	/**
	 * Custom implementation of onStop()
	 */
	public void onVStop() {}
	
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		if (!isRestartRequired()) {
			onVDestroyView();
		}
	}
	
	
	/**
	 * Custom implementation of onDestroyView()
	 */
	public void onVDestroyView() {}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Logging comes before the flag check, so every destruction is logged even when onVDestroy
		// is skipped.
		Logger.logDebug("onDestroy - " + this.getClass().getSimpleName());
		if (!isRestartRequired()) {
			onVDestroy();
		}
	}
	
	
	/**
	 * Custom implementation of onDestroy()
	 */
	public void onVDestroy() {}
	
	@Override
	public final void onDetach() {
		super.onDetach();
		if (!isRestartRequired()) {
			onVDetach();
		}
	}
	
	/**
	 * Custom implementation of onDetach()
	 */
	public void onVDetach() {}

	/**
	 * Callback on network status changing.
	 * 
	 * @param connected
	 */
	public void onNetworkStatusChanged(boolean connected) {}
}

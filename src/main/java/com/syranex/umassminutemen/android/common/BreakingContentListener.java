/*
 * Callback pair through which a breaking-content fetch reports either the received list or the
 * exception that stopped it.
 */
package com.syranex.umassminutemen.android.common;

import com.syranex.umassminutemen.android.v2.VerveApplication;

import java.util.List;

public interface BreakingContentListener {
	public void onContentRecieved(List<VerveApplication.BreakingContent> contents);
	public void onContentFailed(Exception error);
}

package net.sydalor.sdk.injectable

import android.content.Context
import android.view.View

/**
 * A view the SDK fills with an ad: built through its no-argument constructor, inflated from
 * getLayout, then bound to the inflated view.
 */
interface NtvInjectable {
    val view: View

    fun bindViews(v: View)

    fun getLayout(context: Context): Int
}

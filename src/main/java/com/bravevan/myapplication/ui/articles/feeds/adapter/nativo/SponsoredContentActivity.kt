/*
 * Acts as the SDK's landing page injectable and as an ordinary activity at the same time. onCreate
 * inflates the layout, stores its root through bindViews, and looks up the ad data in the SDK's
 * cache using the injector's current container. It then fills in the title and the author and
 * loads the sponsored article's URL in the web view.
 */
package com.bravevan.myapplication.ui.articles.feeds.adapter.nativo

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bravevan.myapplication.R
import com.bravevan.myapplication.databinding.ActivitySponsoredContentBinding
import com.sydalor.core.CoreCache
import net.sydalor.sdk.NtvAdData
import net.sydalor.sdk.injectable.NtvLandingPageInjectable
import net.sydalor.sdk.injector.NtvInjectorService

/**
 * Nativo's landing page: the sponsored article of the native ad tapped, found by the extras
 * "sectionurl" and "id" that the SDK puts on its intent.
 */
class SponsoredContentActivity : AppCompatActivity(), NtvLandingPageInjectable {

    override lateinit var view: View

    override fun getLayout(context: Context): Int = R.layout.activity_sponsored_content

    override fun bindViews(v: View) {
        view = v
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySponsoredContentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The activity calls bindViews on its own root, so view is set before anything reads it.
        bindViews(binding.root)
        // The weak reference may be absent or already cleared; either way container is null and no
        // lookup happens.
        val container = NtvInjectorService.containerRef?.get()
        val id = intent.extras?.get("id")
        val section = intent.getStringExtra("sectionurl")
        // The cache is asked only when all three values are present. A missing value, or a result
        // that is not NtvAdData, leaves ad null: title and author are then set to null and show
        // empty, and the web view loads nothing.
        val ad = if (container != null && id != null && section != null) CoreCache.getAdDataFor(id, section, container) as? NtvAdData else null
        binding.titleLabel.text = ad?.title
        binding.articleAuthor.text = ad?.authorName
        ad?.sponsoredArticleURL?.let { binding.webView.loadUrl(it) }
    }
}

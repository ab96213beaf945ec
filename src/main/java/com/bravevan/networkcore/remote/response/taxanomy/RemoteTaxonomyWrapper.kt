package com.bravevan.networkcore.remote.response.taxanomy

import com.bravevan.networkcore.remote.response.stories.RemoteTaxonomy

/**
 * The taxonomy (sections and tags) of a page.
 */
data class RemoteTaxonomyWrapper(val taxonomy: RemoteTaxonomy? = null)

/*
 * A native ad type that also gives access to its video data.
 */
package com.sydalor.core

import kotlinx.serialization.Serializable

@Serializable
internal abstract class  CoreNativeVideoAdAbstract : CoreNativeAdAbstract() {
    abstract fun getVideoData(): CoreVideoData
}

/*
 * Turns a JSON ad object into the matching CoreAdData subtype. It reads the integer adType, maps
 * it to a CoreAdType by value, and decodes the whole object into the class that type calls for. It
 * then stamps the resolved type onto the result. Type values not in the enum fall back to NO_FILL,
 * which throws instead of returning.
 */
package com.sydalor.core

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

class CoreAdDataFactory {

    @Throws(Exception::class)
    fun createAdDataFromJson(jsonAd: JsonObject): CoreAdData {
        // This lenient decoder lets extra keys in the ad JSON pass without failing the narrower
        // data classes.
        val decoder = Json {
            ignoreUnknownKeys = true
        }

        val jsonAdTypeElement = jsonAd["adType"] ?: throw Exception("adType in AdData is null")
        // The default Json is enough here because only a bare number is read from this element.
        val jsonAdTypeValue = Json.decodeFromJsonElement<Int>(jsonAdTypeElement)
        var adType: CoreAdType? = null
        for(type in CoreAdType.values()) {
            if(type.value == jsonAdTypeValue) {
                adType = type
                break
            }
        }
        // A value absent from the enum, such as 99, becomes NO_FILL and so throws below.
        if (adType == null) adType = CoreAdType.NO_FILL

        val adData: CoreAdData = when(adType) {
            CoreAdType.NATIVE -> {
                decoder.decodeFromJsonElement<CoreNativeAdData>(jsonAd)
            }
            CoreAdType.DISPLAY -> {
                decoder.decodeFromJsonElement<CoreNativeAdData>(jsonAd)
            }
            CoreAdType.CLICK_TO_PLAY_VIDEO -> {
                decoder.decodeFromJsonElement<CoreNativeVideoAdData>(jsonAd)
            }
            CoreAdType.SCROLL_TO_PLAY_VIDEO -> {
                decoder.decodeFromJsonElement<CoreNativeVideoAdData>(jsonAd)
            }
            CoreAdType.STANDARD_DISPLAY -> {
                decoder.decodeFromJsonElement<CoreStandardDisplayAdData>(jsonAd)
            }
            CoreAdType.STORY -> {
                decoder.decodeFromJsonElement<CoreStoryAdData>(jsonAd)
            }
            CoreAdType.NO_FILL -> {
                throw IllegalStateException("Ad data incorrect ad type. Ad will not serve. Please contact a Adcorp representative at sdksupport@adcorp.example.")
            }
        }
        // This overwrites whatever adType the decoder produced with the enum resolved above.
        adData.adType = adType
        return adData
    }
}

/*
 * Fetches one ad for a section. It waits for the given job, checks that the section exists and the
 * network is up, requests placements, decodes them, and builds ad data from the first placement.
 * Most failures mark the location unfilled when both location and container are given, pass the
 * error to onError and return.
 */
package com.sydalor.core

import co.touchlab.stately.freeze
import io.ktor.client.call.receive
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal suspend fun requestAdInternalBlock(
    job: Job?,
    sectionUrl: String,
    onError: (Throwable) -> Unit,
    location: Any?,
    container: Any?,
    filters: Map<String, Any?>,
    onSuccess: (CoreAdData) -> Unit
) {
    // Suspends until the given job, if any, completes, so the lookup and request run after it.
    job?.join()

    val sectionCache = CoreCache.getSectionFor(sectionUrl)

    if (sectionCache == null) {
        onError?.invoke(SectionNotFoundError(sectionUrl).freeze())

        return
    }

    // Only the flow's current value is taken; connectivity is not watched afterwards.
    val connected: Boolean = ConnectivityStatus.connectivityState.first()

    if (!connected) {
        if (location != null && container != null) {
            CoreCache.setAdUnfilledFor(sectionUrl, location, container)
        }

        onError?.invoke(NetworkConnectionError(sectionUrl).freeze())
        return
    }

    Log.log("Requesting ad in section: $sectionUrl${if (location != null) " at $location" else ""}")
    CoreRequestService.apply {
        // Reset before requesting, so error reports below attach whatever lastUrlUsed holds after
        // this request.
        lastUrlUsed = ""

        val response = try {
            requestPlacements(sectionUrl, filters)
        } catch (e: Exception) {
            if (location != null && container != null) {
                CoreCache.setAdUnfilledFor(sectionUrl, location, container)
            }

            onError?.invoke(e.freeze())

            // Connectivity failures are expected and not reported
            if (!ConnectivityStatus.isNetworkError(e)) {
                CoreErrorReporting.addErrorIfAbsent(
                    CoreCompositeError(e, "Failed to make ad request", lastUrlUsed)
                )
            }

            return
        }

        // A completed call can still fail here if the body does not decode as
        // CorePlacementsResponse; that failure is always reported.
        val result = try {
            response.call.receive<CorePlacementsResponse>()
        } catch (e: Exception) {
            Log.error("Failed to transform JSON", e)

            if (location != null && container != null) {
                CoreCache.setAdUnfilledFor(sectionUrl, location, container)
            }

            onError?.invoke(e.freeze())

            CoreErrorReporting.addErrorIfAbsent(
                CoreCompositeError(e, "Failed to transform JSON", lastUrlUsed)
            )

            return
        }

        // Only the first placement is used; an empty list counts as an invalid section, not a
        // no-fill.
        val ad = result.placements.firstOrNull()

        if (ad == null) {
            if (location != null && container != null) {
                CoreCache.setAdUnfilledFor(sectionUrl, location, container)
            }

            onError?.invoke(InvalidSectionError(sectionUrl).freeze())
            return
        }

        // A placement without an ad is a no-fill: the section is told on the main scope that
        // loading failed, and onError runs only in placeholder mode with a location, so otherwise
        // no callback runs.
        if (ad.ad == null) {
            if (location != null && container != null) {
                CoreCache.setAdUnfilledFor(sectionUrl, location, container)
            }

            val section = CoreCache.getSectionFor(sectionUrl)

            MainScope().launch {
                section?.markAdLoaded(false)
            }

            if (CoreSettings.placeholderMode && location != null) {
                onError?.invoke(NoFillError(sectionUrl, location))
            }

            return
        } else {
            try {
                val adData = CoreAdDataFactory().createAdDataFromJson(ad.ad)
                adData.sectionUrl = sectionUrl
                adData.locationIdentifier = location
                adData.container = container
                adData.slideNum = ad.placementId
                adData.systemConfig = result.systemConfig

                // With a null location the ad is still delivered, but saveAdFiltersFor is skipped.
                if (location != null) {
                    CoreCache.saveAdFiltersFor(adData, sectionUrl)
                }

                // onSuccess runs inside the try, so an exception it throws is caught below and
                // also goes to onError and error reporting.
                onSuccess?.invoke(adData.freeze())

                return@apply
            } catch (e: Exception) {
                Log.error("Failed to create ad", e)

                if (location != null && container != null) {
                    CoreCache.setAdUnfilledFor(sectionUrl, location, container)
                }

                onError?.invoke(e.freeze())

                CoreErrorReporting.addErrorIfAbsent(
                    CoreCompositeError(e, "Failed to create ad", lastUrlUsed)
                )

                return
            }
        }
    }
}

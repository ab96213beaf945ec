/*
 * Connects host views to the ad core: it creates section configs, places cached ad data into
 * views, prefetches ads, builds GAM key-value requests for banners and fires share tracking URLs.
 * Sections and ad data live in CoreCache, keyed by section URL and, for ads, by position and
 * container. Each request to CoreRequestService wraps a successful result in NtvAdData and caches
 * it only when it is valid, and each failure goes to CoreCache.failAdIn. A section has to be set
 * up through setupSection, or through prefetchAdForSection with a context, before placeAdInView or
 * banner requests can use it. The first setupSection call also runs the one-time init.
 */
package net.sydalor.sdk.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ScrollView

import androidx.recyclerview.widget.RecyclerView

import com.sydalor.core.CoreAdDataWrapper
import com.sydalor.core.CoreCache
import com.sydalor.core.CoreCompositeError
import com.sydalor.core.CoreConfigService
import com.sydalor.core.CoreErrorReporting
import com.sydalor.core.CoreErrorUtil
import com.sydalor.core.CoreRequestService
import com.sydalor.core.CoreSessionManager
import com.sydalor.core.CoreSettings
import com.sydalor.core.CoreUtil
import com.sydalor.core.GAMParameters
import com.sydalor.core.GAMTest
import com.sydalor.core.Log

import java.lang.ref.WeakReference
import java.lang.reflect.InvocationTargetException

import net.sydalor.sdk.NtvAdData
import net.sydalor.sdk.NtvSectionAdapter
import net.sydalor.sdk.analytics.NtvTracker
import net.sydalor.sdk.analytics.TrackableEventNotifier
import net.sydalor.sdk.analytics.TrackableOpenMeasurementEvents
import net.sydalor.sdk.dfp.NtvDfpService
import net.sydalor.sdk.injectable.NtvInjectable
import net.sydalor.sdk.injectable.NtvInjectableType
import net.sydalor.sdk.injector.NtvInjector
import net.sydalor.sdk.injector.NtvInjectorService
import net.sydalor.sdk.section.NtvSectionConfig
import net.sydalor.sdk.utils.NtvUtils
import net.sydalor.sdk.video.VideoManager

class NtvManagerInternalImpl : NtvInterface {

	/**
	 * Inverted guard: true means init has not run yet, so setupSection calls init only while this
	 * is true.
	 */
	private var initialized: Boolean = true

	private fun init(context: Context) {
		// Cleared first, so a later setupSection never runs init again, even when a step below
		// fails.
		initialized = false
		CoreUtil.applicationContext = context.applicationContext
		NtvUtils.contextRef = WeakReference(context.applicationContext)

		// Block requests until preload is complete
		CoreRequestService.blockRequestQueue()

		try {
			// Initialize CoreSessionManager
			CoreSessionManager.delegate = NtvSessionManager(context)
		} catch (throwable: Throwable) {
			CoreErrorReporting.addError(CoreCompositeError(throwable, "Failed to create CoreSessionManager"))
		}

		// Preload config
		CoreConfigService.requestConfig(
				{ coreConfig ->
					// Register the uncaught exception handler when error reporting is enabled
					if (coreConfig.enableErrorReporting) {
						if (coreConfig.enableErrorReporting) {
							CoreErrorUtil.registerUncaughtExceptionHandler()
						}
					}

					// The request queue blocked above is handled by cancelJob only after config
					// arrives. With OM tracking enabled, that call waits until Open Measurement
					// initialization invokes its callback.
					if (coreConfig.enableOMTracking) {
						TrackableOpenMeasurementEvents.initialize {
							CoreRequestService.cancelJob()
						}
					} else {
						CoreRequestService.cancelJob()
					}
				}
		)
	}

	/**
	 * Returns the cached section for the URL, or creates and caches a new one, and always replaces
	 * its adapter with the given one, even null. On any failure it reports the error and returns
	 * null.
	 */
	internal fun setupSection(
			sectionUrl: String,
			adapter: NtvSectionAdapter?,
			context: Context,
			templates: Map<String, Any>?
	): NtvSectionConfig? {
		try {

			if (initialized) {
				init(context)
			}

			// A cache miss creates the config and stores it together with the templates and
			// adapter. A hit keeps the cached config as it is, and its templates are not replaced.
			val section: NtvSectionConfig = CoreCache.getSectionFor(sectionUrl) as NtvSectionConfig? ?:
			NtvSectionConfig(sectionUrl).also {
				CoreCache.setSectionFor(sectionUrl, it, templates, adapter)
			}

			section.adapter = adapter

			return section

		} catch (throwable: Throwable) {
			Log.error("Failed to setup section $sectionUrl")
			CoreErrorReporting.addError(CoreCompositeError(throwable, "Failed to setup section"))
		}
		return null
	}

	/**
	 * Takes the ad data queued for this position and container and injects it into the view. When
	 * there is no data, it starts a request whose result will be cached for a later call and
	 * returns false. Exceptions are logged, reported once, and give false.
	 */
	override fun placeAdInView(
			view: View,
			container: ViewGroup,
			sectionUrl: String,
			position: Int,
			templates: Map<String, Any>?
	): Boolean {
		try {

			// In placeholder mode the view stays hidden unless an ad is injected, and it is shown
			// again below.
			if (CoreSettings.placeholderMode) {
				view.visibility = View.GONE
			}

			val section: NtvSectionConfig? = CoreCache.getSectionFor(sectionUrl) as NtvSectionConfig?
			if (section == null) {
				Log.error("Failed to placeAdInView. Section '$sectionUrl' has not been initialized")
				return false
			}

			val coreData: CoreAdDataWrapper? = CoreCache.getAndDequeueAdDataFor(position, sectionUrl, container)

			// The test is true for null data (null != false), for placeholder data and for invalid
			// data. For example, a cache miss gives null and goes into this branch, while valid
			// non-placeholder data skips it.
			if (coreData?.isPlaceholder != false || coreData.isInvalid) {
				// With the override flag on, no fallback request is made here, because GAM banners
				// are loaded through setBannerAdIn.
				if (CoreSettings.overrideFlag.value) {
					// GAM mode is enabled, abort
					return false
				}

				// A request is made only on a cache miss. Placeholder or invalid data was already
				// taken from the cache and is just dropped.
				if (coreData == null) {
					// No ad data available, request an ad and cache it
					CoreRequestService.requestAd(
							sectionUrl,
							position,
							container,
							templates,
							{ coreAd ->
								val ntvAd = NtvAdData(coreAd)
								if (!ntvAd.isInvalid) {
									CoreCache.setAdFor(ntvAd, sectionUrl, position, container)
								}
							},
							// Failure
							{ error ->
								CoreCache.failAdIn(sectionUrl, position, view, container, error)
							}
					)
				} else {
					// Ad data is placeholder or invalid. Abort.
					Log.info("Ad data is placeholder or invalid. Aborting placeAdInView.")
				}

				// No ad data available
				return false
			}

			// Only NtvAdData can reach this cast, since every success callback in this class
			// caches NtvAdData.
			val ntvData = coreData as NtvAdData

			val didInject = injectAdData(ntvData, view, null, container, sectionUrl)

			if (CoreSettings.placeholderMode && didInject) {
				view.visibility = View.VISIBLE
			}

			return didInject
		} catch (e: Exception) {
			Log.info("Failed placeAdInView", e)
			CoreErrorReporting.addErrorIfAbsent(CoreCompositeError(e, "placeAdInView"))
		}

		return false
	}

	/**
	 * Injects ad data into the view through the injector registered for the ad's layout type, then
	 * notifies the adapter and starts visibility tracking. It returns true only when the injector
	 * reports the injectable as reusable.
	 */
	@Throws(IllegalAccessException::class, InstantiationException::class, NoSuchMethodException::class, InvocationTargetException::class)
	private fun injectAdData(
			ntvData: NtvAdData,
			view: View,
			aCreative: NtvInjectable?,
			viewGroup: ViewGroup,
			sectionUrl: String
	): Boolean {
		val section: NtvSectionConfig? = CoreCache.getSectionFor(sectionUrl) as NtvSectionConfig?
		if (section == null) {
			Log.error("Failed to injectAdData. Section '$sectionUrl' has not been initialized")
			return false
		}

		if (ntvData.adType == NtvAdData.AdType.VIDEO_CLICK_TO_PLAY || ntvData.adType == NtvAdData.AdType.VIDEO_SCROLL_TO_PLAY) {
			// Reference comparison: a new VideoManager is created only when the section has none,
			// or when its manager belongs to a different container.
			if (section.videoManager == null || section.videoManager?.container !== viewGroup) {
				section.videoManager = VideoManager(viewGroup)
			}
		}

		var hasInjectedAd = false
		val layoutType: NtvInjectableType? = NtvInjectorService.toInjectableType(ntvData.adType)

		if (layoutType != null) {
			val injector: NtvInjector<in NtvInjectable>? = NtvInjectorService.getInjectorForTemplateType(layoutType, section, ntvData.locationIdentifier) as NtvInjector<in NtvInjectable>?
			if (injector != null) {

				// A passed creative is reused as it is. Otherwise the injector builds one into the
				// view, so the view must be a ViewGroup at this point.
				val injectable = aCreative ?: injector.injectAd(view as ViewGroup, ntvData)
				if (injectable != null) {
					// Success depends solely on this result, so an injectable that is not reusable
					// gives false with no callbacks or tracking.
					hasInjectedAd = injector.isInjectableReusable(injectable, ntvData)

					if (hasInjectedAd) {
						val injectedAdView = injectable.view

						// Ad Load Success!
						val adLocation = ntvData.locationIdentifier
						// The adapter callback and tracking both need the location and the core
						// data. If either is missing, a message is reported, yet the method still
						// returns true.
						if (adLocation != null && ntvData.coreAdData != null) {
							section.adapter?.didPlaceAdInView(injectedAdView, ntvData, injectable, adLocation!!, sectionUrl, viewGroup)

							TrackableEventNotifier.notifyAdVisible(injectedAdView, ntvData)

							// One tracker per container, created on the first injection into that
							// container and reused afterwards.
							val ntvTracker: NtvTracker? = section.trackers!![viewGroup]?: NtvTracker(viewGroup).also {
								section.trackers?.put(viewGroup, it)
							}

							// Only scrolling containers pass the ad location to the tracker. Any
							// other container tracks with a null location.
							if (viewGroup is RecyclerView || viewGroup is AdapterView<*> || viewGroup is ScrollView) {
								ntvTracker!!.startTracking(injectedAdView, ntvData, adLocation)
							} else {
								ntvTracker!!.startTracking(injectedAdView, ntvData, null)
							}

						} else {
							CoreErrorReporting.addErrorMessage("Null values detected after injecting ad. Unable to track."
									+ "-adLocation: $adLocation"
									+ " -coreAd: ${ntvData.coreAdData}")
						}
					}
				}
			} else {
				Log.error("Could not create/use layout for ad type `${ntvData.adType}`. "
						+ "Please make sure you register an injectable layout for each ad type "
						+ "with the NativoSDK.")
			}
		}
		return hasInjectedAd
	}

	/**
	 * Requests an ad ahead of time and caches it under the section, position and container. If the
	 * section is unknown and a context is given, it is set up first with no adapter or templates,
	 * which also triggers init on the first call.
	 */
	override fun prefetchAdForSection(
			sectionUrl: String,
			position: Int?,
			viewGroup: ViewGroup?,
			templates: Map<String, Any>?,
			context: Context?
	) {
		val section: NtvSectionConfig? = CoreCache.getSectionFor(sectionUrl) as NtvSectionConfig?

		if (section == null && context != null) {
			setupSection(sectionUrl, null, context, null)
		}

		// Request and cache an ad
		CoreRequestService.prefetchAdWith(
				sectionUrl,
				position,
				viewGroup,
				templates,
				{ coreAd ->
					// Success
					val ntvAd = NtvAdData(coreAd)
					if (!ntvAd.isInvalid) {
						CoreCache.setAdFor(ntvAd, sectionUrl, position, viewGroup)
					}
				},
				{ error ->
					// Failure
					CoreCache.failAdIn(sectionUrl, position, null, viewGroup, error)
				}
		)
	}

	/**
	 * Reports the injectable type of the ad queued at this position, or null when the data has no
	 * ad content. On a cache miss it starts a request and returns null, so a later call can find
	 * the ad.
	 */
	override fun getAdTypeAtLocation(
			position: Int,
			sectionUrl: String,
			container: ViewGroup
	): NtvInjectableType? {
		try {
			// The cast throws ClassCastException when the cached value is not NtvAdData, and the
			// first catch turns that into null.
			val ntvData = CoreCache.getAndDequeueAdDataFor(position, sectionUrl, container) as NtvAdData?
			if (ntvData != null) {
				// Ad data returned from cache
				if (ntvData.isAdContentAvailable) {
					// Valid ad data
					return NtvInjectorService.toInjectableType(ntvData.adType)
				}
				// Invalid ad data
				return null
			} else {
				// No ad data available, request an ad and cache it
				CoreRequestService.requestAd(
						sectionUrl,
						position,
						container,
						null,
						{ coreAd ->
							// Ntv Ad Loaded
							val ntvAd = NtvAdData(coreAd)
							if (!ntvAd.isInvalid) {
								CoreCache.setAdFor(ntvAd, sectionUrl, position, container)
							}
						},
						{ error ->
							// Failure
							CoreCache.failAdIn(sectionUrl, position, null, container, error)
						}
				)
			}
		} catch (e: ClassCastException) {
			// cache hit was not an NtvAdData. Ignore
			return null
		} catch (e: Throwable) {
			Log.info("Failed getAdTypeForIndex", e)
		}

		return null
	}

	/**
	 * Key names for the GAM key-value map sent with banner requests. Test mode fills only the ad
	 * unit, c and z keys.
	 */
	private val ntvKeyA: String = "ntv_a"
	private val dfpKey: String = "ntv_dfp"// GAM Tag Version
	private val adUnitKey: String = "ntv_au"// Ad Unit
	private val mKey: String = "ntv_m"// GAM M Key
	private val zKey: String = "ntv_z"
	private val cKey: String = "ntv_c" // GAM C Key
	private val bKey: String = "ntv_b" // GAM B Key

	/**
	 * Loads a GAM-backed ad for a banner. It needs a section with an adapter and the override flag
	 * on. In test mode it uses configured test values. Otherwise it fetches DFP parameters from
	 * the banner first and requests the ad from the callback.
	 */
	override fun setBannerAdIn(bannerView: ViewGroup, sectionUrl: String) {
		val section: NtvSectionConfig? = CoreCache.getSectionFor(sectionUrl) as NtvSectionConfig?
		if (section?.adapter == null) {
			Log.error("NtvSectionAdapter not set. Could not make request for ad. Please call `NativoSDK.setNotificationAdapterForSection()`")
			return
		}

		if (!CoreSettings.overrideFlag.value) {
			Log.error("GAM must be enabled and version set before making request")
			return
		}

		// An empty section URL is accepted only in test mode.
		if (sectionUrl.isEmpty() && !CoreSettings.placeholderModeOverride.value) {
			Log.error("The publication section url must be set.")
			return
		}

		if (CoreSettings.placeholderModeOverride.value) {
			// Using GAM Test Mode. Configure test values
			Log.info("Loading test GAM ad")
			val testKeys = LinkedHashMap<String, Any>()
			val testValues: GAMTest = CoreConfigService.config.gamTestValues
			testKeys[adUnitKey] = testValues.adUnit
			testKeys[cKey] = testValues.cValue
			testKeys[zKey] = testValues.zValue

			// Make the request to prefetch
			requestGamAd(sectionUrl, bannerView, testKeys, null)
		}
		else {
			// Fetch the DFP Parameters
			val service = NtvDfpService()
			service.fetchParameters(bannerView) { params -> onDfpParametersReceived(sectionUrl, bannerView, params) }
		}
	}

	/**
	 * Maps each DFP parameter named in the GAM config to its key. A missing parameter leaves its
	 * key out of the map.
	 */
	private fun onDfpParametersReceived(
			sectionUrl: String,
			bannerView: ViewGroup,
			params: HashMap<String, Any>?
	) {
		Log.info("GAM parameters: $params")

		val keyValues: MutableMap<String, Any> = LinkedHashMap()

		// Covers both a null map and an empty one.
		if (params?.isNotEmpty() != true) {
			// Invalid params. Log error and return early.
			Log.error("Could not make request for ads with DFP. "
					+ "Could not extract DFP parameters. "
					+ "Please contact sdksupport@sydalor.com.")
			return
		}

		// Configure GAM source keys
		val dfpConfig: GAMParameters = CoreConfigService.config.gamParams

		val adUnit = params[dfpConfig.adUnitParam] as String?
		adUnit?.also { keyValues[adUnitKey] = it }

		val ntvKeyAValue = params[dfpConfig.ntvKeyParam] as String?
		ntvKeyAValue?.also { keyValues[ntvKeyA] = it }

		val bKeyValue = params[dfpConfig.bKeyParam] as String?
		bKeyValue?.also { keyValues[bKey] = it }

		val cKeyValue = params[dfpConfig.cKeyParam] as String?
		cKeyValue?.also { keyValues[cKey] = it }

		val mKeyValue = params[dfpConfig.dfpKeyParam] as String?
		mKeyValue?.also { keyValues[mKey] = it }

		val zKeyValue = params[dfpConfig.zKeyParam] as String?
		zKeyValue?.also { keyValues[zKey] = it }

		// The click tracker is not put into the key-value map. It is attached to the ad data only
		// after a successful request.
		val clickTrackerValue = params[dfpConfig.clickTrackerParam] as String?

		// Make the request
		requestGamAd(sectionUrl, bannerView, keyValues, clickTrackerValue)
	}

	/**
	 * Adds the tag version to the given map, mutating the caller's map, and requests an ad with no
	 * position or container, so the result is cached under the section URL alone.
	 */
	private fun requestGamAd(
			sectionUrl: String,
			bannerView: View,
			keyValues: MutableMap<String, Any>,
			clickTracker: String?
	) {
		// Configure Tag Version
		val version = CoreSettings.gamVersion
		version?.also { keyValues[dfpKey] = it }

		// Fetch ad asynchronously
		CoreRequestService.requestAd(
				sectionUrl,
				null,
				null,
				keyValues,
				{ coreAd ->
					// GAM Ad Success
					try {
						// Creating NtvAdData from a GAM creative can throw. It is caught here, so
						// a bad creative is reported instead of escaping the callback.
						val ntvAd = NtvAdData(coreAd)
						// Valid ad data was returned, add it to the cache
						if (!ntvAd.isInvalid) {
							// Add clickTracker if request was successful
							ntvAd.clickTrackerDFP = clickTracker
							// Cache the ad
							CoreCache.setAdFor(ntvAd, sectionUrl, null, null)
						}
					} catch (throwable: Throwable) {
						CoreErrorReporting.addError(CoreCompositeError(throwable, "Failed to create NtvAdData from GAM creative"))
					}
				},
				// Failure
				{ error ->
					CoreCache.failAdIn(sectionUrl, null, bannerView, null, error)
				}
		)
	}

	/**
	 * Share tracking URLs keyed by id, created only on first access.
	 */
	private val trackShareMap = lazy { LinkedHashMap<String, String>() }

	/**
	 * Fires the tracking URL mapped to the id. A null id, or an id with no mapped or empty URL,
	 * does nothing.
	 */
	override fun trackShareAction(id: String?) {
		id ?: return

		try {
			// Retrieve the tracking URL
			val trackingUrl = trackShareMap.value.get(id)

			// Response errors are reported inside the request callback, and any exception thrown
			// while sending is reported in the catch below.
			if (trackingUrl.isNullOrEmpty()) {
				Log.debug("No mapped tracking URL found for: $id")
				return
			}

			// Track
			CoreRequestService.request(
					trackingUrl,
					null,
					{ response ->
						CoreErrorReporting.addResponseError(response,
								"Failed track share action",
								trackingUrl
						)
					}
			)
		} catch (throwable: Throwable) {
			CoreErrorReporting.addError(CoreCompositeError(throwable, "Failed track share action"))
		}
	}
}

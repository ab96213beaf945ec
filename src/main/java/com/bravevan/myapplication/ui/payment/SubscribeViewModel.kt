/*
 * Loads promotion and offer text from ConfigurationRepository on viewModelScope and publishes each
 * result through its own SingleLiveEvent. It also passes price prompts and legal URLs through to
 * its helpers. The fragment calls loadScreenInfo and observes singleOffer, while loadSinglePromo
 * fills singlePromo separately.
 */
package com.bravevan.myapplication.ui.payment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.data.restructure.ui.SingleOffer
import com.bravevan.data.restructure.ui.SinglePromotion
import com.bravevan.myapplication.utils.SingleLiveEvent
import com.bravevan.myapplication.utils.SubscriptionUtils
import com.bravevan.networkcore.repository.ConfigurationRepository
import kotlinx.coroutines.launch

class SubscribeViewModel(
    private val configurationRepository: ConfigurationRepository,
    private val affiliateInfo: AffiliateInfo,
    private val subscriptionUtils: SubscriptionUtils,
) : ViewModel() {

    val singlePromo = SingleLiveEvent<SinglePromotion>()
    val singleOffer = SingleLiveEvent<SingleOffer>()

    fun loadSinglePromo() {
        viewModelScope.launch {
            val promotion = configurationRepository.getSingePromo()
            // postValue hands the result to observers on the main thread. Unlike the offer load,
            // this posts whatever the repository returns, without a null check.
            singlePromo.postValue(promotion)
        }
    }

    fun loadScreenInfo() {
        loadSingleOffer()
    }

    private fun loadSingleOffer() {
        viewModelScope.launch {
            val singeOffer = configurationRepository.getSingeOffer()
            // When the repository returns null, nothing is posted and observers keep whatever they
            // showed before.
            singeOffer?.let {
                singleOffer.postValue(it)
            }
        }
    }

    fun prompt(price: String, freeTrialPeriod: String?, periodUnit: String): String {
        return subscriptionUtils.prompt(price, freeTrialPeriod, periodUnit)
    }

    fun privacyPolicyUrl() = affiliateInfo.getPrivacyPolicyUrl()

    fun userAgreementUrl() = affiliateInfo.getUserAgreementUrl()

    /**
     * Converts a monthly price in micros to a yearly amount. For example, 4,990,000 × 12 /
     * 1,000,000 gives 59.88.
     */
    fun getOriginalPrice(number: Long): Double {
        return number.toDouble() * 12 / 1000000
    }
}

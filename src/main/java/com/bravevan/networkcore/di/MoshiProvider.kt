/*
 * Builds a single Moshi from several parts: enum adapters with fallback values,
 * StringToBooleanAdapter, reflective Kotlin class support and three type-specific adapters. The
 * object is a (Scope, ParametersHolder) -> Moshi function, so it can be handed to Koin as a
 * definition. Each invoke builds the instance afresh.
 */
package com.bravevan.networkcore.di

import com.bravevan.data.restructure.ui.stories.StoryItemType
import com.bravevan.firebase.campaign.model.campaigns.CampaignIdAdapter
import com.bravevan.firebase.campaign.model.campaigns.Icon
import com.bravevan.firebase.campaign.model.campaigns.Prerequisite
import com.bravevan.firebase.campaign.model.campaigns.RemoteCampaignResponse
import com.bravevan.firebase.campaign.model.campaigns.Text
import com.bravevan.firebase.campaign.model.campaigns.Type
import com.bravevan.model.EmbedType
import com.bravevan.networkcore.remote.moshi.booleans.StringToBooleanAdapter
import com.bravevan.networkcore.remote.response.stories.RemoteStoryItemType
import com.bravevan.networkcore.remote.response.stories.RemoteStoryType
import com.bravevan.piano.domain.piano.RemoteTermConversion
import com.bravevan.piano.domain.piano.cale.PianoTokenAdapter
import com.bravevan.piano.domain.piano.cale.RemotePianoToken
import com.bravevan.piano.model.adapters.TermConversionAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

import unnamed.EnumSafeJsonAdapter

// Builds the shared Moshi instance; unknown enum values fall back to UNKNOWN.
internal object MoshiProvider : (Scope, ParametersHolder) -> Moshi {
    /**
     * Neither argument is read, so the result does not depend on the scope or parameters passed
     * in.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Moshi {
        // Moshi tries registrations in the order they were added and uses the first one that
        // returns an adapter. As a result, the enum adapters and StringToBooleanAdapter take
        // precedence over KotlinJsonAdapterFactory for their types. Only the four
        // EnumSafeJsonAdapter entries are wrapped in nullSafe(), which turns a JSON null into a
        // Kotlin null before the enum adapter runs. PianoTokenAdapter gets a separate bare Moshi,
        // so none of the adapters registered here reach it.
        return Moshi.Builder()
            .add(
                RemoteStoryItemType::class.java,
                EnumJsonAdapter
                    .create(RemoteStoryItemType::class.java)
                    .withUnknownFallback(RemoteStoryItemType.UNKNOWN)
            )
            .add(
                RemoteStoryType::class.java,
                EnumJsonAdapter
                    .create(RemoteStoryType::class.java)
                    .withUnknownFallback(RemoteStoryType.UNKNOWN)
            )
            .add(
                EmbedType::class.java,
                EnumJsonAdapter
                    .create(EmbedType::class.java)
                    .withUnknownFallback(EmbedType.UNKNOWN)
            )
            .add(
                StoryItemType::class.java,
                EnumJsonAdapter
                    .create(StoryItemType::class.java)
                    .withUnknownFallback(StoryItemType.UNKNOWN)
            )
            .add(
                Type::class.java,
                EnumSafeJsonAdapter.create(Type::class.java, Type.UNKNOWN)
                    .nullSafe()
            )
            .add(
                Text::class.java,
                EnumSafeJsonAdapter.create(Text::class.java, Text.UNKNOWN)
                    .nullSafe()
            )
            .add(
                Prerequisite::class.java,
                EnumSafeJsonAdapter.create(Prerequisite::class.java, Prerequisite.UNKNOWN)
                    .nullSafe()
            )
            .add(
                Icon::class.java,
                EnumSafeJsonAdapter.create(Icon::class.java, Icon.UNKNOWN)
                    .nullSafe()
            )
            .add(StringToBooleanAdapter())
            .add(KotlinJsonAdapterFactory())
            .add(RemoteTermConversion::class.java, TermConversionAdapter())
            .add(RemoteCampaignResponse::class.java, CampaignIdAdapter())
            .add(RemotePianoToken::class.java, PianoTokenAdapter(Moshi.Builder().build()))
            .build()
    }
}

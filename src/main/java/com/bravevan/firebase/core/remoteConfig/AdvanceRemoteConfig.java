package com.bravevan.firebase.core.remoteConfig;

import com.bravevan.firebase.campaign.model.Promotions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * The values the app reads from Firebase Remote Config.
 */
public class AdvanceRemoteConfig {

    private final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    private final JsonAdapter<List<Promotions>> promotionsAdapter = new Moshi.Builder()
            .add(new KotlinJsonAdapterFactory())
            .build()
            .adapter(Types.newParameterizedType(List.class, Promotions.class));

    /** A version above "1.0" asks for an update that can't be put off. */
    public String getForceVersion() {
        return remoteConfig.getString("force_version");
    }

    public String getForceMessage() {
        return remoteConfig.getString("force_message");
    }

    /** A version above "1.0" recommends an update. */
    public String getRecommendVersion() {
        return remoteConfig.getString("recommend_version");
    }

    public String getRecommendMessage() {
        return remoteConfig.getString("recommend_message");
    }

    public boolean disablePianoPaywall() {
        return remoteConfig.getBoolean("disable_piano_paywall");
    }

    public boolean disablePiano() {
        return remoteConfig.getBoolean("disable_piano");
    }

    /** The campaign definitions, a JSON object of RemoteCampaignItems keyed by campaign id. */
    public String getCampaigns() {
        return remoteConfig.getString("campaigns");
    }

    /** The number of stories read after which the "MIN_ARTICLE_VIEWS" in-app messaging event fires. */
    public long getMinArticleViews() {
        return remoteConfig.getLong("min_article_views");
    }

    /** The trial promotions, a JSON list in the value "promotions"; empty when missing or malformed. */
    public List<Promotions> getPromotions() {
        try {
            List<Promotions> promotions = promotionsAdapter.fromJson(remoteConfig.getString("promotions"));
            return promotions == null ? Collections.emptyList() : promotions;
        } catch (IOException | JsonDataException e) {
            Timber.e("AdvanceRemoteConfig: promotions unreadable: %s", e.getMessage());
            return Collections.emptyList();
        }
    }
}

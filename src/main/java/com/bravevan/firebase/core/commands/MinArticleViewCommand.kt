package com.bravevan.firebase.core.commands

import com.bravevan.command.processor.Command
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.firebase.core.remoteConfig.AdvanceRemoteConfig
import com.google.firebase.inappmessaging.FirebaseInAppMessaging

class MinArticleViewCommand(
    private val prefs: Prefs,
    private val advanceRemoteConfig: AdvanceRemoteConfig
) : Command {
    /**
     * Counts a story read; the read that reaches the remote config's minimum fires the in-app
     * messaging event, once.
     */
    override fun execute() {
        val views = prefs.minArticlesViews + 1
        prefs.minArticlesViews = views
        if (views.toLong() == advanceRemoteConfig.minArticleViews) {
            FirebaseInAppMessaging.getInstance().triggerEvent(EVENT)
        }
    }

    companion object {
        const val EVENT = "MIN_ARTICLE_VIEWS"
    }
}

package com.bravevan.firebase.campaign.model.campaigns

/**
 * A campaign's primary or secondary button: the same title and url as RemotePrimaryButton.
 */
typealias AryButton = RemotePrimaryButton

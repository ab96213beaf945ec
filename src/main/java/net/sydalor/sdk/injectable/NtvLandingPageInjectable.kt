package net.sydalor.sdk.injectable

/** The screen a native ad's click opens; it receives the extras "sectionurl" and "id". */
interface NtvLandingPageInjectable : NtvInjectable

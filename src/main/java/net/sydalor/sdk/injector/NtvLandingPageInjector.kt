package net.sydalor.sdk.injector

import net.sydalor.sdk.injectable.NtvLandingPageInjectable

/** Holds the landing page class that a native ad's click starts. */
internal class NtvLandingPageInjector<T : NtvLandingPageInjectable>(injectClass: Class<in T>) : NtvBaseInjector<T>(injectClass)

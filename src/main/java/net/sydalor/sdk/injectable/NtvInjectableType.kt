/*
 * The four kinds of injectable class the SDK uses.
 */
package net.sydalor.sdk.injectable

enum class NtvInjectableType { NATIVE, VIDEO, STANDARD_DISPLAY, LANDING_PAGE }

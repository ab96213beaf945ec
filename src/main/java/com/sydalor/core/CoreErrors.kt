/*
 * Exception types for the SDK's ad requests; each only builds its message from the url, section
 * name or location it is given, so callers tell failures apart by class.
 */
package com.sydalor.core

class NetworkConnectionError(url: String) : Exception("No network connection. Request to $url not sent.")

/**
 * Section and location are typed Any and only turned into text through string templates.
 */
class DuplicateRequestException(url: String, section: Any) :
    Exception("An ad was already requested in section $url at $section.")

class SectionNotFoundError(sectionUrl: String) :
    Exception("Section $sectionUrl not found. Initialise it before requesting ads.")

class InvalidSectionError(sectionUrl: String) : Exception("The ad server has no placement for section $sectionUrl.")

class NoFillError(sectionUrl: String, location: Any) : Exception("No ad to fill section $sectionUrl at $location.")

class PrefectchLimitHitError(sectionName: String) : Exception("Prefetch limit reached for section $sectionName.")

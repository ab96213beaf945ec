package com.sydalor.core

/**
 * The status and text of an answer; body is null when the answer has no text.
 */
class CoreResponse(val statusCode: Int, val body: String?)

/*
 * Holds a single randomize flag, false by default, mapped through OptionsJsonAdapter.
 */
package com.bravevan.survey.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Options(val randomize: Boolean = false)

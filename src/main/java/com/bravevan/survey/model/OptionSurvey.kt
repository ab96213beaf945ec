/*
 * Holds one survey option record as Moshi decodes it, with absent fields taking the defaults of
 * empty strings, zeros or null.
 */
package com.bravevan.survey.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OptionSurvey (
    val _id: String = "",
    val crossVersionId: String = "",
    val linkId: String = "",
    val linkOrder: Int = 0,
    val linkedVersions: List<String>? = null,
    val number: Int = 0,
    val options: OptionsX? = null,
    val order: Int = 0,
    val page: String = "",
    val pageBlock: String = "",
    val question: String = "",
    var stubText: String = "",
    val study: String = "",
    val type: Int = 0,
    val version: String = "",
    val text: String = ""
)

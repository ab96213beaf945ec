/*
 * Wraps the option list that the JSON stores under the key "0".
 */
package com.bravevan.survey.model

import com.squareup.moshi.Json

data class StubsByType (
        @Json(name = "0")
        val options: List<OptionSurvey>
)

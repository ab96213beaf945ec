/*
 * Data for one survey question: its text, type, options, page and ordering fields, version links,
 * a visibility flag, and option stubs grouped under string keys.
 */
package com.bravevan.survey.model

data class SurveyQuestion (
    val _id: String,
    val crossVersionId: String,
    val linkId: String,
    val linkOrder: Int,
    val linkedVersions: List<String>,
    val number: Int,
    val options: Options,
    val order: Int,
    val page: String,
    val pageBlock: String,
    val questionText: String,
    val stubsByType: Map<String, List<OptionSurvey>>,
    val study: String,
    val type: Int,
    val version: String,
    val versionNum: Int,
    val visible: Boolean
)

package com.bravevan.survey.model

/**
 * The type of survey
 */
enum class SurveyType(val value: Int) {
    /**
     * Each constant carries a fixed integer code, numbered from 0 to 3.
     */
    SINGLE_CHOICES(0),
    MULTIPLE_CHOICES(1),
    COMMENT_CHOICES(2),
    UNKNOWN(3)
}

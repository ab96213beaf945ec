/*
 * Empty class with no properties, used as OptionSurvey's options type.
 */
package com.bravevan.survey.model

class OptionsX

/*
 * Empty class with no properties; Orders uses it as randomQuestions.
 */
package com.bravevan.survey.model

class RandomQuestions

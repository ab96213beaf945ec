/*
 * Data class pairing a list of page strings with RandomQuestions and RandomStubs.
 */
package com.bravevan.survey.model

data class    Orders(
	val pages: List<String>,
	val randomQuestions: RandomQuestions,
	val randomStubs: RandomStubs
)

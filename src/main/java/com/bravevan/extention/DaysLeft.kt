package com.bravevan.extention

import org.joda.time.Days
import org.joda.time.LocalDate

/**
 * Whole days from this ISO date (yyyy-MM-dd) to today; null for a blank date (none stored yet).
 */
fun String?.daysLeft(): Int? =
    if (isNullOrBlank()) null else Days.daysBetween(LocalDate.parse(this), LocalDate.now()).days

@JvmName("daysLeftOf")
fun daysLeft(date: String?): Int? = date.daysLeft()

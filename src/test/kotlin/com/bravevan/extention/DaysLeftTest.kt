package com.bravevan.extention

import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DaysLeftTest {

    @Test
    fun countsTheDaysSinceADateAndNoneForABlankOne() {
        val fiveDaysAgo = LocalDate.now().minusDays(5).toString()
        assertEquals(5, fiveDaysAgo.daysLeft())
        assertEquals(5, daysLeft(fiveDaysAgo))
        assertNull("".daysLeft())
        assertNull(daysLeft(" "))
    }
}

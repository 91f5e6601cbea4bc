/*
 * Date parsing and formatting with a fresh SimpleDateFormat per call in the default locale, plus a
 * Calendar set to the start of a year.
 */
package com.welbelix.baselib.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    /**
     * parse throws ParseException on text that does not fit pattern.
     */
    fun dateStrToDate(dateStr: String, pattern: String): Date = SimpleDateFormat(pattern, Locale.getDefault()).parse(dateStr)

    fun formatDate(timeMillis: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeMillis))

    /** 1 January of the year `years` from now. */
    fun getYearFirstDayCalendar(years: Int): Calendar = Calendar.getInstance().apply {
        // The time of day stays the current one; only the year and the day change.
        add(Calendar.YEAR, years)
        set(Calendar.DAY_OF_YEAR, 1)
    }
}

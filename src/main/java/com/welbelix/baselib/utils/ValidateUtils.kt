/*
 * Regex checks for phone numbers and passwords, plus an ID number checksum.
 */
package com.welbelix.baselib.utils

object ValidateUtils {
    /** A mainland mobile number: 11 digits starting with 1. */
    fun validatePhoneNo(phone: String): Boolean = Regex("^1\\d{10}$").matches(phone)

    /**
     * The whole password must match regex, and a malformed pattern throws PatternSyntaxException.
     */
    fun validatePassword(password: String, regex: String): Boolean = Regex(regex).matches(password)

    /** An 18-character mainland ID number whose last character is its check code. */
    fun validateIdcard(idCard: String): Boolean {
        if (!Regex("^\\d{17}[\\dXx]$").matches(idCard)) return false
        val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        val sum = (0 until 17).sumOf { (idCard[it] - '0') * weights[it] }
        // The first 17 digits are weighted, summed and taken mod 11 to index the expected check
        // character; remainder 2 expects X, and case is ignored.
        return "10X98765432"[sum % 11] == idCard[17].toUpperCase()
    }
}

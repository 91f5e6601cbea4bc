/*
 * Turns money amounts into fixed two-decimal text, optionally prefixed by the unit from
 * AppBusManager, and cleans Float discounts and numeric strings through BigDecimal with HALF_UP
 * rounding. String input goes through the Double path, and
 * ext_allScientificNotation_to_formatDouble accepts text such as "1.5E3", which with scale 2 gives
 * "1500.00", but throws NumberFormatException on text that is not a number.
 */
package com.welbelix.baselib.utils

import java.math.BigDecimal
import java.math.RoundingMode

/** Two decimals, half up, no grouping: 3.333 gives "3.33", 10 gives "10.00". */
fun Double.ext_formatAmount(): String = BigDecimal.valueOf(this).setScale(2, RoundingMode.HALF_UP).toPlainString()

/**
 * Text that is not a number formats as "0.00" rather than throwing.
 */
fun String.ext_formatAmount(): String = (toDoubleOrNull() ?: 0.0).ext_formatAmount()

/**
 * Prefixes the fixed unit from AppBusManager, so 3.5 gives "¥3.50".
 */
fun Double.ext_formatAmountWithUnit(): String = AppBusManager.getAmountUnit() + ext_formatAmount()

/**
 * Same as the Double form, so "abc" gives "¥0.00".
 */
fun String.ext_formatAmountWithUnit(): String = AppBusManager.getAmountUnit() + ext_formatAmount()

/** The Float discount as a Double without float noise: 0.85f gives 0.85. */
fun Float.ext_formatDiscount(): Double = BigDecimal(toString()).setScale(2, RoundingMode.HALF_UP).toDouble()

/** A plain decimal text with `scale` decimals, also for input in scientific notation. */
fun ext_allScientificNotation_to_formatDouble(value: String, scale: Int): String =
    BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).toPlainString()

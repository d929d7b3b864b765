package com.melrotec.haiqing.app.utils

/** Colours this text from range.first (inclusive) to range.last (exclusive), clamped to the text. */
fun String.toColorSpan(range: IntRange, color: Int): CharSequence =
    StringUtils.changeColor(this, range.first, range.last, color)

package util.extensions

/**
 * The number written in [s], or null when it is empty or no whole number.
 */
fun Int.Companion.fromString(s: String): Int? = s.toIntOrNull()

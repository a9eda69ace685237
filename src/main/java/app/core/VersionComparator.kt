/*
 * Compares two dot-separated version strings position by position as integers and reports which is
 * higher. Positions that are not integers on both sides are ignored. If all shared positions tie,
 * the string with more nodes wins.
 */
package app.core

import java.util.regex.Pattern
import kotlin.math.min

object VersionComparator {
    enum class VersionComparison {
        Equal,
        Version1Higher,
        Version2Higher
    }

    @JvmStatic
    fun compareVersions(version1: String, version2: String): VersionComparison {
        // Pattern.quote makes the dot literal, so "1.10.2" splits into ["1","10","2"].
        val nodes1: Array<String> = version1.split(Pattern.quote(".").toRegex()).toTypedArray()
        val nodes2: Array<String> = version2.split(Pattern.quote(".").toRegex()).toTypedArray()

        val len = min(nodes1.size, nodes2.size)
        var i = 0
        if (len > 0) {
            do {
                val theInt1 = nodes1[i].toIntOrNull()
                val theInt2 = nodes2[i].toIntOrNull()

                // nodes that are not plain numbers are skipped
                if (theInt1 != null && theInt2 != null) {
                    val comparison = theInt1.compareTo(theInt2)
                    if (comparison > 0) return VersionComparison.Version1Higher
                    else if(comparison < 0) return VersionComparison.Version2Higher
                }
            } while (++i < len)
        }
        // "1.2" against "1.2.0" gives Version2Higher. "1.a" against "1.b" gives Equal.
        return when {
            nodes1.size > nodes2.size -> VersionComparison.Version1Higher
            nodes1.size < nodes2.size -> VersionComparison.Version2Higher
            else -> VersionComparison.Equal
        }
    }
}

/*
 * Finds settings that match typed search words: the query is split on spaces, and each word is
 * looked for inside each setting's searchable texts with a Knuth-Morris-Pratt substring search.
 * The search uses a shift table built from the word.
 */
package atws.shared.activity.config

import java.util.ArrayList
import java.util.Locale
import kotlin.math.max

/**
 * Matches are returned in the order of this list.
 */
internal class SettingSearchHelper(@JvmField val m_searchableSettings: List<ISearchableSetting>) {
    fun searchPatternInSettings(pattern: String): List<ISearchableSetting> {
        val matches = ArrayList<ISearchableSetting>()
        // Splitting on a single space gives empty words for doubled or edge spaces; these are
        // skipped below, so a blank query returns an empty list.
        val patterns = pattern.split(" ")
        for (setting in m_searchableSettings) {
            // The labelled break stops at the first hit, so each setting is added at most once
            // even when several words or texts match.
            testForMatchesSetting@ for (settingText in setting.searchableText()) {
                for (pat in patterns) {
                    // Both sides are lower-cased with Locale.ROOT, so matching ignores case. For
                    // example, "Dark" matches the text "Dark Mode".
                    if (pat.isNotEmpty() && knuthMorrisPrattSearch(pat.lowercase(Locale.ROOT), settingText.lowercase(Locale.ROOT)) > -1) {
                        matches.add(setting)
                        break@testForMatchesSetting
                    }
                }
            }
        }
        return matches
    }

    /**
     * Returns the index where pattern first occurs in text, or -1 if it does not occur. For
     * example, "ab" in "aab": a mismatch after one matched character shifts by shifts[0]=1, and
     * the next try returns 1.
     */
    fun knuthMorrisPrattSearch(pattern: String, text: String): Int {
        val pLen = pattern.length
        val tLen = text.length
        val shifts = knuthMorrisPrattShift(pattern)
        var shift = 0
        var currentChar = 0

        // Text shorter than the pattern skips the loop and gives -1.
        while ((shift + pLen) <= tLen) {
            while (text[shift + currentChar] == pattern[currentChar]) {
                currentChar++
                if (currentChar >= pLen) {
                    return shift
                }
            }

            when {
                // currentChar - t characters are already known to match at the new shift, so they
                // are not compared again.
                currentChar > 0 -> {
                    val t = shifts[currentChar - 1]
                    shift += t
                    currentChar = max(currentChar - t, 0)
                }
                else -> shift++
            }
        }
        return -1
    }

    // shifts[k] is how far the search moves on a mismatch after k + 1 matched characters
    fun knuthMorrisPrattShift(pattern: String): IntArray {
        val pLen = pattern.length
        val shifts = IntArray(pLen)
        // Worked example: "abab" gives [1, 2, 2, 2]. After all four characters match, the search
        // moves by 2 so that the trailing "ab" lines up with the leading "ab".
        shifts[0] = 1
        var shiftIndex = 1
        var i = 0

        while ((shiftIndex + i) < pLen) {
            if (pattern[shiftIndex + i] == pattern[i]) {
                shifts[shiftIndex + i] = shiftIndex
                i++
                continue
            }

            // A mismatch at the first compared character means no prefix fits at this offset, so
            // one more than shiftIndex is recorded.
            if (i == 0) {
                shifts[shiftIndex] = shiftIndex + 1
            }
            when {
                i > 0 -> {
                    val t = shifts[i - 1]
                    shiftIndex += t
                    i = max(i - t, 0)
                }
                else -> shiftIndex++
            }
        }
        return shifts
    }

    internal interface ISearchableSetting {
        fun title(): String
        fun description(): String
        fun searchableText(): List<String>
        fun screenToOpen(): SettingScreen
    }
}

/*
 * Resolves a tab's display name for a language from a names map that is read in one of two shapes.
 * With branding, it is a flat language-to-name map that falls back to its first non-empty key.
 * Without branding, it is a config map whose translations entry is checked before its default
 * entry. The result can be null when the chosen key is absent.
 */
package com.dorrifen.sdk.brandresources.customtab

import com.dorrifen.sdk.brandresources.customsection.Link
import java.util.TreeMap

class CustomTab {
    val links: TreeMap<String, String>? = null
    var link: String? = null
    var items: Link? = null
        private set

    // With branding: key is the lang code, value is the name; otherwise the raw config entries
    private var names: TreeMap<String, *>? = null
    private val EMPTY = ""

    fun getAboutName(localization: String, hasBranding: Boolean): String? {
        if (hasBranding) {
            // With branding, a null or empty map yields the empty string rather than null.
            if (names.isNullOrEmpty()) {
                return EMPTY
            }

            // A missing or empty entry for the requested language falls through to the
            // alphabetically first non-empty key, because TreeMap keys are sorted; e.g. names {de:
            // X, fr: Y} with localization en gives X.
            if (!(names?.get(localization) as CharSequence?).isNullOrEmpty()) {
                return names?.get(localization) as String?
            }

            // Fallback to first available language
            val fallbackLanguage = getNextAvailableLanguage(names as TreeMap<String, String>)
            return names!![fallbackLanguage] as String?
        } else {
            return getAboutNameFromConfig(localization, names as TreeMap<String, Any>)
        }
    }

    private fun getNextAvailableLanguage(data: TreeMap<String, String>): String? {
        // Gives "en" only when no key is non-empty; past the emptiness check, that means every key
        // is the empty string.
        return data.keys.firstOrNull { !it.isNullOrEmpty() } ?: "en"
    }

    private fun getAboutNameFromConfig(userLanguageCode: String, data: TreeMap<String, Any>): String? {
        // Try to get the exact language match
        if (data.containsKey("translations")) {
            val translations = data["translations"]
            if (translations is Map<*, *>) {
                val typedTranslations = translations as Map<String, String?>
                // containsKey is used, so a language mapped to null returns null instead of
                // reaching the default.
                if (typedTranslations.containsKey(userLanguageCode)) {
                    return typedTranslations[userLanguageCode]
                }
            }
        }

        // Fallback to default
        return data["default"] as String?
    }

}

package com.dorrifen.sdk.brandresources.enabledfeatures

import com.google.gson.annotations.SerializedName
import com.dorrifen.sdk.brandresources.customsection.CustomSection
import com.dorrifen.sdk.brandresources.customsection.Link
import java.util.TreeMap

class About : CustomSection() {

    private val EMPTY = ""

    @SerializedName("about_name")
    private val aboutName: TreeMap<String, *>? = null
    /**
     * With branding the map holds one string per language code; without it the same field is read
     * as a config map with "translations" and "default" keys.
     */
    override fun getAboutName(localization: String, hasBranding: Boolean): String = (if (hasBranding) when {
        // A null or empty map gives an empty string, not null.
        aboutName.isNullOrEmpty() -> EMPTY
        (aboutName[localization] as CharSequence?).isNullOrEmpty() -> aboutName[
                getNextAvailableLanguage(aboutName as TreeMap<String, String>)
        ] as String?
        else -> aboutName[localization] as String?
    } else aboutName?.let { getAboutNameFromConfig(localization, it as TreeMap<String, Any>) }) ?: EMPTY

    /**
     * Get any available language if the current local is not exist
     * There is a possibility that there is no available language
     * if there is at least one non-empty key in languages we will get the first one
     * if there is none we will return English
     */
    private fun getNextAvailableLanguage(data: TreeMap<String, String>): String {
        // TreeMap keys iterate in sorted order, so this picks the alphabetically first non-empty
        // language code.
        for (key in data.keys) if (key.isNotEmpty()) return key
        return "en"
    }

    val items: List<Link> = emptyList()

    override val links: List<Link>
        get() = items

    /**
     * Falls back to "default" when "translations" is absent, is not a map, or lacks the requested
     * localization.
     */
    private fun getAboutNameFromConfig(localization: String, data: TreeMap<String, Any>): String? {
        return if (data.containsKey("translations")) {
            val translations = data["translations"]
            if (translations is Map<*, *>) {
                if (translations.containsKey(localization)) {
                    translations[localization] as String?
                } else data["default"] as String?
            } else data["default"] as String?
        } else data["default"] as String?
    }
}

package com.dorrifen.sdk.models

/**
 * How a singular point (table) number is entered for an area. Area only parcels it by name; no
 * constant is named in code, so Gson leaves it null.
 */
enum class SingularPointInputType

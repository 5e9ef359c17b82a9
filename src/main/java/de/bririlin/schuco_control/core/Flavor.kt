/*
 * Maps the build-time flavor name to an enum value and throws for any name other than the three
 * known ones.
 */
package de.bririlin.schuco_control.core

import de.bririlin.schuco_control.BuildConfig

enum class Flavor {
    DEVELOPMENT, INTEGRATION, PRODUCTION
}

/**
 * Callable on any receiver; the receiver itself is never used.
 */
fun Any.getFlavor() = when {
    BuildConfig.FLAVOR == "development" -> Flavor.DEVELOPMENT
    BuildConfig.FLAVOR == "integration" -> Flavor.INTEGRATION
    BuildConfig.FLAVOR == "production" -> Flavor.PRODUCTION
    else -> throw IllegalArgumentException("Unknown flavor type to parse from= ${BuildConfig.FLAVOR}")
}

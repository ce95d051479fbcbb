/*
 * Holds the ad identifiers as constants and adEnabled as a mutable flag, which Java code reads and
 * writes as a static field of Settings.
 */
package app.config

/**
 * The app's ad settings: whether ads show at all, the ad spaces of the home screen's two banner
 * slots on the ad server, and their Google ad units on the overseas branch.
 */
object AdConfig {

    object Settings {
        @JvmField
        var adEnabled = true
    }

    const val HOME_AD_SPACE_1 = "weather_banner_1"
    const val HOME_AD_SPACE_2 = "weather_banner_2"

    const val BANNER_AD_UNIT_1 = "ca-app-pub-0000000000000000/0000000001"
    const val BANNER_AD_UNIT_2 = "ca-app-pub-0000000000000000/0000000002"
}

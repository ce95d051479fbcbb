package app.config

/**
 * The app's ad settings: whether ads show at all, and the ad spaces of the home screen's two
 * banner slots on the ad server.
 */
object AdConfig {

    object Settings {
        @JvmField
        var adEnabled = true
    }

    const val HOME_AD_SPACE_1 = "weather_banner_1"
    const val HOME_AD_SPACE_2 = "weather_banner_2"
}

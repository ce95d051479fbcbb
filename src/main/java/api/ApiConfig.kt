/*
 * Passes the fixed query address through ServerOverride.apply on every read instead of storing the
 * result once.
 */
package api

import app.util.ServerOverride

/**
 * The config server's key-value query, which gives the feedback address; the server setting
 * (app.util.ServerOverride) points it at this machine.
 */
object ApiConfig {
    val url: String
        get() = ServerOverride.apply("http://gateway.example/dsps/kvconfig/query")
}

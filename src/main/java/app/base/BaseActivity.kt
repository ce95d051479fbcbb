package app.base

/** The same base activity under the name MainActivity uses. */
typealias BaseActivity = base.BaseActivity

package com.quamedex.bases.utils;

/** The library's name for {@link com.quamedex.dofunweather.utils.ViewUtils}. */
public class ViewUtil extends com.quamedex.dofunweather.utils.ViewUtils {
}

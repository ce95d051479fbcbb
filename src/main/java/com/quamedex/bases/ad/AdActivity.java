package com.quamedex.bases.ad;

import android.app.Activity;

/**
 * The see-through activity that shows an advert's full-screen image when a click comes while no
 * activity of the app is current (see AdActionHandler and AdMgr's lifecycle callbacks).
 */
public class AdActivity extends Activity {
}

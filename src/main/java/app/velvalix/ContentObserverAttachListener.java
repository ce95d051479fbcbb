/*
 * Keeps a list of views in sync with a boolean "hide_company" flag read through a content
 * provider. On each attach it applies the current value to the view and, once per shared slot,
 * registers a ContentObserver on the flag's URI. On each detach it removes the view from the
 * shared list and unregisters the observer after the last view leaves. The uris array and the
 * views list are shared with other instances, so a single registration serves all views.
 */
package app.velvalix;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import app.util2.LogUtils;

public class ContentObserverAttachListener implements View.OnAttachStateChangeListener {
	public final View anchor;
	/**
	 * Single-slot array shared between listeners; a null slot means the observer has not been
	 * registered yet.
	 */
	public final Uri[] uris;
	public final ContentObserver observer;
	public final Context context;
	public final List views;
	
	public ContentObserverAttachListener(Context context, Uri[] uris, ContentObserver observer, View anchor, List views) {
		this.context = context;
		this.uris = uris;
		this.observer = observer;
		this.anchor = anchor;
		this.views = views;
	}
	
	@Override
	public void onViewAttachedToWindow(View view) {
		// Applies the stored value immediately, so the view is right even before any change
		// notification arrives.
		view.setVisibility(VelvaLixQuery.readBoolean(context, "hide_company") ? View.GONE : View.VISIBLE);
		if (uris[0] == null) {
			try {
				Uri.Builder builder = new Uri.Builder()
					.scheme("content")
					.authority("com.quamedex.variety" + ".ExportedProvider");
				builder.appendPath("kv_config");
				builder.appendQueryParameter("type", "boolean");
				if (TextUtils.isEmpty("hide_company"))
					throw new IllegalArgumentException("query uri must be set key...");
				builder.appendPath("hide_company");
				uris[0] = builder.build();
				context.getContentResolver().registerContentObserver(uris[0], true, observer);
			} catch (Exception e) {
				LogUtils.errorWithThrowable("VelvaLixUtil", e, "call registerContentObserver occur error.");
			}
		}
	}
	
	@Override
	public void onViewDetachedFromWindow(View view) {
		anchor.removeOnAttachStateChangeListener(this);
		views.remove(view);
		// The observer is unregistered only when the last tracked view has detached.
		if (views.size() == 0) {
			if (uris[0] != null) {
				LogUtils.debug("VelvaLixUtil", "call unregisterContentObserver");
				try {
					context.getContentResolver().unregisterContentObserver(observer);
				} catch (Exception e) {
					LogUtils.errorWithThrowable("VelvaLixUtil", e, "call unregisterContentObserver occur error.");
				}
			}
		}
	}
}

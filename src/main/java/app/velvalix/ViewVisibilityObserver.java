/*
 * ContentObserver that, on any change notification, re-reads "hide_company" through VelvaLixQuery
 * and applies GONE or VISIBLE to each attached view in a shared list.
 */
package app.velvalix;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import java.util.List;

public class ViewVisibilityObserver extends ContentObserver {
	public final Context context;
	public final List views;
	
	public ViewVisibilityObserver(Handler handler, Context context, List views) {
		// Built without a Handler, so onChange can run off the main thread; the view.post calls
		// below move the visibility change onto the UI thread.
		super(null);
		this.context = context;
		this.views = views;
	}
	
	@Override
	public void onChange(boolean selfChange, Uri uri) {
		// Read once per notification and shared by all views.
		int visibility = VelvaLixQuery.readBoolean(context, "hide_company") ? View.GONE : View.VISIBLE;
		for (View view : (List<View>) this.views) {
			if (view.isAttachedToWindow()) {
				view.post(new Runnable() {
					@Override
					public void run() {
						view.setVisibility(visibility);
					}
				});
			}
		}
	}
}

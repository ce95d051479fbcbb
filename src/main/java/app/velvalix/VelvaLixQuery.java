package app.velvalix;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

public final class VelvaLixQuery {
	public static boolean readBoolean(Context context, String key) {
		ContentResolver contentResolver = context.getContentResolver();
		Uri.Builder builder = new Uri.Builder()
			.scheme("content")
			.authority("com.quamedex.variety.ExportedProvider");
		builder.appendPath("kv_config");
		builder.appendQueryParameter("type", "boolean");
		if (TextUtils.isEmpty(key))
			throw new IllegalArgumentException("query uri must be set key...");
		// For key "hide_company" the path becomes kv_config/hide_company; an empty key throws
		// before any query runs.
		builder.appendPath(key);
		Cursor cursor = contentResolver.query(builder.build(), null, null, null, null);
		String result = null;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				result = cursor.getString(0);
			}
			cursor.close();
		}
		// A null cursor or an empty result leaves result null, which parses to false; only "true",
		// ignoring case, yields true.
		return Boolean.parseBoolean(result);
	}
}

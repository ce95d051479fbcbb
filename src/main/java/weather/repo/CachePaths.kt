/*
 * Picks, once on first access, the weather cache file's path: the external storage root when it is
 * mounted or not removable, otherwise the app's files directory.
 */
package weather.repo

import android.os.Environment
import com.quamedex.dofunweather.app.QuameDexApplication
import java.io.File

object CachePaths {
    val cacheDir: String = ((if ("mounted" == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) Environment.getExternalStorageDirectory()
        .getAbsoluteFile().getPath() else QuameDexApplication.appContext
        .getFilesDir()
        .getPath()) + File.separator) + ".weather/cache"
}

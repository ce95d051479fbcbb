package com.quamedex.bases.android;

/**
 * The app's FileProvider (declared in the manifest with res/xml/upgrade_file_paths.xml): hands the
 * downloaded APK to the installer as a content URI.
 */
public class FileProvider extends androidx.core.content.FileProvider {
}

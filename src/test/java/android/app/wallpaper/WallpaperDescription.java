package android.app.wallpaper;

/**
 * Test-only placeholder for the Android 16 (SDK 36) class that Robolectric 4.18.1's
 * ShadowWallpaperManager names in its method signatures. The SDK 35 framework jar lacks it, so
 * without this class WallpaperManager cannot even initialise under Robolectric on SDK 35. Nothing
 * calls it on SDK 35.
 */
public final class WallpaperDescription {
}

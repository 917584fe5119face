// Test-only filler, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36
// class in its method signatures, so on SDK 35 (whose android-all lacks it) WallpaperManager cannot
// even be loaded in the sandbox. An empty class of that name lets the shadow load; nothing uses it.
package android.app.wallpaper;

public final class WallpaperDescription {
}

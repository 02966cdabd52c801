/*
 * Test-only stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its
 * signatures, so WallpaperManager fails to load on SDK 35 unless the class can be found.
 */
package android.app.wallpaper;

/**
 * Has no members; only the class being found matters.
 */
public final class WallpaperDescription {
}

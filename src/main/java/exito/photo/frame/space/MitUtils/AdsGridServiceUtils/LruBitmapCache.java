/*
 * Volley image cache that evicts least recently used bitmaps once their summed size in kilobytes
 * passes the limit.
 */
package exito.photo.frame.space.MitUtils.AdsGridServiceUtils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public LruBitmapCache() {
        this(defaultCacheSize());
    }

    public LruBitmapCache(int sizeInBytes) {
        super(sizeInBytes);
    }

    public static int defaultCacheSize() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        // Kilobytes, one eighth of the heap limit: a 256 MB heap gives 268435456 / 1024 / 8 =
        // 32768 KB.
        return (int) (maxMemory / 1024) / 8;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return getBitmapSize(key, value);
    }

    protected int getBitmapSize(String key, Bitmap value) {
        // Kilobytes to match the limit; 400 row bytes × 100 rows = 40000 / 1024 = 39, and bitmaps
        // under 1 KB count as 0.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

}

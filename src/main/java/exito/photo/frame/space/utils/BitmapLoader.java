package exito.photo.frame.space.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes photos sampled down by a power of two, so that neither side exceeds MAX_SIDE.
 */
public class BitmapLoader {
    private static final int MAX_SIDE = 1024;

    /**
     * Decodes the file at uri.getPath(); null when it is missing or not a picture.
     */
    public static Bitmap decodeBitmapFromPath(Uri uri) {
        try {
            return decode(null, uri);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes a content uri through the resolver, any other uri as the file at its path. Returns
     * null when the data is not a picture.
     */
    public static Bitmap decode(ContentResolver resolver, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        read(resolver, uri, options);
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > MAX_SIDE
                || options.outHeight / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return read(resolver, uri, options);
    }

    private static Bitmap read(ContentResolver resolver, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = resolver != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                ? resolver.openInputStream(uri) : new FileInputStream(uri.getPath());
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}

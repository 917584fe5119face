package exito.photo.frame.space.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Turns the path part of a Uri into a file path.
 */
public class UriResolver {

    /**
     * A path of an existing file is returned as it is. A media path such as
     * /external/images/media/12 is looked up in MediaStore's DATA column. Anything else, or a
     * failed look-up, comes back unchanged.
     */
    public static String getRealPath(Context context, String uriPath) {
        if (uriPath != null && !new File(uriPath).exists() && uriPath.matches(".*/media/\\d+")) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(Uri.parse("content://" + MediaStore.AUTHORITY + uriPath),
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null)
                    return cursor.getString(0);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return uriPath;
    }
}

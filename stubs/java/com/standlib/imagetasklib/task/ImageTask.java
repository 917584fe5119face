// Stand-in for the imagetasklib image task (outside code that no registry serves): mode "1" saves
// the bitmap as a PNG in the named folder on external storage and has it scanned, mode "3" sets it
// as the wallpaper. The library's other modes have no caller here.
package com.standlib.imagetasklib.task;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.standlib.imagetasklib.bitmaputils.f;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTask {
    private final Activity activity;
    private final String folderName;

    /** shareText is for the library's share mode, which no caller uses. */
    public ImageTask(Activity activity, String folderName, String shareText) {
        this.activity = activity;
        this.folderName = folderName;
    }

    public void perform(Bitmap bitmap, String mode) {
        if (bitmap == null) {
            f.a(activity, "No picture");
            return;
        }
        try {
            if ("1".equals(mode)) {
                File folder = new File(Environment.getExternalStorageDirectory(), folderName);
                if (!folder.isDirectory() && !folder.mkdirs()) {
                    throw new IOException("cannot create " + folder);
                }
                File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".png");
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
                MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()},
                        new String[]{"image/png"}, null);
                f.a(activity, "Picture saved");
            } else if ("3".equals(mode)) {
                WallpaperManager.getInstance(activity).setBitmap(bitmap);
                f.a(activity, "Wallpaper set");
            }
        } catch (IOException e) {
            f.a(activity, "Something went wrong");
        }
    }
}

/*
 * Lists the creations folder on external storage into the files field and shows it as a grid of
 * Glide-loaded thumbnails. A tap starts CreationViewActivity with the tapped position and every
 * file's absolute path. onResume replaces both the array and the adapter, and the click listener
 * reads that same field, so the sent positions match the grid on screen. An empty or missing
 * folder leaves an empty array, and the grid then shows the no-creation text.
 */
package exito.photo.frame.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import exito.photo.frame.space.R;
import exito.photo.frame.space.utils.AppConstants;

import java.io.File;

/**
 * The saved creations: a grid of the files in the creations folder, in folder.listFiles() order,
 * the order CreationViewActivity indexes them in. A tap opens the viewer at that file.
 */
public class CreationActivity extends AppCompatActivity {
    GridView gridView;
    /**
     * Starts as an empty array so the listener and adapter never see null, even before the first
     * onResume.
     */
    File[] files = new File[0];

    /**
     * Reads a flag from the app's default preferences (CreationViewActivity's "delete_image_alert").
     */
    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        // A key that was never stored gives defaultValue.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        gridView = findViewById(R.id.grid_creations);
        // The empty view shows whenever the adapter reports zero items.
        gridView.setEmptyView(findViewById(R.id.txt_nocreation));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Paths are built at click time from the current array, so index position in paths
                // is the file that was tapped.
                String[] paths = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    paths[i] = files[i].getAbsolutePath();
                }
                Intent intent = new Intent(CreationActivity.this, CreationViewActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("filepath", paths);
                // size repeats the array length; position indexes into the paths array.
                intent.putExtra("size", files.length);
                startActivity(intent);
            }
        });
    }

    // Listed again on each return, so pictures deleted in the viewer leave the grid.
    @Override
    protected void onResume() {
        super.onResume();
        // listFiles gives null when the folder is missing or unreadable; that case becomes an
        // empty array.
        File[] listed = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME).listFiles();
        files = listed != null ? listed : new File[0];
        // A fresh adapter on each resume makes the grid rebuild from the new listing.
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return files.length;
            }

            @Override
            public Object getItem(int position) {
                return files[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused as they are; only new cells get their height and scale
                // type.
                ImageView thumb = (ImageView) convertView;
                if (thumb == null) {
                    thumb = new ImageView(CreationActivity.this);
                    // Fixed cell height in dp: 120dp is 360 pixels at density 3.
                    int size = (int) (120 * getResources().getDisplayMetrics().density);
                    thumb.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                    thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                thumb.setContentDescription(files[position].getName());
                // Glide loads the file off the main thread and into this view, so a reused cell
                // ends up with its new file's image.
                Glide.with(CreationActivity.this).load(files[position]).centerCrop().into(thumb);
                return thumb;
            }
        });
    }
}

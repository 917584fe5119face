/*
 * Wires the start screen's controls. The picker's content URI goes on as a string to EditActivity.
 * The creations button opens CreationActivity, and an ad cell opens its package's store page.
 * AdsGridLoader is created last in onCreate with this activity as listener and fills adsPlace1.
 * onAdsLoaded creates the grid's adapter over that list on its first call, and later calls only
 * refresh it.
 */
package exito.photo.frame.space.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import exito.photo.frame.space.MitUtils.AdsGridServiceUtils.AdsAdapter;
import exito.photo.frame.space.MitUtils.AdsGridServiceUtils.AdsGridLoader;
import exito.photo.frame.space.R;

/**
 * The start screen: pick a photo to edit, open the saved creations, or tap an ad of the grid.
 */
public class MainActivity extends AppCompatActivity implements AdsGridLoader.AdsListener {

    /**
     * Request code that onActivityResult matches to recognise the picker's reply.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    AdsGridLoader adsGridLoader;
    private AdsAdapter adsAdapter;
    private GridView gridAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        gridAds = findViewById(R.id.grid_ads);

        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
        findViewById(R.id.btn_creations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CreationActivity.class));
            }
        });
        gridAds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes adsPlace1, the same list the adapter displays.
                String packageName = adsGridLoader.adsPlace1.get(position).getPackageName();
                try {
                    // A market URI needs a store app to handle it; with none installed the system
                    // throws ActivityNotFoundException and a toast shows instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, R.string.error_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Passing this activity makes onAdsLoaded the loader's callback.
        adsGridLoader = new AdsGridLoader(this);
    }

    /**
     * Called once per parsed place; the grid shows place 1, whose list the adapter shares.
     */
    @Override
    public void onAdsLoaded() {
        // The first call builds the adapter over adsPlace1; later calls find it set and just
        // refresh it from that same list.
        if (adsAdapter == null) {
            adsAdapter = new AdsAdapter(this, R.layout.item_ads_grid, adsGridLoader.adsPlace1);
            gridAds.setAdapter(adsAdapter);
        } else {
            adsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result that carries no URI, is ignored.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, EditActivity.class);
            // FINAL_URI carries the picked image's URI as a string.
            intent.putExtra("FINAL_URI", data.getData().toString());
            startActivity(intent);
        }
    }
}

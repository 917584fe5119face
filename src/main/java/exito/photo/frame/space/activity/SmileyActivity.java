/*
 * Builds one tab per row of CATEGORIES, labelled with its 1-based index, and uses that label as
 * the category name throughout. showCategory parses the label back to index the table, highlights
 * the matching tab and sets a new adapter over that row's drawable ids. The category field keeps
 * the name on display, so a grid tap returns it with the tapped position as the result and closes
 * the screen. Category "1" shows first.
 */
package exito.photo.frame.space.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import exito.photo.frame.space.R;
import exito.photo.frame.space.utils.AppConstants;

/**
 * Sticker picker: a row of category tabs "1".."8" over a grid of the chosen category's stickers.
 * A tap on a sticker returns its category name and position to the caller.
 */
public class SmileyActivity extends AppCompatActivity {
    /**
     * Row order sets the tab labels: row 0 is tab "1". Each row holds drawable resource ids.
     */
    private static final Integer[][] CATEGORIES = {AppConstants.stickerCategory1,
            AppConstants.stickerCategory2, AppConstants.stickerCategory3, AppConstants.stickerCategory4,
            AppConstants.stickerCategory5, AppConstants.stickerCategory6, AppConstants.stickerCategory7,
            AppConstants.stickerCategory8};

    private LinearLayout tabLayout;
    private GridView stickerGrid;
    private String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smiley);
        tabLayout = findViewById(R.id.layout_smiley_tabs);
        stickerGrid = findViewById(R.id.grid_smiley);
        for (int i = 0; i < CATEGORIES.length; i++) {
            TextView tab = new TextView(this);
            // The label doubles as the category name that showCategory parses, so it stays a
            // number from 1 to CATEGORIES.length.
            tab.setText(String.valueOf(i + 1));
            tab.setGravity(Gravity.CENTER);
            // Padding values are raw pixels, not dp.
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCategory(((TextView) view).getText().toString());
                }
            });
            // Zero width with weight 1 splits the row evenly among the tabs.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                // The position counts within the category on display, not across all stickers; the
                // caller reads both values under these keys.
                result.putExtra("CATAGORY_NAME", category);
                result.putExtra("SELECT_SMILEY_POSITION", position);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        // Called after the tabs exist, because showCategory colours them.
        showCategory("1");
    }

    private void showCategory(String name) {
        category = name;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            // Matched by label, so only the tab named name gets the accent colour and every other
            // tab is cleared.
            tab.setBackgroundColor(tab.getText().toString().equals(name)
                    ? ContextCompat.getColor(this, R.color.colorAccent) : Color.TRANSPARENT);
        }
        // Label "3" gives row 2; a name outside 1..8 or one that is not a number throws.
        final Integer[] stickers = CATEGORIES[Integer.parseInt(name) - 1];
        // Cell height of 80dp, which is 240 pixels at density 3.
        final int size = (int) (80 * getResources().getDisplayMetrics().density);
        stickerGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return stickers.length;
            }

            @Override
            public Object getItem(int position) {
                return stickers[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses an old cell when it is an ImageView; layout params are set again in
                // either case.
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(SmileyActivity.this);
                image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                image.setImageResource(stickers[position]);
                return image;
            }
        });
    }
}

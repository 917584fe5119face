/*
 * Shows saved creations full-screen in a swipeable pager, one page per file, and lets the user
 * share or delete the one on screen. onCreate reads the start page and a path array from the
 * launching intent, lists the app's folder into the static files array, and installs
 * PhotoPagerAdapter. The adapter takes its page count from files, while each Fragment_comman page
 * loads its image from filePaths at the same index. Share and delete both act on files at the
 * pager's current item; delete shrinks both arrays through removeItem and refreshes the "n/total"
 * counter. Leaving shows an interstitial ad when one has loaded, and closing that ad ends the
 * activity.
 */
package exito.photo.frame.space.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import exito.photo.frame.space.R;
import exito.photo.frame.space.utils.AppConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CreationViewActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView backButton;
    ImageView deleteButton;
    ImageView shareButton;
    String[] fileLabels;
    String[] fileNames;
    File folder;
    PhotoPagerAdapter adapter;
    TextView countLabel;
    /**
     * Static, so every instance and the adapter share them. filePaths feeds the page images and
     * files feeds the count, share and delete, so entry i of each must be the same photo for a
     * page to match what is shared or deleted.
     */
    static String[] filePaths;
    static File[] files;
    int fileSize;
    static ViewPager viewPager;
    /**
     * Start page taken from the intent; static like viewPager, so it is shared across instances.
     */
    private static int position;
    private Toast toast;
    /**
     * Key under which onSaveInstanceState stores the current page; onRestoreInstanceState reads it
     * back into restoredPage, with 0 as the default.
     */
    String keyPage = "pageno";
    int restoredPage;
    Activity activity;
    AdView adView;

    private InterstitialAd interstitialAd;

    /**
     * Each load builds a fresh request. onAdClosed calls this again after an ad is dismissed, so a
     * new interstitial starts loading.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which otherwise throws, so this
        // order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_creationview);
        // viewPager is assigned only inside bindViews, so this must run before the adapter and
        // page listener are attached below.
        bindViews();



        interstitialAd = new InterstitialAd(this);

        // Only when the isAdVisible resource flag is true does the interstitial get an ad unit and
        // a load request. onAdClosed finishes the activity because onClick and onBackPressed show
        // the ad in place of calling finish.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd.setAdUnitId(getString(R.string.INTERSTIAL_ID));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {

                    finish();
                    loadInterstitial();
                }
            });
            loadInterstitial();
        }


        activity = this;
        adView = findViewById(R.id.adView);
        // The banner is requested only when a network is up; its listener just logs the load
        // result.
        if (isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("TAG", "onAdLoaded: loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("TAG", "onAdFailedToLoad: fail");

            }

        });

        Intent intent = getIntent();
        if (intent != null) {
            // position picks the first page shown and, later, the entry of files that corresponds
            // to it.
            position = intent.getExtras().getInt("position");
            filePaths = intent.getStringArrayExtra("filepath");
            fileSize = intent.getIntExtra("size", 0);
        }
        try {
            boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (!isSDPresent) {
                Toast.makeText(this, "No SDCARD Found!", Toast.LENGTH_LONG).show();
            } else {
                folder = new File(
                        Environment.getExternalStorageDirectory() + File.separator + AppConstants.FOLDER_NAME
                );
            }
            // mkdirs creates the folder when it is missing, and the folder is listed only if it
            // now exists as a directory. listFiles returns entries in no guaranteed order, so
            // files lines up with the caller's filePaths only if both come out in the same order.
            boolean success = true;
            if (!folder.exists())
                success = folder.mkdirs();
            if (success && folder.isDirectory()) {
                files = folder.listFiles();
                fileNames = new String[files.length];
                fileLabels = new String[files.length];
                folder = files[position].getAbsoluteFile();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // The adapter is set before setCurrentItem so the start page exists. For position 2
            // with 5 files, updateCounter then shows "3/5".
            adapter = new PhotoPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
            updateCounter();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Refreshes the counter on each page change. The length check keeps updateCounter from
        // running once files is empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try {
                    if (files.length > 0) {
                        updateCounter();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Returns true only when an active network exists and is connected or connecting; with no
     * active network, getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private void bindViews() {
        viewPager = findViewById(R.id.viewpager);
        countLabel = findViewById(R.id.lbl_count);
        backButton = findViewById(R.id.img_backfullgallery);
        shareButton = findViewById(R.id.btn_sharefullgallery);
        deleteButton = findViewById(R.id.btn_deletefullgallery);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * The page is stored before calling super so it ends up in the bundle the system keeps.
     */
    protected void onSaveInstanceState(Bundle oldInstanceState) {
        if (viewPager != null) {
            oldInstanceState.putInt(keyPage, viewPager.getCurrentItem());
        }
        super.onSaveInstanceState(oldInstanceState);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoredPage = savedInstanceState.getInt(keyPage, 0);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The back button acts like onBackPressed: it shows a loaded interstitial, whose close handler
     * finishes the activity; otherwise it finishes right away.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_backfullgallery:



                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    finish();
                }

                break;

            case R.id.btn_sharefullgallery:
                shareImage();
                break;
            case R.id.btn_deletefullgallery:
                // When getBooleanPreference returns true for "delete_image_alert" (default false),
                // the image is deleted without asking. Ticking the dialog's checkbox writes true
                // under that key, so later deletions skip the dialog.
                boolean skipConfirmation = CreationActivity.getBooleanPreference(getApplicationContext(), "delete_image_alert", false);
                if (skipConfirmation) {
                    deleteImage();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CreationViewActivity.this,
                            R.style.AlertNativeStyle);
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View dialogview = inflater.inflate(R.layout.native_dialoglayout, null);
                    TextView txtTitleAlert = dialogview.findViewById(R.id.txt_titleAlert);
                    TextView txtTitleMessage = dialogview.findViewById(R.id.txt_titleMessage);
                    final CheckBox chkDelete = dialogview.findViewById(R.id.chk_deletecreation);
                    txtTitleAlert.setText(R.string.native_confirmationtitle);
                    txtTitleMessage.setText(R.string.native_deletemessage);
                    builder.setView(dialogview);
                    // The dialog cannot be cancelled, so only DELETE or CANCEL closes it.
                    builder.setCancelable(false);



                    builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {

                            if (chkDelete.isChecked()) {
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                        .putBoolean("delete_image_alert", true).apply();
                            }

                            deleteImage();

                            dialogInterface.dismiss();
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {

                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                }

                break;
            default:
                break;
        }
    }

    private void shareImage() {
        try {
            // Uses the pager's current item as the index into files. A missing file shows a
            // not-found toast and closes the viewer; an existing one is exposed through the app's
            // FileProvider authority and sent with the share text.
            File image = files[viewPager.getCurrentItem()].getAbsoluteFile();
            Uri uri;
            if (image.exists()) {
                uri = FileProvider.getUriForFile(this,
                        "exito.photo.frame.space.provider", image);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                try {
                    startActivity(Intent.createChooser(shareIntent, "Share photo"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the MediaStore row whose _data column equals the file's path, using the "external"
     * Files table. If the canonical path matches no row and the absolute path differs from it, the
     * delete is tried again with the absolute path. If the two strings are equal, only one query
     * runs.
     */
    public void deleteFromMediaStore(ContentResolver contentResolver, File file) {
        try {
            // getCanonicalPath resolves symbolic links and "." or ".." segments, so one file can
            // have two path strings. An IOException here is caught, and no row is deleted.
            String canonicalPath = file.getCanonicalPath();
            Uri uri = MediaStore.Files.getContentUri("external");
            // Retry with the absolute path when the canonical one matched no row
            if (contentResolver.delete(uri, "_data=?", new String[]{canonicalPath}) == 0) {
                String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(uri, "_data=?", new String[]{absolutePath});
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the current image's MediaStore entry and drops it from the pager. The pager index is
     * read before removeItem changes the arrays. If the file no longer exists, only the not-found
     * toast is shown.
     */
    private void deleteImage() {
        try {
            File image = files[viewPager.getCurrentItem()].getAbsoluteFile();
            if (image.exists()) {
                deleteFromMediaStore(getContentResolver(), image);
                int pos = viewPager.getCurrentItem();
                // With files [a, b, c] and page 1 showing, removeItem leaves [a, c], and the pager
                // rebuilds its pages so that c now appears at index 1.
                adapter.removeItem(pos);
                // The previous toast is cancelled so quick repeated deletes do not queue up
                // messages.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(getApplicationContext(), "Delete photo successfully", Toast.LENGTH_SHORT);
                toast.show();
                // When the last image is deleted the count reaches 0 and the viewer closes;
                // otherwise the counter shows the new total.
                if (adapter.getCount() != 0) {
                    updateCounter();
                    return;
                }
                finish();
                return;
            }
            Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateCounter() {
        // Counts from 1 for display: item 0 of 4 files gives "1/4", and after one delete the total
        // drops to 3.
        String text = "" + (viewPager.getCurrentItem() + 1) + "/" + files.length;
        countLabel.setText(text);
    }

    public void onBackPressed() {



        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
    }

    /**
     * Pager page that shows one image. Its index and the path array arrive through the fragment
     * arguments, so the system can recreate the page from those arguments.
     */
    public static class Fragment_comman extends Fragment {
        public static final String KEY_FILE_PATH = "FILE_PATH";
        public static final String KEY_PAGE = "ARG_PAGE";
        String[] filePaths;
        ImageView preview;
        private int page;

        /**
         * The whole path array goes into the arguments and each page picks its own entry. A page
         * built after a removal therefore indexes the shortened array.
         */
        public static Fragment_comman newInstance(int page, String[] filePaths) {
            Bundle args = new Bundle();
            args.putInt(KEY_PAGE, page);
            args.putStringArray(KEY_FILE_PATH, filePaths);
            Fragment_comman fragment = new Fragment_comman();
            fragment.setArguments(args);
            return fragment;
        }

        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            page = getArguments().getInt(KEY_PAGE);
            filePaths = getArguments().getStringArray(KEY_FILE_PATH);
        }

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View fragmentView = inflater.inflate(R.layout.creationview_fragment, container, false);
            ImageView galShow = fragmentView.findViewById(R.id.imgRow);
            preview = fragmentView.findViewById(R.id.imgPreview);
            try {

                if (filePaths != null) {
                    // Loads filePaths[page] into imgRow, scaled with fitCenter; a null array
                    // leaves the page blank.
                    Glide.with(getActivity()).load(filePaths[page]).fitCenter().listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache,
                                                   boolean isFirstResource) {
                            // Clears the preview view once the real image is ready. Returning
                            // false lets Glide place the drawable into galShow itself.
                            preview.setImageBitmap(null);
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                                   boolean isFirstResource) {
                            // Returning false leaves error handling to Glide's default behavior.
                            return false;
                        }
                    }).into(galShow);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fragmentView;
        }

    }

    /**
     * Reads the activity's static arrays on every call, so the count and pages follow whatever
     * removeItem last stored.
     */
    public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public int getCount() {
            return files.length;
        }

        public Fragment getItem(int position) {
            return Fragment_comman.newInstance(position, filePaths);
        }

        /**
         * Builds new arrays without the given index, dropping the same entry from files and
         * filePaths so they stay index-aligned. notifyDataSetChanged then makes the pager ask
         * getItemPosition and rebuild its pages.
         */
        public void removeItem(int index) {
            try {
                List<File> remainingFiles = new ArrayList<>();
                List<String> remainingPaths = new ArrayList<>();
                for (int i = 0; i < files.length; i++) {
                    if (index != i) {
                        remainingFiles.add(files[i]);
                        remainingPaths.add(filePaths[i]);
                    }
                }
                files = remainingFiles.toArray(new File[remainingFiles.size()]);
                filePaths = remainingPaths.toArray(new String[remainingPaths.size()]);
                notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Forces the pager to recreate its pages after an item is removed
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}

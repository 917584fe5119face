/*
 * Final screen for a finished picture, taken from the static BitmapUtils.bitmap holder and shown
 * in a preview. Save opens a confirmation dialog, asks for storage permission with request code
 * 200, and on grant calls ImageTask.perform with "1". The wallpaper dialog calls perform with "3"
 * directly. Share writes a PNG into the app's own Pictures directory and sends a FileProvider URI
 * for it. A banner ad is requested when a network is available.
 */
package exito.photo.frame.space.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.standlib.imagetasklib.task.ImageTask;

import exito.photo.frame.space.R;
import exito.photo.frame.space.utils.AppConstants;
import exito.photo.frame.space.utils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FinalActivity extends RuntimePermissionsActivity implements View.OnClickListener {
    ImageView nextImage;
    LinearLayout saveButton;
    LinearLayout shareButton;
    LinearLayout setWallButton;
    RelativeLayout imageContainer;
    /**
     * Built in onCreate with the app folder name and share text; both the save and wallpaper
     * actions go through its perform method.
     */
    ImageTask imageSaver;
    Bitmap bitmap;
    Activity activity;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features are requested before setContentView, which the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        bindViews();
        // Taken from a static holder and may be null. showPreview and saveBitmapToShare check for
        // that; the save and set paths hand it to imageSaver as is.
        bitmap = BitmapUtils.bitmap;
        activity = this;
        adView = findViewById(R.id.adView);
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


        // imageSaver is created after the bitmap is read, so the dialog and permission callbacks
        // below can use both.
        imageSaver = new ImageTask(FinalActivity.this, AppConstants.FOLDER_NAME, AppConstants.SHARE_TEXT);
        try {
            showPreview();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 200 is the storage request made from the save dialog
    @Override
    public void onPermissionsGranted(int requestCode) {
        if (requestCode == 200) {
            imageSaver.perform(bitmap, "1");
        }
    }
    /**
     * Returns true only for an active network that is connected or connecting; with no active
     * network the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private void bindViews() {
        imageContainer = findViewById(R.id.rel_img);
        saveButton = findViewById(R.id.btn_save);
        shareButton = findViewById(R.id.btn_share);
        setWallButton = findViewById(R.id.btn_setWall);
        nextImage = findViewById(R.id.img_next);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        setWallButton.setOnClickListener(this);
    }
    /**
     * A denial has no handling here: no save happens and the save dialog is already closed.
     */
    @Override
    public void onPermissionsDenied(int requestCode) {
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Reuses the delete dialog layout with its checkbox hidden, so only the title, message
            // and buttons show.
            case R.id.btn_save: {


                AlertDialog.Builder builder = new AlertDialog.Builder(FinalActivity.this,
                        R.style.AlertNativeStyle);
                LayoutInflater inflater = LayoutInflater.from(this);
                View dialogview = inflater.inflate(R.layout.native_dialoglayout, null);

                final CheckBox chkdelete = dialogview.findViewById(R.id.chk_deletecreation);
                TextView txtTitleAlert = dialogview.findViewById(R.id.txt_titleAlert);
                TextView txtTitleMessage = dialogview.findViewById(R.id.txt_titleMessage);
                txtTitleAlert.setText(R.string.native_confirmationtitle);
                txtTitleMessage.setText(R.string.native_savemessage);

                chkdelete.setVisibility(View.GONE);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // LayoutParams margins are in pixels, not dp, so the indent varies with screen
                // density.
                params.leftMargin = 35;
                params.topMargin = 2;
                params.bottomMargin = 2;
                txtTitleAlert.setLayoutParams(params);
                txtTitleMessage.setLayoutParams(params);
                builder.setView(dialogview);
                builder.setCancelable(false);
                builder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // SAVE does not write anything itself. It asks for storage permission with
                        // code 200, and the grant callback then calls perform.
                        requestStoragePermission();
                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dialogInterface.dismiss();
                    }
                });
                builder.show();



                break;
            }
            case R.id.btn_share:

                // A null URI means there is no bitmap or the write failed, and a toast is shown
                // instead of the chooser.
                Uri uri=saveBitmapToShare(bitmap);
                if (uri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setType("image/*");
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                } else {
                    Toast.makeText(this, "Image Not Found", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_setWall: {

                AlertDialog.Builder builder = new AlertDialog.Builder(FinalActivity.this,
                        R.style.AlertNativeStyle);
                LayoutInflater inflater = LayoutInflater.from(this);
                View dialogview = inflater.inflate(R.layout.native_dialoglayout, null);

                final CheckBox chkdelete = dialogview.findViewById(R.id.chk_deletecreation);
                TextView txtTitleAlert = dialogview.findViewById(R.id.txt_titleAlert);
                TextView txtTitleMessage = dialogview.findViewById(R.id.txt_titleMessage);
                txtTitleAlert.setText(R.string.native_confirmationtitle);
                txtTitleMessage.setText(R.string.native_wallpapermessage);

                chkdelete.setVisibility(View.GONE);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 35;
                params.topMargin = 2;
                params.bottomMargin = 2;
                txtTitleAlert.setLayoutParams(params);
                txtTitleMessage.setLayoutParams(params);
                chkdelete.setLayoutParams(params);
                builder.setView(dialogview);
                builder.setCancelable(false);
                builder.setPositiveButton("SET", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {

                            // Exceptions from perform are only printed, and the dialog still
                            // closes.
                            imageSaver.perform(bitmap, "3");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dialogInterface.dismiss();
                    }
                });
                builder.show();

                break;
            }

            default:

                break;
        }
    }


    /**
     * Returns null when no bitmap is held or writing fails with an IOException, and the caller
     * then shows "Image Not Found".
     */
    public Uri saveBitmapToShare(Bitmap bitmap) {
        Uri uri = null;
        if (bitmap == null) {
            return null;
        }
        try {
            // The millisecond timestamp gives each share its own file, named
            // share_image_<millis>.png. The directory is app-specific external storage, so no
            // storage permission is asked for here.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            fileOutputStream.close();
            // The authority string must match the FileProvider declared for the app, and this
            // directory must be one of its configured paths.
            uri = FileProvider.getUriForFile(this, "exito.photo.frame.space.provider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }


    /**
     * Read and write access are requested together under code 200, the code onPermissionsGranted
     * checks before saving.
     */
    public void requestStoragePermission() {
        requestAppPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
    }

    /**
     * Reads the static holder directly. A null bitmap leaves the preview ImageView as it was in
     * the layout.
     */
    private void showPreview() {
        try {
            if (BitmapUtils.bitmap != null) {
                nextImage.setImageBitmap(BitmapUtils.bitmap);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // finish after super.onBackPressed ends the activity even if a base class overrides the
        // default back handling.
        super.onBackPressed();
        finish();
    }


}

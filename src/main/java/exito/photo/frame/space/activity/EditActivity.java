/*
 * Builds a photo collage on a frame. A photo passed in the "FINAL_URI" extra is decoded off the
 * main thread together with 20 frame bitmaps, then placed in the edit layer as a shape-masked
 * ShapeView, and the frame, shape and effect lists get their adapters. More photos come through
 * the gallery picker and a square crop, and stickers and text come from other activities, all
 * through onActivityResult by request code. The static BitmapUtils.shapeItems list ties each shape
 * view id to its bitmaps and mask index, and selectedShapeId with itemSelected decides which entry
 * a shape or effect tap changes. Confirming captures both layers into BitmapUtils.bitmap and opens
 * FinalActivity.
 */
package exito.photo.frame.space.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lyrebirdstudio.lyrebirdlibrary.EffectFragment;
import com.lyrebirdstudio.lyrebirdlibrary.e;
import com.standlib.imagetasklib.bitmaputils.f;

import exito.photo.frame.space.MitUtils.frames.FrameBitmapProvider;
import exito.photo.frame.space.R;
import exito.photo.frame.space.ShapeUtils.ShapeItem;
import exito.photo.frame.space.ShapeUtils.ShapeView;
import exito.photo.frame.space.StickUtils.ClipArt;
import exito.photo.frame.space.StickUtils.StickerTextView;
import exito.photo.frame.space.StickUtils.StickerView;
import exito.photo.frame.space.utils.AppConstants;
import exito.photo.frame.space.utils.BitmapLoader;
import exito.photo.frame.space.utils.BitmapUtils;
import exito.photo.frame.space.utils.UriResolver;
import exito.photo.frame.space.crop.CropImage;
import exito.photo.frame.space.crop.CropImageView;

import java.util.ArrayList;

/**
 * A single click listener serves every menu button, back button and layout registered in
 * initViews, and onClick tells them apart by view id.
 */
public class EditActivity extends RuntimePermissionsActivity implements View.OnClickListener {

    /**
     * Location of the first photo, read from the launching intent; ImageLoadTask gets its own copy
     * through its constructor.
     */
    Uri imageUri;
    Activity activity;
    /**
     * Mutable ARGB_8888 copy that effects are drawn onto. applyEffect creates it once, and every
     * effect tap replaces it with a fresh copy of currentBitmap, so each tap starts again from
     * that source.
     */
    Bitmap workingBitmap;
    ImageView frameImage;

    RelativeLayout editLayout, stickerLayout;
    LinearLayout navigationLayout, shapeLayout, frameLayout, effectLayout, addButton, shapeButton;
    LinearLayout frameButton, effectButton, stickerButton, textButton, confirmButton, opacityLayout;
    RecyclerView shapeRecycler, frameRecycler, effectRecycler;
    ImageView backShapeButton, backFrameButton, backEffectButton;
    SeekBar opacitySeekBar;
    /**
     * Source photo of the shape most recently added or tapped; effect taps copy from it, so it
     * must be set before applyEffect is called.
     */
    Bitmap currentBitmap;
    ClipArt clipArt;
    StickerTextView textSticker;
    /**
     * Filled with frames 0 to 19 on the background thread; FrameGalleryAdapter keeps the same list
     * reference, not a copy.
     */
    ArrayList<Bitmap> frameBitmaps;
    FrameBitmapProvider frameProvider;
    ShapeView shapeView;

    /**
     * Scratch results of createMaskedBitmap. Callers set them back to null once the result is
     * wrapped in a view background, so these fields stop referencing the bitmaps.
     */
    Bitmap maskedBitmap;
    Bitmap maskBitmap, scaledMaskBitmap;
    /**
     * Built in applyEffect and set as the effect list's adapter in onImageLoaded; it stays null
     * when no photo loaded.
     */
    e effectFilter;
    /**
     * Last position reported by the effect list's second callback.
     */
    int effectAlpha;

    /**
     * frameIndex 0 picks the first frame shown after loading; shapeIndex is the mask every newly
     * added photo starts with.
     */
    int frameIndex = 0, shapeIndex = 0;
    /**
     * shapeCount is incremented before use, so shape view ids start at 1 and equal their ShapeItem
     * view ids. The sticker counters are post-incremented, so clip art and text ids start at 0.
     */
    int shapeCount = 0, clipArtCount = 0, textCount = 0;
    /**
     * selectedShapeId holds the view id of the tapped shape. Tapping the empty edit area sets it
     * to -1, which makes shape and effect taps do nothing. The initial 0 matches no shape, because
     * shape ids start at 1.
     */
    int selectedShapeId = 0, selectedIndex = 0, galleryFrameIndex = 0;

    /**
     * deselectAll only acts once one of the three added flags is true. itemSelected becomes true
     * only when a shape view is tapped, and it gates the shape and effect menus.
     */
    boolean shapeAdded = false, clipArtAdded = false, textAdded = false, itemSelected = false;

    ShapeGalleryAdapter shapeAdapter;
    FrameGalleryAdapter frameAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen is set before setContentView so the layout is measured without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);
        // Views must be looked up before the recyclers below and before the load task's result
        // touches them.
        initViews();
        activity = this;
        // The provider must exist before the load task starts, because loadFrameBitmaps calls it
        // on the background thread.
        frameProvider = new FrameBitmapProvider(activity);
        try {
            Intent intent = getIntent();
            if (intent != null) {
                imageUri = Uri.parse(intent.getStringExtra("FINAL_URI"));
                // Decoding runs off the main thread, and the result reaches onImageLoaded on the
                // main thread. Any failure here is only logged.
                new ImageLoadTask(imageUri).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the layout managers are set now; adapters are attached in onImageLoaded after the
        // photo and frames are decoded.
        LinearLayoutManager shapeManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager frameManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        shapeRecycler.setLayoutManager(shapeManager);
        frameRecycler.setLayoutManager(frameManager);

        LinearLayoutManager effectManager = new LinearLayoutManager(this);
        effectManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectRecycler.setLayoutManager(effectManager);

    }

    /**
     * Looks up every view of activity_edit and routes clicks of the menu buttons, the back buttons
     * and several layouts to onClick.
     */
    private void initViews() {
        frameImage = findViewById(R.id.imageFrame);
        editLayout = findViewById(R.id.relative_edit);
        stickerLayout = findViewById(R.id.relative_stickerview);
        frameRecycler = findViewById(R.id.recyclerViewFrame);
        shapeRecycler = findViewById(R.id.recyclerViewShape);
        effectRecycler = findViewById(R.id.recyclerViewEffect);

        navigationLayout = findViewById(R.id.layout_navigation_menu);
        shapeLayout = findViewById(R.id.layout_shape);
        frameLayout = findViewById(R.id.layout_frame);
        effectLayout = findViewById(R.id.layout_effect);
        opacityLayout = findViewById(R.id.layout_opacity_shape);

        addButton = findViewById(R.id.btn_addNAVMENU);
        shapeButton = findViewById(R.id.btn_shapeNAVMENU);
        frameButton = findViewById(R.id.btn_frameNAVMENU);
        effectButton = findViewById(R.id.btn_effectNAVMENU);
        stickerButton = findViewById(R.id.btn_stickerNAVMENU);
        textButton = findViewById(R.id.btn_textNAVMENU);
        confirmButton = findViewById(R.id.btn_confirmNAVMENU);

        backShapeButton = findViewById(R.id.btn_back_shape);
        backFrameButton = findViewById(R.id.btn_back_frame);
        backEffectButton = findViewById(R.id.btn_back_effect);
        opacitySeekBar = findViewById(R.id.seekbar_opacity_shape);

        addButton.setOnClickListener(this);
        shapeButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        backShapeButton.setOnClickListener(this);
        backFrameButton.setOnClickListener(this);
        backEffectButton.setOnClickListener(this);

        navigationLayout.setOnClickListener(this);
        shapeLayout.setOnClickListener(this);
        frameLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_addNAVMENU:
                itemSelected = false;
                selectedIndex = 0;
                // The shared list counts every added photo, the first one included. So a fourth
                // photo is refused, and otherwise a storage permission request leads to pickImage
                // once it is granted.
                if (BitmapUtils.shapeItems.size() == 3)
                    f.a(getApplicationContext(), "Sorry, you can't add more than 3 photos");
                else
                    requestStoragePermissions();
                break;

            case R.id.btn_shapeNAVMENU:
                // With exactly one child in the edit layer the shape panel is refused. Without a
                // tapped shape it asks for a selection, and only then does the shape panel replace
                // the menu.
                if (editLayout.getChildCount() == 1) {
                    Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                } else if (!itemSelected) {
                    Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                } else {
                    navigationLayout.setVisibility(View.GONE);
                    shapeLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btn_frameNAVMENU:
                // The frame panel opens without checks, because frames apply to the whole canvas
                // and not to a selected shape.
                navigationLayout.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_effectNAVMENU:
                if (editLayout.getChildCount() == 1) {
                    Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                } else if (!itemSelected) {
                    Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                } else {

                    navigationLayout.setVisibility(View.GONE);
                    effectLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btn_stickerNAVMENU:
                // Request code 3 is handled in onActivityResult as a sticker choice, and the text
                // screen below uses code 2.
                startActivityForResult(new Intent(getApplicationContext(), SmileyActivity.class), 3);
                break;

            case R.id.btn_textNAVMENU:
                // Selection borders and sticker controls are hidden before the text screen opens.
                clearShapeBorders();
                clearClipArtBorders();
                hideStickerControls();
                startActivityForResult(new Intent(getApplicationContext(), AddtextActivity.class), 2);
                break;

            case R.id.btn_confirmNAVMENU:
                try {
                    // The confirmation uses a custom layout, and the delete checkbox from that
                    // layout is hidden here.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertNativeStyle);
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View native_dialoglayout = inflater.inflate(R.layout.native_dialoglayout, null);

                    TextView txt_titleAlert = native_dialoglayout.findViewById(R.id.txt_titleAlert);
                    TextView txt_titleMessage = native_dialoglayout.findViewById(R.id.txt_titleMessage);
                    CheckBox chk_deletecreation = native_dialoglayout.findViewById(R.id.chk_deletecreation);

                    txt_titleAlert.setText(R.string.native_confirmationtitle);
                    txt_titleMessage.setText(R.string.native_confirmmessage);
                    chk_deletecreation.setVisibility(View.GONE);

                    LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The same margin params, 35 pixels on the left, are shared by all three
                    // dialog views.
                    lparam.setMargins(35, 2, 0, 2);

                    txt_titleAlert.setLayoutParams(lparam);
                    txt_titleMessage.setLayoutParams(lparam);
                    chk_deletecreation.setLayoutParams(lparam);

                    builder.setView(native_dialoglayout);
                    builder.setCancelable(false);

                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Borders and controls are hidden first so they are not drawn when the
                            // two layers are captured.
                            clearShapeBorders();
                            hideStickerControls();
                            clearClipArtBorders();

                            // The composite goes into a shared static field, not the intent. This
                            // activity is not finished, so Back from FinalActivity returns to the
                            // edit.
                            BitmapUtils.bitmap = BitmapUtils.captureViews(editLayout, stickerLayout);

                            Intent intent = new Intent(EditActivity.this, FinalActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btn_back_shape:
                // Each back button scrolls its list to the start, hides its panel and brings the
                // menu back.
                shapeRecycler.scrollToPosition(0);
                shapeLayout.setVisibility(View.GONE);
                navigationLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_back_frame:
                frameRecycler.scrollToPosition(0);
                frameLayout.setVisibility(View.GONE);
                navigationLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_back_effect:
                effectRecycler.scrollToPosition(0);
                effectLayout.setVisibility(View.GONE);
                navigationLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.relative_edit:
                // Tapping the empty edit area hides the opacity bar and shows the menu, unless the
                // shape or frame panel is open. It also clears the selection, so shape and effect
                // taps are refused until a shape is tapped again.
                opacityLayout.setVisibility(View.GONE);
                if (shapeLayout.getVisibility() == View.VISIBLE || frameLayout.getVisibility() == View.VISIBLE)
                    navigationLayout.setVisibility(View.GONE);
                else
                    navigationLayout.setVisibility(View.VISIBLE);
                itemSelected = false;
                deselectAll();
                setSelectedShapeId(-1);
                break;

            case R.id.relative_stickerview:
                clearClipArtBorders();
                break;
        }
    }

    /**
     * Builds a new list on every call and fills it with frames 0 to 19, in order. It runs on the
     * load task's background thread before any frame adapter is created.
     */
    private void loadFrameBitmaps() {
        frameBitmaps = new ArrayList<>();
        if (frameBitmaps.size() == 0) {
            for (int i = 0; i < 20; i++) {
                Bitmap bitmap = frameProvider.getFrame(i);
                frameBitmaps.add(bitmap);
            }
        }
    }

    /**
     * Shows the frame at the given index in the frame view. An empty list shows nothing, and an
     * index outside the list throws IndexOutOfBoundsException, which is caught here.
     */
    private void showFrame(int index) {
        try {
            if (frameBitmaps.size() != 0) {
                frameImage.setImageBitmap(frameBitmaps.get(index));
            }
        } catch (Exception e) {
            f.a(getApplicationContext(), R.string.error_went_wrong);
        }
    }

    /**
     * Lists the frame bitmaps. Its row count is the size of frameBitmaps when the adapter was
     * built, because it keeps that list's reference.
     */
    public class FrameGalleryAdapter extends RecyclerView.Adapter {
        Context context;
        ArrayList<Bitmap> bitmaps;

        public FrameGalleryAdapter(Context context) {
            this.context = context;
            bitmaps = frameBitmaps;
        }

        // Untyped adapter callbacks forward to the typed holder methods
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFrameHolder((FrameViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFrameHolder(parent, viewType);
        }

        /**
         * Each row is inflated from gallery_frame_row without attaching it to the parent, as
         * RecyclerView requires.
         */
        public FrameViewHolder createFrameHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gallery_frame_row, parent, false);
            return new FrameViewHolder(itemView);
        }

        public void bindFrameHolder(FrameViewHolder holder, final int position) {
            // Every bind creates a new 250x100 scaled thumbnail from the full frame. A click
            // stores the row position and shows that frame.
            holder.thumbnail.setImageBitmap(Bitmap.createScaledBitmap(bitmaps.get(position), 250, 100, false));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    galleryFrameIndex = position;
                    showFrame(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return bitmaps.size();
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;

            public FrameViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.gallery_frame_imageview);
            }
        }
    }

    /**
     * Lists the shape choices. Its row count comes from the array passed in,
     * AppConstants.shapeMasks, while thumbnails are read from AppConstants.shapeThumbs at the same
     * position, so that array must be at least as long.
     */
    public class ShapeGalleryAdapter extends RecyclerView.Adapter {
        private Context context;
        private Integer[] shapeIcons;

        public ShapeGalleryAdapter(Context context, Integer[] shapeIcons) {
            this.context = context;
            this.shapeIcons = shapeIcons;
        }

        // Untyped adapter callbacks forward to the typed holder methods
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindShapeHolder((ShapeViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createShapeHolder(parent, viewType);
        }

        public ShapeViewHolder createShapeHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gallery_shape_row, parent, false);
            return new ShapeViewHolder(itemView);
        }

        public void bindShapeHolder(final ShapeViewHolder holder, int position) {
            // Glide loads and fits the thumbnail into the row, off the main thread.
            Glide.with(context).load(AppConstants.shapeThumbs[position]).fitCenter().into(holder.thumbnail);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The same three checks as the shape menu button guard each tap.
                        int shapeId = getSelectedShapeId();
                        if (editLayout.getChildCount() == 1) {
                            Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                        } else if (!itemSelected) {
                            Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                        } else if (shapeId != -1) {
                            // A linear search finds the item whose view id equals the selected id.
                            // Its mask index changes to the tapped row, and its masked bitmap is
                            // rebuilt from getBitmap(), which holds the last effect result, so a
                            // shape change keeps the applied effect.
                            for (int i = 0; i < BitmapUtils.shapeItems.size(); i++) {
                                if (BitmapUtils.shapeItems.get(i).getViewId() == shapeId) {
                                    ShapeItem shapeItem = BitmapUtils.shapeItems.get(i);
                                    // getAdapterPosition reads the holder's current position at
                                    // tap time rather than the position captured when it was
                                    // bound.
                                    BitmapUtils.shapeItems.get(i).setShapeIndex(holder.getAdapterPosition());
                                    Bitmap bitmap = createMaskedBitmap(shapeItem.getShapeIndex(), shapeItem.getBitmap());
                                    ImageView imageView = shapeItem.getImageView();
                                    imageView.setBackground(null);
                                    imageView.setBackground(new BitmapDrawable(getResources(), bitmap));
                                    // The seek bar's progress is used directly as the drawable
                                    // alpha, which Drawable takes in the range 0 to 255.
                                    imageView.getBackground().setAlpha(opacitySeekBar.getProgress());

                                    if (maskBitmap != null) {
                                        // The new background drawable keeps the bitmap, so the
                                        // activity's scratch references can go.
                                        maskBitmap = null;
                                        scaledMaskBitmap = null;
                                    }
                                }
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        // An out-of-memory tap is logged and leaves the shape as it was, unless
                        // the mask index was already changed above.
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return shapeIcons.length;
        }

        class ShapeViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;

            ShapeViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.gallery_shape_imageview);
            }
        }
    }

    /**
     * Builds the effect list adapter around the current photo. onImageLoaded calls it after
     * addShape, so currentBitmap is set. When currentBitmap is null, effectFilter stays null and
     * the effect list gets no adapter.
     */
    public void applyEffect() {
        try {
            if (currentBitmap != null) {
                if (workingBitmap == null) {
                    workingBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                if (EffectFragment.d == null) {
                    EffectFragment.a();
                }

                // The first callback gets a tapped row position, repeats the shape menu checks,
                // and then rebuilds the selected shape from a fresh copy of currentBitmap.
                effectFilter = new e(com.lyrebirdstudio.lyrebirdlibrary.b.a, new e.a() {
                    @Override
                    public void a(int position) {
                        int shapeId = getSelectedShapeId();
                        if (editLayout.getChildCount() == 1)
                            Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                        else if (!itemSelected)
                            Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                        else if (shapeId != -1) {
                            for (int i = 0; i < BitmapUtils.shapeItems.size(); i++) {
                                if (BitmapUtils.shapeItems.get(i).getViewId() == shapeId) {
                                    ShapeItem shapeItem = BitmapUtils.shapeItems.get(i);
                                    // A fresh copy on every tap means two taps in a row both start
                                    // from currentBitmap; the result of the first tap is not the
                                    // input of the second.
                                    if (workingBitmap != null)
                                        workingBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                    // Only positions up to 33 pass the copy to EffectFragment.a;
                                    // for higher positions the shape gets the plain copy.
                                    if (position <= 33)
                                        EffectFragment.a(position, workingBitmap);

                                    // The result is stored as the item's bitmap so later shape
                                    // changes in ShapeGalleryAdapter mask this version. Here it is
                                    // masked with the item's current shape index.
                                    BitmapUtils.shapeItems.get(i).setBitmap(workingBitmap);
                                    maskedBitmap = createMaskedBitmap(shapeItem.getShapeIndex(), shapeItem.getBitmap());
                                    BitmapDrawable drawable = new BitmapDrawable(getResources(), maskedBitmap);
                                    ImageView imageView = shapeItem.getImageView();
                                    imageView.setBackground(null);
                                    imageView.setBackground(drawable);
                                    // Opacity follows the seek bar, as in the shape list.
                                    // invalidate forces the new background to be redrawn.
                                    imageView.getBackground().setAlpha(opacitySeekBar.getProgress());
                                    imageView.invalidate();

                                    if (maskedBitmap != null) {
                                        maskedBitmap = null;
                                        maskBitmap = null;
                                        scaledMaskBitmap = null;
                                    }
                                }
                            }
                        }
                    }
                }, R.color.colorWhite, R.color.colorWhite, 100, false);

                // The second callback only records its position in effectAlpha.
                effectFilter.a(new e.b() {
                    @Override
                    public void a(int position) {
                        effectAlpha = position;
                    }
                });
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Masks the photo with shapeIndex and wraps it in a ShapeView that shares the menu panels and
     * the opacity bar. It then records a ShapeItem in the shared list under the same id. For
     * example, the first photo gets view id 1 and item view id 1, and the second gets 2.
     */
    private void addShape(Bitmap bitmap) {
        clearShapeBorders();
        try {
            if (editLayout.getChildCount() != 0)
                clearShapeBorders();

            // The new photo becomes currentBitmap, so effect taps use it until another shape is
            // tapped.
            currentBitmap = bitmap;
            Bitmap shapeBitmap = createMaskedBitmap(shapeIndex, bitmap);
            shapeView = new ShapeView(getApplicationContext(), shapeBitmap, opacitySeekBar, opacityLayout, navigationLayout, shapeLayout, frameLayout, effectLayout);
            editLayout.addView(shapeView);
            shapeCount++;
            shapeView.setId(shapeCount);

            ShapeItem shapeItem = new ShapeItem();
            shapeItem.setImageView(shapeView.getImageView());
            shapeItem.setViewId(shapeCount);
            shapeItem.setOriginalBitmap(bitmap);
            shapeItem.setShapeBitmap(shapeBitmap);
            shapeItem.setShapeIndex(shapeIndex);
            shapeItem.setBitmap(currentBitmap);
            // The item is added only after the view is in the layout; if anything above throws,
            // neither is counted.
            BitmapUtils.shapeItems.add(shapeItem);
            shapeAdded = true;
            deselectAll();

            shapeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a shape selects it, so the shape and effect menus become usable. An
                    // open opacity bar is swapped back for the menu.
                    itemSelected = true;
                    deselectAll();
                    if (opacityLayout.getVisibility() == View.VISIBLE) {
                        opacityLayout.setVisibility(View.GONE);
                        navigationLayout.setVisibility(View.VISIBLE);
                    }

                    // The tapped view's id is matched against the list. The match becomes the
                    // selection, its source bitmap becomes currentBitmap for later effects, and
                    // its mask index is stored in selectedIndex.
                    for (int i = 0; i < BitmapUtils.shapeItems.size(); i++) {
                        if (BitmapUtils.shapeItems.get(i).getViewId() == view.getId()) {
                            setSelectedShapeId(view.getId());
                            ShapeItem shapeItem = BitmapUtils.shapeItems.get(i);
                            currentBitmap = shapeItem.getSourceBitmap();
                            selectedIndex = shapeItem.getShapeIndex();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getSelectedShapeId() {
        return selectedShapeId;
    }

    public void setSelectedShapeId(int shapeId) {
        selectedShapeId = shapeId;
    }

    public void clearShapeBorders() {
        // Only ShapeView children get their border cleared; any other child of the edit layer is
        // skipped.
        for (int i = 0; i < editLayout.getChildCount(); i++) {
            if (editLayout.getChildAt(i) instanceof ShapeView) {
                ((ShapeView) editLayout.getChildAt(i)).clearBorder();
            }
        }
    }

    // Cuts the bitmap to the shape mask at the given index
    private Bitmap createMaskedBitmap(int shapeIndex, Bitmap originalBitmap) {
        // The result is a new ARGB_8888 bitmap the size of the source, so a 1080x1080 photo costs
        // 1080*1080*4 = 4,665,600 bytes here, plus as much again for the scaled mask. The result
        // is kept in the maskBitmap field and returned from it. With a null source, or after an
        // OutOfMemoryError, null is returned, never an earlier shape's bitmap.
        maskBitmap = null;
        // A null source skips all drawing.
        if (originalBitmap != null) {
            try {
                int width = originalBitmap.getWidth();
                int height = originalBitmap.getHeight();
                maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // shapeIndex indexes AppConstants.shapeMasks. An index outside the array throws
                // ArrayIndexOutOfBoundsException, which this method does not catch, since only
                // OutOfMemoryError is caught here.
                Bitmap shapeMask = BitmapFactory.decodeResource(getResources(), AppConstants.shapeMasks[shapeIndex]);
                // The mask is stretched to the photo's exact size, ignoring its own aspect ratio.
                // After the 1:1 crop, a 1080x1080 photo gets a 1080x1080 mask.
                scaledMaskBitmap = Bitmap.createScaledBitmap(shapeMask, width, height, true);
                Canvas canvas = new Canvas(maskBitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // DST_IN keeps the destination pixels already drawn, scaled by the mask's alpha,
                // so fully transparent mask areas cut the photo away. The photo must therefore be
                // drawn first, because swapping the two draws would leave the mask's own pixels.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawBitmap(originalBitmap, 0, 0, null);
                canvas.drawBitmap(scaledMaskBitmap, 0, 0, paint);
                paint.setXfermode(null);
                paint.setStyle(Paint.Style.STROKE);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                maskBitmap = null;
            }
        }
        return maskBitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 comes from pickImage, and the picked image goes on to the square crop before it
        // becomes a shape.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri contentUri = data.getData();
                    cropImage(contentUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == 2) {
            // Code 2 comes from the text screen. Missing extras fall back to 0 or false.
            if (resultCode == Activity.RESULT_OK) {
                String message = data.getStringExtra("TEXT");
                int colorPosition = data.getIntExtra("TEXT_COLOR", 0);
                int typefacePosition = data.getIntExtra("TEXT_TYPEFACE_POS", 0);
                int patternPosition = data.getIntExtra("TEXT_PATTERN_POS", 0);
                boolean patternEnabled = data.getBooleanExtra("TEXT_PATTERN_ENABLED", false);
                int shaderPosition = data.getIntExtra("TEXT_SHADER_POS", 0);
                boolean shaderEnabled = data.getBooleanExtra("TEXT_SHADER_ENABLED", false);

                addText(message, colorPosition, typefacePosition, patternPosition, patternEnabled, shaderPosition, shaderEnabled);
            }
        } else if (requestCode == 3) {
            // Code 3 comes from the sticker screen, with a category string and a position inside
            // it.
            if (resultCode == RESULT_OK) {
                String category = data.getStringExtra("CATAGORY_NAME");
                int position = data.getIntExtra("SELECT_SMILEY_POSITION", 0);
                addCategoryClipArt(category, position);
            }
        }

        // Result of the crop screen
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // This is checked separately from the chain above. The crop result is read before
            // resultCode is tested.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    Uri resultUri = result.getUri();
                    // The cropped file's path is resolved to a real path and decoded into a new
                    // shape. Any failure is only logged, and no shape is added.
                    String imagePath = UriResolver.getRealPath(getApplicationContext(), resultUri.getPath());
                    Uri imageUri = Uri.parse(imagePath);
                    Bitmap shapeBitmap = BitmapLoader.decodeBitmapFromPath(imageUri);
                    addShape(shapeBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Only the crop screen's error code shows a message; a cancel does nothing.
                Toast.makeText(this, R.string.error_went_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Maps category strings "1" to "8" to the eight sticker arrays and reads the resource id at
     * the index. Any other category leaves clipartId null, and unboxing it throws a
     * NullPointerException, which the catch logs, so nothing is added.
     */
    private void addCategoryClipArt(String category, int index) {
        try {
            Integer clipartId = null;
            if (category.equalsIgnoreCase("1"))
                clipartId = AppConstants.stickerCategory1[index];
            else if (category.equalsIgnoreCase("2"))
                clipartId = AppConstants.stickerCategory2[index];
            else if (category.equalsIgnoreCase("3"))
                clipartId = AppConstants.stickerCategory3[index];
            else if (category.equalsIgnoreCase("4"))
                clipartId = AppConstants.stickerCategory4[index];
            else if (category.equalsIgnoreCase("5"))
                clipartId = AppConstants.stickerCategory5[index];
            else if (category.equalsIgnoreCase("6"))
                clipartId = AppConstants.stickerCategory6[index];
            else if (category.equalsIgnoreCase("7"))
                clipartId = AppConstants.stickerCategory7[index];
            else if (category.equalsIgnoreCase("8"))
                clipartId = AppConstants.stickerCategory8[index];
            Drawable drawableImage = ContextCompat.getDrawable(getApplicationContext(), clipartId);
            addClipArt(drawableImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addClipArt(Drawable drawableImage) {
        try {
            // Clip art goes into the sticker layer, above the edit layer.
            clipArt = new ClipArt(this, drawableImage, opacitySeekBar, navigationLayout, opacityLayout, shapeLayout, frameLayout, effectLayout);
            stickerLayout.addView(clipArt);
            // Stickers are not shapes, so adding or tapping one clears itemSelected, and the shape
            // and effect menus stay refused.
            itemSelected = false;
            clipArtAdded = true;
            clipArt.setId(clipArtCount++);
            deselectAll();

            clipArt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemSelected = false;
                    if (opacityLayout.getVisibility() == View.VISIBLE) {
                        opacityLayout.setVisibility(View.GONE);
                        navigationLayout.setVisibility(View.VISIBLE);
                    }
                    deselectAll();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the controls of every StickerView child of the sticker layer. Errors are only logged.
     */
    public void hideStickerControls() {
        try {
            for (int i = 0; i < stickerLayout.getChildCount(); i++) {
                if (stickerLayout.getChildAt(i) instanceof StickerView) {
                    ((StickerView) stickerLayout.getChildAt(i)).setControlItemsHidden();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a text sticker from the text screen's choices. The font comes from the assets folder
     * "style/" at the index typefacePosition in BitmapUtils.fontFileNames, so that index must be
     * inside the array.
     */
    private void addText(String message, int colorPosition, int typefacePosition, int patternPosition, boolean patternEnabled, int shaderPosition, boolean shaderEnabled) {
        try {
            textSticker = new StickerTextView(this, opacitySeekBar, opacityLayout, navigationLayout, shapeLayout, frameLayout, effectLayout);
            textSticker.settext(message);
            textSticker.settextcolor(colorPosition);
            textSticker.settypeface(Typeface.createFromAsset(getAssets(), "style/" + BitmapUtils.fontFileNames[typefacePosition]));
            textSticker.setshader(patternPosition, patternEnabled);
            textSticker.setColorCombinationShaderAddText(shaderPosition, shaderEnabled);

            // The text sticker gets a fixed 400x250 pixel box centred in the sticker layer.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(400, 250);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            stickerLayout.addView(textSticker, params);
            // Text ids are counted apart from clip art ids, and both start at 0.
            textSticker.setId(textCount++);
            textAdded = true;
            itemSelected = false;
            deselectAll();

            textSticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemSelected = false;
                    if (opacityLayout.getVisibility() == View.VISIBLE) {
                        opacityLayout.setVisibility(View.GONE);
                        navigationLayout.setVisibility(View.VISIBLE);
                    }
                    deselectAll();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deselectAll() {
        // Nothing is cleared until at least one item has been added.
        if (textAdded || shapeAdded || clipArtAdded) {
            clearShapeBorders();
            clearClipArtBorders();
            hideStickerControls();
        }
    }

    public void clearClipArtBorders() {
        // Only ClipArt children of the sticker layer get their border cleared.
        for (int i = 0; i < stickerLayout.getChildCount(); i++) {
            if (stickerLayout.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) stickerLayout.getChildAt(i)).clearBorder();
            }
        }
    }

    private void pickImage() {
        try {
            // Opens the gallery for images. The result returns with request code 1, and a start
            // failure is caught here.
            Intent pickIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            f.a(getApplicationContext(), R.string.error_went_wrong);
        }
    }

    public void cropImage(Uri imageUri) {
        // The crop is fixed at 1:1, so every added photo comes back square. The result returns
        // through CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(false)
                .setFixAspectRatio(true)
                .setAspectRatio(1, 1)
                .start(this);
    }

    public void requestStoragePermissions() {
        // Code 200 must match the check in onPermissionsGranted, or the picker never opens.
        requestAppPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Only request code 200 opens the picker.
        if (requestCode == 200)
            pickImage();
    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling as well.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // This adapter is only stored; the one shown in the frame list is attached in
            // onImageLoaded.
            frameAdapter = new FrameGalleryAdapter(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the first photo. onPreExecute shows a dialog on the main thread, doInBackground
     * decodes off it, and onPostExecute hands the bitmap to onImageLoaded on the main thread.
     */
    private class ImageLoadTask extends AsyncTask {
        private Uri imageUri;
        ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] params) {
            return decodeImage(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onImageLoaded((Bitmap) result);
        }

        public ImageLoadTask(Uri uri) {
            this.imageUri = uri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EditActivity.this);
            progressDialog.setMessage("Please wait while loading image...");
            progressDialog.show();
            // The dialog cannot be dismissed by Back or by touching outside it, so the user waits
            // until onImageLoaded closes it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        /**
         * The passed arguments are ignored. Frames are loaded first, then the photo path is
         * resolved and decoded. Any exception gives null, which onImageLoaded reports.
         */
        protected Bitmap decodeImage(Object... image) {
            Bitmap bmp = null;
            try {
                loadFrameBitmaps();
                String imagePath = UriResolver.getRealPath(getApplicationContext(), imageUri.getPath());
                Uri resolvedUri = Uri.parse(imagePath);
                bmp = BitmapLoader.decodeBitmapFromPath(resolvedUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bmp;
        }

        /**
         * The order matters: addShape sets currentBitmap, which applyEffect needs, and the frame
         * adapter needs the list filled by decodeImage. The dialog is dismissed on both branches.
         */
        protected void onImageLoaded(Bitmap result) {
            if (result != null) {
                showFrame(frameIndex);
                addShape(result);

                if (frameBitmaps.size() != 0) {
                    frameAdapter = new FrameGalleryAdapter(EditActivity.this);
                    frameRecycler.setAdapter(frameAdapter);
                }
                if (AppConstants.shapeMasks.length > 0) {
                    // The mask array itself is passed as the icon array, so the shape list has one
                    // row per mask.
                    shapeAdapter = new ShapeGalleryAdapter(getApplicationContext(), AppConstants.shapeMasks);
                    shapeRecycler.setAdapter(shapeAdapter);
                }
                applyEffect();
                effectRecycler.setAdapter(effectFilter);

            } else {
                f.a(getApplicationContext(), R.string.error_went_wrong);
            }
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared list is static and outlives this activity. Clearing it keeps old shapes from
        // counting toward the three-photo limit in the next edit, and the other fields are reset
        // only when the list holds items.
        if (BitmapUtils.shapeItems.size() != 0) {
            BitmapUtils.shapeItems.clear();
            frameBitmaps.clear();
            currentBitmap = null;
            workingBitmap = null;
            itemSelected = false;
            selectedIndex = 0;
        }
    }
}

/*
 * Holds fixed values only: two strings and arrays of drawable ids stored as boxed Integer. The
 * shape pair has eight entries each, and each of the eight sticker categories has four.
 */
package exito.photo.frame.space.utils;

import exito.photo.frame.space.R;

/**
 * Fixed values of the app: the creations folder under external storage, the share text, and the
 * drawables of the shape masks, their thumbnails and the eight sticker categories.
 */
public class AppConstants {
    /**
     * A single folder name with no separators.
     */
    public static final String FOLDER_NAME = "PhotoFrameSpace";
    /**
     * Fixed English text, not taken from string resources, so it is not translated.
     */
    public static final String SHARE_TEXT = "Look at the photo frame I made!";

    // Opaque shapes on a transparent ground; shapeThumbs[i] shows shapeMasks[i]
    public static final Integer[] shapeMasks = {R.drawable.shape_mask_1, R.drawable.shape_mask_2,
            R.drawable.shape_mask_3, R.drawable.shape_mask_4, R.drawable.shape_mask_5,
            R.drawable.shape_mask_6, R.drawable.shape_mask_7, R.drawable.shape_mask_8};
    /**
     * Adding or reordering a shape means changing both arrays at the same index.
     */
    public static final Integer[] shapeThumbs = {R.drawable.shape_thumb_1, R.drawable.shape_thumb_2,
            R.drawable.shape_thumb_3, R.drawable.shape_thumb_4, R.drawable.shape_thumb_5,
            R.drawable.shape_thumb_6, R.drawable.shape_thumb_7, R.drawable.shape_thumb_8};

    /**
     * Each category is its own field rather than an entry of one array, so a new category means a
     * new field.
     */
    public static final Integer[] stickerCategory1 = {R.drawable.sticker_1_1, R.drawable.sticker_1_2,
            R.drawable.sticker_1_3, R.drawable.sticker_1_4};
    public static final Integer[] stickerCategory2 = {R.drawable.sticker_2_1, R.drawable.sticker_2_2,
            R.drawable.sticker_2_3, R.drawable.sticker_2_4};
    public static final Integer[] stickerCategory3 = {R.drawable.sticker_3_1, R.drawable.sticker_3_2,
            R.drawable.sticker_3_3, R.drawable.sticker_3_4};
    public static final Integer[] stickerCategory4 = {R.drawable.sticker_4_1, R.drawable.sticker_4_2,
            R.drawable.sticker_4_3, R.drawable.sticker_4_4};
    public static final Integer[] stickerCategory5 = {R.drawable.sticker_5_1, R.drawable.sticker_5_2,
            R.drawable.sticker_5_3, R.drawable.sticker_5_4};
    public static final Integer[] stickerCategory6 = {R.drawable.sticker_6_1, R.drawable.sticker_6_2,
            R.drawable.sticker_6_3, R.drawable.sticker_6_4};
    public static final Integer[] stickerCategory7 = {R.drawable.sticker_7_1, R.drawable.sticker_7_2,
            R.drawable.sticker_7_3, R.drawable.sticker_7_4};
    public static final Integer[] stickerCategory8 = {R.drawable.sticker_8_1, R.drawable.sticker_8_2,
            R.drawable.sticker_8_3, R.drawable.sticker_8_4};
}

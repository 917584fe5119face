/*
 * Gathers crop options into one Intent through ActivityBuilder, opens CropImageActivity for a
 * result, and unwraps the parcel that screen sends back. The EXTRA_ keys are package-visible
 * because CropImageActivity reads the same names, so a change to a key or its value type here must
 * be matched there. The caller's onActivityResult sees RESULT_OK with an ActivityResult,
 * RESULT_CANCELED, or CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with no intent.
 */
package exito.photo.frame.space.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entry to the crop screen: a builder that opens it for CROP_IMAGE_ACTIVITY_REQUEST_CODE, and the
 * reading of the result it returns.
 */
public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    /**
     * A custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0); it comes without
     * a result intent, so getActivityResult gives null for it.
     */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    /**
     * An enum goes in as a Serializable; the crop screen reads it with getSerializableExtra and
     * falls back to OFF when it is absent.
     */
    static final String EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";
    static final String EXTRA_MULTI_TOUCH = "CROP_IMAGE_EXTRA_MULTI_TOUCH";
    static final String EXTRA_FIX_ASPECT_RATIO = "CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO";
    /**
     * Both ratio parts are ints read with a default of 1, and CropImageView divides by them, so
     * they must be positive.
     */
    static final String EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
    static final String EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The result the crop screen put into its result intent; null without an intent.
     */
    public static ActivityResult getActivityResult(Intent data) {
        // Also null when the intent lacks the extra, since getParcelableExtra returns null for a
        // missing key.
        return data == null ? null : (ActivityResult) data.getParcelableExtra(EXTRA_RESULT);
    }

    /**
     * Collects the crop screen's options as extras of the intent that opens it.
     */
    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        private ActivityBuilder(Uri source) {
            intent.putExtra(EXTRA_SOURCE, source);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            intent.putExtra(EXTRA_GUIDELINES, guidelines);
            return this;
        }

        public ActivityBuilder setMultiTouchEnabled(boolean enabled) {
            intent.putExtra(EXTRA_MULTI_TOUCH, enabled);
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixed) {
            intent.putExtra(EXTRA_FIX_ASPECT_RATIO, fixed);
            return this;
        }

        /**
         * Only shapes the window while the fixed-ratio flag is set.
         */
        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            intent.putExtra(EXTRA_ASPECT_X, aspectX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectY);
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * What a successful crop returns: the Uri of the file holding the cropped picture.
     */
    public static final class ActivityResult implements Parcelable {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the single Uri that createFromParcel reads back; the two must stay in the
            // same order and form.
            dest.writeParcelable(uri, flags);
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult((Uri) in.readParcelable(Uri.class.getClassLoader()));
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}

/*
 * Loads the native MakSekure library when the class loads and exposes two native string methods;
 * AdsGridLoader uses MitAdsService as its base URL.
 */
package exito.photo.frame.space.MitUtils;

import android.content.Context;

public class LoadMakSekure {

    Context context;
    public LoadMakSekure(Context context) {
        this.context=context;
    }

    public native String MitAdsService();
    public native String xsdjzfrop();

    static {
        System.loadLibrary("MakSekure");
    }

}

/*
 * Fetches promoted apps from a remote ad service, sorts them into four lists by placement id (1,
 * 2, 4 and 7), and tells an AdsListener. Construction reads the network country code and takes the
 * service base URL from LoadMakSekure. When ConnectivityReceiver reports a connection, it calls
 * loadAds at once. loadAds posts a download_app report on the first run after install, tracked in
 * shared preferences, and always posts a display_ads request. Both are form-encoded POSTs on
 * AppController's Volley queue; parseAds fills the lists from the display_ads reply and notifies
 * the listener.
 */
package exito.photo.frame.space.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import exito.photo.frame.space.MitUtils.LoadMakSekure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsGridLoader {

    /**
     * Key of the flag, in the package-named shared preferences, that marks the download_app report
     * as sent.
     */
    private static String installPrefName = "install_pref";
    private int retryCount = 0;
    private String downloadResponse = "";
    private String statusMessage = "";
    private String baseUrl = "";
    String countryCode;
    /**
     * Public so callers can read them after onAdsLoaded; each list is emptied and refilled on
     * every parsed reply, never replaced.
     */
    public ArrayList<AdItem> adsPlace1, adsPlace2, adsPlace4, adsPlace7;
    Activity activity;
    public AdsListener listener;
    private LoadMakSekure loader;


    public AdsGridLoader(Activity activity) {
        this.activity = activity;
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // ISO country code derived from the network operator, sent as the country field of each
        // display_ads request.
        countryCode = tm.getNetworkCountryIso();
        Log.e("TAG", "Country Code: " + countryCode);
        loader = new LoadMakSekure(this.activity);
        // Both request URLs are this prefix with an endpoint name appended directly, so any
        // separator the service needs must already end the prefix.
        baseUrl = loader.MitAdsService();
        adsPlace1 = new ArrayList<>();
        adsPlace4 = new ArrayList<>();
        adsPlace2 = new ArrayList<>();
        adsPlace7 = new ArrayList<>();
        setListener(listener);
        // An Activity that implements AdsListener becomes the listener; otherwise one must be set
        // with setListener before a reply arrives, since the notify methods call it directly.
        if (this.activity instanceof AdsListener)
            listener = (AdsListener) this.activity;


        // Without a connection nothing is requested here; the public loadAds can be called later.
        if (ConnectivityReceiver.isConnected())
            loadAds();


    }


    public void setListener(AdsListener listener) {
        this.listener = listener;
    }

    /**
     * The download report is queued before the ads request, but neither waits for the other and
     * Volley may finish them in either order.
     */
    public void loadAds() {
        if (!checkFirstInstall()) {
            requestDownloadApp();
        }
        requestAds();
    }


    /**
     * Returns false exactly once per install: the first call stores true and returns the old
     * false, so download_app is sent only then. Every later call returns true, until the app's
     * preferences are cleared.
     */
    private boolean checkFirstInstall() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean isInstalled = sharedPreferences.getBoolean(installPrefName, false);
        if (!isInstalled) {
            sharedPreferences.edit().putBoolean(installPrefName, true).apply();
        }
        return isInstalled;
    }

    /**
     * Every notify method fires the same onAdsLoaded, so the listener cannot tell which placement
     * changed and must read the lists itself.
     */
    private void notifyPlace1Loaded() {
        if (adsPlace1 != null) {
            listener.onAdsLoaded();
        }
    }
    private void notifyPlace7Loaded() {
        if (adsPlace7 != null) {
            listener.onAdsLoaded();
        }
    }
    private void notifyPlace4Loaded() {
        if (adsPlace4 != null) {
            listener.onAdsLoaded();
        }
    }
    private void notifyPlace2Loaded() {
        if (adsPlace2 != null) {
            listener.onAdsLoaded();
        }
    }

    private void requestAds() {
        try {
            String url = baseUrl + ApiParams.DISPLAY_ADS;
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseAds(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors only log; the lists keep what the last good reply put there and the
                    // listener is not called.
                    Log.e("Error Grid Ads","==>"+error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley encodes these pairs into the body with the content type below, as
                    // package_name=<package>&country=<code>.
                    Map<String, String> params = new HashMap<>();
                    params.put(ApiParams.PACKAGE_NAME, activity.getPackageName());
                    params.put(ApiParams.COUNTRY, countryCode);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return ApiParams.CONTENT_TYPE;
                }
            };
            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply must be a JSON object with a places array; each place has an id and an ads array
     * whose entries need name, package_name and icon.
     */
    private void parseAds(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray places = jsonObject.getJSONArray("places");
            // Each response replaces the ads of the one before, so a second loadAds adds no
            // duplicates. The listener fires once per matched place, up to four times.
            adsPlace1.clear();
            adsPlace2.clear();
            adsPlace4.clear();
            adsPlace7.clear();
            // Places are handled in reply order; other ids are skipped, and a repeated id appends
            // to the same list and notifies again.
            for (int i = 0; i < places.length(); i++) {
                JSONObject object = places.getJSONObject(i);
                String id = object.getString("id");
                if (id.equalsIgnoreCase("1")) {
                    JSONArray ads = object.getJSONArray("ads");
                    for (int j = 0; j < ads.length(); j++) {
                        JSONObject adObject = ads.getJSONObject(j);
                        // A missing key throws JSONException and ends the whole parse: earlier
                        // places keep their items and notifications, the current list keeps what
                        // it has so far, and later lists stay empty.
                        String name = adObject.getString("name");
                        String packageName = adObject.getString("package_name");
                        String icon = adObject.getString("icon");
                        AdItem item = new AdItem();
                        item.setName(name);
                        item.setPackageName(packageName);
                        item.setIcon(icon);
                        adsPlace1.add(item);
                    }
                    notifyPlace1Loaded();
                }
                if (id.equalsIgnoreCase("2")) {
                    JSONArray ads = object.getJSONArray("ads");
                    for (int j = 0; j < ads.length(); j++) {
                        JSONObject adObject = ads.getJSONObject(j);
                        String name = adObject.getString("name");
                        String packageName = adObject.getString("package_name");
                        String icon = adObject.getString("icon");
                        AdItem item = new AdItem();
                        item.setName(name);
                        item.setPackageName(packageName);
                        item.setIcon(icon);
                        adsPlace2.add(item);
                    }
                    notifyPlace2Loaded();
                }
                if (id.equalsIgnoreCase("4")) {
                    JSONArray ads = object.getJSONArray("ads");
                    for (int j = 0; j < ads.length(); j++) {
                        JSONObject adObject = ads.getJSONObject(j);
                        String name = adObject.getString("name");
                        String packageName = adObject.getString("package_name");
                        String icon = adObject.getString("icon");
                        AdItem item = new AdItem();
                        item.setName(name);
                        item.setPackageName(packageName);
                        item.setIcon(icon);
                        adsPlace4.add(item);
                    }
                    notifyPlace4Loaded();
                }
                if (id.equalsIgnoreCase("7")) {
                    JSONArray ads = object.getJSONArray("ads");
                    for (int j = 0; j < ads.length(); j++) {
                        JSONObject adObject = ads.getJSONObject(j);
                        String name = adObject.getString("name");
                        String packageName = adObject.getString("package_name");
                        String icon = adObject.getString("icon");
                        AdItem item = new AdItem();
                        item.setName(name);
                        item.setPackageName(packageName);
                        item.setIcon(icon);
                        adsPlace7.add(item);
                    }
                    notifyPlace7Loaded();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The install flag is already set when this runs, so a failed report is not sent again; errors
     * are ignored and the reply is only stored and logged.
     */
    private void requestDownloadApp() {
        try {
            String url = baseUrl + "download_app";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            downloadResponse = response;
                            Log.e("TAG", "Response :" + downloadResponse);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(ApiParams.PACKAGE_NAME, activity.getPackageName());
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return ApiParams.CONTENT_TYPE;
                }
            };
            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the main thread, where Volley delivers responses, once per matched place in each
     * reply.
     */
    public interface AdsListener {
        void onAdsLoaded();
    }
}

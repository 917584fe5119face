/*
 * Form field names, endpoint name and body content type for the ad service POSTs.
 */
package exito.photo.frame.space.MitUtils.AdsGridServiceUtils;

public class ApiParams {
    public static final String PACKAGE_NAME = "package_name";
    public static final String DISPLAY_ADS = "display_ads";
    public static final String COUNTRY = "country";
    public static final String CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";
}

/*
 * Holds one promoted app's name, package name and icon address, with fields starting as empty
 * strings, plus a static list shared by every instance.
 */
package exito.photo.frame.space.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

public class AdItem {

    /**
     * Static, so it outlives any loader or adapter; setItems swaps the reference rather than
     * copying entries.
     */
    static public ArrayList<AdItem> items = new ArrayList<>();
    String name, packageName, icon;


    public AdItem() {
        this.name = "";
        this.packageName = "";
        this.icon = "";

    }


    public static ArrayList<AdItem> getItems() {
        return items;
    }

    public static void setItems(ArrayList<AdItem> items) {
        AdItem.items = items;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}

/*
 * Binds a list of ad items to rows inflated from a caller-given layout, showing each item's icon
 * and name. The icon is fetched through the app-wide Volley image loader. Rows are recycled with a
 * holder stored in the view tag, so the id lookups run only when a row is first inflated.
 */
package exito.photo.frame.space.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import exito.photo.frame.space.R;

import java.util.ArrayList;

public class AdsAdapter extends ArrayAdapter<AdItem> {

    ArrayList<AdItem> adItems = new ArrayList<>();
    Context context;
    private int layoutResId;

    public AdsAdapter(Context context, int layoutResourceId, ArrayList<AdItem> adItems) {
        super(context, layoutResourceId, adItems);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.adItems = adItems;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {

            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResId, parent, false);

            holder = new ViewHolder();
            holder.appIcon = convertView.findViewById(R.id.appicon);
            holder.appName = convertView.findViewById(R.id.txt_grid_appname);
            // A TextView runs a marquee only while selected, so long names can scroll if the
            // layout sets marquee ellipsizing.
            holder.appName.setSelected(true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AdItem item = adItems.get(position);

        // One loader serves every row; setImageUrl on a recycled view replaces the previous row's
        // image request.
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        holder.appIcon.setImageUrl(item.getIcon(), imageLoader);
        holder.appName.setText(item.getName());

        return convertView;
    }

    private class ViewHolder {
        NetworkImageView appIcon;
        TextView appName;
    }

}

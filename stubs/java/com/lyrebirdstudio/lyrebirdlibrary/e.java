// Stand-in for the photo effects library (outside code that no registry serves): the effect list
// adapter, one text row per effect name; a tap reports the row's position to both listeners.
package com.lyrebirdstudio.lyrebirdlibrary;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class e extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface a {
        void a(int position);
    }

    public interface b {
        void a(int position);
    }

    private final String[] names;
    private final a clickListener;
    private b selectListener;
    private final int textColorRes, selectedColorRes, rowWidthDp;
    private int selected = -1;

    /** Rows show names in textColorRes, the last tapped one in selectedColorRes; rows are rowWidthDp wide.
     * The last flag is not used by this stand-in. */
    public e(String[] names, a clickListener, int textColorRes, int selectedColorRes, int rowWidthDp, boolean flag) {
        this.names = names;
        this.clickListener = clickListener;
        this.textColorRes = textColorRes;
        this.selectedColorRes = selectedColorRes;
        this.rowWidthDp = rowWidthDp;
    }

    public void a(b listener) {
        selectListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setGravity(Gravity.CENTER);
        row.setLayoutParams(new RecyclerView.LayoutParams(
                Math.round(rowWidthDp * parent.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView row = (TextView) holder.itemView;
        row.setText(names[position]);
        row.setTextColor(ContextCompat.getColor(row.getContext(), position == selected ? selectedColorRes : textColorRes));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
                clickListener.a(selected);
                if (selectListener != null)
                    selectListener.a(selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }
}

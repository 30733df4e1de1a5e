/*
 * Adapter that inflates each row from the item_style layout into a StyleViewHolder and binds it to
 * a UniqueStyle. It starts with an empty list, so the strip shows nothing until setItems is
 * called, and every holder it creates gets the same click listener.
 */
package com.torvarel.yangyinetwork.stylizedcamera.ui.transfer.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvarel.yangyinetwork.stylizedcamera.R;
import com.torvarel.yangyinetwork.stylizedcamera.domain.UniqueStyle;
import com.torvarel.yangyinetwork.stylizedcamera.ui.transfer.adapter.viewholder.StyleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class StyleAdapter extends RecyclerView.Adapter<StyleViewHolder> {

    private static final String TAG = "StyleAdapter";

    public StyleAdapter(OnStyleItemClickListener listener) {
        Log.d(TAG, "StyleAdapter: ");
        mItems = new ArrayList<>();
        mListener = listener;
    }

    /**
     * setItems stores the caller's list itself rather than a copy, so later changes to that list
     * show up in bindings.
     */
    private List<UniqueStyle> mItems;
    private final OnStyleItemClickListener mListener;

    /**
     * Implemented by the activity; it receives the item bound to the tapped row at the time of the
     * tap.
     */
    public interface OnStyleItemClickListener {
        void onClick(UniqueStyle item);
    }

    @Override
    public StyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: ");

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_style, parent, false);
        return new StyleViewHolder(v, mListener);
    }

    public void setItems(List<UniqueStyle> items) {
        mItems = items;
        // Rebinds every row, since the whole list may differ from the previous one.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(StyleViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder: ");

        UniqueStyle item = mItems.get(position);
        holder.configureWith(item);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}

/*
 * Holds one style row. It shows the style name and a placeholder, then asks Storage for the
 * preview image URI and loads that URI with Picasso through the application context from
 * GlobalApplication. Its click handler reports the row's current item to the adapter's listener.
 */
package com.torvarel.yangyinetwork.stylizedcamera.ui.transfer.adapter.viewholder;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvarel.yangyinetwork.stylizedcamera.R;
import com.torvarel.yangyinetwork.stylizedcamera.domain.UniqueStyle;
import com.torvarel.yangyinetwork.stylizedcamera.firebase.Storage;
import com.torvarel.yangyinetwork.stylizedcamera.ui.GlobalApplication;
import com.torvarel.yangyinetwork.stylizedcamera.ui.transfer.adapter.StyleAdapter;
import com.squareup.picasso.Picasso;

public class StyleViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "StyleViewHolder";

    private final View mView;
    private final TextView mTvStylename;
    private final ImageView mIvStyleimage;
    private final StyleAdapter.OnStyleItemClickListener mListener;
    /**
     * Read by both the URI callback and the click handler, so each sees the item bound most
     * recently rather than one captured earlier.
     */
    private UniqueStyle mItem;

    public StyleViewHolder(View view, StyleAdapter.OnStyleItemClickListener listener) {
        super(view);
        mView = view;
        mTvStylename = view.findViewById(R.id.tv_stylename);
        mIvStyleimage = view.findViewById(R.id.iv_styleimage);
        mListener = listener;
    }

    public void configureWith(UniqueStyle item) {
        Log.d(TAG, "configureWith: ");
        mItem = item;

        mTvStylename.setText(mItem.getName());
        // A recycled row drops its earlier picture; the preview is loaded only when the lookup
        // returns a non-null URI while the row still shows this item.
        Picasso.with(GlobalApplication.getInstance().getGlobalContext())
                .cancelRequest(mIvStyleimage);
        mIvStyleimage.setImageResource(R.drawable.placeholder_style);
        Storage.getInstance().getStyleImageUri(mItem, (Uri uri) -> {
            // This is a reference comparison, so a rebind with an equal but different UniqueStyle
            // instance also drops the earlier answer.
            if (uri != null && mItem == item) {
                Picasso.with(GlobalApplication.getInstance().getGlobalContext())
                        .load(uri)
                        .into(mIvStyleimage);
            }
        });


        // A new listener is set on every bind and replaces the earlier one on this view.
        mView.setOnClickListener(v -> {
            Log.d(TAG, "configureWith: ");
            mListener.onClick(mItem);
        });
    }


}

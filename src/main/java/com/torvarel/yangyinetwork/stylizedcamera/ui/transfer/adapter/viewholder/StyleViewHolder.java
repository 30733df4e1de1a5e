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

/**
 * Binds one style row: name, a preview image loaded asynchronously, and a click that reports the
 * bound item.
 */
public class StyleViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "StyleViewHolder";

    private final View mView;
    private final TextView mTvStylename;
    private final ImageView mIvStyleimage;
    private final StyleAdapter.OnStyleItemClickListener mListener;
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
        // The preview is loaded only when the lookup returns a non-null URI; otherwise the image
        // view keeps whatever it showed before, which may be a recycled row's picture.
        Storage.getInstance().getStyleImageUri(mItem, (Uri uri) -> {
            if (uri != null) {
                Picasso.with(GlobalApplication.getInstance().getGlobalContext())
                        .load(uri)
                        .into(mIvStyleimage);
            }
        });


        // Reads mItem at click time, so a recycled holder reports the item it was last bound to.
        mView.setOnClickListener(v -> {
            Log.d(TAG, "configureWith: ");
            mListener.onClick(mItem);
        });
    }


}

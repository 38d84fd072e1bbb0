/*
 * Builds the tiles of the share grid. For each position it takes the platform bean, gets a holder
 * for the share-board item layout through ViewHolder.get with the recycled view, and fills the
 * icon and label from the bean's drawable and string resource ids.
 */
package com.zalderia.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderia.R;
import com.zalderia.base.adapter.BaseListAdapter;
import com.zalderia.base.adapter.ViewHolder;
import com.zalderia.beans.SharePlatformBean;

import java.util.List;

public class ShareBoardAdapter extends BaseListAdapter<SharePlatformBean> {

    public ShareBoardAdapter(Context context, List<SharePlatformBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SharePlatformBean itemBean = items.get(position);
        if (itemBean == null) {
            // A null bean at this position yields no view at all.
            return null;
        }
        // The convertView handed in by the grid is passed along with the item layout, and the
        // holder's item view is what gets returned.
        ViewHolder viewHolder = ViewHolder.get(context, convertView, R.layout.umeng_socialize_shareboard_item);
        ImageView imageView = viewHolder.findView(R.id.umeng_socialize_shareboard_image);
        TextView pltformName = viewHolder.findView(R.id.umeng_socialize_shareboard_pltform_name);
        imageView.setImageResource(itemBean.mIconResId);
        pltformName.setText(itemBean.mNameResId);
        return viewHolder.getItemView();
    }
}

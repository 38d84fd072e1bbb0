/*
 * Ties one inflated item view to a cache of its child views. The holder is stored as the view's
 * tag, so an adapter can reuse both when a convertView comes back.
 */
package com.zalderia.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

public class ViewHolder {

    private View itemView;

    private SparseArray<View> views;

    private ViewHolder(Context context, int layoutId, int initCapacity) {
        views = new SparseArray<>(initCapacity);
        // Inflated without a parent, so layout parameters declared on the layout's root element
        // are ignored.
        itemView = LayoutInflater.from(context).inflate(layoutId, null);
        itemView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, int layoutId) {
        return get(context, convertView, layoutId, 10);
    }

    public static ViewHolder get(Context context, View convertView, int layoutId, int initCapacity) {
        // A reused convertView must have been built by this class, because its tag is cast to
        // ViewHolder; layoutId is then ignored.
        if (convertView != null && convertView.getTag() != null) {
            return (ViewHolder) convertView.getTag();
        }
        return new ViewHolder(context, layoutId, initCapacity);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View targetView = views.get(viewId);
        // A lookup that finds nothing stores null, so the next call searches again.
        if(targetView == null) {
            targetView = itemView.findViewById(viewId);
            views.put(viewId, targetView);
        }
        return (T) targetView;
    }

    public View getItemView() {
        return itemView;
    }

}

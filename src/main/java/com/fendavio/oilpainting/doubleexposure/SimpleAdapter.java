/*
 * Maps list positions onto the id array with an offset of 0 or 1, applied the same way in getCount
 * and getItem. Each cell is drawn as a square ImageView, reusing the recycled view when one is
 * given.
 */
package com.fendavio.oilpainting.doubleexposure;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

// Shows each drawable id as a thumbnail; with skipFirst, ids[0] (the "More" tile) is left out.
public class SimpleAdapter extends BaseAdapter {
    private final Context mContext;
    private final int mOffset;
    private final int[] mIds;

    public SimpleAdapter(Context context, boolean skipFirst, int[] ids) {
        mContext = context;
        mOffset = skipFirst ? 1 : 0;
        mIds = ids;
    }

    @Override
    public int getCount() {
        // With skipFirst on the 91 pack ids this gives 90 cells.
        return mIds.length - mOffset;
    }

    @Override
    public Object getItem(int position) {
        // With offset 1, position 4 reads mIds[5].
        return mIds[position + mOffset];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView == null ? new ImageView(mContext) : (ImageView) convertView;
        // 64 dp in pixels; at density 2.0 that is 128.
        int size = (int) (64 * mContext.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setImageResource((Integer) getItem(position));
        return imageView;
    }
}

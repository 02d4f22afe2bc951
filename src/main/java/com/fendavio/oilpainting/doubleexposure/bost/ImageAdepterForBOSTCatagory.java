/*
 * Keeps SimpleAdapter's 64 dp cells but takes the count and the items from the entry list, so the
 * null array given to super is never read.
 */
package com.fendavio.oilpainting.doubleexposure.bost;

import android.content.Context;

import com.fendavio.oilpainting.doubleexposure.SimpleAdapter;

import java.util.ArrayList;

// Shows the thumb of each entry of the list.
public class ImageAdepterForBOSTCatagory extends SimpleAdapter {
    private final ArrayList<ArrayListForCheckBOSTCatagory> mList;

    public ImageAdepterForBOSTCatagory(Context context, ArrayList<ArrayListForCheckBOSTCatagory> list) {
        super(context, false, null);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Autoboxed to Integer, the type that getView casts back.
        return mList.get(position).getDrawableThumb();
    }
}

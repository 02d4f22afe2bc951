// Stand-in for the two-way grid library's TwoWayAdapterView (not served by the registries used here):
// built on android.widget.GridView, it hands taps to its listener with itself as parent.
package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class TwoWayAdapterView extends GridView {

    public interface OnItemClickListener {
        void onItemClick(TwoWayAdapterView parent, View view, int position, long id);
    }

    public TwoWayAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(TwoWayAdapterView.this, view, position, id);
            }
        });
    }
}

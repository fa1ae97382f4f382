/*
 * Feeds a GridView with the six task thumbnails. Each cell is an ImageView 160 dp tall that fills
 * the column and center-crops its drawable.
 */
package com.lornera.moneystar.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lornera.moneystar.R;

/**
 * Grid of the task thumbnails; FullImageActivity shows mThumbIds[position] full size.
 */
public class ImageAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * The array's order is the grid's order, so a cell's position is also the index
     * TaskHomeActivity sends as EXTRA_PARAM_ID.
     */
    public int[] mThumbIds = {
            R.drawable.thumb_1, R.drawable.thumb_2, R.drawable.thumb_3,
            R.drawable.thumb_4, R.drawable.thumb_5, R.drawable.thumb_6
    };

    public ImageAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mThumbIds.length;
    }

    @Override
    public Object getItem(int position) {
        return mThumbIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            // Converts 160 dp to pixels; at density 2.0 the cell is 320 px tall.
            int height = (int) (160 * mContext.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // A recycled cell keeps its size and scale type, so only its image is set again below.
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource(mThumbIds[position]);
        return imageView;
    }
}

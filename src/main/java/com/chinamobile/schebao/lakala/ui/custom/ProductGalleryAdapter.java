/*
 * Supplies a Gallery with one ImageView per image path, each loaded through a ScrollBitmap built
 * once in the constructor and sized to the fixed width and height given. On the main page the
 * count is made huge and positions wrap around the list, so the gallery seems to scroll without
 * end; elsewhere each path is shown once.
 */
package com.chinamobile.schebao.lakala.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.chinamobile.schebao.lakala.common.graphic.ScrollBitmap;

import java.util.ArrayList;

/**
 * Adapter of a product image gallery.
 */
public class ProductGalleryAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> arrayListbitmaps;
    private int width;
    private int height;
    private Bitmap bitmapdefault;
    private ScrollBitmap scrollBitmap;
    private boolean ismainpape = false;

    public ProductGalleryAdapter(Context cnt, ArrayList<String> arrayListbitmaps,
                                 int width, int height, boolean ismainpape, Bitmap bitmapdefault) {
        this.mContext = cnt;
        this.arrayListbitmaps = arrayListbitmaps;
        this.bitmapdefault = bitmapdefault;
        this.height = height;
        this.width = width;
        this.ismainpape = ismainpape;
        scrollBitmap = new ScrollBitmap(1, 3, null, mContext, true);
    }

    @Override
    public int getCount() {
        int count;
        if (ismainpape) {
            // scroll infinitely on the main page
            count = Integer.MAX_VALUE;
        } else {
            count = arrayListbitmaps.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new ImageView is built on every call; convertView is never reused.
        ImageView img = new ImageView(mContext);
        // The modulo maps wrapped positions back into the list: with 3 paths, position 7 gives 7 %
        // 3 = 1, the second path.
        scrollBitmap.loadImage(img, arrayListbitmaps.get(position % arrayListbitmaps.size()), bitmapdefault);
        // FIT_XY stretches the image to fill exactly the width and height set in the layout params
        // below.
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        Gallery.LayoutParams params = new Gallery.LayoutParams(width, height);
        img.setLayoutParams(params);
        return img;
    }
}

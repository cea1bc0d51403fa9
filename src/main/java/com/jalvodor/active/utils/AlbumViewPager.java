package com.jalvodor.active.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager over image files, one MatrixImageView a page; a single tap on a page is passed to the
 * listener.
 */
public class AlbumViewPager extends ViewPager {

    /**
     * Each page reads this when it is created, so a listener set later reaches only pages built
     * after that.
     */
    private MatrixImageView.OnSingleTapListener m_SingleTapListener;

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSingleTapListener(MatrixImageView.OnSingleTapListener listener) {
        m_SingleTapListener = listener;
    }

    /**
     * Pages for the given image paths; a file that cannot be decoded shows an empty page.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private ArrayList<String> m_Paths;

        /**
         * The list is kept as given, not copied, and null means no pages. Edits to it show after
         * notifyDataSetChanged.
         */
        public ViewPagerAdapter(ArrayList<String> paths) {
            m_Paths = paths;
        }

        @Override
        public int getCount() {
            return m_Paths == null ? 0 : m_Paths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MatrixImageView imageView = new MatrixImageView(getContext());
            imageView.setOnSingleTapListener(m_SingleTapListener);
            // decodeFile returns null for an unreadable file, which leaves the page blank.
            imageView.setImageBitmap(decodeBitmap(m_Paths.get(position)));
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Pages are built again on notifyDataSetChanged, which also resets their zoom.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Decodes at most about the screen size, halving the sample size until it fits.
         */
        private Bitmap decodeBitmap(String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Example: with a 1080x1920 screen, max is 1920. An 8000-pixel side gives 8000 > 3840,
            // then 4000 > 3840, then 2000, so sample is 4. The decoded side stays at most twice
            // the longer screen side.
            int max = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            int sample = 1;
            // If the bounds cannot be read, outWidth and outHeight are -1, so the loop does not
            // run and sample stays 1.
            while (max > 0 && Math.max(options.outWidth, options.outHeight) / sample > max * 2)
                sample *= 2;
            // A fresh Options clears inJustDecodeBounds, so this second decode reads the pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        }
    }
}

/*
 * Shows a list of image URLs in a full-screen pager. init inflates one page layout per URL up
 * front, so pageViews and urls share indexes, then gives the view an adapter and the start index.
 * The adapter reuses those prebuilt pages and starts a background thread per instantiated page to
 * download and decode its image. It posts the bitmap back to replace the loading icon and text.
 * Tapping an image closes the viewer, and onPageSelected keeps the 'n/total' counter current.
 */
package com.tencent.ysdk.shell;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class FullScreenPicPresenter implements FullScreenPresenter {
    private FullScreenView view;
    /**
     * URL strings; their count is the page count returned by getCount.
     */
    private ArrayList urls = null;
    /**
     * One inflated layout per URL, created once in init and added to or removed from the pager as
     * pages come and go.
     */
    private ArrayList pageViews = null;
    private PicPagerAdapter adapter;
    /**
     * Zero-based selected page, written by onPageSelected and 0 until then.
     */
    private int currentPage;
    private int startIndex;
    @Override
    public void init(FullScreenView picView, ArrayList urlList, int index) {
        this.urls = urlList;
        this.pageViews = new ArrayList();
        // Building every page up front lets instantiateItem index pageViews by position directly.
        for (int i = 0; i < urlList.size(); i++) {
            this.pageViews.add((RelativeLayout) LayoutInflater.from(picView.getContext()).inflate(ResourceUtil.findLayoutId("com_tencent_ysdk_fuscreenpic_image"), null));
        }
        this.startIndex = index;
        this.view = picView;
        this.adapter = new PicPagerAdapter();
        this.view.setAdapter(this.adapter);
        this.view.setCurrentPage(this.startIndex);
    }

    public void close() {
        this.view.close();
    }

    @Override
    public void dismiss() {
    }

    public class PicPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        @Override
        public int getCount() {
            return FullScreenPicPresenter.this.urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page layout itself as the key, so an identity check is
            // enough.
            return obj == view;
        }

        @Override
        public Object instantiateItem(View view, final int position) {
            RelativeLayout relativeLayout = (RelativeLayout) FullScreenPicPresenter.this.pageViews.get(position);
            ((ViewGroup) view).addView(relativeLayout);
            final ImageView pictureView = (ImageView) relativeLayout.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_fullscreenpic_imageView"));
            final ImageView loadingIcon = (ImageView) relativeLayout.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_fullscreenpic_icon"));
            final TextView loadingText = (TextView) relativeLayout.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_fullscreenpic_loading"));
            TextView pageCounter = (TextView) relativeLayout.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_fullscreenpic_textView"));
            // Uses currentPage rather than position. Neighbouring pages may show a stale number until
            // onPageSelected refreshes it.
            pageCounter.setText((FullScreenPicPresenter.this.currentPage + 1) + "/" + FullScreenPicPresenter.this.pageViews.size());
            // A tap on the picture closes the whole viewer, not just the page.
            pictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    FullScreenPicPresenter.this.close();
                }
            });
            // A new thread runs each time a page is instantiated, so a page that is destroyed and
            // shown again downloads its image again.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap bitmap;
                        // try-with-resources closes the stream even if decoding fails;
                        // decodeStream returns null for data it cannot decode.
                        try (InputStream in = new URL((String) FullScreenPicPresenter.this.urls.get(position)).openStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                        // A null bitmap leaves the loading icon and text in place.
                        if (bitmap != null) {
                            // post moves the view updates onto the UI thread.
                            pictureView.post(new Runnable() {
                                @Override
                                public void run() {
                                    pictureView.setImageBitmap(bitmap);
                                    loadingIcon.setImageBitmap(null);
                                    loadingText.setText("");
                                }
                            });
                        }
                    } catch (Exception e) {
                        // URL and network errors are only printed, and the page stays in its
                        // loading state.
                        e.printStackTrace();
                    }
                }
            }).start();
            return relativeLayout;
        }

        /**
         * Detaches the prebuilt layout but keeps it in pageViews for reuse.
         */
        @Override
        public void destroyItem(View view, int position, Object obj) {
            ((ViewGroup) view).removeView((View) FullScreenPicPresenter.this.pageViews.get(position));
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        }

        /**
         * No pager state is saved, so restoreState has nothing to read.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View view) {
        }

        @Override
        public void finishUpdate(View view) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Stores the selection and rewrites that page's counter; for example, position 2 of 5
         * pages shows '3/5'.
         */
        @Override
        public void onPageSelected(int position) {
            FullScreenPicPresenter.this.currentPage = position;
            RelativeLayout relativeLayout = (RelativeLayout) FullScreenPicPresenter.this.pageViews.get(FullScreenPicPresenter.this.currentPage);
            TextView textView = (TextView) relativeLayout.findViewById(ResourceUtil.findViewId("com_tencent_ysdk_fullscreenpic_textView"));
            textView.setText((FullScreenPicPresenter.this.currentPage + 1) + "/" + FullScreenPicPresenter.this.pageViews.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}

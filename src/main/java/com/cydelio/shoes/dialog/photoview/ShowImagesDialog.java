/*
 * Builds a ViewPager whose adapter makes a zoomable PhotoView for a URL when a page is needed and
 * removes it when the pager drops that page. A page listener keeps the counter text in step, and
 * the start index is clamped before the first page shows.
 */
package com.cydelio.shoes.dialog.photoview;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydelio.shoes.R;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A full-screen pager over pictures given by http URL or local path, opened at index. The pictures
 * zoom; a tap closes the dialog.
 */
public class ShowImagesDialog extends Dialog {

    public ShowImagesDialog(Context context, final List<String> urls, int index) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.dialog_show_images);
        final TextView tvIndex = findViewById(R.id.show_images_index);
        ViewPager pager = findViewById(R.id.show_images_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A null list gives zero pages, so the dialog opens empty instead of failing here.
                return urls == null ? 0 : urls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(container.getContext());
                photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        // Closes the whole dialog, not just the page.
                        dismiss();
                    }
                });
                // Glide takes both URLs and file paths.
                Glide.with(container.getContext()).load(urls.get(position)).dontAnimate()
                        .placeholder(R.drawable.default_main).error(R.drawable.default_main).into(photoView);
                // The returned view also serves as the page key that isViewFromObject compares.
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions count from 0, so the third of five pictures shows 3/5. This fires only
                // on changes, which is why the first text is set below.
                tvIndex.setText((position + 1) + "/" + urls.size());
            }
        });
        int count = pager.getAdapter().getCount();
        // Clamps the index: 7 with 5 pictures gives min(7, 4) = 4, and -2 gives 0. With no
        // pictures, min gives -1 and max lifts it to 0.
        int start = Math.max(0, Math.min(index, count - 1));
        // Passing false jumps to the page without the scroll animation.
        pager.setCurrentItem(start, false);
        // With no pictures the counter text is left empty.
        tvIndex.setText(count == 0 ? "" : (start + 1) + "/" + count);
    }
}

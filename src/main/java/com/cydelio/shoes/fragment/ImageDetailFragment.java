/*
 * Shows one image full screen with zoom and lets the user save a watermarked copy. newInstance
 * stores the URL in the arguments, onCreate reads it back, onCreateView wires the zoom attacher,
 * and onActivityCreated starts the load. URLs starting with http go through Glide, and others go
 * through Universal Image Loader with a progress bar and failure toasts. A long press runs save,
 * which downloads the URL on a background thread, combines it with a watermark and writes a JPEG
 * to external storage before registering it with the gallery.
 */
package com.cydelio.shoes.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.ToastUtils;
import com.cydelio.shoes.R;
import com.cydelio.shoes.utils.WaterMaskUtil;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDetailFragment extends Fragment {

    private String mImageUrl;
    private ImageView mImageView;
    private PhotoViewAttacher mAttacher;

    private ProgressBar progressBar;


    /**
     * The URL is kept under the "url" argument key, and onCreate reads the same key back.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment fragment = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when the fragment was built without arguments.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = rootView.findViewById(R.id.image);
        // PhotoViewAttacher handles zoom and pan on the ImageView; the tap and long-press
        // listeners are set on it.
        mAttacher = new PhotoViewAttacher(mImageView);

        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // A tap on the photo closes the hosting activity.
                getActivity().finish();
            }
        });

        mAttacher.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                save();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        progressBar = rootView.findViewById(R.id.loading);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.d("2222", "mImageUrl========================================" + mImageUrl);
        // Any URL starting with http, which includes https, goes to Glide without the progress
        // bar. Other URIs go to Universal Image Loader, whose callbacks show and hide the progress
        // bar and toast on failure.
        if (mImageUrl.startsWith("http") || mImageUrl.startsWith("https")) {
            Glide.with(this).load(mImageUrl).into(mImageView);
        } else {
            ImageLoader.getInstance().displayImage(mImageUrl, mImageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    String message = null;
                    // Maps the loader's failure type to the toast text shown to the user.
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "下载错误";
                            break;
                        case DECODING_ERROR:
                            message = "图片无法显示";
                            break;
                        case NETWORK_DENIED:
                            message = "网络有问题，无法下载";
                            break;
                        case OUT_OF_MEMORY:
                            message = "图片太大无法显示";
                            break;
                        case UNKNOWN:
                            message = "未知的错误";
                            break;
                    }
                    ToastUtils.showShort(message);

                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                    // update makes the attacher recompute its zoom bounds for the newly set
                    // bitmap.
                    mAttacher.update();
                }
            });
        }
    }

    private void save() {
        // Saved images go into a folder named shoe at the root of external storage, created on
        // first use.
        File appDir = new File(Environment.getExternalStorageDirectory(), "shoe");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The millisecond timestamp names each save, so repeated saves write separate files.
        String fileName = System.currentTimeMillis() + ".jpg";
        final File file = new File(appDir, fileName);
        // Download, decode and write run off the main thread. Any exception is printed, ends the
        // save and is told as a failure; the path is told once the file is written.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try (InputStream is = getImageStream(mImageUrl)) {
                    Bitmap orginBitmap = BitmapFactory.decodeStream(is);

                    // WaterMaskUtil combines the decoded download with the watermark drawable, and
                    // the returned bitmap is what gets written.
                    Bitmap waterMask = BitmapFactory.decodeResource(getResources(), R.drawable.watermask);
                    Bitmap newBitmap = WaterMaskUtil.createWaterMaskRightBottom(getContext(), orginBitmap, waterMask, 0, 0);
                    // getActivity supplies the context for the MediaStore and broadcast calls
                    // inside onSaveBitmap.
                    onSaveBitmap(newBitmap, file, fileName, getActivity());
                    ToastUtils.showShort("图片保存在" + file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShort("图片保存失败");
                }
            }
        }).start();

    }

    /**
     * Opens a GET connection with a five-second connect timeout and returns the response body only
     * for HTTP 200. Any other status gives null, and connection failures throw to the caller.
     */
    public InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        }
        return null;
    }

    /**
     * Writes the JPEG file, then registers it with MediaStore under fileName and asks the media
     * scanner to index it. A failed write throws, and nothing is registered.
     */
    private void onSaveBitmap(Bitmap bitmap, File file, String fileName, Context context) throws IOException {
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 100, the highest the encoder accepts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        try {
            // A FileNotFoundException from the MediaStore insert is only printed, so the scan
            // broadcast below still runs and save still reports success.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //通知媒体扫描，就可以在图库看到自己图片了
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));

    }
}

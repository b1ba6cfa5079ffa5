package com.cydelio.shoes.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class WaterMaskUtil {

    /**
     * A copy of src with mark drawn at its bottom right, paddingRight and paddingBottom dp in from
     * the edges. A null src gives null; a null mark gives the plain copy.
     */
    public static Bitmap createWaterMaskRightBottom(Context context, Bitmap src, Bitmap mark,
                                                    int paddingRight, int paddingBottom) {
        if (src == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        if (mark != null) {
            float density = context.getResources().getDisplayMetrics().density;
            canvas.drawBitmap(mark, src.getWidth() - mark.getWidth() - paddingRight * density,
                    src.getHeight() - mark.getHeight() - paddingBottom * density, null);
        }
        return result;
    }
}

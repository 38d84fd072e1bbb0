/*
 * Bitmap memory helpers: recycling a bitmap once, releasing an ImageView's bitmap and detaching
 * the view, and decoding a file with any error turned into a null result.
 */
package com.zalderia.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

public class BitmapUtils {

    public static void recycleBitmap(Bitmap bitmap) {
        // The isRecycled check makes repeated calls on the same bitmap do nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static void recycleImageView(ImageView img) {
        if (img == null) {
            return;
        }
        Drawable drawable = img.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            Bitmap bitmap = bd.getBitmap();
            recycleBitmap(bitmap);
        }
        // After its bitmap is recycled, the view is removed from its parent so that it is no
        // longer drawn.
        if (img.getParent() instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) img.getParent();
            vg.removeView(img);
        }
    }

    private static void handleOutOfMemory() {
        Logger.logError("handleOutOfMemory");
    }

    public static Bitmap decodeFile(String pathName) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(pathName);
        } catch (OutOfMemoryError e) {
            handleOutOfMemory();
        } catch (Throwable tw) {
            handleOutOfMemory();
        }

        return bitmap;
    }

}

/*
 * Clears the InputMethodManager's private view fields when they point at a view from the given
 * context, so that the system service stops holding views of that context.
 */
package com.zalderia.common.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class InputMethodUtils {
    public static void clearFocusLeak(Context mContext) {
        if (mContext == null) return;
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        String[] viewArray = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        // The try wraps the whole loop, so a field missing on this platform version ends the pass
        // and later fields are not checked.
        try {
            for (String viewName : viewArray) {
                Field f;
                f = imm.getClass().getDeclaredField(viewName);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                Object obj = f.get(imm);
                // Reference equality on the context leaves views that belong to other contexts in
                // place.
                if (obj != null && obj instanceof View) {
                    View v = (View) obj;
                    // 被InputMethodManager持有引用的View属于该context时置空
                    if (v.getContext() == mContext) {
                        f.set(imm, null);
                    } else {
                        // 否则检查下一个
                        continue;
                    }

                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

/*
 * Checks under Robolectric that Glide is built with the app's module, so request managers are
 * GlideRequestManager. It also checks that the application's onTrimMemory at the complete level
 * empties Glide's bitmap pool.
 */
package com.zalderia;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.zalderia.common.imageloader.GlideRequestManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoryTrimTest {

    @After
    public void tearDownGlide() {
        // Glide is a process-wide singleton; tearing it down keeps the next test from reusing one
        // bound to this test's application.
        Glide.tearDown();
    }

    @Test
    public void glideRunsWithTheAppsModuleAndTheAppsTrimMemoryTrimsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Glide.with(activity) instanceof GlideRequestManager);

        BitmapPool pool = Glide.get(activity).getBitmapPool();
        Bitmap kept = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        pool.put(kept);
        // Shows the pool keeps an 8x8 bitmap and returns the same object; it is put back so the
        // pool holds it when the trim happens.
        assertSame(kept, pool.get(8, 8, Bitmap.Config.ARGB_8888));
        pool.put(kept);

        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        // After the trim the pool has nothing to reuse, so get hands back a different bitmap.
        assertNotSame(kept, pool.get(8, 8, Bitmap.Config.ARGB_8888));
    }
}

/*
 * Exercises SizeConfigStrategy's bitmap pool under Robolectric, which supplies Android's Bitmap:
 * put, size lookup, get by dimensions and config, and removal in least-recently-used order. It
 * also shows how far below a pooled bitmap's size a request may fall, and which config a request
 * may be served from.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SizeConfigStrategyTest {
    @Test
    public void getsPooledBitmapsBySizeAndRemovesLeastRecentlyUsedFirst() {
        SizeConfigStrategy strategy = new SizeConfigStrategy();
        Bitmap small = Bitmap.createBitmap(10, 10, Config.ARGB_8888);
        Bitmap large = Bitmap.createBitmap(20, 20, Config.ARGB_8888);
        strategy.put(large);
        strategy.put(small);
        // ARGB_8888 takes 4 bytes per pixel, so a 10x10 bitmap is 400 bytes.
        assertEquals(400, strategy.getSize(small));
        assertSame(small, strategy.get(10, 10, Config.ARGB_8888));
        assertSame(large, strategy.get(20, 20, Config.ARGB_8888));
        strategy.put(small);
        strategy.put(large);
        // large's size was asked for last, so small goes first.
        assertSame(small, strategy.removeLast());
        assertSame(large, strategy.removeLast());
        // The third call finds the pool empty and returns null.
        assertNull(strategy.removeLast());
    }

    @Test
    public void servesUpToEightTimesTheSizeAndOnlyAllowedConfigs() {
        SizeConfigStrategy strategy = new SizeConfigStrategy();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Config.ARGB_8888);
        strategy.put(bitmap);
        // 6400 bytes serve a request of 800 (10x20x4, 8x) but not 784 (14x14x4, more than 8x).
        assertNull(strategy.get(14, 14, Config.ARGB_8888));
        // At 2 bytes per pixel this 20x20 request is also 800 bytes, exactly 8x, so the refusal
        // comes from RGB_565 not taking an ARGB_8888 bitmap.
        assertNull(strategy.get(20, 20, Config.RGB_565));
        // The 8x limit is inclusive: 6400 against 800 is accepted.
        assertSame(bitmap, strategy.get(10, 20, Config.ARGB_8888));
        // The bitmap comes back with the requested width, not its pooled 40.
        assertEquals(10, bitmap.getWidth());
        // An RGBA_F16 request may take an ARGB_8888 bitmap.
        Bitmap other = Bitmap.createBitmap(20, 20, Config.ARGB_8888);
        strategy.put(other);
        assertSame(other, strategy.get(10, 10, Config.RGBA_F16));
        // Its config is switched to the requested one; 10x10 at 8 bytes per pixel is 800 bytes
        // against the 1600 pooled.
        assertEquals(Config.RGBA_F16, other.getConfig());
    }
}

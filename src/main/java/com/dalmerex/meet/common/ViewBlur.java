package com.dalmerex.meet.common;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class ViewBlur {

    /**
     * Each output pixel averages up to 2 * 8 + 1 = 17 pixels along a line, and fewer near the
     * edges.
     */
    private static final int RADIUS = 8;

    /**
     * Shrinks src by scale, box-blurs it (horizontal then vertical pass) and sets it as the
     * target's background.
     */
    public static void applyBlurBackground(Bitmap src, View target, float scale) {
        // scale must be above 0 and divides the size: a 400x300 source at scale 4 gives 100x75.
        // Math.max keeps the bitmap at least 1x1.
        int w = Math.max(1, (int) (src.getWidth() / scale));
        int h = Math.max(1, (int) (src.getHeight() / scale));
        // The copy is mutable, which setPixels needs, and ARGB_8888 matches the 4-channel packing
        // boxBlur unpacks.
        Bitmap bitmap = Bitmap.createScaledBitmap(src, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Rows: lines of length w, pixels 1 apart, lines w apart; the result goes into tmp.
        boxBlur(pixels, tmp, w, h, 1, w);
        boxBlur(tmp, pixels, h, w, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        target.setBackground(new BitmapDrawable(target.getResources(), bitmap));
    }

    /**
     * One pass along lines of length len (step apart), lineCount lines (lineStep apart).
     */
    private static void boxBlur(int[] in, int[] out, int len, int lineCount, int step, int lineStep) {
        for (int line = 0; line < lineCount; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++) {
                    int c = in[base + k * step];
                    // >>> keeps alpha within 0..255; >> would carry the sign bit in for alpha of
                    // 128 and up.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Each average stays within 0..255, so the shifted channels never overlap.
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}

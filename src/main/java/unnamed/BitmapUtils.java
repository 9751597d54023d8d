/*
 * Each method makes a new ARGB_8888 bitmap and only reads its source. The round crop and the
 * reflection draw through a Canvas with shaders. blur copies the pixels into int arrays and runs
 * boxBlur along rows, then along columns. applyAlpha redraws the bitmap with a translucent Paint.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * Bitmap effects for avatars and the explore header: round crop, mirrored reflection, box blur
 * and transparency.
 */
public class BitmapUtils {

    /** The largest centred circle of the bitmap, on a transparent square. */
    public static Bitmap toRoundedBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        // Shifts the source by half its excess so the circle is centred: a 200x100 bitmap gives a
        // 100 square showing columns 50 to 149.
        m.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    /** The bottom height pixels of the bitmap, mirrored upside down and fading out. */
    public static Bitmap getReflection(Bitmap bitmap, int height) {
        int w = bitmap.getWidth();
        // Clamps the band to between 1 and the bitmap height: asking 300 of a 200 high bitmap
        // gives 200, and asking 0 gives 1.
        int h = Math.max(1, Math.min(height, bitmap.getHeight()));
        Matrix flip = new Matrix();
        flip.preScale(1, -1);
        Bitmap reflection = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - h, w, h, flip, false);
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(reflection, 0, 0, null);
        Paint fade = new Paint();
        fade.setShader(new LinearGradient(0, 0, 0, h, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
        // DST_IN scales the reflection by the gradient's alpha, so it is opaque at the top, next
        // to the source, and fades to transparent at the bottom.
        fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, 0, w, h, fade);
        return output;
    }

    /** A box blur of the given radius, horizontal then vertical. */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // The rows pass writes into tmp and the columns pass writes back into pixels, so no pass
        // reads its own output.
        boxBlur(pixels, tmp, w, h, radius, true);
        boxBlur(tmp, pixels, w, h, radius, false);
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, w, 0, 0, w, h);
        return output;
    }

    /**
     * Lines are rows when horizontal and columns otherwise. Near the ends the window is cut short
     * and n counts only the pixels inside it, so with r=1 the first pixel averages 2 values and
     * inner ones average 3.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps an alpha of 255 positive.
                    a += p >>> 24;
                    red += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                // Integer division truncates: 255 and 0 average to 127.
                out[horizontal ? line * w + i : i * w + line] =
                        (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    /** A copy of the bitmap drawn with the given alpha (0-255). */
    public static Bitmap applyAlpha(Bitmap bitmap, int alpha) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        new Canvas(output).drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}

package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the GIF library's drawable (the library itself needs Android-only native code).
 * It plays the GIF file through android.graphics.Movie where the platform decodes it; where it
 * does not, it shows the file's first frame as a still picture. A missing file, or one that is
 * not a GIF or cannot be decoded, throws IOException.
 */
public class GifDrawable extends Drawable implements Animatable {
    private final Movie movie;
    private final Bitmap firstFrame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private long startTime;
    /**
     * Starts false, so a new drawable shows only its first frame until start() is called, unlike
     * the library's GifDrawable, which plays as soon as it is created.
     */
    private boolean running;

    public GifDrawable(String filePath) throws IOException {
        byte[] signature = new byte[3];
        InputStream in = new FileInputStream(filePath);
        try {
            if (in.read(signature) != 3 || !"GIF".equals(new String(signature, "US-ASCII"))) {
                throw new IOException("not a GIF: " + filePath);
            }
        } finally {
            in.close();
        }
        Movie m = null;
        try {
            m = Movie.decodeFile(filePath);
        } catch (RuntimeException e) {
            // no platform decoder for this file: the first frame is shown instead
        }
        movie = m != null && m.width() > 0 && m.height() > 0 ? m : null;
        firstFrame = movie == null ? BitmapFactory.decodeFile(filePath) : null;
        if (movie == null && firstFrame == null) {
            throw new IOException("cannot read GIF " + filePath);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return movie != null ? movie.width() : firstFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie != null ? movie.height() : firstFrame.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        android.graphics.Rect b = getBounds();
        if (movie == null) {
            canvas.drawBitmap(firstFrame, null, b, paint);
            return;
        }
        int duration = movie.duration();
        movie.setTime(running && duration > 0 ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0);
        canvas.save();
        canvas.translate(b.left, b.top);
        canvas.scale((float) b.width() / movie.width(), (float) b.height() / movie.height());
        movie.draw(canvas, 0, 0, paint);
        canvas.restore();
        if (running && duration > 0) {
            invalidateSelf();
        }
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        // The next draw then sets the time back to 0 and shows the first frame, whereas the
        // library's stop() keeps the current frame on screen.
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

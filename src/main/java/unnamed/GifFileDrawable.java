package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.IOException;

/**
 * Plays a GIF file with Android's own decoder (Movie), scaled to the drawable's bounds, from the
 * first frame once started and over again.
 */
public class GifFileDrawable extends Drawable implements Animatable, Runnable {
    private static final long FRAME_DELAY = 16;

    private final Movie movie;
    private long startTime;
    private boolean running;

    public GifFileDrawable(String filePath) throws IOException {
        movie = Movie.decodeFile(filePath);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            throw new IOException("Cannot decode GIF file " + filePath);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return movie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie.height();
    }

    @Override
    public int getMinimumWidth() {
        return movie.width();
    }

    @Override
    public int getMinimumHeight() {
        return movie.height();
    }

    @Override
    public void draw(Canvas canvas) {
        int duration = movie.duration();
        int time = running && duration > 0 ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0;
        movie.setTime(time);
        Rect bounds = getBounds();
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        if (!bounds.isEmpty()) {
            canvas.scale((float) bounds.width() / movie.width(), (float) bounds.height() / movie.height());
        }
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (running && duration > 0) {
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    }

    @Override
    public void run() {
        invalidateSelf();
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
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * Plays an animated image from a raw resource, stretched to the screen size. initMovie decodes the
 * image once and computes separate horizontal and vertical scale factors, and onMeasure reports
 * the resulting size. onDraw picks the frame from the time elapsed since the first draw and keeps
 * redrawing. In the layout editor nothing is loaded or drawn.
 */
package com.elvovia.games.components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.elvovia.games.rikkenscorebord.R;

import java.io.IOException;
import java.io.InputStream;

public class CustomGifView extends View {
    private InputStream gifStream;
    private Movie movie;
    private int movieWidth;
    private int movieHeight;
    private long movieDuration;
    private long startTime;
    /**
     * initMovie replaces these starting factors outside the layout editor. Inside the editor
     * onDraw never uses them.
     */
    private double scaleX = 2.0;
    private double scaleY = 3.0;

    public CustomGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        this.initMovie(context);
    }

    /**
     * Needs a context that is an Activity, because the screen metrics come from its window
     * manager. Any other context fails the cast.
     */
    @SuppressLint(value={"ResourceType"})
    private void initMovie(Context context) {
        this.setFocusable(true);
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) this.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        double screenHeight = metrics.heightPixels;
        double screenWidth = metrics.widthPixels;
        this.gifStream = context.getResources().openRawResource(R.drawable.triomfalderaa2);
        this.movie = Movie.decodeStream(this.gifStream);
        try {
            this.gifStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Width and height are scaled independently, so the aspect ratio is not kept. Example: a
        // 360x640 image on a 1080x1920 screen gives 3.0 and 3.0 and a measured size of 1080x1920.
        // The int casts drop any fraction.
        scaleX = screenWidth / this.movie.width();
        scaleY = screenHeight / this.movie.height();
        this.movieWidth = (int) (this.movie.width() * this.scaleX);
        this.movieHeight = (int) (this.movie.height() * scaleY);
        this.movieDuration = this.movie.duration();
    }

    public long getMovieDuration() {
        return this.movieDuration;
    }

    public int getMovieHeight() {
        return this.movieHeight;
    }

    public int getMovieWidth() {
        return this.movieWidth;
    }

    protected void onDraw(Canvas canvas) {
        if (!this.isInEditMode()) {
            long now = SystemClock.uptimeMillis();
            // A startTime of 0 means no frame has been drawn yet, so the first onDraw sets the
            // clock origin.
            if (this.startTime == 0) {
                this.startTime = now;
            }
            if (this.movie != null) {
                int dur = this.movie.duration();
                // A zero duration would make the modulo below throw, so a one-second loop is used
                // instead.
                if (dur == 0) {
                    dur = 1000;
                }
                // Elapsed time wraps around the duration: 2500 ms into a 1000 ms loop draws frame
                // time 500.
                this.movie.setTime((int) ((now - this.startTime) % dur));
                canvas.scale((float) this.scaleX, (float) this.scaleY);
                this.movie.draw(canvas, 0.0f, 0.0f);
                // Requesting another draw from inside onDraw keeps the animation running frame
                // after frame.
                this.invalidate();
            }
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, and the view always asks for the scaled image size. That
        // size is 0 by 0 in the layout editor.
        this.setMeasuredDimension(this.movieWidth, this.movieHeight);
    }
}

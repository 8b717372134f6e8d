/*
 * Stands in for android.graphics.Movie under Robolectric, so the app can show GIFs there.
 * decodeStream reads the whole stream and accepts it only if it starts with the GIF signature. It
 * then builds a Movie whose shadow keeps the bytes, the size from the header, and a duration
 * summed from every frame delay found. The getters return those fields. Both draw methods end in
 * the four-argument one, which decodes the bytes into a bitmap once and draws that same bitmap on
 * every later call.
 */
package com.elvovia.games.rikkenscorebord.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Host set-up: Robolectric cannot decode GIFs (Movie.decodeStream answers null there). This shadow
 * reads the GIF's size and the frame delays from its header, and draws the GIF's first frame (as
 * BitmapFactory decodes it) wherever the movie is drawn.
 */
@Implements(Movie.class)
public class ShadowGifMovie {
    private int width;
    private int height;
    private int duration;
    private int time;
    private byte[] gif;
    private Bitmap frame;

    @Implementation
    protected static Movie decodeStream(InputStream is) {
        byte[] gif;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = is.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            gif = bytes.toByteArray();
        } catch (IOException e) {
            return null;
        }
        // At least ten bytes are needed because the size fields end at index 9.
        if (gif.length < 10 || gif[0] != 'G' || gif[1] != 'I' || gif[2] != 'F') {
            return null;
        }
        // The Movie is built through its long-argument constructor, and Shadow.extract then gives
        // the shadow object tied to it, which is filled in below.
        Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
        ShadowGifMovie shadow = Shadow.extract(movie);
        shadow.gif = gif;
        // Width and height are little-endian 16-bit values at bytes 6-7 and 8-9. For example,
        // bytes 0x40 and 0x01 give 0x40 | 0x01 << 8 = 64 + 256 = 320.
        shadow.width = (gif[6] & 0xFF) | (gif[7] & 0xFF) << 8;
        shadow.height = (gif[8] & 0xFF) | (gif[9] & 0xFF) << 8;
        // graphic control extensions: 0x21 0xF9 0x04 flags delay(2 bytes, in 1/100 s)
        for (int i = 0; i + 5 < gif.length; i++) {
            if ((gif[i] & 0xFF) == 0x21 && (gif[i + 1] & 0xFF) == 0xF9 && gif[i + 2] == 4) {
                // Delays are in hundredths of a second, so multiplying by 10 gives milliseconds.
                // Delays of 10 and 5 add 150 to duration, and a GIF with no such block keeps a
                // duration of 0.
                shadow.duration += ((gif[i + 4] & 0xFF) | (gif[i + 5] & 0xFF) << 8) * 10;
            }
        }
        return movie;
    }

    @Implementation
    protected int width() {
        return width;
    }

    @Implementation
    protected int height() {
        return height;
    }

    @Implementation
    protected int duration() {
        return duration;
    }

    @Implementation
    protected boolean setTime(int relativeMilliseconds) {
        time = relativeMilliseconds;
        return true;
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y) {
        draw(canvas, x, y, null);
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y, Paint paint) {
        // The bitmap is decoded on the first draw only and reused for every later draw.
        if (frame == null) {
            frame = BitmapFactory.decodeByteArray(gif, 0, gif.length);
        }
        canvas.drawBitmap(frame, x, y, paint);
    }
}

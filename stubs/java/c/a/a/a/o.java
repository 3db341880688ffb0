package c.a.a.a;

import android.view.View;

/**
 * Stand-in for the photo view library's photo-tap listener (the library is served only as an
 * AAR): a tap on the photo, at x and y given as fractions of the photo's width and height.
 */
public interface o {
    void a(View view, float x, float y);
}

package c.a.a.a;

import android.view.View;

/**
 * Stand-in for the photo view library's view-tap listener: a tap beside the photo, at x and y in
 * view pixels.
 */
public interface n {
    void a(View view, float x, float y);
}

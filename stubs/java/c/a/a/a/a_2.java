package c.a.a.a;

import android.view.View;

/**
 * Stand-in for the photo view library's compatibility helper.
 */
public class a_2 {
    /** Runs the action on the view's next animation frame. */
    public static void a(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}

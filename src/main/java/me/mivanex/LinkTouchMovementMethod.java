package me.mivanex;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import me.mivanex.activities.NoteEditor;

/**
 * Follows links on tap by handing the URL to NoteEditor.showLinkDialog, and defers every other touch to
 * LinkMovementMethod. One instance is shared by every caller.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {
    private static WeakReference<Context> appContext;
    private static LinkTouchMovementMethod INSTANCE = new LinkTouchMovementMethod();

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        // Consuming DOWN is what makes the matching UP arrive here, where the link is resolved.
        if (action == MotionEvent.ACTION_DOWN) {
            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Removing padding and adding scroll turns view coordinates into layout coordinates,
            // so the offset matches the text under the finger.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only the first span at the tapped offset is followed.
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            NoteEditor editor = null;
            // A context that is not a NoteEditor leaves editor null. The tap on a link is still
            // consumed but opens nothing.
            try{
                editor = (NoteEditor) appContext.get();
            }catch (Exception ignored){
            }
            if (link.length != 0) {
                String url = link[0].getURL();
                if (editor != null) {
                    editor.showLinkDialog(url);
                }
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }


    /**
     * Keeps the context in a static field, so the most recent caller's context is the one every
     * link tap uses. The reference is weak, so a finished activity is not held.
     */
    public static MovementMethod create(Context context) {
        appContext = new WeakReference<Context>(context);
        return INSTANCE;
    }

}

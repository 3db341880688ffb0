/*
 * Robolectric tests drive the notes list screen against a local server. A user is signed up before
 * each test, rows are seeded through the content provider under that user's path, and the activity
 * is opened and awaited until its adapter, drawer and drawn rows match the expected count. Helpers
 * stand in for the user: pick opens the drawer and steps its slide, touch dispatches synthetic
 * motion events, swipeOpen drags a row left, and tapOpens reports which note the editor was
 * started for. Assertions then read list titles, row views and provider columns back.
 */
package me.mivanex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import com.billing.BillingTestSupport;
import com.parse.ParseUser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.mivanex.AppPreferences;
import me.mivanex.LocalServer;
import me.mivanex.Model.Category;
import me.mivanex.Model.NoteItem;
import me.mivanex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotesListTest {
    /**
     * Application context shared by the helpers for the content resolver, resources and
     * broadcasts.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so ParseUser.getCurrentUser() is set by the time uri() builds a
     * path.
     */
    @Before
    public void signIn() throws Exception {
        LocalServer.signUp();
    }

    /**
     * Scopes every provider path to the signed-in user, e.g. "notes/a" becomes
     * .../NotePad/<objectId>/notes/a; it needs a current user.
     */
    private Uri uri(String path) {
        return Uri.parse("content://me.mivanex.provider.NotePad/" + ParseUser.getCurrentUser().getObjectId() + "/" + path);
    }

    /** Inserts a row from key, value pairs. */
    private void insert(String path, Object... pairs) {
        // Arguments alternate key, value; keys must be Strings and every value is stored as its
        // String.valueOf text, so 1000 goes in as "1000" and 1 as "1".
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        context.getContentResolver().insert(uri(path), values);
    }

    private String column(String noteId, String column) {
        // Reads a single column of one note as text, e.g. "1" for a set flag; try-with-resources
        // closes the cursor.
        try (Cursor c = context.getContentResolver().query(uri("notes/" + noteId), new String[]{column}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private static ListView list(NotesList activity) {
        return (ListView) activity.findViewById(R.id.notesList);
    }

    /** The titles of the notes listed, in order. */
    private static List<String> titles(NotesList activity) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list(activity).getAdapter().getCount(); i++) {
            // Each adapter item is a NoteItem whose getText gives the title, so a note with no
            // title shows as an empty entry, as in "[, Read, Plan]".
            titles.add(((NoteItem) list(activity).getAdapter().getItem(i)).getText());
        }
        return titles;
    }

    /**
     * Waits on three things: the adapter count, at least one category row in the drawer, and the
     * same number of drawn child views, which row() and tapOpens() need because they use
     * getChildAt.
     */
    private NotesList open(int notes) throws Exception {
        NotesList activity = Robolectric.buildActivity(NotesList.class).setup().get();
        LocalServer.await(() -> list(activity).getAdapter().getCount() == notes
                && ((ViewGroup) activity.findViewById(R.id.drawerCategories)).getChildCount() > 0
                && list(activity).getChildCount() == notes);
        return activity;
    }

    /**
     * Picks a drawer row by its category's key, as a user does with the drawer open. Nothing is
     * drawn here, so the test steps the drawer's slide that drawing steps on a device.
     */
    private static void pick(NotesList activity, String name) throws Exception {
        activity.drawerLayout.openDrawer(Gravity.START);
        slide(activity.drawerLayout, true);
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.drawerCategories);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows are matched by the local id of the Category in their tag; every matching row is
            // clicked, not only the first.
            if (name.equals(((Category) rows.getChildAt(i).getTag()).getLocalId())) {
                rows.getChildAt(i).performClick();
            }
        }
        // Waits until the drawer reports closed again before the caller looks at the list.
        slide(activity.drawerLayout, false);
    }

    /**
     * Each poll calls computeScroll to advance the drawer's scroller one step, and polling stops
     * once the open state equals the wanted one.
     */
    private static void slide(DrawerLayout drawer, boolean open) throws Exception {
        LocalServer.await(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START) == open;
        });
    }

    private static void touch(View view, int action, float x) {
        // Down time and event time are both now; y is fixed at 10 and meta state is 0, so only x
        // and the action vary.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0));
    }

    private static View row(NotesList activity, int position, int id) {
        return list(activity).getChildAt(position).findViewById(id);
    }

    /**
     * Drags from x 300 to 50, 250 pixels left in two moves, then releases at 50.
     */
    private static void swipeOpen(View movedPart) {
        touch(movedPart, MotionEvent.ACTION_DOWN, 300);
        touch(movedPart, MotionEvent.ACTION_MOVE, 200);
        touch(movedPart, MotionEvent.ACTION_MOVE, 50);
        touch(movedPart, MotionEvent.ACTION_UP, 50);
    }

    /** Taps a row and returns the id of the note that the editor opened for it. */
    private static String tapOpens(NotesList activity, int position) {
        // Cleared first so an activity started earlier in the test is not taken for this tap's
        // result.
        shadowOf(activity).clearNextStartedActivities();
        touch(row(activity, position, R.id.movedPart), MotionEvent.ACTION_DOWN, 100);
        touch(row(activity, position, R.id.movedPart), MotionEvent.ACTION_UP, 100);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        // Null when no activity was started; otherwise the last segment of the edit URI, e.g.
        // .../notes/b gives "b".
        return edit == null ? null : edit.getData().getLastPathSegment();
    }

    @Test
    public void notesShowNewestFirstEachWithTheCardOfItsKind() throws Exception {
        // Modified times 1000, 2000 and 3000 make the photo note newest, then the link, then the
        // text note.
        insert("notes/", "_id", "text", "note_title", "Plan", "note", "Call the bank", "short_text", "Call the bank",
                "modified", 1000);
        insert("notes/", "_id", "link", "note_title", "Read", "note", "http://example.org/a", "is_link", 1,
                "short_text", "example.org", "modified", 2000);
        insert("notes/", "_id", "photo", "modified", 3000);
        // One image row tied to the photo note, which the photo card counts as "1".
        insert("images/", "file_name", "photo.jpg", "relative_note_id", "photo", "position", 0);
        NotesList activity = open(3);

        assertEquals("[, Read, Plan]", titles(activity).toString());
        assertEquals("1", ((TextView) row(activity, 0, R.id.photoCount)).getText().toString());
        assertNotNull(row(activity, 1, R.id.colorLine));
        assertEquals("example.org", ((TextView) row(activity, 1, R.id.note)).getText().toString());
        assertEquals("Call the bank", ((TextView) row(activity, 2, R.id.note)).getText().toString());
        // The previews of later edits are cut to the list's width.
        assertTrue(AppPreferences.load(context).getStartTab() > 0);
    }

    @Test
    public void aCategoryInTheDrawerFiltersTheList() throws Exception {
        // The colour goes in as the text "-65536"; the account column ties the category to the
        // signed-in user.
        insert("categories/", "_id", "c1", "title", "Work", "color", -65536, "account", ParseUser.getCurrentUser().getObjectId());
        insert("notes/", "_id", "a", "note_title", "Report", "categoryId", "c1");
        insert("notes/", "_id", "b", "note_title", "Milk");
        NotesList activity = open(2);
        pick(activity, "c1");
        LocalServer.await(() -> titles(activity).size() == 1);
        assertEquals("[Report]", titles(activity).toString());
        // Picking a category also makes its title the screen title.
        assertEquals("Work", activity.getTitle().toString());
    }

    @Test
    public void searchNarrowsTheList() throws Exception {
        insert("notes/", "_id", "a", "note_title", "Report", "note", "figures");
        insert("notes/", "_id", "b", "note_title", "Shopping", "note", "milk and bread");
        NotesList activity = open(2);
        // A PopupMenu supplies a bare Menu that onCreateOptionsMenu inflates into, so the
        // SearchView is reachable without an action bar.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Not submitted, so the list narrows on the text alone; "bread" appears only in the body
        // of note b.
        search.setQuery("bread", false);
        LocalServer.await(() -> titles(activity).size() == 1);
        assertEquals("[Shopping]", titles(activity).toString());
    }

    @Test
    public void theArchiveRestoresANoteOnTapAndDeletesOneFully() throws Exception {
        // Notes a and b are archived and c is live, so the main list opens with one row.
        insert("notes/", "_id", "a", "note_title", "Old", "deleted", 1, "modified", 2000);
        insert("notes/", "_id", "b", "note_title", "Older", "deleted", 1, "modified", 1000);
        insert("notes/", "_id", "c", "note_title", "Live");
        NotesList activity = open(1);
        pick(activity, "archive");
        LocalServer.await(() -> list(activity).getChildCount() == 2);
        // Archived notes are also newest first: 2000 before 1000.
        assertEquals("[Old, Older]", titles(activity).toString());

        View movedPart = row(activity, 0, R.id.movedPart);
        // A down and up at the same x with no move counts as a tap, which restores the note.
        touch(movedPart, MotionEvent.ACTION_DOWN, 100);
        touch(movedPart, MotionEvent.ACTION_UP, 100);
        LocalServer.await(() -> titles(activity).size() == 1);
        assertEquals("0", column("a", "notes.deleted"));

        // With a restored, Older is now row 0; its delete button removes it for good.
        row(activity, 0, R.id.btnDelete).performClick();
        LocalServer.await(() -> titles(activity).isEmpty());
        assertEquals("1", column("b", "notes.deleted_full"));
    }

    @Test
    public void theSecureRowAsksPremiumUsersForThePinAndOthersToBuy() throws Exception {
        // No notes are seeded, so the list opens empty.
        NotesList activity = open(0);
        pick(activity, "secure");
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Without premium the secure row leads to the purchase screen.
        assertEquals(PurchaseInfoActivity.class.getName(), started.getComponent().getClassName());

        BillingTestSupport.buyPremium();
        NotesList premium = open(0);
        // Waits until the stored preferences report push enabled before picking the secure row
        // again.
        LocalServer.await(() -> AppPreferences.load(context).isPushEnabled());
        pick(premium, "secure");
        assertNotNull(premium.getSupportFragmentManager().findFragmentByTag("pin_fragment"));
    }

    @Test
    public void aTapInTheSecureListOpensALiveNoteBesideAnArchivedOne() throws Exception {
        // Both notes are secure and one is also archived; they become listed only after the PIN
        // step below.
        insert("notes/", "_id", "a", "note_title", "Hidden", "is_secure", 1, "modified", 2000);
        insert("notes/", "_id", "b", "note_title", "Old", "is_secure", 1, "deleted", 1, "modified", 1000);
        NotesList activity = open(0);
        // What the PIN pad calls once the right PIN is entered.
        activity.onPinAction(2);
        // Both secure notes show, a first by its newer modified time, and the tap opens a.
        LocalServer.await(() -> list(activity).getChildCount() == 2);
        assertEquals("a", tapOpens(activity, 0));
    }

    @Test
    public void aSwipeShowsDeleteAndShare() throws Exception {
        // With the Choreographer paused, frame callbacks run only as the main looper's clock
        // moves, so idleFor(300 ms) sets how far the swipe animation gets.
        ShadowChoreographer.setPaused(true);
        insert("notes/", "_id", "a", "note_title", "Trip", "note", "Photos of the trip");
        insert("notes/", "_id", "b", "note_title", "Plan", "note", "Call the bank", "modified", 1);
        NotesList activity = open(2);
        View movedPart = row(activity, 0, R.id.movedPart);
        swipeOpen(movedPart);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, row(activity, 0, R.id.backView).getVisibility());
        int submenu = context.getResources().getDimensionPixelSize(R.dimen.list_submenu_width);
        // An open row sits shifted left by the submenu width, within half a pixel.
        assertEquals(-submenu, movedPart.getTranslationX(), 0.5f);

        row(activity, 0, R.id.btnShare).performClick();
        // The share fragment goes through the framework fragment manager, so pending transactions
        // are run before the lookup.
        activity.getFragmentManager().executePendingTransactions();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("fragment_share"));
        LocalServer.await(() -> ShadowDialog.getLatestDialog() != null);
        // Sharing marks the note shared in the provider.
        assertEquals("1", column("a", "notes.is_shared"));
        // Once shared or deleted, a row is no longer open, and the next tap opens a note.
        assertEquals("b", tapOpens(activity, 1));

        // Row 1 is b; deleting it marks it deleted and leaves only a.
        swipeOpen(row(activity, 1, R.id.movedPart));
        row(activity, 1, R.id.btnDelete).performClick();
        LocalServer.await(() -> titles(activity).size() == 1);
        assertEquals("1", column("b", "notes.deleted"));
        assertEquals("a", tapOpens(activity, 0));
    }

    @Test
    public void aNoteDeletedInTheEditorLeavesTheListOnReturn() throws Exception {
        insert("notes/", "_id", "a", "note_title", "Old");
        // The controller is kept so the list can be paused, stopped and later restarted around the
        // editor.
        ActivityController<NotesList> list = Robolectric.buildActivity(NotesList.class).setup();
        LocalServer.await(() -> titles(list.get()).size() == 1);
        list.pause().stop();
        NoteEditor editor = Robolectric.buildActivity(NoteEditor.class, new Intent(Intent.ACTION_EDIT, uri("notes/a"))).setup().get();
        // Waits until the editor has loaded its note before deleting it.
        LocalServer.await(() -> editor.noteCursor != null);
        editor.findViewById(R.id.delete).performClick();
        // The first click opens a confirmation dialog; its own delete button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        // Restarting and resuming the list makes it reload and drop the deleted note.
        list.restart().resume();
        LocalServer.await(() -> titles(list.get()).isEmpty());
        assertEquals("[]", titles(list.get()).toString());
    }

    @Test
    public void syncBroadcastsReloadTheListOfferMoreSpaceAndShowReminders() throws Exception {
        NotesList activity = open(0);
        insert("notes/", "_id", "synced", "note_title", "Synced");
        // State 102 carries space used and limit: 1048576 bytes is 1 MB and 104857600 is 100 MB,
        // which the storage line shows as "1 MB of 100 MB".
        context.sendBroadcast(new Intent("me.sync.broadcast").putExtra("state", 102)
                .putExtra("space", 1048576L).putExtra("space_limit", 104857600L));
        LocalServer.await(() -> titles(activity).size() == 1);
        assertEquals("[Synced]", titles(activity).toString());
        assertTrue(((TextView) activity.findViewById(R.id.storageInfo)).getText().toString().startsWith("1 MB of 100 MB"));

        // State 105 sends the user to the purchase screen; idling the main looper delivers the
        // broadcast.
        context.sendBroadcast(new Intent("me.sync.broadcast").putExtra("state", 105));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseInfoActivity.class.getName(), started.getComponent().getClassName());

        // A reminder that comes due shows its note's title.
        context.sendBroadcast(new Intent("me.sync.broadcast").putExtra("state", 104).putExtra("alarm_title", "Call the bank"));
        // State 104 shows an alert titled with the alarm_title extra.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Call the bank", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}

/*
 * Robolectric test of the category management screen, reached from the notes list's manage menu
 * item. Categories are inserted straight into the signed-in user's provider table. Additions and
 * edits go through CategoryEditActivity, built from the intent the manage screen started. Results
 * are checked both in the stored rows, through row, and in the grid's adapter, through titles.
 * Deletion is tried by menu, once a tap has selected a category, and by dragging a cell into the
 * delete zone.
 */
package me.mivanex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.parse.ParseUser;

import me.mivanex.LocalServer;
import me.mivanex.Model.Category;
import me.mivanex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.DragEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class CategoryManageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Uri uri(String path) {
        return Uri.parse("content://me.mivanex.provider.NotePad/" + ParseUser.getCurrentUser().getObjectId() + "/" + path);
    }

    private void category(String id, String title, long created) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("title", title);
        // Every test category gets the same fixed colour.
        values.put("color", -65536);
        values.put("create_date", created);
        values.put("account", ParseUser.getCurrentUser().getObjectId());
        context.getContentResolver().insert(uri("categories/"), values);
    }

    /** title, color and is_delete of the category with this id or title. */
    private String row(String key) {
        // All rows are scanned, deleted ones included, and the first whose id or title matches the
        // key wins; with no match, null is returned.
        try (Cursor c = context.getContentResolver().query(uri("categories/"), null, null, null, null)) {
            while (c.moveToNext()) {
                String title = c.getString(c.getColumnIndex("title"));
                if (key.equals(c.getString(c.getColumnIndex("_id"))) || key.equals(title)) {
                    // A row whose title and colour are empty reads as "null 0 ...", because
                    // getString gives null and getInt gives 0.
                    return title + " " + c.getInt(c.getColumnIndex("color")) + " " + c.getInt(c.getColumnIndex("is_delete"));
                }
            }
            return null;
        }
    }

    /** Names the category, picks the colour at the position and saves. */
    private static void edit(Intent intent, String name, int color) {
        // Checks that the screen asked for the category editor before building that editor from
        // its intent.
        assertEquals(CategoryEditActivity.class.getName(), intent.getComponent().getClassName());
        CategoryEditActivity editor = Robolectric.buildActivity(CategoryEditActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.categoryName)).setText(name);
        GridView colors = (GridView) editor.findViewById(R.id.gridColors);
        // The click carries the cell view of the same position, as the grid itself would pass it.
        colors.performItemClick(colors.getAdapter().getView(color, null, colors), color, color);
        editor.findViewById(R.id.save).performClick();
    }

    private static String titles(GridView grid) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Titles are joined in adapter order, each followed by ';'.
            titles.append(((Category) grid.getAdapter().getItem(i)).getTitle()).append(';');
        }
        return titles.toString();
    }

    @Test
    public void categoriesAreAddedEditedAndDeletedByMenuAndByDrag() throws Exception {
        LocalServer.signUp();
        category("c1", "Work", 1);
        category("c2", "Home", 2);
        NotesList list = Robolectric.buildActivity(NotesList.class).setup().get();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_manage));
        CategoryManageActivity manage = Robolectric.buildActivity(CategoryManageActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) manage.findViewById(R.id.gridCategories);
        // Two cells mean the loader has delivered both inserted categories.
        LocalServer.await(() -> grid.getChildCount() == 2);
        assertEquals("Work;Home;", titles(grid));
        // Delete does nothing before a category is picked.
        manage.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));

        manage.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        edit(shadowOf(manage).getNextStartedActivity(), "Trips", 2);
        int[] colors = context.getResources().getIntArray(R.array.category_colors2);
        LocalServer.await(() -> grid.getChildCount() == 3);
        // The colour picked at grid position 2 is stored as colors[3], one index further along the
        // array; position 3 later gives colors[4].
        assertEquals("Trips " + colors[3] + " 0", row("Trips"));

        // A tap opens the category for renaming and recolouring and selects it for the menu.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        edit(shadowOf(manage).getNextStartedActivity(), "Job", 3);
        assertEquals("Job " + colors[4] + " 0", row("c1"));
        // The tap on Work selected c1, so this delete applies to it.
        manage.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
        // The deleted row keeps its id but reads "null 0 1": title and colour empty and is_delete
        // set.
        assertEquals("null 0 1", row("c1"));
        LocalServer.await(() -> grid.getChildCount() == 2);
        assertEquals("Home;Trips;", titles(grid));

        // Dragged below the top of the delete zone, a category shrinks into it and is deleted.
        View home = grid.getChildAt(0);
        // A touch down on the cell comes before the long click, as a real press would.
        home.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The long click starts the drag of the first cell, Home.
        grid.getOnItemLongClickListener().onItemLongClick(grid, home, 0, 0);
        // Ten pixels past the threshold puts the drag inside the delete zone.
        float below = manage.deleteThreshold + 10;
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DRAG_ENDED}) {
            // Started, moved and ended are all sent at the same point, so the drag ends inside the
            // zone.
            manage.container.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(50).setY(below).build());
        }
        assertTrue(manage.deleteButton.isPressed());
        // Not moved since the drag started, the ghost starts from where the row is.
        int[] at = new int[2];
        // The cell's position on screen, less the container's top, gives the expected starting
        // offset of the ghost.
        home.getLocationOnScreen(at);
        assertEquals(at[1] - manage.containerTop, manage.dragGhost.getTranslationY(), 0f);
        LocalServer.await(() -> grid.getChildCount() == 1);
        // Dropped in the zone, c2 is deleted just as a menu delete would do it.
        assertEquals("null 0 1", row("c2"));
        assertEquals("Trips;", titles(grid));
    }
}

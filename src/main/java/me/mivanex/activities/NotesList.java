/*
 * Runs the notes screen. onCreate sends a signed-out user to the sign-in screen, seeds sample data
 * once for a new user and starts both loaders. onCreateLoader builds the notes query from
 * categoryKey and searchQuery. onLoadFinished turns each notes row into a NoteItem for the
 * adapter, or rebuilds the drawer from a categories row. setSearchQuery, onRestart and onPinAction
 * restart the notes loader through loadNotes. The sync receiver is registered in onResume and
 * unregistered in onPause. setupBilling creates at most one BillingHelper at a time, and onDestroy
 * disposes it.
 */
package me.mivanex.activities;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.billing.BillingHelper;
import com.billing.Purchase;
import com.parse.ParseUser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.mivanex.AppPreferences;
import me.mivanex.Model.Category;
import me.mivanex.Model.NoteItem;
import me.mivanex.Model.SampleData;
import me.mivanex.R;
import me.mivanex.StringIntListener;
import me.mivanex.Views.PinCallback;
import me.mivanex.adapters.NoteListAdapter;

/**
 * The main screen: the signed-in user's notes, newest first, in the category picked in the drawer,
 * the archive or the PIN-protected secure notes, narrowed by the search text. Loader 0 reads the
 * notes and loader 1 the drawer's categories.
 */
public class NotesList extends ThemedActivity implements LoaderManager.LoaderCallbacks, PinCallback,
        StringIntListener {
    // The indexes below follow this order.
    private static final String[] PROJECTION = {"notes._id", "note", "note_title", "created", "notes.modified",
            "notes.deleted", "notes.is_secure", "notes.is_link", "notes.short_text", "categories._id", "title",
            "color", "object_id", "file_name", "img_count"};

    Context context;
    DrawerLayout drawerLayout;
    String savedTitle;
    /**
     * selectCategory sets this to true just before it closes the drawers.
     */
    boolean pendingCategorySelect;
    int lastCount;
    /**
     * Created by setupBilling, then disposed and set to null in onDestroy.
     */
    BillingHelper billingHelper;
    final InventoryListener billingListener = new InventoryListener(this);
    Purchase inventory;

    private String userId;
    private NotesDrawerToggle drawerToggle;
    private final NotesSyncReceiver syncReceiver = new NotesSyncReceiver(this);
    private NoteListAdapter adapter;
    private ListView listView;
    private ViewGroup categoryContainer;
    private TextView storageInfo;
    private View syncIndicator;
    /**
     * Applied to menu group 0 in onPrepareOptionsMenu, and changed only through
     * setOptionsMenuEnabled.
     */
    private boolean optionsMenuEnabled = true;
    /** The category shown, or null for all notes; its key is what the notes' categoryId holds. */
    private Category category;
    /**
     * An empty key means all notes. "archive" and "secure" pick the special lists in
     * onCreateLoader. Any other key is matched against the notes' categoryId.
     */
    private String categoryKey = "";
    /**
     * Taken from the categories row whose local id is "secure". If no such row has been read,
     * onPinAction creates it.
     */
    private Category secureCategory;
    /**
     * Starts empty, so no text filter applies until the user types.
     */
    private String searchQuery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every URI below needs the user's id, so a signed-out start goes straight to the sign-in
        // screen.
        if (ParseUser.getCurrentUser() == null) {
            startActivity(new Intent(this, PickAccountActivity.class));
            finish();
            // Returns before any view or loader exists, which is why onPostCreate checks
            // drawerToggle for null.
            return;
        }
        context = this;
        userId = ParseUser.getCurrentUser().getObjectId();
        AppPreferences preferences = AppPreferences.load(this);
        if (preferences.isNewUser()) {
            // A new account starts with the sample notes and their images.
            SampleData.initialize(userId, this);
            SampleData.addSampleImages(this);
            // The flag is cleared and saved at once, so the sample notes are added only on the
            // first start.
            preferences.setNewUser(false);
            preferences.save();
        }
        setContentView(R.layout.activity_notes_list);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        listView = (ListView) findViewById(R.id.notesList);
        categoryContainer = (ViewGroup) findViewById(R.id.drawerCategories);
        storageInfo = (TextView) findViewById(R.id.storageInfo);
        syncIndicator = findViewById(R.id.syncIndicator);

        drawerToggle = new NotesDrawerToggle(this, this, drawerLayout, R.drawable.ic_drawer,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        adapter = new NoteListAdapter(this, listView);
        listView.setAdapter(adapter);
        // Previews are cut to what fits the list's text width, which is known after layout.
        listView.post(new Runnable() {
            @Override
            public void run() {
                storePreviewWidth();
            }
        });

        getLoaderManager().initLoader(0, null, this);
        getLoaderManager().initLoader(1, null, this);
        // Refreshes the user's fields from the server, including space and spaceLimit, which
        // refreshStorageInfo reads; PurchaseCheckCallback receives the result.
        ParseUser.getCurrentUser().fetchInBackground(new PurchaseCheckCallback(this));
    }

    private void storePreviewWidth() {
        // The usable width is the list width minus a card margin on each side. For example, 1080
        // px with 16 px margins gives 1048.
        int width = listView.getWidth() - 2 * getResources().getDimensionPixelSize(R.dimen.list_card_margin);
        AppPreferences preferences = AppPreferences.load(this);
        // A list not laid out yet has width 0 and writes nothing, and an unchanged width skips the
        // save. The width is kept under the startTab preference.
        if (width > 0 && width != preferences.getStartTab()) {
            preferences.setStartTab(width);
            preferences.save();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // drawerToggle is still null when onCreate returned early for a signed-out user.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration comes before the sign-in check because onPause also runs when this resume
        // finishes the activity. unregisterReceiver there needs a receiver that is registered.
        registerReceiver(syncReceiver, new IntentFilter("me.sync.broadcast"));
        // After a sign-out in the settings, the list gives way to the sign-in screen.
        if (ParseUser.getCurrentUser() == null) {
            startActivity(new Intent(this, PickAccountActivity.class));
            finish();
            return;
        }
        refreshStorageInfo();
    }

    /**
     * Back from another screen, the notes are read again: the provider sends no change notice
     * for a note deleted in the editor.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadNotes();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(syncReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingHelper != null) {
            billingHelper.dispose();
        }
        // Set to null after disposing, so a later setupBilling call would build a new helper.
        billingHelper = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notes_list_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Each menu inflation creates a new search view, so the listener is attached again every
        // time.
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.setGroupEnabled(0, optionsMenuEnabled);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home button first, so that tap opens the drawer and goes
        // no further.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.menu_new_note: {
                Intent intent = new Intent(Intent.ACTION_INSERT, notesUri(""));
                // The archive and the secure list are no categories a note can have.
                if (category != null && !"archive".equals(categoryKey) && !"secure".equals(categoryKey)) {
                    intent.putExtra("category", category);
                }
                // A note created while the secure list is shown starts out secure.
                intent.putExtra("is_secure", "secure".equals(categoryKey));
                startActivity(intent);
                return true;
            }
            case R.id.menu_manage: {
                Intent intent = new Intent(this, CategoryManageActivity.class);
                // The extra named account_name carries the user's objectId.
                intent.putExtra("account_name", userId);
                startActivity(intent);
                return true;
            }
            case R.id.menu_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The saved title comes back only when back pops a fragment. Pressing back on the bare
        // list leaves the title unchanged while the activity finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0 && savedTitle != null) {
            setTitle(savedTitle);
        }
        super.onBackPressed();
    }

    private Uri notesUri(String path) {
        return Uri.parse("content://me.mivanex.provider.NotePad/" + userId + "/notes/" + path);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        if (id == 1) {
            // Sorted by creation date ascending, so the drawer shows the oldest category first.
            return new CursorLoader(this, Uri.parse("content://me.mivanex.provider.NotePad/" + userId + "/categories/"),
                    null, null, null, "categories.create_date ASC");
        }
        // Sample query: key "abc" with local id "7" and search "milk". The selection becomes the
        // normal filter plus "(categoryId=? OR categoryId=?)" and "(note LIKE ? OR note_title LIKE
        // ?)", with the arguments "abc", "7", "%milk%", "%milk%".
        List<String> selectionArgs = new ArrayList<>();
        String selection;
        if ("archive".equals(categoryKey)) {
            // The archive holds notes whose deleted flag is set but which are not fully deleted.
            selection = "notes.deleted<>0 AND notes.deleted_full<>1";
        } else if ("secure".equals(categoryKey)) {
            selection = "notes.is_secure=1 AND notes.deleted_full<>1";
        } else {
            // The normal lists leave out deleted, fully deleted and secure notes.
            selection = "notes.deleted=0 AND notes.deleted_full<>1 AND notes.is_secure<>1";
            if (!TextUtils.isEmpty(categoryKey)) {
                // A note holds its category's server id once that is known, else its local id.
                selection += " AND (categoryId=? OR categoryId=?)";
                selectionArgs.add(categoryKey);
                // category is never null here, because selectCategory sets it to null only when
                // the key is empty.
                selectionArgs.add(category.getLocalId());
            }
        }
        if (!TextUtils.isEmpty(searchQuery)) {
            // The % wildcards go into the bound arguments, so the user's text never becomes part
            // of the SQL.
            selection += " AND (note LIKE ? OR note_title LIKE ?)";
            selectionArgs.add("%" + searchQuery + "%");
            selectionArgs.add("%" + searchQuery + "%");
        }
        // No sort order is passed, so the rows come in the provider's default order.
        return new CursorLoader(this, notesUri(""), PROJECTION, selection,
                selectionArgs.toArray(new String[selectionArgs.size()]), null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        if (cursor == null) {
            return;
        }
        // One callback serves both loaders, and the loader id decides whether the rows are notes
        // or drawer categories.
        if (loader.getId() == 1) {
            showCategories(cursor);
            return;
        }
        // Clearing first means the adapter holds only the rows of this load.
        adapter.clear();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            // The order of the calls matters: each text setter recomputes the card type.
            NoteItem item = new NoteItem();
            item.setIdentifier(cursor.getString(0));
            item.setLinkDetected(cursor.getInt(7));
            item.setHtml(cursor.getString(1));
            // Notes without a stored preview (the sample notes) keep the one setHtml made.
            if (!TextUtils.isEmpty(cursor.getString(8))) {
                item.setPreview(cursor.getString(8));
            }
            item.setText(cursor.getString(2));
            // file_name is resolved inside the app's files directory; for example, "a.jpg" becomes
            // <filesDir>/a.jpg. A null name gives no link URI.
            item.setLinkUri(cursor.getString(13) == null ? null : Uri.fromFile(new File(getFilesDir(), cursor.getString(13))));
            item.setDateCreated(cursor.getLong(3));
            item.setDateModified(cursor.getLong(4));
            // A category is attached only when the row has a category title. Its fourth
            // constructor argument is passed as 0.
            if (cursor.getString(10) != null) {
                Category noteCategory = new Category(cursor.getString(9), cursor.getString(10), cursor.getInt(11), 0);
                noteCategory.setObjectId(cursor.getString(12));
                item.setCategory(noteCategory);
            }
            item.setImageCount(cursor.getInt(14));
            item.setDeleted(cursor.getInt(5));
            item.setSecure(cursor.getInt(6));
            adapter.add(item);
        }
    }

    /**
     * The drawer lists all notes, then the user's categories with the archive and the secure
     * notes, each with its count.
     */
    private void showCategories(Cursor cursor) {
        categoryContainer.removeAllViews();
        // The first entry shows all notes. It has an empty key, an empty count text and color 0.
        addCategoryView(new Category("", getString(R.string.all_notes), 0, 0), "");
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Category row = new Category(cursor.getString(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getInt(cursor.getColumnIndex("color")),
                    cursor.getInt(cursor.getColumnIndex("is_delete")));
            row.setObjectId(cursor.getString(cursor.getColumnIndex("object_id")));
            // The fourth constructor argument, taken from is_delete, is what getSortOrder returns,
            // so rows with 1 there are left out of the drawer.
            if (row.getSortOrder() == 1) {
                continue;
            }
            if ("secure".equals(row.getLocalId())) {
                // Kept so that onPinAction can open the secure list with this row's title.
                secureCategory = row;
            }
            addCategoryView(row, "" + cursor.getInt(cursor.getColumnIndex("_count")));
        }
    }

    private void addCategoryView(Category row, String count) {
        View view = LayoutInflater.from(this).inflate(R.layout.drawer_category_item, categoryContainer, false);
        ((TextView) view.findViewById(R.id.title)).setText(row.getTitle());
        ((TextView) view.findViewById(R.id.textCount)).setText(count);
        // The category's color int is used directly as the marker's background.
        view.findViewById(R.id.imageViewCategory).setBackgroundColor(row.getColor());
        // The tag carries the row to CategoryClickListener.
        view.setTag(row);
        view.setOnClickListener(new CategoryClickListener(this));
        categoryContainer.addView(view);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Shows the category's notes once the drawer has closed; an empty key shows all notes.
     */
    void selectCategory(Category selected, String key) {
        // An empty key sets category to null. onCreateLoader then skips the category filter, and a
        // new note gets no category.
        category = TextUtils.isEmpty(key) ? null : selected;
        categoryKey = key;
        setTitle(category == null ? getString(R.string.app_name) : selected.getTitle());
        pendingCategorySelect = true;
        drawerLayout.closeDrawers();
    }

    void loadNotes() {
        // restartLoader discards the old query and calls onCreateLoader again with the current key
        // and search text. initLoader would have reused the loader that already exists.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * A rebuilt menu hands the search field's text back unchanged; only a new query reloads, so
     * that a row swiped open stays open.
     */
    void setSearchQuery(String query) {
        // query must not be null, because equals is called on it.
        if (query.equals(searchQuery)) {
            return;
        }
        searchQuery = query;
        loadNotes();
    }

    public void reloadCategories() {
        // Rebuilds the drawer, for example after categories change.
        getLoaderManager().restartLoader(1, null, this);
    }

    /**
     * Shares a note as a link, as the editor does: the share panel slides in at y.
     */
    @Override
    public void onEvent(String noteId, int y) {
        Bundle arguments = new Bundle();
        arguments.putString("note_id", noteId);
        arguments.putInt("y_position", y);
        // The same y is passed as both the position and the delta.
        arguments.putInt("y_position_delta", y);
        ShareFragment.show(this, R.id.fragmentContainer, arguments);
    }

    void startSyncAnimation() {
        syncIndicator.setVisibility(View.VISIBLE);
    }

    void stopSyncAnimation() {
        syncIndicator.setVisibility(View.GONE);
    }

    /**
     * Shows the cloud space used and its limit, and whether the user is premium.
     */
    void refreshStorageInfo() {
        // Dividing by 1048576 (2^20) converts bytes to whole MiB and truncates; 5500000 bytes
        // shows as 5.
        long space = ParseUser.getCurrentUser().getLong("space");
        long limit = ParseUser.getCurrentUser().getLong("spaceLimit");
        // The premium flag is kept in the push-enabled preference, which savePurchaseInfo writes.
        storageInfo.setText(getString(AppPreferences.load(this).isPushEnabled() ? R.string.storage_premium : R.string.storage_free,
                space / 1048576, limit / 1048576));
    }

    void savePurchaseInfo(boolean premium) {
        AppPreferences preferences = AppPreferences.load(this);
        preferences.setPushEnabled(premium);
        preferences.save();
    }

    boolean handleInventory(Purchase purchase) {
        return PurchaseInfoActivity.isPurchaseValid(purchase);
    }

    void setupBilling() {
        // setupBilling builds a helper only when none exists; BillingSetupListener receives the
        // setup result.
        if (billingHelper == null) {
            billingHelper = new BillingHelper(this, PurchaseInfoActivity.BASE64_PUBLIC_KEY);
            billingHelper.startSetup(new BillingSetupListener(this));
        }
    }

    void setOptionsMenuEnabled(boolean enabled) {
        optionsMenuEnabled = enabled;
        // Invalidating the menu makes onPrepareOptionsMenu run again and apply the new flag.
        invalidateOptionsMenu();
    }

    void onItemPurchased(String sku) {
        // The sku is not checked, so any completed purchase marks the user premium and refreshes
        // the storage line.
        savePurchaseInfo(true);
        refreshStorageInfo();
    }

    /**
     * The PIN was created or entered: the pad closes and the secure notes show.
     */
    @Override
    public void onPinAction(int action) {
        // Removes the PIN pad from the back stack before the list changes.
        getSupportFragmentManager().popBackStack();
        if (secureCategory == null) {
            // Covers the case where the drawer has not yet read a row with the local id "secure".
            secureCategory = new Category("secure", getString(R.string.secure), 0, 0);
        }
        selectCategory(secureCategory, "secure");
        // Reloads immediately, without waiting for the drawer to finish closing.
        loadNotes();
    }
}

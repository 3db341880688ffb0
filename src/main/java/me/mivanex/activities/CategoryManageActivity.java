/*
 * Lists an account's categories in a grid, loaded by a CursorLoader from the notes content
 * provider in creation-date order. It lets the user add, open, drag and soft-delete them.
 * loadCategories rebuilds the adapter from each cursor it receives. Click, long-click and drag
 * listener classes receive this activity and share fields such as selectedCategory, draggedView,
 * containerTop and deleteThreshold. Adding or opening a category starts CategoryEditActivity,
 * while deletion updates the provider row directly.
 */
package me.mivanex.activities;

import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;

import me.mivanex.Model.Category;
import me.mivanex.R;
import me.mivanex.adapters.CategoryListAdapter;

public class CategoryManageActivity extends ThemedActivity implements
		LoaderManager.LoaderCallbacks {
	private boolean isNew = false;
	String accountName = "";
	private int maxVersion = 0;
	private Rect bounds = new Rect();
	Category selectedCategory;
	private MenuItem addItem;
	private MenuItem deleteItem;
	GridView categoriesGrid;
	private CategoryListAdapter categoriesAdapter;
	View container;
	ImageView dragGhost;
	View deleteButton;
	int columnCount;
	View draggedView;
	int containerTop;
	/**
	 * The delete button's top, relative to the container; a drag below it deletes.
	 */
	int deleteThreshold;
	CategoryDragShadow dragShadow;

	/**
	 * A single drag listener bound to this activity, public so views can attach it.
	 */
	public View.OnDragListener dragListener = new CategoryDragListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountName = getIntent().getExtras().getString("account_name");
		isNew = getIntent().getExtras().getBoolean("is_new", false);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		setTitle(R.string.manage);
		setContentView(R.layout.activity_categoty_manage);

		container = findViewById(R.id.gridLayout);
		dragGhost = (ImageView) findViewById(R.id.shadow);
		categoriesAdapter = new CategoryListAdapter(this);
		deleteButton = findViewById(R.id.delete);

		// With is_new set, no grid is looked up or wired and no loader starts, so categoriesGrid
		// stays null and nothing is listed.
		if (!isNew) {
			categoriesGrid = (GridView) findViewById(R.id.gridCategories);
			categoriesGrid.setAdapter(categoriesAdapter);
			categoriesGrid.setOnItemClickListener(new CategoryItemClickListener(this));
			categoriesGrid.setOnItemLongClickListener(new CategoryLongClickListener(this));
			// Loader id 0 with no arguments. This activity receives onCreateLoader and
			// onLoadFinished.
			getLoaderManager().initLoader(0, null, this);
		}
	}

	/**
	 * draggedView must be set and laid out before this call, because Bitmap.createBitmap throws on
	 * zero width or height. The source is hidden and the shadow is drawn at its screen position,
	 * moved up by containerTop. For example, a source at y=300 with an offset of 80 puts the
	 * ghost at y=220.
	 */
	final void showDragShadow() {
		// Draw the dragged view into a bitmap and show it in its place
		int[] location = new int[2];
		draggedView.getLocationOnScreen(location);
		Bitmap b = Bitmap.createBitmap(draggedView.getWidth(),
				draggedView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		draggedView.draw(c);
		draggedView.setVisibility(View.GONE);
		dragGhost.setImageBitmap(b);
		dragGhost.setTranslationX(location[0]);
		dragGhost.setTranslationY(location[1] - containerTop);
		dragGhost.setVisibility(View.VISIBLE);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.manage_menu, menu);
		// Menu item references are kept so other code in the activity can reach them after
		// inflation.
		addItem = menu.findItem(R.id.menu_add);
		deleteItem = menu.findItem(R.id.menu_delete);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		switch (id) {
		case R.id.menu_add:
			// The editor ignores the passed category when is_new is true and makes its own with
			// the default colour. The colour 0 here is never shown.
			openEditor(new Category("", 0), true);
			break;
		// This is a soft delete. The row is kept with is_delete set, version increased and colour
		// and title cleared. Nothing happens until a category is selected.
		case R.id.menu_delete:
			if (selectedCategory == null)
				break;
			Uri categoriesUri;
			String localId = selectedCategory.getLocalId();
			categoriesUri = Uri.parse("content://me.mivanex.provider.NotePad/"
					+ accountName
					+ "/categories/" + localId);
			ContentValues values = new ContentValues();
			values.put("version", selectedCategory.getLastSyncVersion() + 1);
			values.put("is_delete", true);
			values.putNull("color");
			values.putNull("title");				
			getContentResolver().update(categoriesUri, values, null, null);
			break;
		// Up navigation closes the screen. Every case, this one included, still reaches the
		// superclass handler below.
		case android.R.id.home:
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		Uri categoriesUri = Uri.parse("content://me.mivanex.provider.NotePad/"
				+ accountName
				+ "/categories/");
		// Ascending create_date puts the oldest categories first in the grid.
		return new CursorLoader(this, categoriesUri, null, null, null,
				"categories.create_date ASC");
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		loadCategories(loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}

	/**
	 * The category travels as a parcelable extra. The editor slides in from the right while this
	 * screen stays still.
	 */
	void openEditor(Category category, boolean isNew) {
		Intent editorIntent = new Intent(this, CategoryEditActivity.class);
		editorIntent.putExtra("is_new", isNew);
		editorIntent.putExtra("account_name", accountName);
		editorIntent.putExtra("category", category);
		startActivity(editorIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.no_anim);
	}

	public void loadCategories(Loader loader, Cursor cursor) {
		Category category;
		// A null or empty cursor returns without touching the adapter or maxVersion, so the grid
		// keeps its previous contents.
		if (null != cursor && cursor.getCount() >= 1) {
			cursor.moveToFirst();

			// getColumnIndex returns -1 for a column the cursor lacks. Reading that index makes
			// the getString and getInt calls below throw.
			final int ID_INDEX = cursor.getColumnIndex("_id");
			final int TITLE_INDEX = cursor.getColumnIndex("title");
			final int COLOR_INDEX = cursor.getColumnIndex("color");
			final int COUNT_INDEX = cursor.getColumnIndex("_count");
			final int DATE_INDEX = cursor.getColumnIndex("create_date");
			final int DELETE_INDEX = cursor.getColumnIndex("is_delete");
			final int VERSION_INDEX = cursor.getColumnIndex("version");
			final int LAST_SYNC_VERSION_INDEX = cursor.getColumnIndex("last_sync_version");

			// The adapter is cleared before refilling, so each load replaces the list instead of
			// adding to it.
			categoriesAdapter.clear();
			maxVersion = 0;

			while (!cursor.isAfterLast()) {
				category = new Category(cursor.getString(ID_INDEX),
						cursor.getString(TITLE_INDEX),
						cursor.getInt(COLOR_INDEX),
						cursor.getInt(DELETE_INDEX));
				category.setPosition(cursor.getInt(VERSION_INDEX));
				category.setLastSyncVersion(cursor.getInt(LAST_SYNC_VERSION_INDEX));
				category.setVersion(cursor.getInt(COUNT_INDEX));
				maxVersion = Math.max(maxVersion,
						cursor.getInt(DATE_INDEX));
				// A row is shown only if it has a non-empty local id and a sort order other than
				// 1. The ids secure and archive are also excluded.
				if (!TextUtils.isEmpty(category.getLocalId())
						&& category.getSortOrder() != 1
						&& !category.getLocalId().equals("secure")
						&& !category.getLocalId().equals("archive")
						)
					categoriesAdapter.add(category);
				cursor.moveToNext();
			}
		}
	}

}

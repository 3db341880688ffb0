/*
 * Edits one category's title and colour, or creates a new one, and writes the result to the notes
 * content provider under the account named in the intent. onCreate fills a colour grid from a
 * resource array and loads the form. Save inserts a row when the category has no local id and
 * updates the row otherwise, then closes the screen. Every close hides the soft keyboard first and
 * plays a slide-out animation.
 */
package me.mivanex.activities;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;

import me.mivanex.Model.Category;
import me.mivanex.R;
import me.mivanex.adapters.ColorPickerAdapter;

public class CategoryEditActivity extends ThemedActivity implements
		View.OnClickListener {
	private boolean isNew = false;
	private String accountName = "";
	private int currentVersion = 0;
	Category category;
	private View saveButton;
	View topBg;
	private GridView colorGrid;
	private EditText nameInput;
	private int[] colors;

	ColorPickerAdapter colorAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Index 0 of this array is never offered. The picker starts at index 1, which is also the
		// default colour of a new category.
		this.colors = getResources().getIntArray(R.array.category_colors2);
		accountName = getIntent().getExtras().getString("account_name");
		isNew = getIntent().getExtras().getBoolean("is_new", false);
		// A new category starts with an empty title and colors[1]. An existing one arrives as the
		// parcelable category extra.
		if (isNew) 
			category = new Category("", colors[1]);
		else
			category = getIntent().getExtras().getParcelable("category");
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		setTitle(R.string.manage);
		setContentView(R.layout.activity_categoty_edit);

		saveButton = findViewById(R.id.save);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		saveButton = findViewById(R.id.save);
		topBg = findViewById(R.id.topBg);
		nameInput = (EditText) findViewById(R.id.categoryName);

		colorAdapter = new ColorPickerAdapter(this);

		for (int i = 1; i < colors.length; i++) {
			colorAdapter.add(colors[i]);
		}

		colorGrid = (GridView) findViewById(R.id.gridColors);
		colorGrid.setAdapter(colorAdapter);
		colorGrid.setOnItemClickListener(new ColorPickListener(this));

		topBg.setBackgroundColor(category.getColor());
		// Only an existing category gets its title and selected colour restored. Save is enabled
		// only when that title is non-empty. For a new category the button keeps the state the
		// layout gives it.
		if (!isNew) {
			nameInput.setTextKeepState(category.getTitle());
			colorAdapter.setSelectedColor(category.getColor());
			saveButton.setEnabled(category.getTitle().length() > 0);
		}
	}

	@Override
	public void finish() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		super.finish();
		overridePendingTransition(0,
				R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// Joining with an empty string turns the editable text into a String. An empty name
			// returns here, so the screen neither saves nor closes.
			String hit = "" + nameInput.getText();
			if (hit.length() == 0)
				return;
			saveCategory();
		// Save falls through to here after saving, so Save, Back and any other clicked view all
		// end in finish().
		default:
			finish();
		}
	}

	private void saveCategory() {
		String title = "" + nameInput.getText();
		String id = category.getLocalId();
		int color = category.getColor();
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("color", color);
		// Each save writes a version one higher than the category's current getLastSyncVersion() value.
		values.put("version", category.getLastSyncVersion() + 1);
		// Only new categories get a create_date. Updates leave the stored creation time alone, and
		// the manager screen sorts by that time.
		if (isNew)
			values.put("create_date", System.currentTimeMillis());
		values.put("account", accountName);
		Uri categoriesUri;
		// An empty local id means the row does not exist yet, so it is inserted at the account's
		// categories URI. Otherwise the id is appended and that single row is updated, with no
		// selection arguments.
		if (TextUtils.isEmpty(id)) {
			categoriesUri = Uri.parse("content://me.mivanex.provider.NotePad/"
					+ accountName
					+ "/categories/");
			getContentResolver().insert(categoriesUri, values);
		} else {
			categoriesUri = Uri.parse("content://me.mivanex.provider.NotePad/"
					+ accountName
					+ "/categories/" + id);
			getContentResolver().update(categoriesUri, values, null, null);
		}
	}
}

/*
 * Shows a repeat dialog fragment for one note. The id comes from the launching intent's noteId
 * extra and is handed to the fragment.
 */
package me.mivanex.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import me.mivanex.R;
import me.mivanex.Views.RepeatDialogHost;
import me.mivanex.Views.RepeatDialog;

public class AlarmActivity extends ThemedActivity implements RepeatDialogHost {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);

		String noteId = getIntent().getStringExtra("noteId");

		setContentView(R.layout.activity_alarm);
		// The fragment is added only on a fresh start. After recreation the fragment manager
		// restores the one already in the container, so adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new RepeatDialog().newInstance(noteId))
					.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.alarm, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}

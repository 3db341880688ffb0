/*
 * Hosts one image-picking fragment, chosen by whether the intent carries image URLs. Without URLs,
 * ImageGalleryFragment gets the current image count and the limit. With URLs, ImageLinkFragment
 * also gets the URL string and the shared title.
 */
package me.mivanex.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import me.mivanex.R;
import me.mivanex.Views.ImageGalleryFragment;
import me.mivanex.Views.ImageLinkFragment;

public class ImageGalleryActivity extends FragmentActivity {
	private int imagesCount = 0;
	private int maxImages = 9;
	private String imageUrls = "";
	private String sharedTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		setContentView(R.layout.activity_image_gallery);
		// A missing images_count gives 0. A missing max_images falls back to 9.
		imagesCount = getIntent().getExtras().getInt("images_count");
		maxImages = getIntent().getExtras().getInt("max_images", 9);
		imageUrls = getIntent().getExtras().getString("images_urls");
		sharedTitle = getIntent().getExtras().getString("shared_title");
		Log.e("images url", imageUrls + " ");
		// Adding only on a fresh start keeps a restored fragment from being duplicated.
		if (savedInstanceState == null) {
			// TextUtils.isEmpty treats null and "" alike, so an intent without images_urls gets
			// the gallery fragment.
			if (TextUtils.isEmpty(imageUrls))
				getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new ImageGalleryFragment().newInstance(imagesCount, maxImages))
					.commit();
			else
				getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new ImageLinkFragment().newInstance(imagesCount, maxImages, imageUrls, sharedTitle))
					.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.image_gallery, menu);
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

/*
 * Handles taps on category views in the drawer, where each tapped view's tag must hold a Category.
 * The category whose local id is "secure" closes the drawers. It then either stacks a PIN fragment
 * over the notes list or opens the purchase info screen, depending on the isPushEnabled
 * preference. Any other category is passed to selectCategory with its key.
 */
package me.mivanex.activities;

import android.content.Intent;
import android.view.View;

import me.mivanex.AppPreferences;
import me.mivanex.R;
import me.mivanex.Model.Category;
import me.mivanex.Views.PinFragment;
import me.mivanex.pin.PinHelper;

class CategoryClickListener implements View.OnClickListener {

	
	/**
	 * Container.
	 */
    final NotesList list;

	CategoryClickListener(NotesList list) {
		this.list = list;
	}

	@Override
	public void onClick(final View v) {
		Category category = (Category)v.getTag();
		if ("secure".equals(category.getLocalId()))	{

			list.drawerLayout.closeDrawers();
			AppPreferences prefs = AppPreferences.load(list);
			if(prefs.isPushEnabled()) {
				// The current title is stored as a string so it can be restored after the Secure
				// title replaces it.
				list.savedTitle =  ""+list.getTitle();
				list.setTitle(R.string.secure);
				// show pin fragment on top of the notes list
				PinFragment newFragment;
				if(PinHelper.hasPin(list)) {
					newFragment = PinFragment.newInstance(3);
				} else {
					newFragment = PinFragment.newInstance(1);
				}


				// Add the fragment to the 'fragmentContainer'
				list.getSupportFragmentManager().beginTransaction()
					.addToBackStack(null)
					.add(R.id.fragmentContainer, newFragment, "pin_fragment")
					.commit();
			}
			else{
				Intent intent = new Intent(list.context, PurchaseInfoActivity.class);
				list.startActivity(intent);
			}
		}
		else {
			list.selectCategory(category, category.getKey());
		}
	}
}

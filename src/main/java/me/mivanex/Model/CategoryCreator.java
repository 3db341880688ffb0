/*
 * Rebuilds Category objects from a Parcel and allocates typed arrays for them, as Android needs
 * when unparcelling. Both interface methods delegate to the public helpers.
 */
package me.mivanex.Model;

import android.os.Parcel;
import android.os.Parcelable;

final class CategoryCreator implements Parcelable.Creator<Category> {
    @Override
    public Category createFromParcel(Parcel in) {
        return parseCategory(in);
    }
    
    public Category parseCategory(Parcel in) {
        return new Category(in);
    }

    @Override
    public Category[] newArray(int size) {
        return newCategoryArray(size);
    }

	public Category[] newCategoryArray(int size) {
		return new Category[size];
	}
}

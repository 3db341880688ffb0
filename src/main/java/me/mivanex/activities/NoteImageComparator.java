/*
 * Orders NoteImage objects by ascending position, for sorting an image activity's list.
 */
package me.mivanex.activities;

import java.util.Comparator;

import me.mivanex.Model.NoteImage;

class NoteImageComparator implements Comparator {
    final ImageActivity activity;

    NoteImageComparator(final ImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(final Object lhs, final Object rhs) {
        // The raw Comparator casts both arguments, so anything other than a NoteImage throws
        // ClassCastException.
        return compareImages((NoteImage)lhs,(NoteImage)rhs);
    }

    public int compareImages(NoteImage first, NoteImage second) {
        // Example: positions 2 and 5 give -3, so the first image sorts earlier; equal positions
        // give 0.
        return first.getPosition() - second.getPosition();
    }

}

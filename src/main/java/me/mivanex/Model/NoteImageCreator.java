/*
 * Rebuilds NoteImage objects from a Parcel through the NoteImage(Parcel) constructor and allocates
 * NoteImage arrays. The untyped Creator methods delegate to the typed ones.
 */
package me.mivanex.Model;

import android.os.Parcel;
import android.os.Parcelable;

final class NoteImageCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readNoteImage(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createNoteImageArray(size);
    }

    public NoteImage readNoteImage(Parcel source) {
        return new NoteImage(source);
    }

    public NoteImage[] createNoteImageArray(int size) {
        return new NoteImage[size];
    }
}

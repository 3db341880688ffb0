/*
 * Describes one image attached to a note: local file and thumbnail URIs built from a directory and
 * file name, display size, caption, selection flag, and a content URI on the note provider. Only
 * position and uri survive parcelling.
 */
package me.mivanex.Model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class NoteImage implements Parcelable {
	
	public static final Parcelable.Creator<NoteImage> CREATOR = new NoteImageCreator();
	private int position;
	private String fileName;
	private Uri uri;
	private Uri thumbnailUri;
	private String caption;
	private int width;
	private int height;
	private boolean selected = false;
	private String noteId;
	
	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public NoteImage() {
		
	}
		
	/** use CREATOR instead. */
	NoteImage(Parcel in) {
        // Reads position then uri, mirroring writeToParcel. fileName, thumbnailUri and the other
        // fields come back at their defaults.
        setPosition(in.readInt());
        uri = (Uri)in.readValue(Uri.class.getClassLoader());
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getPosition() {
		return position;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}

    public String getFileName() {
        return fileName;
    }
    
	/**
	 * path is joined to the name with no separator added, so it must end in one. For example,
	 * "/img/" and "a.jpg" give the paths "/img/a.jpg" and "/img/thumb_a.jpg".
	 */
	public void setFile(String path, String name) {
		this.fileName = name;
        thumbnailUri = new Uri.Builder().scheme("file").path(path + "thumb_" + name).build();
		uri = new Uri.Builder().scheme("file").path(path + name).build();
	}
	
	public Uri getUri() {
		return uri;
	}
	
	public Uri getThumbnailUri() {
		return thumbnailUri;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}
	
	/**
	 * Built from fileName, so setFile must be called first; before that the URI ends in "null".
	 */
	public Uri getRemoteUri(String accountId) {
		return Uri.parse("content://me.mivanex.provider.NotePad/" + accountId + "/images/" + fileName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
        out.writeInt(position);
        // writeValue tags the value's type, which lets readValue restore either a Uri or null.
        out.writeValue(uri);
    }
}

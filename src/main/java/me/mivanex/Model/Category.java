/*
 * Model of a note category that can travel between Android components as a Parcel. Its identity
 * comes from getKey, which prefers the server objectId over the localId. The parcel round trip
 * goes through CategoryCreator, which calls the package-private Parcel constructor.
 */
package me.mivanex.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only localId, objectId, title, color and lastSyncVersion cross a parcel. sortOrder, position,
 * modifiedTime and version come back as 0.
 */
public class Category implements Parcelable {
	
	/**
	 * Required by the Parcelable contract; Android looks this field up by name to rebuild
	 * instances.
	 */
	public static final Parcelable.Creator<Category> CREATOR = new CategoryCreator();
	private String title;
	/**
	 * Both ids start empty rather than null so getKey can fall back. A new Category(title, color)
	 * has key "".
	 */
	private String localId = "";
	private String objectId = "";
	private int color;
	private int sortOrder = 0;
	private int position = 0;
	private long modifiedTime = 0;
	private int lastSyncVersion = 0;
	private int version = 0;
	
	/**
	 * Leaves title null and color 0.
	 */
	public Category() {
		
	}
	
	public Category(String title, int color) {
		this.title = title;
		this.color = color;
	}

	/**
	 * objectId stays "", so getKey returns the given localId until an objectId is set.
	 */
	public Category(String localId, String title, int color, int sortOrder) {
		this.localId = localId;
        this.title = title;
        this.color = color;
        this.sortOrder = sortOrder;
	}
	
	/** use CREATOR instead. */
	Category(Parcel in) {
		// Read order must stay identical to writeToParcel: localId, objectId, title, color, lastSyncVersion.
		this.setLocalId(in.readString());
		this.setObjectId(in.readString());
		this.setTitle(in.readString());
		this.setColor(in.readInt());
		this.setLastSyncVersion(in.readInt());
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public String getTitle() {
		return title;
	}

	public int getColor() {
		return color;
	}

	/**
	 * A non-empty objectId wins over localId. A null localId returns the string "null".
	 */
	public String getKey() {
		if (objectId == null || objectId.length() == 0) {
			// Example: objectId "" with localId "7" gives "7"; objectId "abc" gives "abc" whatever
			// localId holds.
			return localId + "";
		} else {
			return objectId;
		}
	}
	
    public String getLocalId() {
        return localId;
    }
	
	public void setLocalId(String localId) {
		this.localId = localId;
	}
	
	public int getVersion() {
		return version;
	}
	
	public void setVersion(int version) {
		this.version = version;
	}
	
	public void setColor(int color) {
		this.color = color;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public String getObjectId() {
		return objectId;
	}
	
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getLastSyncVersion() {
		return lastSyncVersion;
	}

	public void setLastSyncVersion(int lastSyncVersion) {
		this.lastSyncVersion = lastSyncVersion;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
        // This order is the contract the Parcel constructor reads back. Adding a field means
        // writing and reading it at the same position in both places.
        out.writeString(getLocalId());
        out.writeString(getObjectId());
        out.writeString(getTitle());
        out.writeInt(getColor());
        out.writeInt(getLastSyncVersion());
    }
}

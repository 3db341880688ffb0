package me.mivanex.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only name, description, id, color and lastSyncVersion cross a parcel. sortOrder, position, modifiedTime
 * and version come back as 0.
 */
public class Category implements Parcelable {
	
	public static final Parcelable.Creator<Category> CREATOR = new CategoryCreator();
	private String id;
	private String name = "";
	private String description = "";
	private int color;
	private int sortOrder = 0;
	private int position = 0;
	private long modifiedTime = 0;
	private int lastSyncVersion = 0;
	private int version = 0;
	
	public Category() {
		
	}
	
	public Category(String id, int color) {
		this.id = id;
		this.color = color;
	}

	public Category(String name, String id, int color, int sortOrder) {
		this.name = name;
        this.id = id;
        this.color = color;
        this.sortOrder = sortOrder;
	}
	
	/** use CREATOR instead. */
	Category(Parcel in) {
		// Read order must stay identical to writeToParcel: name, description, id, color, lastSyncVersion.
		this.setName(in.readString());
		this.setDescription(in.readString());
		this.setId(in.readString());
		this.setColor(in.readInt());
		this.setLastSyncVersion(in.readInt());
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public String getId() {
		return id;
	}

	public int getColor() {
		return color;
	}

	/**
	 * A non-empty description wins over name. A null name returns the string "null".
	 */
	public String getDisplayName() {
		if (description == null || description.length() == 0) {
			return name + "";
		} else {
			return description;
		}
	}
	
    public String getName() {
        return name;
    }
	
	public void setName(String name) {
		this.name = name;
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

	public void setId(String id) {
		this.id = id;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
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
		return 0;
	}

	/**
	 * Field order must match Category(Parcel); changing one side alone shifts every field.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
        out.writeString(getName());
        out.writeString(getDescription());
        out.writeString(getId());
        out.writeInt(getColor());
        out.writeInt(getLastSyncVersion());
    }
}

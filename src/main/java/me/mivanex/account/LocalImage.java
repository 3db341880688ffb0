package me.mivanex.account;

/**
 * A local image row as the sync reads and writes it, with no validation, so any value, including
 * null, is stored exactly as given.
 */
public class LocalImage {
		
	private String id;
	private String fileName;
	private String noteId;
	private String relativeNoteId;
	private String objectId;
	/**
	 * The sync fields and size start at 0; version is also 0 by Java default.
	 */
	private int deleted = 0;
	private int version;
	private int lastSyncVersion = 0;
	private int position = 0;
	private int size = 0;
	
	public LocalImage() {
		
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public int getLastSyncVersion() {
		return lastSyncVersion;
	}
	
	public void setSize(int size) {
		this.size = size;
	}
	
	public void setLastSyncVersion(int lastSyncVersion) {
		this.lastSyncVersion = lastSyncVersion;
	}
	public String getNoteId() {
		return noteId;
	}
	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}
	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}
	public void setRelativeNoteId(String relativeNoteId) {
		this.relativeNoteId = relativeNoteId;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	
	public int getSize() {
		return size;
	}
	
	public String getRelativeNoteId() {
		return relativeNoteId;
	}
	
	public int getDeleted() {
		return deleted;
	}
	
	public int getVersion() {
		return version;
	}
}

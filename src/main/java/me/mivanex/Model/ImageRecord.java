/*
 * Maps an image attachment to a Parse object of class "Image". It holds integer columns for
 * version, size, removed and index, along with the note's id string, a "note" pointer, a ParseFile
 * and a storage path. setPath adds an "Images/" prefix, and getFileName removes it again. setOwner
 * records the owner's id and limits the ACL to that user.
 */
package me.mivanex.Model;

import com.parse.ParseACL;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

@ParseClassName("Image")
public class ImageRecord extends ParseObject {
    public int getVersion() { return this.getInt("version"); }
    public void setVersion(int value) { this.put("version", value); }

    public int getSize() { return this.getInt("size"); }
    public void setSize(int value) { this.put("size", value); }

    /**
     * Removed is kept here as a raw int, with no boolean mapping.
     */
    public int getRemoved() { return this.getInt("removed"); }
    public void setRemoved(int value) { this.put("removed", value); }

    public int getIndex() { return this.getInt("index"); }
    public void setIndex(int value) { this.put("index", value); }

    public String getRelatedNoteId() { return this.getString("relatedNoteId"); }
    public void setRelatedNoteId(String value) {
        this.put("relatedNoteId", value);
    }

    public void setDeviceId(String value) { this.put("deviceId", value); }

    /**
     * setPath prefixes "Images/", which is 7 chars, and those are stripped here, so "Images/a.jpg"
     * gives "a.jpg". Returns "" if the path is missing or shorter, or an Error is thrown.
     */
    public String getFileName() {
        String path = "";
        try {
            String tempPath = this.getString("path");
            path = tempPath.substring(7, tempPath.length());
        } catch(Error | RuntimeException error){}
        return path;
    }

    public void setPath(String value) {
        // For example, setPath("a.jpg") stores "Images/a.jpg", and getFileName then returns
        // "a.jpg".
        this.put("path", "Images/" + value);
    }

    public NoteRecord getNote() {
        // Returns the stored pointer cast to NoteRecord. When it was set through setNote, it
        // carries only an objectId.
        return (NoteRecord)this.getParseObject("note");
    }

    public void setNote(String value) {
        // Builds the pointer from the id alone, without checking for an empty value.
        NoteRecord noteRecord = new NoteRecord();
        noteRecord.setObjectId(value);
        this.put("note", noteRecord);
    }

    public void setOwner(ParseUser user) {
        this.put("ownerId", user.getObjectId());
        setACL(new ParseACL(user));
    }

    public ParseFile getFile() {
        return (ParseFile)this.get("file");
    }

    public void setFile(ParseFile value) {
        this.put("file", value);
    }

    public String getIdentifier() {
        return this.getString("identifier");
    }

    public void setIdentifier(String value) {
        this.put("identifier", value);
    }
}

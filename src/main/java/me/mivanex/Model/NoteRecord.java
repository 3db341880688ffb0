/*
 * Maps a note to a Parse object of class "Note". Version, removed, secured and archived are stored
 * as raw ints. The category is stored as a pointer to a CategoryRecord and read back as its
 * objectId, or "" when absent. Empty text and titles are stored as JSON null. Created and modified
 * dates are stored as Dates but handled as epoch milliseconds. setOwner records the owner's id and
 * limits the ACL to that user. Unlike AlarmRecord, setRelatedNoteId writes only the id string and
 * sets no pointer.
 */
package me.mivanex.Model;

import android.text.TextUtils;

import com.parse.ParseACL;
import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Date;

import org.json.JSONObject;

@ParseClassName("Note")
public class NoteRecord extends ParseObject {
    public int getVersion() { return this.getInt("version"); }
    public void setVersion(int value) { this.put("version", value); }

    public int getRemoved() { return this.getInt("removed"); }
    public void setRemoved(int value) { this.put("removed", value); }

    public void setOwner(ParseUser user) {
        this.put("ownerId", user.getObjectId());
        setACL(new ParseACL(user));
    }

    public void setDeviceId(String value) { this.put("deviceId", value); }

    public String getCategoryId() {
        // Reading the objectId needs no fetch, so an unfetched pointer is enough.
        ParseObject category = getParseObject("category");
        return category == null ? "" : category.getObjectId();
    }

    public void setCategory(CategoryRecord value) {
        this.put("category", value);
    }

    public String getText() {
        return this.getString("text");
    }

    public void setText(String value) {
        // Null and "" both become JSON null, as in setTitle.
        if (TextUtils.isEmpty(value)) {
            this.put("text", JSONObject.NULL);
        } else {
            this.put("text", value);
        }
    }

    public String getIdentifier() {
        return this.getString("identifier");
    }

    public void setIdentifier(String value) {
        this.put("identifier", value);
    }

    public void setRelatedNoteId(String value) {
        this.put("relatedNoteId", value);
    }

    public String getTitle() {
        return this.getString("title");
    }

    public void setTitle(String value) {
        if (TextUtils.isEmpty(value)) {
            this.put("title", JSONObject.NULL);
        } else {
            this.put("title", value);
        }
    }

    public long getDateCreated() {
        // Requires dateCreated to be set. Unlike AlarmRecord.getFireDate, there is no 0 fallback.
        return this.getDate("dateCreated").getTime();
    }

    public void setDateCreated(long value) {
        // Equivalent to new Date(value): value is epoch milliseconds.
        Date date = new Date();
        date.setTime(value);
        this.put("dateCreated", date);
    }

    public long getDateModified() {
        // Like getDateCreated, this needs dateModified to be set.
        return this.getDate("dateModified").getTime();
    }

    public void setDateModified(long value) {
        Date date = new Date();
        date.setTime(value);
        this.put("dateModified", date);
    }

    public int getSecured() { return this.getInt("secured"); }
    public void setSecured(int value) { this.put("secured", value); }

    public int getArchived() { return this.getInt("archived"); }
    public void setArchived(int value) { this.put("archived", value); }
}

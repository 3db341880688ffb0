/*
 * Maps an alarm to a Parse object of class "Alarm", where each accessor reads or writes one named
 * column. Empty related-note ids and sound names are stored as JSON null rather than as empty
 * strings. The removed flag is stored as 0 or 1, and the fire date is stored as a Date but handled
 * as epoch milliseconds. setRelatedNoteId keeps two columns in step: a "note" pointer and the
 * plain "relatedNoteId" string.
 */
package me.mivanex.Model;

import android.text.TextUtils;

import com.parse.ParseACL;
import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Date;

import org.json.JSONObject;

@ParseClassName("Alarm")
public class AlarmRecord extends ParseObject {
    /**
     * For a non-empty id, the pointer is a NoteRecord carrying only that objectId, so nothing is
     * fetched. For null or "", the pointer is cleared to JSON null, while "relatedNoteId" still
     * receives the value as passed.
     */
    public void setRelatedNoteId(String value) {
        if (TextUtils.isEmpty(value)) {
            this.put("note", JSONObject.NULL);
        } else {
            NoteRecord noteRecord = new NoteRecord();
            noteRecord.setObjectId(value);
            this.put("note", noteRecord);
        }
        this.put("relatedNoteId", value);
    }

    public String getRelatedNoteId() {
        return this.getString("relatedNoteId");
    }

    public int getVersion() {
        return this.getInt("version");
    }

    public void setVersion(int value) {
        this.put("version", value);
    }

    public boolean isRemoved() {
        // Only a stored 1 reads as true. For example, 2 reads as false, and setRemoved writes 1 or
        // 0.
        return this.getInt("removed") == 1;
    }

    public void setRemoved(boolean value) {
        this.put("removed", value ? 1 : 0);
    }

    public void setOwner(ParseUser user) {
        // The user must be non-null. The ACL built from the user grants that user read and write
        // access.
        this.put("ownerId", user.getObjectId());
        setACL(new ParseACL(user));
    }

    public String getSoundName() {
        return this.getString("soundName");
    }

    public void setSoundName(String value) {
        if (TextUtils.isEmpty(value)) {
            this.put("soundName", JSONObject.NULL);
        } else {
            this.put("soundName", value);
        }
    }

    public String getIdentifier() {
        return this.getString("identifier");
    }

    public void setIdentifier(String value) {
        this.put("identifier", value);
    }

    public long getFireDate() {
        // Returns 0 when no fire date has been stored.
        Date fireDate = this.getDate("fireDate");
        return fireDate == null ? 0 : fireDate.getTime();
    }

    public void setFireDate(long value) {
        this.put("fireDate", new Date(value));
    }

    public long getRepeatDays() {
        return this.getInt("repeatDays");
    }

    public void setRepeatDays(int value) {
        this.put("repeatDays", value);
    }

    public void setDeviceId(String value) {
        this.put("deviceId", value);
    }
}

/*
 * Wraps a cloud Category row, with each getter and setter reading or writing one key of the
 * ParseObject. The color and the name are converted to their stored form when set and back when
 * read. A missing date reads as 0.
 */
package me.mivanex.Model;

import android.text.TextUtils;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Date;

import org.json.JSONObject;

/**
 * Cloud "Category" row.
 */
@ParseClassName("Category")
public class CategoryRecord extends ParseObject {
    /**
     * Reverses setColor's offset of 16777216 (0x1000000). An opaque red, -65536, is stored as
     * 16711680 and read back as -65536.
     */
    public int getColor() {
        return this.getInt("color") - 16777216;
    }

    public void setColor(int color) {
        // 0 is stored as JSON null, not offset.
        if (color == 0) {
            this.put("color", JSONObject.NULL);
        } else {
            // Subtracting -16777216 adds 0x1000000, so a color with alpha 0xFF lands in
            // 0..16777215, which is its bare RGB value. Opaque black, -16777216, is stored as 0.
            this.put("color", color - -16777216);
        }
    }

    public int getVersion() {
        return this.getInt("version");
    }

    public void setVersion(int value) {
        this.put("version", value);
    }

    public long getDateCreated() {
        Date dateCreated = this.getDate("dateCreated");
        // A row without dateCreated reads as 0 instead of failing on a null Date.
        return dateCreated == null ? 0 : dateCreated.getTime();
    }

    public void setDateCreated(long value) {
        this.put("dateCreated", new Date(value));
    }

    public boolean isRemoved() {
        // Stored as a boolean here, unlike the 0 or 1 int that the alarm rows use.
        return this.getBoolean("removed");
    }

    public void setRemoved(boolean value) {
        this.put("removed", value);
    }

    public String getName() {
        return this.getString("name");
    }

    public void setName(String value) {
        if (TextUtils.isEmpty(value)) {
            this.put("name", JSONObject.NULL);
        } else {
            this.put("name", value);
        }
    }

    public String getIdentifier() {
        return this.getString("identifier");
    }

    public void setIdentifier(String value) {
        this.put("identifier", value);
    }

    public void setDeviceId(String value) {
        this.put("deviceId", value);
    }

    public void setOwner(ParseUser user) {
        this.put("ownerId", user.getObjectId());
    }
}

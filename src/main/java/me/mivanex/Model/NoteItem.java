/*
 * Holds a note in memory for display. Setting text, html or a link URI recomputes derived state:
 * visibility flags and a numeric status from updateStatus. setDateCreated also fills month, day
 * and year strings. buildPreview replaces the preview with the host of a lone link, or else with a
 * trimmed and shortened excerpt of the html. It does this through extractHost, which also sets
 * linkDetected. Because buildPreview does not call updateStatus, the status only picks up a new
 * linkDetected at the next setText, setHtml or setLinkUri call.
 */
package me.mivanex.Model;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NoteItem {
    private long dateCreated;
    private long dateModified;
    private String identifier;
    private String text;
    private String html;
    private Category category;
    private String monthName;
    private String dayName;
    private String yearName;
    private String source;
    private int shared;
    private Uri linkUri;
    private int linkDetected;
    private String preview;
    private String categoryId;
    private String fileId;
    private String shareUrl;
    private int deleted;
    private int deletedFull;
    private int lastSyncVersion;
    private int version;
    private int status;
    private int imageCount;
    private int secure;
    private int textVisibility;
    private int htmlVisibility;
    private boolean enabled = true;

    /**
     * setText runs before setHtml, while preview is still null. Both calls therefore leave status
     * at 0. dateModified keeps its default of 0.
     */
    public NoteItem() {
        shared = 0;
        lastSyncVersion = 0;
        textVisibility = View.GONE;
        htmlVisibility = View.GONE;
        setText("");
        setHtml("");
        setCategory((Category) null);
        setDateCreated(new Date().getTime());
    }

    public NoteItem(String identifier, String text, String html, Category category,
                    String source, long dateCreated, long dateModified) {
        // The setters run in order, so the final status comes from setHtml, after preview is set.
        // Later calls to setSource and the date setters do not touch status.
        shared = 0;
        lastSyncVersion = 0;
        textVisibility = View.GONE;
        htmlVisibility = View.GONE;
        this.setIdentifier(identifier);
        this.setText(text);
        this.setHtml(html);
        this.setCategory(category);
        this.setSource(source);
        this.setDateCreated(dateCreated);
        this.setDateModified(dateModified);
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getSecure() {
        return secure;
    }

    public void setSecure(int secureValue) {
        secure = secureValue;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public String getText() {
        return text == null ? "" : text;
    }

    private void updateStatus() {
        // Status codes are as follows. 0 means text and preview are both empty. With no link URI,
        // the status is 3 if a link was detected and 2 otherwise. With a link URI, it is 4 if a
        // link was detected and 1 otherwise. For example, text "hi" with no URI and linkDetected 0
        // gives 2.
        boolean hasLink = linkDetected == 1;

        if (TextUtils.isEmpty(getText()) && TextUtils.isEmpty(getPreview())) {
            status = 0;
        } else if (getLinkUri() == null) {
            status = hasLink ? 3 : 2;
        } else {
            status = hasLink ? 4 : 1;
        }
    }

    private String extractHost() {
        // linkDetected is reset first, so every early return leaves it at 0.
        linkDetected = 0;

        // The html is rendered to plain text and web URLs are linkified. The note must contain
        // exactly one URL.
        Spannable spannable = new SpannableString(Html.fromHtml(getHtml()));
        Linkify.addLinks(spannable, Linkify.WEB_URLS);

        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        if (spans.length != 1) {
            return "";
        }

        String url = spans[0].getURL().toString();
        if (Math.abs(url.length() - getHtml().length()) >= 10) {
            return "";
        }

        String host = null;
        try {
            URL urlObj = new URL(url);
            host = urlObj.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "";
        }

        if (host.toLowerCase().startsWith("m.")) {
            host = host.substring(2);
        }
        if (host.toLowerCase().startsWith("www.")) {
            host = host.substring(4);
        }

        linkDetected = 1;

        return host;
    }

    public void setText(String text) {
        // Null and "" both hide the text.
        this.text = text;
        if (TextUtils.isEmpty(text)) {
            textVisibility = View.GONE;
        } else {
            textVisibility = View.VISIBLE;
        }

        updateStatus();
    }

    public String getHtml() {
        return html == null ? "" : html;
    }

    public void setHtml(String html) {
        // Any earlier buildPreview result is overwritten here. An empty html gives a preview of
        // "".
        this.html = html;
        this.preview = html;

        if (TextUtils.isEmpty(html)) {
            htmlVisibility = View.GONE;
            preview = "";
        } else {
            htmlVisibility = View.VISIBLE;
        }

        updateStatus();
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Uri getLinkUri() {
        return linkUri;
    }

    public void setLinkUri(Uri linkUri) {
        // Recomputes status, so status switches between codes 1/4 and 2/3 as the URI is set or
        // cleared.
        this.linkUri = linkUri;
        updateStatus();
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String value) {
        this.identifier = value;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        // The month name comes from the default locale and time zone and is recapitalised, so
        // "JANUARY" becomes "January". Day and year have no padding, so the 5th gives "5".
        this.dateCreated = dateCreated;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateCreated);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM");
        String monthName = simpleDateFormat.format(calendar.getTime());
        this.monthName = monthName.length() > 1
                ? monthName.substring(0, 1).toUpperCase() + monthName.substring(1).toLowerCase()
                : monthName;

        this.dayName = "" + calendar.get(Calendar.DAY_OF_MONTH);
        this.yearName = "" + calendar.get(Calendar.YEAR);
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String value) {
        this.categoryId = value;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String value) {
        this.fileId = value;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int value) {
        deleted = value;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int value) {
        version = value;
    }

    public int getLastSyncVersion() {
        return lastSyncVersion;
    }

    public void setLastSyncVersion(int value) {
        this.lastSyncVersion = value;
    }

    public int getDeletedFull() {
        return deletedFull;
    }

    public void setDeletedFull(int value) {
        deletedFull = value;
    }

    public void setImageCount(int value) {
        this.imageCount = value;
    }

    public int getImageCount() {
        return this.imageCount;
    }

    public String getPreview() {
        return this.preview;
    }

    public int getTextVisibility() {
        return this.textVisibility;
    }

    public int getHtmlVisibility() {
        return this.htmlVisibility;
    }

    public String getMonthName() {
        return this.monthName;
    }

    public String getDayName() {
        return this.dayName;
    }

    public String getYearName() {
        return this.yearName;
    }

    public int getStatus() {
        return this.status;
    }

    public void setShared(int value) {
        this.shared = value;
    }

    public int getShared() {
        return this.shared;
    }

    public void buildPreview(Context context, int maxWidth) {
        // Tries the link host first and falls back to the raw html string only when the host is
        // empty. The fallback is capped at 150 chars when context is null. With a context, the cap
        // is whatever fits in maxWidth*3 pixels at 14sp.
        this.preview = extractHost();

        if (TextUtils.isEmpty(preview)) {
            preview = (html == null) ? "" : html;

            // if html starts with a space
            String firstChar = (preview + "A").replaceAll("\\s", "").substring(0, 1);
            // Appending "A" keeps substring(0,1) valid for empty or all-whitespace input. In that
            // case indexOf returns -1, max turns it into 0, and the preview is left unchanged. For
            // example, "  hi" finds "h" at index 2 and becomes "hi".
            preview = preview.substring(Math.max(preview.indexOf(firstChar), 0), preview.length());

            // A single replaceAll pass turns "\n\n\n" into "\n\n", so the loop repeats until no
            // blank line remains.
            do {
                preview = preview.replaceAll("\n\n", "\n");
            } while (preview.indexOf("\n\n") > -1);

            if (context == null) {
                if (preview.length() > 150) {
                    preview = preview.substring(0, 150);
                    preview = trimTrailingNewline(preview);
                }
            } else {
                TextView textView = new TextView(context);
                textView.setText(html);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                // breakText measures forward with the view's paint at 14sp. The result is the
                // number of chars that fit within the width, and it is used as the cut point.
                int index = textView.getPaint().breakText(preview, true, maxWidth * 3, null);
                preview = preview.substring(0, index);
                preview = trimTrailingNewline(preview);
            }
        }
    }

    private String trimTrailingNewline(String value) {
        // if substring ends with a new line
        String lastChar = ("B" + value).substring(("B" + value).length() - 1, ("B" + value).length());
        if (lastChar.equals("\n")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    /**
     * Neither this setter nor setPreview recomputes status.
     */
    public void setLinkDetected(int linkDetected) {
        this.linkDetected = linkDetected;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public int getLinkDetected() {
        return this.linkDetected;
    }
}

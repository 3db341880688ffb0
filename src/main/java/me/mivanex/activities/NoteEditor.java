/*
 * Runs the full-screen editor for one note stored behind a content-provider URI. onCreate picks
 * the mode from the intent action: edit opens an existing URI, while insert, paste and send first
 * insert a new row. onResume then starts loaders 100 (note row), 101 (image rows) and 102
 * (categories), and handleLoadResult fills currentNote, the originalNote baseline, the thumbnails
 * and the category strip. onPause writes edits through saveNote, which updates the row only when
 * title, body, secure flag, category or image order differ from the baseline, or deletes an empty
 * note when leaving. Picked and captured images go through onActivityResult, processImage and
 * NoteEditorImageSaveTask, and insertImage records an image row and refreshes the note.
 */
package me.mivanex.activities;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.parse.ParseUser;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

import me.mivanex.AppPreferences;
import me.mivanex.EditTextCustomFont;
import me.mivanex.LinkTouchMovementMethod;
import me.mivanex.Model.Category;
import me.mivanex.Model.NoteImage;
import me.mivanex.Model.NoteItem;
import me.mivanex.R;
import me.mivanex.StringIntListener;
import me.mivanex.Views.RepeatDialogHost;
import me.mivanex.Views.PinCallback;
import me.mivanex.Views.PinFragment;
import me.mivanex.Views.ThumbView;
import me.mivanex.Views.ThumbGroup;
import me.mivanex.pin.PinHelper;

/**
 * Callback interfaces tie the activity to its loaders, view clicks, the PIN fragment (onPinAction)
 * and share events (onEvent). The helper listener classes built in this class all receive this
 * activity and call back into its package-visible methods.
 */
public class NoteEditor extends ThemedActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener, PinCallback,
        RepeatDialogHost, StringIntListener {
    /**
     * Projection for loader 100, a join of the note row with its category. handleLoadResult reads
     * column 0 as the note identifier and finds the other columns by unqualified name through
     * getColumnIndex.
     */
    private static final String[] noteProjection = new String[]{"notes._id",
            "categoryId", "note", "notes.modified", "created",
            "object_id", "categories._id",
            "title", "color", "note_title",
            "notes.last_sync_version", "notes.fileId", "notes.is_secure",
            "notes.is_shared", "notes.is_link", "file_name", "notes.deleted", "notes.version"};
    ScrollView scrollView;
    Category currentCategory;
    TextView modifiedText;
    EditTextCustomFont noteText;
    EditTextCustomFont titleText;
    private View progressBar;
    /**
     * First path segment of noteUri. It is used to build the image, category and remote image
     * URIs, so it must be set before any loader starts.
     */
    String userId = null;
    Uri noteUri;
    Context context;
    /**
     * Set when loader 100 delivers and cleared by discardNote and onLoaderReset. While it is null,
     * onPause neither saves nor deletes the note and discardNote leaves the row alone.
     */
    Cursor noteCursor;
    /**
     * Working copy of the note that the view edits. It is replaced on every load of the note row,
     * and saveNote, insertImage, the PIN actions and sharing read from it.
     */
    NoteItem currentNote;
    /**
     * Snapshot of title, HTML and secure flag taken at load time. saveNote compares against it to
     * decide whether anything needs writing.
     */
    private NoteItem originalNote;
    AlertDialog imageDialog;
    AlertDialog linkDialog;
    ViewGroup categoryLayout;
    private View sharedView;
    View buttonsLayout;
    AlertDialog deleteDialog;
    boolean imageCaptured = false;
    Uri imageUri;
    /**
     * HTML of the first load. onSaveInstanceState keeps it across recreation, and handleLoadResult
     * compares it with the loaded HTML to decide whether to hide the keyboard.
     */
    private String originalContent;
    long delayMillis = 300;
    AnimatorSet animatorSet = null;
    /**
     * Count of images handed to processImage from a gallery result. addImagesFromPaths shows the
     * thumbnail progress bar while it is above zero.
     */
    int pendingImages = 0;
    private boolean saveScheduled = false;
    private EditTextCustomFont dummyText;
    private TextView categoryText;
    private LinearLayout categoryContainer;
    private ImageView categoryIcon;
    private TextView createdDayText;
    private TextView createdMonthText;
    private TextView createdYearText;
    // 0: editing an existing note, 1: inserting a new one
    private int editMode;
    private String filesDirPath;
    private int createCategoryDrawableId;
    private int noneCategoryDrawableId;
    private int storageMode;
    private int noCategoryBgColor;
    private int uncategorizedIconId;
    /**
     * Category the note had when opened. It starts from the intent's "category" extra and is
     * replaced by the joined category row on load. saveNote compares its local id with
     * currentCategory's to detect a category change.
     */
    private Category originalCategory;
    ThumbGroup thumbGroup;
    /**
     * Images shown as thumbnails, in load order. updateImages merges fresh rows into it,
     * insertImage uses its size as the next position, and the delete and discard checks treat an
     * empty list as "no images".
     */
    ArrayList<NoteImage> images = new ArrayList<>();

    /**
     * The raw LoaderCallbacks interface hands the result over as Object, so it is cast to the
     * Cursor that every loader from onCreateLoader yields.
     */
    @Override
    public void onLoadFinished(Loader arg0, Object arg1) {
        handleLoadResult(arg0, (Cursor) arg1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sets the mode and noteUri before setContentView and view lookup. The unsupported-action and
     * failed-insert paths return before any view exists, and later code relies on noteUri being
     * null in that case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before content is set, which is why this comes
        // ahead of setContentView. The overlay lets the action bar sit over the note layout.
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        context = this;
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);

        // One TypedValue is reused for four theme attributes. The color attribute is read from
        // data, and the three drawable attributes from resourceId.
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.noteNoCategoryBgColor, typedValue, true);
        noCategoryBgColor = typedValue.data;

        context.getTheme().resolveAttribute(R.attr.noteUncategorizedIcon, typedValue, true);
        uncategorizedIconId = typedValue.resourceId;

        getTheme().resolveAttribute(R.attr.categoryNoneDrawableId, typedValue, true);
        noneCategoryDrawableId = typedValue.resourceId;

        getTheme().resolveAttribute(R.attr.categoryCreateDrawableId, typedValue, true);
        createCategoryDrawableId = typedValue.resourceId;

        // Passed to buildPreview whenever a preview is built, so the note's short_text depends on
        // the start tab chosen in the app preferences.
        storageMode = AppPreferences.load(this).getStartTab();

        // Gets the intent that started this Activity.
        setTitle(R.string.app_name);
        // Directory for stored image files. The trailing slash lets a bare file name be appended,
        // as processImage and NoteImage.setFile do.
        filesDirPath = getApplicationContext().getFilesDir() + "/";
        Intent intent = getIntent();
        // Sets up for the edit, based on the action specified for the incoming Intent.
        String action = intent.getAction();
        // Sets the Activity state to EDIT, and gets the URI for the data to be edited.
        if (Intent.ACTION_EDIT.equals(action)) {
            editMode = 0;
            // Gets the URI for the note you want to edit.
            noteUri = intent.getData();
            // For an edit, the note URI arrives from the caller, and its first path segment is the
            // account used for the other provider URIs.
            userId = noteUri.getPathSegments().get(0);
            onSaveComplete();
        } else if (Intent.ACTION_INSERT.equals(action) || Intent.ACTION_PASTE.equals(action)
                || Intent.ACTION_SEND.equals(action) || "com.google.android.gm.action.AUTO_SEND".equals(action)) {
            editMode = 1;
            ContentValues values = new ContentValues();
            // The optional is_secure extra becomes 1 or 0, so a note created from a secure context
            // starts as secure.
            values.put("is_secure", getIntent().getBooleanExtra("is_secure", false) ? 1 : 0);
            if (Intent.ACTION_SEND.equals(action) || "com.google.android.gm.action.AUTO_SEND".equals(action)) {
                String type = intent.getType();
                if (type.startsWith("text/")) {
                    Log.e("SHARED", "text: " + intent.getStringExtra(Intent.EXTRA_TEXT)
                            + " title: " + intent.getStringExtra(Intent.EXTRA_SUBJECT)
                            + " other: " + intent.getParcelableExtra(Intent.EXTRA_STREAM));
                    // A temporary NoteItem turns the shared text (body) and subject (title) into
                    // the same preview, link flag and HTML columns that saveNote writes.
                    NoteItem item = new NoteItem();
                    item.setHtml(intent.getStringExtra(Intent.EXTRA_TEXT));
                    item.setText(intent.getStringExtra(Intent.EXTRA_SUBJECT));
                    item.buildPreview(this, storageMode);
                    values.put("note", item.getHtml());
                    values.put("short_text", item.getPreview());
                    values.put("is_link", item.getLinkDetected());
                    values.put("note_title", item.getText());
                    // Saved here rather than on leaving, so it gets the version a saved new note gets.
                    values.put("version", 1);
                    // Opens the image gallery only when the shared HTML holds exactly one web URL.
                    // Its picked images come back through onActivityResult request 1.
                    openImageGallery(item.getHtml(), item.getText());
                } else if (type.startsWith("image/")) {
                    Log.e("SHARED", "image: " + intent.getParcelableExtra(Intent.EXTRA_STREAM));
                }
                // For send actions, the intent's data is replaced with the notes collection of the
                // current Parse user, so the insert below targets that user's table.
                intent.setData(Uri.parse("content://me.mivanex.provider.NotePad/"
                        + ParseUser.getCurrentUser().getObjectId() + "/notes/"));
            }

            // Inserting the row up front gives the new note a real URI before loading. It is the
            // same URI that the loaders, saveNote and discardNote use afterwards.
            noteUri = getContentResolver().insert(intent.getData(), values);

            // A failed insert, or the automatic send action, finishes at once without showing the
            // editor. In the automatic case the inserted row is the whole result.
            if (noteUri == null || "com.google.android.gm.action.AUTO_SEND".equals(action)) {
                super.finish();
                return;
            }
            userId = noteUri.getPathSegments().get(0);

            // Sets the result to return to the component that called this Activity. The
            // result contains the new URI
            setResult(RESULT_OK, new Intent().setAction(noteUri.toString()));
        } else {
            // Unsupported action: finishes the Activity.
            super.finish();
            return;
        }

        // Runs only on the edit and successful insert paths, so every view lookup below can assume
        // the layout exists.
        setContentView(R.layout.note_full);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        noteText = (EditTextCustomFont) findViewById(R.id.note);
        titleText = (EditTextCustomFont) findViewById(R.id.noteTitle);
        // Lets links in the title react to touches through LinkTouchMovementMethod.
        titleText.setMovementMethod(LinkTouchMovementMethod.create(context));
        dummyText = (EditTextCustomFont) findViewById(R.id.dummyText);
        buttonsLayout = findViewById(R.id.buttonsLayout);
        categoryLayout = (ViewGroup) findViewById(R.id.categoryLayout);
        categoryIcon = (ImageView) findViewById(R.id.imageCategoryIcon);
        categoryText = (TextView) findViewById(R.id.textCategory);
        createdDayText = (TextView) findViewById(R.id.textCreatedDay);
        createdMonthText = (TextView) findViewById(R.id.textCreatedMonth);
        createdYearText = (TextView) findViewById(R.id.textCreatedYear);
        modifiedText = (TextView) findViewById(R.id.textModified);
        categoryContainer = (LinearLayout) findViewById(R.id.categoryContainer);
        thumbGroup = (ThumbGroup) findViewById(R.id.thumbLayout);
        // ThumbLayoutListener gets the activity so it can react when the thumbnail row lays out
        // again.
        thumbGroup.addOnLayoutChangeListener(new ThumbLayoutListener(this));
        progressBar = findViewById(R.id.progressBarThumbs);
        sharedView = findViewById(R.id.shared);
        findViewById(R.id.button_unshare).setOnClickListener(this);
        // Gives the thumbnail group this activity as its parent.
        thumbGroup.setParent(this);
        titleText.setOnEditorActionListener(new NoteEditorActionListener(this));
        View layout = findViewById(R.id.noteFull);
        ViewTreeObserver vto = layout.getViewTreeObserver();
        // The global layout listener watches the whole note layout, which is how
        // NoteEditorKeyboardLayoutListener can react to layout changes such as the keyboard
        // appearing.
        vto.addOnGlobalLayoutListener(new NoteEditorKeyboardLayoutListener(this, layout));
        noteText.addTextChangedListener(new NoteEditorLinkTextWatcher(this));

        // May be null. It is shown at once and later replaced if the loaded note row carries a
        // category.
        originalCategory = getIntent().getParcelableExtra("category");

        showCategory(originalCategory);

        // Restoring the first-load HTML after recreation keeps the keyboard decision in
        // handleLoadResult tied to the content the user first opened.
        if (savedInstanceState != null) {
            originalContent = savedInstanceState.getString("origContent");
        }
    }

    /**
     * Strips the HTML, marks web URLs with Linkify and counts the URL spans. Only a single URL
     * starts ImageGalleryActivity, with request code 1, image count 0 and the URL plus title as
     * extras. No URL, or two or more, starts nothing.
     */
    void openImageGallery(String extraText, String sharedTitle) {
        Spannable spannableString = new SpannableString(Html.fromHtml(extraText));
        Linkify.addLinks(spannableString, Linkify.WEB_URLS);
        URLSpan[] spans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
        if (spans.length == 1) {
            String url = spans[0].getURL().toString();
            if (!TextUtils.isEmpty(extraText)) {
                Intent loadIntent = new Intent(getApplicationContext(), ImageGalleryActivity.class);
                loadIntent.putExtra("images_count", 0);
                loadIntent.putExtra("images_urls", url);
                loadIntent.putExtra("shared_title", sharedTitle);
                startActivityForResult(loadIntent, 1);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the analytics activity session begun in onResume.
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
    }

    // Request 1: images picked in the gallery, request 2: photo taken with the camera
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The gallery returns its paths inside a nested bundle, and addImagesFromPaths
                    // reads the "images_pathes" list from it.
                    Bundle bundle = data.getBundleExtra("images_list");
                    if (bundle != null) {
                        addImagesFromPaths(bundle);
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // A random UUID plus ".jpg" gives the stored copy a unique name in the files
                    // directory, independent of the camera file's name.
                    String uri = UUID.randomUUID().toString() + ".jpg";
                    // imageUri is the field holding the camera output file. Broadcasting a scan
                    // lets the media scanner index the new photo, and processImage then copies it
                    // into the note's storage.
                    scanMediaFile(imageUri.getPath());
                    processImage(imageUri, uri, filesDirPath);
                }
                break;
        }
    }

    /**
     * Reads the thumbnail and maximum image sizes from the default shared preferences, makes sure
     * the files directory exists and starts NoteEditorImageSaveTask, which does the work off this
     * call. Both thumbnail dimensions come from the "th_width" key, so with defaults the box is
     * 200 by 200 and images are limited by 2048.
     */
    private void processImage(Uri imageUri, String uri, String filesDirPath) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        float width = size.x;
        float height = size.y;
        int thumbWidth = settings.getInt("th_width", 200);
        int thumbHeight = settings.getInt("th_width", 200);
        int maxImageSize = settings.getInt("maxImageSize", 2048);

        try {
            File file = new File(filesDirPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            try {
                new NoteEditorImageSaveTask(this, filesDirPath, uri, imageUri, maxImageSize, thumbWidth, thumbHeight).execute();
            } catch (java.lang.Error e) {
                Toast.makeText(this, getString(R.string.note_edit_image_process_error_toast_message), Toast.LENGTH_LONG).show();
                Crittercism.logHandledException(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists the editor state in two steps: first any image rows whose position changed, then
     * the note row, but only when something differs from the loaded baseline. An unchanged note
     * keeps its modified time and version.
     */
    private final void saveNote() {
        if (currentNote == null) {
            currentNote = new NoteItem();
        }
        boolean imageOrderChanged = false;
        // Each image's height holds the position it was loaded with (see loader 101), and its
        // width holds its version. Example: an image loaded at position 0 with version 2 and now
        // dragged to position 1 is written with position 1 and version 3.
        for (ThumbView thumb : thumbGroup.getThumbViews()) {
            if (thumb.getImage().getPosition() != thumb.getImage().getHeight()) {
                imageOrderChanged = true;
                ContentValues values = new ContentValues();
                values.put("position", thumb.getImage().getPosition());
                values.put("version", thumb.getImage().getWidth() + 1);
                getContentResolver().update(thumb.getImage().getRemoteUri(userId), values, null, null);
            }
        }
        ContentValues values = new ContentValues();
        values.put("modified", System.currentTimeMillis());
        // The stored categoryId prefers the category's object_id. It falls back to its local _id
        // when the object_id is empty, and is an empty string when there is no category.
        if (currentCategory == null) {
            values.put("categoryId", "");
            currentNote.setCategoryId("");
        } else {
            if (currentCategory.getObjectId() == null || currentCategory.getObjectId().length() == 0) {
                values.put("categoryId", currentCategory.getLocalId());
            } else {
                values.put("categoryId", currentCategory.getObjectId());

            }
        }
        // Appending "" turns the Editable into a String, and an empty field becomes "".
        currentNote.setText(titleText.getText() + "");
        currentNote.setHtml(noteText.getText() + "");
        // The note's version is the loaded last_sync_version plus one.
        // For example, a note loaded with last_sync_version 3 is written with version 4.
        currentNote.setVersion(currentNote.getLastSyncVersion() + 1);
        currentNote.buildPreview(this, storageMode);
        values.put("short_text", currentNote.getPreview());
        values.put("is_link", currentNote.getLinkDetected());
        values.put("note", currentNote.getHtml());
        values.put("note_title", currentNote.getText());
        values.put("version", currentNote.getVersion());
        values.put("is_secure", currentNote.getSecure());

        // Change detection uses local ids on both sides, while the stored column prefers the
        // object id. A category picked with the same local id therefore counts as no change.
        String currentCategoryId = "";
        String originalCategoryId = "";
        if (currentCategory != null) {
            currentCategoryId = currentCategory.getLocalId();
        }
        if (originalCategory != null) {
            originalCategoryId = originalCategory.getLocalId();
        }

        // With no baseline, because the note row never loaded, the comparison runs against empty
        // strings and 0, so any title, body or secure flag forces a write.
        String originalTitle = "";
        String originalHtml = "";
        int originalSecure = 0;

        if (originalNote != null) {
            originalTitle = originalNote.getText() + "";
            originalHtml = originalNote.getHtml() + "";
            originalSecure = originalNote.getSecure();
        }

        // Example: opening a note and leaving without edits skips the update. Toggling the PIN
        // lock alone changes the secure flag and causes a write.
        if (imageOrderChanged || !(currentNote.getText() + "").equals(originalTitle)
                || !(currentNote.getHtml() + "").equals(originalHtml)
                || currentNote.getSecure() != originalSecure
                || !currentCategoryId.equals(originalCategoryId)) {
            getContentResolver().update(noteUri, values, null, null);
            onSaveComplete();
        }
    }

    /**
     * With a file name it adds an image row placed after the current images: with 2 images loaded,
     * the new one gets position 2. It links the row to the note through the file id and
     * identifier, with version 1 and sync version 0. With null it only refreshes the note row,
     * which the image delete path in onClick relies on.
     */
    final void insertImage(String fileName, int size) {
        if (fileName != null) {
            Uri uri = Uri.parse("content://me.mivanex.provider.NotePad/" + userId + "/images/");
            ContentValues values = new ContentValues();
            values.put("account", userId);
            values.put("file_name", fileName);
            values.put("size", size);
            values.put("last_sync_version", 0);
            values.put("position", images.size());
            values.put("note_id", currentNote.getFileId());
            values.put("relative_note_id", currentNote.getIdentifier());
            values.put("version", 1);
            getContentResolver().insert(uri, values);
        }

        // Unlike saveNote, this always writes the note row, bumping modified and setting version
        // to last_sync_version plus one. Any image change therefore marks the note as changed.
        ContentValues values = new ContentValues();
        values.put("modified", System.currentTimeMillis());

        if (currentCategory == null) {
            values.put("categoryId", "");
        } else {
            if (currentCategory.getObjectId() == null || currentCategory.getObjectId().length() == 0) {
                values.put("categoryId", currentCategory.getLocalId());
            } else {
                values.put("categoryId", currentCategory.getObjectId());
            }
        }

        currentNote.buildPreview(this, storageMode);

        values.put("short_text", currentNote.getPreview());
        values.put("is_link", currentNote.getLinkDetected());
        // Title and body come straight from the fields rather than from currentNote, whose text is
        // updated only by saveNote.
        values.put("note", noteText.getText() + "");
        values.put("note_title", titleText.getText() + "");
        values.put("version", currentNote.getLastSyncVersion() + 1);
        values.put("is_secure", currentNote.getSecure());

        getContentResolver().update(noteUri, values, null, null);
        onSaveComplete();
    }

    /**
     * When a cursor was already delivered, the three loaders are destroyed so that initLoader
     * creates new ones and queries again. Returning from another screen therefore picks up
     * provider changes such as alarms or images.
     */
    @Override
    protected void onResume() {
        super.onResume();
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
        if (noteCursor != null) {
            getLoaderManager().destroyLoader(100);
            getLoaderManager().destroyLoader(101);
            getLoaderManager().destroyLoader(102);
        }
        // noteUri is null only when onCreate finished early, and onCreateLoader would then return
        // null loaders.
        if (noteUri != null) {
            getLoaderManager().initLoader(100, null, this);
            getLoaderManager().initLoader(101, null, this);
            getLoaderManager().initLoader(102, null, this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the first-load HTML is kept. Everything else is reloaded from the provider by the
        // loaders.
        outState.putString("origContent", originalContent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing is saved or deleted until the note row has loaded, because currentNote and the
        // baseline are not ready before that.
        if (noteCursor != null) {
            int textLength = noteText.getText().length() + titleText.getText().length();
            // Leaving for good with an empty title, an empty body and no images deletes the row
            // and reports a cancel, so a new note left blank leaves nothing behind. A pause that
            // is not finishing, such as a rotation, still goes through saveNote.
            if (isFinishing() && (textLength == 0) && images.size() == 0) {
                setResult(RESULT_CANCELED);
                discardNote();
            } else if (editMode == 0) {
                saveNote();
            } else if (editMode == 1) {
                // After its first save a new note is treated as an existing one, so later pauses
                // take the edit path.
                saveNote();
                editMode = 0;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.editor_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow behaves like Back, which first pops a fragment on the back stack,
                // such as the PIN or share screen.
                onBackPressed();
                return super.onOptionsItemSelected(item);
            case R.id.menu_preferences: {
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                return true;
            }
            case R.id.menu_share: {
                // The share menu passes minus the action bar height as the vertical position,
                // which onEvent forwards as both position and delta.
                onEvent(currentNote.getIdentifier(), -getResources().getDimensionPixelSize(R.dimen.action_bar_height));
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Closing and nulling the cursor before deleting stops a later onPause from saving the deleted
     * row. The row is deleted only when a cursor was loaded, but the fields are always cleared.
     */
    private final void discardNote() {
        if (noteCursor != null) {
            noteCursor.close();
            noteCursor = null;
            getContentResolver().delete(noteUri, null, null);
        }
        noteText.setText("");
        titleText.setText("");
    }

    /**
     * The dialog is built once and reused. Its Cancel and Delete buttons get helper listeners
     * holding this activity.
     */
    private final void showDeleteDialog() {
        if (deleteDialog != null) {
            deleteDialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View linearLayout = inflater.inflate(R.layout.delete_dialog, null);
            builder.setView(linearLayout);
            linearLayout.findViewById(R.id.cancel).setOnClickListener(new NoteEditorCancelClickListener(this));
            linearLayout.findViewById(R.id.delete).setOnClickListener(new DeleteNoteListener(this));
            deleteDialog = builder.create();
            deleteDialog.show();
        }
    }

    /**
     * Id 100 loads the note row through noteProjection, 101 loads its image rows ordered by
     * position, and 102 loads the account's categories by creation date. Unknown ids fall back to
     * the note query, and null is returned when there is no note URI.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle arg1) {
        CursorLoader loader = null;
        if (noteUri != null) {
            switch (id) {
                case 100:
                    loader = new CursorLoader(this, noteUri, noteProjection, null, null, null);
                    break;
                case 101:
                    String[] imageProjection = new String[]{"file_name", "file_id",
                            "note_id", "is_deleted", "version",
                            "position"};
                    loader = new CursorLoader(this, imagesUri(),
                            imageProjection, null, null, "position ASC");
                    break;
                case 102:
                    Uri uri = Uri.parse("content://me.mivanex.provider.NotePad/" + userId + "/categories/");
                    loader = new CursorLoader(this, uri,
                            null, null, null, "categories.create_date ASC");
                    break;
                default:
                    loader = new CursorLoader(this, noteUri, noteProjection, null, null, null);
                    break;
            }
        }
        return loader;
    }

    /**
     * The note URI's last segment, the note id, selects that note's images.
     */
    private Uri imagesUri() {
        return Uri.parse("content://me.mivanex.provider.NotePad/"
                + userId + "/imagesByNoteId/" + noteUri.getLastPathSegment());
    }

    /**
     * Dispatches on the loader id. A null cursor is ignored, so the note keeps its current state.
     */
    public void handleLoadResult(Loader cursorLoader, final Cursor cursor) {

        if (cursor == null) {
            return;
        }
        switch (cursorLoader.getId()) {
            case 100:
                // Keeping the cursor is what enables saving and deleting in onPause and
                // discardNote.
                noteCursor = cursor;
                if (noteCursor != null && noteCursor.getCount() > 0) {
                    noteCursor.moveToFirst();
                    int colModOffset = noteCursor.getColumnIndex("modified");
                    int colNoteOffset = noteCursor.getColumnIndex("note");
                    int colTtleOffset = noteCursor.getColumnIndex("note_title");
                    int colCategoryDescriptionOffset = noteCursor.getColumnIndex("object_id");
                    int colCategoryOffset = noteCursor.getColumnIndex("_id");
                    int colCategoryTitleOffset = noteCursor.getColumnIndex("title");
                    int colCategoryColorOffset = noteCursor.getColumnIndex("color");
                    int colCreatedOffset = noteCursor.getColumnIndex("created");
                    int colFileNameOffset = noteCursor.getColumnIndex("file_name");
                    int colLastSyncOffset = noteCursor.getColumnIndex("last_sync_version");
                    int colFileIdOffset = noteCursor.getColumnIndex("fileId");
                    int colIsSecureOffset = noteCursor.getColumnIndex("is_secure");
                    int colIsSharedOffset = noteCursor.getColumnIndex("is_shared");
                    int colIsLink = noteCursor.getColumnIndex("is_link");

                    long dateModified = noteCursor.getLong(colModOffset);
                    // Only a row whose modified value is not -1 is applied. Otherwise currentNote
                    // and the fields are left as they were.
                    if (dateModified != -1) {
                        currentNote = new NoteItem();
                        // Column 0 is notes._id in noteProjection, and the note's identifier is
                        // read from there.
                        currentNote.setIdentifier(noteCursor.getString(0));
                        currentNote.setFileId(noteCursor.getString(colFileIdOffset));
                        currentNote.setLastSyncVersion(noteCursor.getInt(colLastSyncOffset));
                        currentNote.setDeleted(noteCursor.getInt(noteCursor.getColumnIndex("deleted")));
                        currentNote.setVersion(noteCursor.getInt(noteCursor.getColumnIndex("version")));
                        String text = "";
                        String html = "";
                        // Null title and body become empty strings, so the equals checks below and
                        // in saveNote never see null.
                        if (noteCursor.getString(colTtleOffset) != null) {
                            text = noteCursor.getString(colTtleOffset);
                        }
                        if (noteCursor.getString(colNoteOffset) != null) {
                            html = noteCursor.getString(colNoteOffset);
                        }
                        currentNote.setHtml(html);
                        currentNote.setText(text);
                        currentNote.setSecure(noteCursor.getInt(colIsSecureOffset));
                        currentNote.setShared(noteCursor.getInt(colIsSharedOffset));

                        if (currentNote.getShared() == 1) {
                            sharedView.setVisibility(View.VISIBLE);
                        } else {
                            sharedView.setVisibility(View.GONE);
                        }
                        // The baseline keeps only HTML, title and secure flag, the fields saveNote
                        // compares. Category and image order are tracked separately.
                        originalNote = new NoteItem();
                        originalNote.setHtml(currentNote.getHtml());
                        originalNote.setText(currentNote.getText());
                        originalNote.setSecure(currentNote.getSecure());

                        // Link notes allow up to four title lines, and other notes get a
                        // single-line title.
                        if (noteCursor.getInt(colIsLink) > 0) {
                            titleText.setMaxLines(4);
                            titleText.setSingleLine(false);
                        } else {
                            titleText.setMaxLines(1);
                            titleText.setSingleLine(true);
                        }
                        titleText.setText(text);
                        String fileName = noteCursor.getString(colFileNameOffset);

                        // A category is built only when the joined category title is present.
                        // Otherwise originalCategory keeps its earlier value from the intent extra
                        // or a previous load.
                        if (cursor.getString(colCategoryTitleOffset) != null) {
                            final Category category = new Category(cursor.getString(colCategoryTitleOffset),
                                    cursor.getInt(colCategoryColorOffset));
                            category.setLocalId(cursor.getString(colCategoryOffset));
                            category.setObjectId(cursor.getString(colCategoryDescriptionOffset));
                            originalCategory = category;

                        }

                        showCategory(originalCategory);
                        Calendar created = Calendar.getInstance();
                        created.setTimeInMillis(noteCursor.getLong(colCreatedOffset));
                        // The month name comes from the default locale's full format, with the
                        // first letter capitalized and the rest lowercased, so "MARCH" and "march"
                        // both show as "March".
                        String month = new SimpleDateFormat("MMMM").format(created.getTime());
                        if (month.length() > 1) {
                            month = month.substring(0, 1).toUpperCase() + month.substring(1).toLowerCase();
                        }
                        createdDayText.setText(created.get(Calendar.DATE) + "");
                        createdMonthText.setText(month + "");
                        createdYearText.setText(created.get(Calendar.YEAR) + "");
                        Calendar lastModified = Calendar.getInstance();
                        lastModified.setTimeInMillis(noteCursor.getLong(colModOffset));
                        DateFormat df = new DateFormat();
                        // setTextKeepState replaces the body while keeping the current selection
                        // and cursor state where possible.
                        noteText.setTextKeepState(currentNote.getHtml());
                        // An entirely empty note, with no body, title or images, is left as it is.
                        // Otherwise the keyboard is hidden when the loaded HTML differs from
                        // originalContent, which includes the first load (null baseline) of any
                        // non-empty note. A reload of the same content after recreation leaves the
                        // keyboard alone.
                        if (currentNote.getHtml().equals("") && (noteText.getText() + "").equals("")
                                && (titleText.getText() + "").equals("") && images.size() == 0) {
                            noteText.setTextKeepState("");
                        } else if (!currentNote.getHtml().equals(originalContent)) {
                            hideKeyboard();
                        }
                        modifiedText.setText(getResources().getString(R.string.recent_changes_on) + " "
                                + DateFormat.format("kk:mm, dd MMMM, yyyy", lastModified));
                        // originalContent is set only once, so later reloads compare against the
                        // HTML first seen.
                        if (originalContent == null) {
                            originalContent = currentNote.getHtml();
                        }
                    }
                } else {
                    // An empty note cursor shows the error text in the body.
                    noteText.setText(getText(R.string.error_message));
                }
                break;
            case 101:
                // Rows with a nonzero is_deleted are skipped. Version is stored in the image's
                // width and position in its height, which saveNote and deleteImage read back to
                // detect reordering and to bump versions. An empty cursor leaves images and
                // thumbnails as they are.
                if (cursor != null && cursor.getCount() > 0) {
                    ArrayList<NoteImage> noteImages = new ArrayList<NoteImage>();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        NoteImage image = new NoteImage();
                        int colFileNameOffset = cursor.getColumnIndex("file_name");
                        int colFileIdOffset = cursor.getColumnIndex("file_id");
                        int colNoteIdOffset = cursor.getColumnIndex("note_id");
                        int colIsDeletedOffset = cursor.getColumnIndex("is_deleted");
                        int colVersionOffset = cursor.getColumnIndex("version");
                        int colPositionOffset = cursor.getColumnIndex("position");
                        image.setFile(filesDirPath, cursor.getString(colFileNameOffset));
                        image.setNoteId(cursor.getString(colFileIdOffset));
                        image.setCaption(cursor.getString(colNoteIdOffset));
                        image.setSelected(cursor.getInt(colIsDeletedOffset) == 0 ? false : true);
                        image.setWidth(cursor.getInt(colVersionOffset));
                        image.setHeight(cursor.getInt(colPositionOffset));
                        if (!image.isSelected()) {
                            noteImages.add(image);
                        }
                        cursor.moveToNext();
                    }
                    updateImages(noteImages);
                }
                break;
            case 102:
                // The strip keeps categories with a non-empty id and a sort order other than 1,
                // and leaves out the local ids "archive" and "secure". An empty cursor leaves the
                // strip untouched.
                ArrayList<Category> categories = new ArrayList<Category>();
                int colCatId = cursor.getColumnIndex("_id");
                int colCatTitle = cursor.getColumnIndex("title");
                int colCatColor = cursor.getColumnIndex("color");
                int colCatIsDeleted = cursor.getColumnIndex("is_delete");
                int colCatDescription = cursor.getColumnIndex("object_id");
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String id = cursor.getString(colCatId);
                        Category category = new Category(id, cursor.getString(colCatTitle),
                                cursor.getInt(colCatColor), cursor.getInt(colCatIsDeleted));
                        category.setObjectId(cursor.getString(colCatDescription));

                        if (!TextUtils.isEmpty(id) && category.getSortOrder() != 1 && !category.getLocalId().equals("archive")
                                && !category.getLocalId().equals("secure")) {
                            categories.add(category);
                        }
                        cursor.moveToNext();
                    }
                    populateCategories(categories);
                }
                break;
        }
    }

    /**
     * Makes category the current one, which is how a pick from the strip reaches saveNote. It then
     * redraws the icon, the colored oval and the label. A null category shows the uncategorized
     * icon, color and label.
     */
    @SuppressLint("NewApi")
    void showCategory(Category category) {
        currentCategory = category;
        if (category != null) {
            categoryIcon.setImageResource(R.drawable.ic_note_edit);
        } else {
            categoryIcon.setImageResource(uncategorizedIconId);
        }
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        if (category == null) {
            shapeDrawable.getPaint().setColor(noCategoryBgColor);
        } else {
            shapeDrawable.getPaint().setColor(category.getColor());
        }
        // setBackground exists only from API 16, so older devices use the older setter.
        if (Build.VERSION.SDK_INT < 16) {
            categoryIcon.setBackgroundDrawable(shapeDrawable);
        } else {
            categoryIcon.setBackground(shapeDrawable);
        }

        // Selects the strip entries whose tagged category has the same local id. The uncategorized
        // and create entries have no tag, and a null category has no id, so the exception from
        // those is swallowed and the entry stays unselected.
        for (int i = 0; i < categoryContainer.getChildCount(); i++) {
            View categoryView = categoryContainer.getChildAt(i);
            categoryView.setSelected(false);
            try {
                Category categoryTag = (Category) categoryView.getTag();
                if (categoryTag.getLocalId().equals(category.getLocalId())) {
                    categoryView.setSelected(true);
                }
            } catch (Exception e) {
            }

        }

        // With no category, the label shows the uncategorized string. Otherwise it shows the
        // category's title.
        String categoryTitle = getResources().getString(R.string.uncategorized);
        if (category != null) {
            categoryTitle = category.getTitle();
        }

        categoryText.setText(getResources().getString(R.string.in) + " " + categoryTitle);
    }

    @Override
    public void onLoaderReset(Loader arg0) {
        // Dropping the cursor reference stops onPause from saving or deleting until the loader
        // delivers again.
        noteCursor = null;
    }

    private void onSaveComplete() {

    }

    /**
     * Makes the category panel visible at height 0 and grows it with ExpandAnimation to the
     * note_full_categories_layout_height dimension over 400 ms.
     */
    public void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setVisibility(View.VISIBLE);
        int targetHeight = getResources().getDimensionPixelSize(R.dimen.note_full_categories_layout_height);

        v.getLayoutParams().height = 0;
        Animation a = new ExpandAnimation(this, v, targetHeight);
        a.setDuration(400);
        v.startAnimation(a);
    }

    /**
     * Shrinks from the view's current measured height with CollapseAnimation over 400 ms. It is
     * static because it only needs the view.
     */
    public static void collapse(final View v) {
        int initialHeight = v.getMeasuredHeight();
        Animation a = new CollapseAnimation(v, initialHeight);
        a.setDuration(400);
        v.startAnimation(a);
    }

    /**
     * createTempFile puts generated characters between the "JPEG_<timestamp>_" prefix and the
     * ".jpg" suffix, so two captures in the same second still get different files in the public
     * Pictures directory.
     */
    final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File image = File.createTempFile(imageFileName, ".jpg",
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        return image;
    }

    /**
     * Announces the file to the media scanner so the photo shows up in gallery apps.
     */
    private void scanMediaFile(String url) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(url);
        Uri contentUri = Uri.fromFile(f);
        scanIntent.setData(contentUri);
        this.sendBroadcast(scanIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                // A note with empty title, empty body and no images is discarded and closed
                // without asking. Anything else asks for confirmation first.
                int sizeText = noteText.getText().length() + titleText.getText().length();
                if (sizeText == 0 && images.size() == 0) {
                    discardNote();
                    finish();
                } else {
                    showDeleteDialog();
                }
                break;
            case R.id.alarm:
                hideKeyboard();
                // Alarms and PIN locking both go through checkPurchased, which opens the purchase
                // screen and returns false when the feature is not enabled.
                if (checkPurchased()) {
                    Intent intent = new Intent(this, AlarmActivity.class);
                    intent.putExtra("noteId", currentNote.getIdentifier());
                    startActivity(intent);
                }
                break;
            case R.id.addImage:
                showImageDialog();
                break;
            case R.id.pin: {
                hideKeyboard();
                if (checkPurchased()) {
                    PinFragment pinFragment;
                    // Fragment mode 1 is used when no PIN exists yet. Mode 2 is used for a note
                    // already secure (secure 1), and mode 4 for any other note.
                    if (PinHelper.hasPin(this)) {
                        if (currentNote.getSecure() == 1) {
                            pinFragment = PinFragment.newInstance(2);
                        } else {
                            pinFragment = PinFragment.newInstance(4);
                        }
                    } else {
                        pinFragment = PinFragment.newInstance(1);
                    }
                    getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.fragmentContainer, pinFragment).commit();
                }
                break;
            }
            case R.id.titleLayout: {
                if (categoryLayout.getVisibility() == View.GONE) {
                    expand(categoryLayout);
                } else {
                    collapse(categoryLayout);
                }
                break;
            }
            case R.id.button_unshare: {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // The share screen is placed from the button's top edge minus its own height on
                // screen.
                shareNoteDirect(currentNote.getIdentifier(), location[1] - v.getHeight());
                break;
            }
            case R.id.buttonDelete: {
                Object tag = v.getTag();
                // The delete button carries its NoteImage as the view tag. After the image is
                // removed, insertImage(null, 0) updates the note row so the change counts as a
                // note edit.
                if (tag != null && tag instanceof NoteImage) {
                    NoteImage image = (NoteImage) tag;
                    deleteImage(image);
                    insertImage(null, 0);
                }
                break;
            }
            default: {
                // A click on any other view registered with this listener only hides the keyboard.
                hideKeyboard();
            }
        }
    }

    /**
     * Returns true when AppPreferences reports isPushEnabled, and otherwise starts
     * PurchaseInfoActivity and returns false, so callers just skip their action.
     */
    private boolean checkPurchased() {
        boolean isBought = false;
        boolean hasPurchaseEnabled = AppPreferences.load(this).isPushEnabled();
        if (hasPurchaseEnabled) {
            isBought = true;
        } else {
            Intent purchaseIntent = new Intent(this, PurchaseInfoActivity.class);
            startActivity(purchaseIntent);
        }
        return isBought;
    }

    /**
     * Hands the viewer the whole image list and the tapped index.
     */
    public void openImage(int position) {
        Intent intent = new Intent(this, ImageActivity.class);
        intent.putExtra("image_index", position);
        intent.putParcelableArrayListExtra("image_path", images);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The action bar is shown again before normal back handling, so it is visible after any
        // fragment is popped.
        getActionBar().show();
        super.onBackPressed();
    }

    /**
     * Built once and reused. The camera option is hidden on devices without a camera feature, and
     * only the gallery option is offered.
     */
    private void showImageDialog() {
        if (imageDialog != null) {
            imageDialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View linearLayout = inflater.inflate(R.layout.image_dialog, null);
            builder.setView(linearLayout);
            linearLayout.findViewById(R.id.addFromGallery).setOnClickListener(new GalleryClickListener(this));
            if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                linearLayout.findViewById(R.id.addPhoto).setOnClickListener(new CameraClickListener(this));
            } else {
                linearLayout.findViewById(R.id.addPhoto).setVisibility(View.GONE);
            }
            imageDialog = builder.create();
            imageDialog.show();
        }
    }

    /**
     * Deletes the local file and thumbnail, then marks the image row deleted with version set to
     * its width plus one. Loader 101 skips rows with is_deleted set, so the thumbnail drops out on
     * the next load.
     */
    private void deleteImage(NoteImage image) {
        if (image.getUri() != null) {
            new File(image.getUri().getPath()).delete();
        }
        if (image.getThumbnailUri() != null) {
            new File(image.getThumbnailUri().getPath()).delete();
        }
        if (image.getRemoteUri(userId) != null) {
            ContentValues values = new ContentValues();
            values.put("is_deleted", true);
            values.put("version", image.getWidth() + 1);
            getContentResolver().update(image.getRemoteUri(userId), values, null, null);
        }
    }

    /**
     * Focuses the body, asks for the soft keyboard, keeps it visible for this window and moves the
     * cursor to the end of the text.
     */
    final void showKeyboard() {
        noteText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(noteText, InputMethodManager.SHOW_IMPLICIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        noteText.setSelection((noteText.getText() + "").length());
    }

    /**
     * Moving focus to the hidden dummyText takes it away from noteText so the keyboard has nothing
     * to edit. Focus is requested again after hiding so it stays off the note fields.
     */
    private void hideKeyboard() {
        dummyText.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(noteText.getWindowToken(), 0);
        dummyText.requestFocus();
    }

    /**
     * Rebuilds the strip as the uncategorized entry, one tagged entry per category, then the
     * create entry. The first and last get the edge margin on their outer side. Calling
     * showCategory at the end reapplies the selection by local id and refreshes the label.
     */
    private void populateCategories(ArrayList<Category> categories) {
        categoryContainer.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        View categoryView = inflater.inflate(R.layout.category_in_edit_full_item, null);
        ((TextView) categoryView.findViewById(R.id.title)).setText(R.string.uncategorized);
        ((ImageView) categoryView.findViewById(R.id.imageViewCategory)).setImageResource(noneCategoryDrawableId);
        categoryView.findViewById(R.id.imageViewCategory).setBackgroundResource(android.R.color.transparent);

        categoryView.setOnClickListener(new CategoryPanelListener(this));
        categoryContainer.addView(categoryView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) categoryView.getLayoutParams();
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.note_full_categories_edge_margin),
                layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        categoryView.setLayoutParams(layoutParams);

        Iterator<Category> iter = categories.iterator();
        while (iter.hasNext()) {
            categoryView = inflater.inflate(R.layout.category_in_edit_full_item, null);
            Category category = iter.next();
            ((TextView) categoryView.findViewById(R.id.title)).setText(category.getTitle());
            ((ImageView) categoryView.findViewById(R.id.imageViewCategory)).setBackgroundColor(category.getColor());
            categoryView.setTag(category);
            if (currentCategory != null) {
                if (currentCategory.equals(category)) {
                    categoryView.setSelected(true);
                }
            }
            categoryView.setOnClickListener(new CategorySelectListener(this));
            categoryContainer.addView(categoryView);
        }

        categoryView = inflater.inflate(R.layout.category_in_edit_full_item, null);
        ((TextView) categoryView.findViewById(R.id.title)).setText(R.string.create);
        ((ImageView) categoryView.findViewById(R.id.imageViewCategory)).setImageResource(createCategoryDrawableId);
        ((ImageView) categoryView.findViewById(R.id.imageViewCategory)).
                setBackgroundResource(android.R.color.transparent);

        categoryView.setOnClickListener(new NewCategoryListener(this));
        categoryContainer.addView(categoryView);
        layoutParams = (LinearLayout.LayoutParams) categoryView.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                getResources().getDimensionPixelSize(R.dimen.note_full_categories_edge_margin), layoutParams.bottomMargin);
        categoryView.setLayoutParams(layoutParams);

        showCategory(currentCategory);
    }

    /**
     * The first load replaces the list outright. Later loads match images by file name: with [a,
     * b] shown and [b, c] loaded, b is kept as the existing object, c is appended and a is removed
     * from both the list and the thumbnail group.
     */
    private void updateImages(ArrayList<NoteImage> noteImages) {
        if (noteImages.size() > 0) {
            thumbGroup.setVisibility(View.VISIBLE);
        } else {
            thumbGroup.setVisibility(View.GONE);
        }
        if (images.size() == 0) {
            images = noteImages;
            thumbGroup.removeAllViews();
            thumbGroup.addImages(noteImages);
        } else {
            ArrayList<NoteImage> prevList = new ArrayList<NoteImage>();
            ArrayList<NoteImage> nowList = new ArrayList<NoteImage>();

            for (NoteImage image : images) {
                boolean prev = false;
                for (NoteImage image2 : noteImages) {
                    if (image2.getFileName().equals(image.getFileName())) {
                        prev = true;
                        prevList.add(image2);
                        break;
                    }
                }
                if (!prev) {
                    nowList.add(image);
                }
            }
            for (NoteImage image : noteImages) {
                if (!prevList.contains(image)) {
                    images.add(image);
                    thumbGroup.addImage(image);
                }
            }
            for (NoteImage image : nowList) {
                images.remove(image);
                thumbGroup.removeImage(image);
            }
        }
    }

    /**
     * Each path becomes a separate processImage call with its own random file name, and each one
     * raises pendingImages. A failing image only shows a toast and the rest go on.
     */
    public void addImagesFromPaths(Bundle bundle) {

        ArrayList<String> pathList = bundle.getStringArrayList("images_pathes");
        for (String i : pathList) {
            pendingImages++;
            Uri imageUri = Uri.parse(i);

            try {
                UUID uuid = UUID.randomUUID();
                String uri = uuid.toString() + ".jpg";
                processImage(imageUri, uri, filesDirPath);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.error_load_image, Toast.LENGTH_SHORT).show();
            }
        }
        setProgressVisible(pendingImages > 0);
    }

    void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPinAction(int actionCode) {
        // Codes 1 and 4 lock the note and code 2 unlocks it, and then Back pops the PIN fragment.
        // The flag is written by the next saveNote, because it now differs from the baseline.
        // Other codes are ignored.
        switch (actionCode) {
            case 1:
                currentNote.setSecure(1);
                onBackPressed();
                break;
            case 2:
                currentNote.setSecure(0);
                onBackPressed();
                break;
            case 4:
                currentNote.setSecure(1);
                onBackPressed();
                break;
        }
    }

    @Override
    public void onEvent(String note_id, int y) {
        // Saves first so the share screen works with the current content.
        saveNote();
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("note_id", note_id);
        intent.putExtra("y_position", y);
        intent.putExtra("y_position_delta", y);
        ShareFragment.show(this, R.id.fragmentContainer, intent.getExtras());
    }

    /**
     * Opens the share fragment with share_action 0 at the given y. The delta is minus the action
     * bar height.
     */
    public void shareNoteDirect(String note_id, int y) {
        Intent intent = new Intent(this, ShareActivity.class);

        intent.putExtra("note_id", note_id);
        intent.putExtra("share_action", 0);
        intent.putExtra("y_position", y);
        int yDelta = -getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        intent.putExtra("y_position_delta", yDelta);
        ShareFragment.show(this, R.id.fragmentContainer, intent.getExtras());
    }

    /**
     * Tries web URLs, then phone numbers, then email addresses, and shows a dialog for the first
     * kind that yields exactly one link. Linkify adds to the spans already present, so text with
     * two URLs never reaches the phone or email dialog. When no check passes, no dialog is shown.
     */
    public void showLinkDialog(String extraText) {

        Spannable spannableString = new SpannableString(Html.fromHtml(extraText));
        Linkify.addLinks(spannableString, Linkify.WEB_URLS);
        URLSpan[] spans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (spans.length == 1) {
            String url = spans[0].getURL().toString();
            LayoutInflater inflater = getLayoutInflater();
            View linearLayout = inflater.inflate(R.layout.click_link_dialog, null);
            builder.setView(linearLayout);
            linearLayout.findViewById(R.id.edit).setOnClickListener(new DismissDialogListener(this));
            linearLayout.findViewById(R.id.open).setOnClickListener(new DismissAndApplyListener(this, url));
            linearLayout.findViewById(R.id.loadImages).setOnClickListener(new DismissAndSaveListener(this, url));
            linkDialog = builder.create();
            linkDialog.show();
        } else {
            Linkify.addLinks(spannableString, Linkify.PHONE_NUMBERS);
            spans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
            if (spans.length == 1) {
                // Linkify phone spans start with "tel:", and the first four characters are cut off
                // to leave the bare number for dialing or SMS.
                final String phoneNumber = spans[0].getURL().toString().substring(4);
                LayoutInflater inflater = getLayoutInflater();
                View linearLayout = inflater.inflate(R.layout.click_phone_number_dialog, null);
                builder.setView(linearLayout);
                linearLayout.findViewById(R.id.edit).setOnClickListener(new DismissListener(this));
                linearLayout.findViewById(R.id.call).setOnClickListener(new DismissAndRunListener(this, phoneNumber));
                linearLayout.findViewById(R.id.message).setOnClickListener(new NoteEditorTitleDismissListener(this, phoneNumber));
                linkDialog = builder.create();
                linkDialog.show();
            } else {
                Linkify.addLinks(spannableString, Linkify.EMAIL_ADDRESSES);
                spans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
                if (spans.length == 1) {
                    // The address keeps its "mailto:" scheme, which sendEmail parses as the data
                    // URI for ACTION_SENDTO.
                    final String address = spans[0].getURL().toString();
                    LayoutInflater inflater = getLayoutInflater();
                    View linearLayout = inflater.inflate(R.layout.click_email_dialog, null);
                    builder.setView(linearLayout);
                    linearLayout.findViewById(R.id.edit).setOnClickListener(new NoteEditorDismissListener(this));
                    linearLayout.findViewById(R.id.message).setOnClickListener(new NoteEditorDateDismissListener(this, address));
                    linkDialog = builder.create();
                    linkDialog.show();
                }
            }
        }
    }

    public void openUrl(String url) {
        Uri webURI = Uri.parse(url);
        Intent wi = new Intent(Intent.ACTION_VIEW, webURI);
        // Starting only when some app resolves the intent avoids the exception that startActivity
        // throws when nothing handles it. sendEmail, dialNumber and sendSms follow the same check.
        if (wi.resolveActivity(getPackageManager()) != null) {
            startActivity(wi);
        }
    }

    public void sendEmail(String email) {
        Uri webURI = Uri.parse(email);
        Intent wi = new Intent(Intent.ACTION_SENDTO);
        wi.setData(webURI);
        if (wi.resolveActivity(getPackageManager()) != null) {
            startActivity(wi);
        }
    }

    public void dialNumber(String number) {
        String uri = "tel:" + number;
        // ACTION_DIAL only opens the dialer with the number filled in, so the user still has to
        // place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uri));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    public void sendSms(String number) {
        Log.e("phoneNumber", number);
        // fromParts builds an sms: URI and encodes the number as the scheme-specific part.
        Uri uri = Uri.fromParts("sms", number, null);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        if (it.resolveActivity(getPackageManager()) != null) {
            startActivity(it);
        }
    }
}

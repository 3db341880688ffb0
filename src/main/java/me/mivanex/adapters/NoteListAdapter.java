/*
 * Feeds the notes ListView: each NoteItem is drawn with a layout chosen by its status, and
 * positionMap gives every note a stable id that getItemId returns across inserts and removals.
 * getView binds a note to a recycled holder, resets any leftover swipe offset and tags the delete,
 * share and moved views with the note, so one shared listener of each kind can act on any row.
 * removeWithAnimation saves the tops of the other visible rows by id before removing the note,
 * then lets a pre-draw listener animate the rest. resetSwipedView closes the one row held in
 * movedView.
 */
package me.mivanex.adapters;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.parse.ParseUser;

import java.util.HashMap;

import me.mivanex.R;
import me.mivanex.Model.NoteItem;
import me.mivanex.Views.TextViewCustomFont;
import me.mivanex.activities.NotesList;

public class NoteListAdapter extends ArrayAdapter {
	/**
	 * Pixel sizes from dimension resources, set once in the constructor.
	 */
	int shadowDelta;
	int submenuWidth;
	int shadowWidth;
	boolean dragging;
	boolean swiping;
	/**
	 * Drawable resource ids resolved from the theme, not colors.
	 */
	int submenuBg;
	int archivedSubmenuBg;	
	/**
	 * The note most recently removed by removeWithAnimation.
	 */
	private NoteItem removedItem;
	/**
	 * Describes the note most recently passed to addNote or insertNote, not any note the user acts
	 * on; DeleteClickListener reads it to choose between deleted and deleted_full.
	 */
	private boolean lastNoteDeleted;

	/**
	 * Colors come from TypedValue.data and icons from TypedValue.resourceId, all resolved from the
	 * activity's theme in the constructor.
	 */
	private int categoryTextColor;
	int uncategorizedTextColor; 
	private final int uncategorizedBgColor;
	
	private int uncategorizedIcon;
	private int linkCategoryIcon;
	NotesList activity;
	/**
	 * Maps each note to the stable id getItemId returns; as a HashMap its lookups rely on
	 * NoteItem's equals and hashCode.
	 */
	HashMap<NoteItem, Integer> positionMap = new HashMap<NoteItem, Integer>();	
	ListView listView;
	
	/**
	 * One instance of each listener serves every row; the listeners find their note and helper
	 * views through the tags getView sets.
	 */
	private View.OnClickListener deleteClickListener = new DeleteClickListener(this);
	private View.OnClickListener submenuClickListener = new SubmenuClickListener(this);	
	private View.OnTouchListener swipeTouchListener = new SwipeTouchListener(this);
	/**
	 * Row id to top pixel offset of each visible row other than the removed one, filled by
	 * removeWithAnimation just before the removal.
	 */
	HashMap<Long,Integer> savedTops = new HashMap<Long, Integer>();

	/**
	 * The moved part of the row currently swiped open, or null; resetSwipedView reads its
	 * shadow_view tag.
	 */
	View movedView;
	int dateGrayColor;
	int dateSmallGrayColor;

	/**
	 * Pixel heights from dimension resources, set in the constructor.
	 */
	int imageHeight;
	int smallImageHeight;
	
	/**
	 * Like lastNoteDeleted, taken from the note last passed to addNote or insertNote.
	 */
	boolean lastNoteSecure;
	
	/**
	 * resetViewBeforeLoading clears a recycled ImageView so it does not show the previous note's
	 * picture while the new one loads.
	 */
	private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
    	.cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY).build();
	
	/**
	 * Routed through addNote so positionMap and the last-note flags stay in step with
	 * ArrayAdapter's list; any object that is not a NoteItem fails the cast.
	 */
	@Override
	public void add(Object object) {
		this.addNote((NoteItem)object);		
	}

	/**
	 * Routed through insertNote for the same reason as add.
	 */
	@Override
	public void insert(Object object, int index) {
		this.insertNote((NoteItem)object, index);		
	}

	/**
	 * Layout resource 0 is passed on because getView inflates its own layout for each view type.
	 */
	public NoteListAdapter(NotesList activity, ListView listView) {
		super(activity, 0);
		this.activity = activity;
		this.listView = listView;
		
        Resources re = activity.getResources();
        
        shadowDelta = re.getDimensionPixelSize(R.dimen.list_inner_shadow_delta);
        submenuWidth = re.getDimensionPixelSize(R.dimen.list_submenu_width);
        shadowWidth = re.getDimensionPixelSize(R.dimen.list_inner_shadow_width);
        
        // One TypedValue is reused for every lookup; each value is copied out right after its
        // resolveAttribute call, before the next call overwrites it.
        TypedValue tv = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.noteTextInCategoryColor, tv, true);
        categoryTextColor = tv.data;
        activity.getTheme().resolveAttribute(R.attr.noteTextNoCategoryColor, tv, true);
        uncategorizedTextColor = tv.data;
        activity.getTheme().resolveAttribute(R.attr.noteNoCategoryBgColor, tv, true);
        uncategorizedBgColor = tv.data;
        activity.getTheme().resolveAttribute(R.attr.noteUncategorizedIcon, tv, true);
        uncategorizedIcon = tv.resourceId;
        activity.getTheme().resolveAttribute(R.attr.noteLinkCardCategoryIcon, tv, true);
        linkCategoryIcon = tv.resourceId;
        activity.getTheme().resolveAttribute(R.attr.noteSubmenuBg, tv, true);
        submenuBg = tv.resourceId;
        activity.getTheme().resolveAttribute(R.attr.noteSubmenuArchivedBg, tv, true);
        archivedSubmenuBg = tv.resourceId;
        dateGrayColor = re.getColor(R.color.text_date_gray);
        dateSmallGrayColor = re.getColor(R.color.text_date_small_gray);
        
        imageHeight = re.getDimensionPixelSize(R.dimen.note_list_image_height);
        smallImageHeight = re.getDimensionPixelSize(R.dimen.note_list_image_height_small);
        
	}

	/**
	 * Rebuilds the map so each note's id equals its current position, e.g. notes A, B, C get 0, 1,
	 * 2. The next id is the map size, so an equal note seen twice keeps only the later id.
	 */
	public void resetPositions() {
		positionMap = new HashMap<NoteItem, Integer>();
		for (int i = 0; i < getCount(); i++) {
			NoteItem note = (NoteItem)getItem(i);
			positionMap.put(note, positionMap.size());
		}
	}
	
	/**
	 * The new id is the current map size, e.g. with three notes mapped the new one gets 3, and the
	 * last-note flags are overwritten with this note's.
	 */
	public void addNote(NoteItem note) {
		positionMap.put(note, positionMap.size());
		lastNoteDeleted = note.getDeleted() > 0;
		lastNoteSecure = note.getSecure() > 0;
		super.add(note);
	}

	/**
	 * Gives the new note an id equal to its position and shifts every id at or above it by one,
	 * e.g. A:0, B:1, C:2 with D inserted at 1 becomes A:0, D:1, B:2, C:3. The shift runs only when
	 * some note already holds that exact id, so inserting at 3 in that example shifts nothing.
	 */
	public void insertNote(NoteItem note, int position) {
		// shift the stable ids of the notes at or after the insert position
		if (positionMap.containsValue(position)) {
			// Changing the value of an existing key is not a structural change, so updating the
			// map while iterating keySet does not throw.
			for (NoteItem curNote : positionMap.keySet()) {
				if (positionMap.get(curNote) >= position) {
					positionMap.put(curNote, positionMap.get(curNote) + 1);
				}
			}
		}
		lastNoteDeleted = note.getDeleted() > 0;
		lastNoteSecure = note.getSecure() > 0;
		positionMap.put(note, position);
		super.insert(note, position);
	}

	/**
	 * Emptying the map as well makes the next addNote start again at id 0.
	 */
	@Override
	public void clear() {
		positionMap.clear();
		super.clear();
	}
	
	/**
	 * The id comes from positionMap, not from the position, so it follows the note when rows
	 * shift; every listed note must have an entry, because a missing one yields null and unboxing
	 * it throws.
	 */
	@Override
	public long getItemId(int position) {
		NoteItem item = (NoteItem) getItem(position);
		return positionMap.get(item);
	}
	/**
	 * True lets ListView match old and new rows by id after data changes; the ids it relies on are
	 * those in positionMap.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	/**
	 * The note's status is used directly as the view type, so it must lie in 0 to 4, the range
	 * getViewTypeCount declares.
	 */
	@Override
	public int getItemViewType(int position) {
		return ((NoteItem)getItem(position)).getStatus();
	}
	
	@Override
	public int getCount() {
		return super.getCount();
	}
	
	/**
	 * Five types: statuses 0, 2, 3 and 4 have their own layout in getView, and every other status,
	 * 1 included, uses the default noteslist_item layout.
	 */
	@Override
	public int getViewTypeCount() {
		return 5;
	}
	
	/**
	 * Each branch inflates its layout and finds its views once, keeping them in a holder stored as
	 * the view's tag; ListView hands back only convertViews of the same type, so the cast of
	 * getTag() matches the branch. Every branch then rebinds the note, resets swipe state and
	 * retags the buttons, since a recycled row still carries the last note it showed.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
	    View view;
	    final NoteItem item = (NoteItem)getItem(position);
	    
	    // Status 0: image row with a photo count and a category color strip.
	    if (getItemViewType(position) == 0) {
	    	final ImageNoteHolder holder;
	    	if (convertView == null)
	    	{
	    		convertView = LayoutInflater.from(activity).inflate(R.layout.noteslist_image_item, null);
	    		holder = new ImageNoteHolder(this);
	    		holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
	    		holder.createdDay = (TextView) convertView.findViewById(R.id.textCreatedDay);
	    		holder.createdMonth = (TextView) convertView.findViewById(R.id.textCreatedMonth);
	    		holder.createdYear = (TextView) convertView.findViewById(R.id.textCreatedYear);
	    		holder.categoryView = convertView.findViewById(R.id.imageCategory);
	    		holder.movedPart = convertView.findViewById(R.id.movedPart);
	    		holder.backView = convertView.findViewById(R.id.backView);
	    		holder.innerShadow = convertView.findViewById(R.id.innerShadow);
	    		holder.btnDelete = convertView.findViewById(R.id.btnDelete);
	    		holder.btnShare = convertView.findViewById(R.id.btnShare);
	    		holder.photoCount = (TextViewCustomFont) convertView.findViewById(R.id.photoCount);
	    		
	    		convertView.setTag(holder);
	    	}
	    	else
	    	{
	    		holder = (ImageNoteHolder) convertView.getTag();
	    	}
	    	
	    	// A recycled row may have been left swiped open, so its back view, shadow and offset
	    	// are reset before binding.
	    	holder.backView.setVisibility(View.GONE);
	    	holder.innerShadow.setAlpha(0f);
    		holder.movedPart.setTranslationX(0);
	    	// String concatenation turns the link into a String, so a null link is passed as the
	    	// text null.
	    	ImageLoader.getInstance().displayImage("" + item.getLinkUri(), holder.imageView, imageOptions);
	    	holder.photoCount.setText("" + item.getImageCount());
	    	// The default background is set first so a recycled row never keeps the previous
	    	// note's category color.
	    	holder.categoryView.setBackgroundColor(uncategorizedBgColor);
	    	if (item.getCategory() != null) {
	    		holder.categoryView.setBackgroundColor(item.getCategory().getColor());
	    	}
	    	
	    	holder.createdDay.setText(item.getDayName());
	    	holder.createdMonth.setText(item.getMonthName());
	    	holder.createdYear.setText(item.getYearName());
	    	
	    	// These tags are how DeleteClickListener, SubmenuClickListener and the swipe listener
	    	// find the note, and how resetSwipedView finds the shadow view.
	    	holder.btnDelete.setTag(R.id.note_item, item);
	    	holder.btnShare.setTag(R.id.note_item, item);
	    	holder.btnDelete.setOnClickListener(this.deleteClickListener);
	    	holder.btnShare.setOnClickListener(this.submenuClickListener);
	    	holder.movedPart.setTag(R.id.note_item, item);
	    	holder.movedPart.setTag(R.id.back_view, holder.backView);
	    	holder.movedPart.setTag(R.id.shadow_view, holder.innerShadow);
	    	holder.movedPart.setOnTouchListener(this.swipeTouchListener);
	    } else if (getItemViewType(position) == 2) {
	    	final TextNoteHolder holder;
	    	if (convertView == null)
	    	{
	    		convertView = LayoutInflater.from(activity).inflate(R.layout.noteslist_text_item, null);
	    		holder = new TextNoteHolder(this);
	    		holder.note = (TextViewCustomFont) convertView.findViewById(R.id.note);
	    		holder.title = (TextView) convertView.findViewById(R.id.title);
	    		holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
	    		holder.categoryIcon = (ImageView) convertView.findViewById(R.id.imageCategoryIcon);
	    		holder.container = convertView.findViewById(R.id.container);
	    		holder.movedPart = convertView.findViewById(R.id.movedPart);
	    		holder.backView = convertView.findViewById(R.id.backView);
	    		holder.innerShadow = convertView.findViewById(R.id.innerShadow);
	    		holder.btnDelete = convertView.findViewById(R.id.btnDelete);
	    		holder.btnShare = convertView.findViewById(R.id.btnShare);
	    		holder.createdDay = (TextView) convertView.findViewById(R.id.textCreatedDay);
	    		holder.createdMonth = (TextView) convertView.findViewById(R.id.textCreatedMonth);
	    		holder.createdYear = (TextView) convertView.findViewById(R.id.textCreatedYear);
	    		
	    		convertView.setTag(holder);
	    	}
	    	else
	    	{
	    		holder = (TextNoteHolder) convertView.getTag();
	    	}
	    	
	    	int iconId;
	    	int dateTextColor;
	    	int dateSmallTextColor;
	    	int textColor;
	    	holder.backView.setVisibility(View.GONE);
	    	holder.innerShadow.setAlpha(0f);
    		holder.movedPart.setTranslationX(0);
    		
	    	// Without a category the gray theme colors and the uncategorized icon are used; with
	    	// one, white text on the category color.
	    	if (item.getCategory() == null)
	    	{
	    		iconId = uncategorizedIcon;
	    		dateTextColor = dateGrayColor;
	    		dateSmallTextColor = dateSmallGrayColor;
	    		textColor = uncategorizedTextColor;
	    		holder.arrow.setImageResource(R.drawable.arrow_grey);
	    	} else {
	    		iconId = R.drawable.note_category_no_image;
	    		dateTextColor = Integer.MAX_VALUE;
	    		dateSmallTextColor = Integer.MAX_VALUE;
	    		textColor = Color.WHITE;
	    		holder.arrow.setImageResource(R.drawable.arrow);
	    	}
    		
	    	holder.note.setText(item.getPreview());
	    	holder.note.setVisibility(item.getHtmlVisibility());
	    	holder.note.setTextColor(textColor);
	    	holder.title.setTextColor(textColor);
	    	holder.title.setText(item.getText());
	    	holder.title.setVisibility(item.getTextVisibility());
	    	holder.container.setBackgroundColor(uncategorizedBgColor);
	    	if (item.getCategory() != null) {
	    		holder.container.setBackgroundColor(item.getCategory().getColor());
	    	}
	    	holder.createdDay.setTextColor(dateTextColor);
	    	holder.createdMonth.setTextColor(dateSmallTextColor);
	    	holder.createdYear.setTextColor(dateSmallTextColor);
	    	holder.createdDay.setText(item.getDayName());
	    	holder.createdMonth.setText(item.getMonthName());
	    	holder.createdYear.setText(item.getYearName());
	    	holder.categoryIcon.setImageResource(iconId);
	    	
	    	holder.btnDelete.setTag(R.id.note_item, item);
	    	holder.btnShare.setTag(R.id.note_item, item);
	    	holder.btnDelete.setOnClickListener(this.deleteClickListener);
	    	holder.btnShare.setOnClickListener(this.submenuClickListener);
	    	holder.movedPart.setTag(R.id.note_item, item);
	    	holder.movedPart.setTag(R.id.back_view, holder.backView);
	    	holder.movedPart.setTag(R.id.shadow_view, holder.innerShadow);
	    	holder.movedPart.setOnTouchListener(this.swipeTouchListener);
	    } else if (getItemViewType(position) == 3) {
	    	final TextNoteHolder holder;
	    	if (convertView == null)
	    	{
	    		convertView = LayoutInflater.from(activity).inflate(R.layout.noteslist_link_text_item, null);
	    		holder = new TextNoteHolder(this);
	    		holder.note = (TextViewCustomFont) convertView.findViewById(R.id.note);
	    		holder.title = (TextView) convertView.findViewById(R.id.title);
	    		holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
	    		holder.categoryIcon = (ImageView) convertView.findViewById(R.id.imageCategoryIcon);
	    		holder.container = convertView.findViewById(R.id.container);
	    		holder.movedPart = convertView.findViewById(R.id.movedPart);
	    		holder.backView = convertView.findViewById(R.id.backView);
	    		holder.innerShadow = convertView.findViewById(R.id.innerShadow);
	    		holder.btnDelete = convertView.findViewById(R.id.btnDelete);
	    		holder.btnShare = convertView.findViewById(R.id.btnShare);
	    		holder.createdDay = (TextView) convertView.findViewById(R.id.textCreatedDay);
	    		holder.createdMonth = (TextView) convertView.findViewById(R.id.textCreatedMonth);
	    		holder.createdYear = (TextView) convertView.findViewById(R.id.textCreatedYear);
	    		holder.colorLine = convertView.findViewById(R.id.colorLine);
	    		
	    		convertView.setTag(holder);
	    	}
	    	else
	    	{
	    		holder = (TextNoteHolder) convertView.getTag();
	    	}
	    	
	    	final int iconId = uncategorizedIcon;
	    	final int catIconId = linkCategoryIcon;
	    	final int dateTextColor = dateGrayColor;
	    	final int dateSmallTextColor  = dateSmallGrayColor;
	    	final int textColor = uncategorizedTextColor;
	    	holder.backView.setVisibility(View.GONE);
	    	holder.innerShadow.setAlpha(0f);
    		holder.movedPart.setTranslationX(0);
    		
	    	holder.arrow.setImageResource(R.drawable.arrow_grey);
	    	holder.note.setText(item.getPreview());
	    	holder.note.setVisibility(item.getHtmlVisibility());
	    	holder.note.setTextColor(textColor);
	    	holder.title.setTextColor(textColor);
	    	holder.title.setText(item.getText());
	    	holder.title.setVisibility(item.getTextVisibility());
	    	holder.container.setBackgroundColor(uncategorizedBgColor);
	    	// Both default to the gray date color and switch to the category color when one is
	    	// set, so recycled rows are always recolored.
	    	holder.categoryIcon.setBackgroundColor(dateTextColor);
	    	holder.colorLine.setBackgroundColor(dateTextColor);
	    	if (item.getCategory() != null) {
	    		holder.colorLine.setBackgroundColor(item.getCategory().getColor());
	    		holder.categoryIcon.setBackgroundColor(item.getCategory().getColor());
	    	}
	    	holder.createdDay.setTextColor(dateTextColor);
	    	holder.createdMonth.setTextColor(dateSmallTextColor);
	    	holder.createdYear.setTextColor(dateSmallTextColor);
	    	holder.createdDay.setText(item.getDayName());
	    	holder.createdMonth.setText(item.getMonthName());
	    	holder.createdYear.setText(item.getYearName());
	    	
	    	holder.btnDelete.setTag(R.id.note_item, item);
	    	holder.btnShare.setTag(R.id.note_item, item);
	    	holder.btnDelete.setOnClickListener(this.deleteClickListener);
	    	holder.btnShare.setOnClickListener(this.submenuClickListener);
	    	holder.movedPart.setTag(R.id.note_item, item);
	    	holder.movedPart.setTag(R.id.back_view, holder.backView);
	    	holder.movedPart.setTag(R.id.shadow_view, holder.innerShadow);
	    	holder.movedPart.setOnTouchListener(this.swipeTouchListener);
	    } else if (getItemViewType(position) == 4) {
	    	final NoteHolder holder;
	    	if (convertView == null)
	    	{
	    		convertView = LayoutInflater.from(activity).inflate(R.layout.noteslist_link_item, null);
	    		holder = new NoteHolder(this);
	    		holder.note = (TextViewCustomFont) convertView.findViewById(R.id.note);
	    		holder.title = (TextView) convertView.findViewById(R.id.title);
	    		holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
	    		holder.container = convertView.findViewById(R.id.container);
	    		holder.imageCategory = convertView.findViewById(R.id.imageCategory);
	    		holder.movedPart = convertView.findViewById(R.id.movedPart);
	    		holder.backView = convertView.findViewById(R.id.backView);
	    		holder.innerShadow = convertView.findViewById(R.id.innerShadow);
	    		holder.btnDelete = convertView.findViewById(R.id.btnDelete);
	    		holder.btnShare = convertView.findViewById(R.id.btnShare);
	    		holder.createdDay = (TextView) convertView.findViewById(R.id.textCreatedDay);
	    		holder.createdMonth = (TextView) convertView.findViewById(R.id.textCreatedMonth);
	    		holder.createdYear = (TextView) convertView.findViewById(R.id.textCreatedYear);
	    		
	    		convertView.setTag(holder);
	    	}
	    	else
	    	{
	    		holder = (NoteHolder) convertView.getTag();
	    	}
	    	
	    	final int textColor = uncategorizedTextColor;
	    	holder.backView.setVisibility(View.GONE);
	    	holder.innerShadow.setAlpha(0f);
    		holder.movedPart.setTranslationX(0);
    		
	    	ImageLoader.getInstance().displayImage("" + item.getLinkUri(), holder.imageView, imageOptions);
	    	holder.note.setText(item.getPreview());
	    	holder.note.setVisibility(item.getHtmlVisibility());
	    	holder.title.setText(item.getText());
	    	holder.title.setVisibility(item.getTextVisibility());
	    	holder.imageCategory.setBackgroundColor(uncategorizedBgColor);
	    	if (item.getCategory() != null) {
	    		holder.imageCategory.setBackgroundColor(item.getCategory().getColor());
	    	}
	    	holder.createdDay.setText(item.getDayName());
	    	holder.createdMonth.setText(item.getMonthName());
	    	holder.createdYear.setText(item.getYearName());
	    	
    		holder.btnDelete.setTag(R.id.note_item, item);
    		holder.btnShare.setTag(R.id.note_item, item);
	    	holder.btnDelete.setOnClickListener(this.deleteClickListener);
	    	holder.btnShare.setOnClickListener(this.submenuClickListener);
    		holder.movedPart.setTag(R.id.note_item, item);
	    	holder.movedPart.setTag(R.id.back_view, holder.backView);
	    	holder.movedPart.setTag(R.id.shadow_view, holder.innerShadow);
	    	holder.movedPart.setOnTouchListener(this.swipeTouchListener);
	    } else {
	    	final NoteHolder holder;
	    	if (convertView == null)
	    	{
	    		convertView = LayoutInflater.from(activity).inflate(R.layout.noteslist_item, null);
	    		holder = new NoteHolder(this);
	    		holder.note = (TextViewCustomFont) convertView.findViewById(R.id.note);
	    		holder.title = (TextView) convertView.findViewById(R.id.title);
	    		holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
	    		holder.container = convertView.findViewById(R.id.container);
	    		holder.movedPart = convertView.findViewById(R.id.movedPart);
	    		holder.backView = convertView.findViewById(R.id.backView);
	    		holder.innerShadow = convertView.findViewById(R.id.innerShadow);
	    		holder.btnDelete = convertView.findViewById(R.id.btnDelete);
	    		holder.btnShare = convertView.findViewById(R.id.btnShare);
	    		holder.createdDay = (TextView) convertView.findViewById(R.id.textCreatedDay);
	    		holder.createdMonth = (TextView) convertView.findViewById(R.id.textCreatedMonth);
	    		holder.createdYear = (TextView) convertView.findViewById(R.id.textCreatedYear);
	    		
	    		convertView.setTag(holder);
	    	}
	    	else
	    	{
	    		holder = (NoteHolder) convertView.getTag();
	    	}
	    	
	    	int textColor;
	    	holder.backView.setVisibility(View.GONE);
	    	holder.innerShadow.setAlpha(0f);
    		holder.movedPart.setTranslationX(0);
    		
	    	if (item.getCategory() == null)
	    	{
	    		textColor = uncategorizedTextColor;
	    	} else {
	    		textColor = categoryTextColor;	    		
	    	}
    		
	    	ImageLoader.getInstance().displayImage("" + item.getLinkUri(), holder.imageView, imageOptions);
	    	holder.note.setText(item.getPreview());
	    	holder.note.setVisibility(item.getHtmlVisibility());
	    	holder.note.setTextColor(textColor);
	    	holder.title.setTextColor(textColor);
	    	holder.title.setText(item.getText());
	    	holder.title.setVisibility(item.getTextVisibility());
	    	holder.container.setBackgroundColor(uncategorizedBgColor);
	    	if (item.getCategory() != null) {
	    		holder.container.setBackgroundColor(item.getCategory().getColor());
	    	}
	    	holder.createdDay.setText(item.getDayName());
	    	holder.createdMonth.setText(item.getMonthName());
	    	holder.createdYear.setText(item.getYearName());

    		holder.btnDelete.setTag(R.id.note_item, item);
    		holder.btnShare.setTag(R.id.note_item, item);
	    	holder.btnDelete.setOnClickListener(this.deleteClickListener);
	    	holder.btnShare.setOnClickListener(this.submenuClickListener);
    		holder.movedPart.setTag(R.id.note_item, item);
	    	holder.movedPart.setTag(R.id.back_view, holder.backView);
	    	holder.movedPart.setTag(R.id.shadow_view, holder.innerShadow);
	    	holder.movedPart.setOnTouchListener(this.swipeTouchListener);
	    }
	    
	    // pl holds the top padding. Left padding is forced to 0 and only the last row gets a
	    // bottom padding equal to its right padding, e.g. right 16 px gives bottom 16 px; other
	    // rows get 0, so a recycled former last row loses it.
	    int pl = convertView.getPaddingTop();
	    int pr = convertView.getPaddingRight();
	    if (position == getCount() - 1) {
	    	convertView.setPadding(0, pl, pr, pr);
	    } else {
	    	convertView.setPadding(0, pl, pr, 0);
	    }
	    
	    view = convertView;
	    return view;
	}

	public boolean isLastNoteDeleted() {
		return lastNoteDeleted;
	}
	
	/**
	 * Slides the row back over 300 ms while hiding the shadow at once, after which no row is open.
	 * movedView must carry the shadow_view tag that getView sets on movedPart, or setAlpha is
	 * called on null.
	 */
	final void resetSwipedView() {
		if (movedView == null) return;
		movedView.animate()
			.setDuration(300)
			.translationX(0f);
		final View shadowView = (View) movedView.getTag(R.id.shadow_view);
		shadowView.setAlpha(0f);
		movedView = null;
	}

	/**
	 * baseView is the row or a view inside it; it is only used to locate and remove the row when
	 * restoring.
	 */
	void restoreOrOpenNote(NoteItem item, View baseView) {
		String noteId = item.getIdentifier();
		// An archived (deleted) note is undeleted and its row removed; otherwise
		// the editor opens.
		if (item.getDeleted() > 0) {
			// mark the note as not deleted again
			ContentValues values = new ContentValues();
			values.put("deleted", 0);
			values.put("modified", System.currentTimeMillis());
			// Sets deleted back to 0 through the same content URI that DeleteClickListener
			// updates.
			activity.getContentResolver().update(buildNoteUri(item.getIdentifier()), values, null, null);

			removeWithAnimation(baseView);
			
		} else {
			// Same URI as buildNoteUri builds, opened with ACTION_EDIT.
			Uri uri = Uri.parse(
					"content://me.mivanex.provider.NotePad/" +
					ParseUser.getCurrentUser().getObjectId() +
					"/notes/" + noteId);
			Intent intent = new Intent(Intent.ACTION_EDIT, uri);
			
			activity.startActivity(intent);
			// The custom opening animation is applied only from API level 20 upward.
			if (Build.VERSION.SDK_INT >= 20) {
				activity.overridePendingTransition(R.anim.open_note, R.anim.no_anim);
			}
		}
	}

	Uri buildNoteUri(String noteId) {
		return Uri.parse(
				"content://me.mivanex.provider.NotePad/" +
				ParseUser.getCurrentUser().getObjectId() +
				"/notes/" + noteId);
	}

	/**
	 * baseView may be a row or a view inside one, such as the delete button, since
	 * getPositionForView walks up to the row. The tops must be saved before remove(), while
	 * positions still map to the same notes: e.g. with first visible position 10 and the removed
	 * row as child 2, ids for positions 10, 11, 13 and so on are saved.
	 */
	void removeWithAnimation(final View baseView) {
		// save visible positions
		final int firstVisPosition = listView.getFirstVisiblePosition();
		for (int i = 0; i < listView.getChildCount(); i++) {
			final View v = listView.getChildAt(i);
			if (v == baseView) continue;
			final long id = getItemId(firstVisPosition + i);
			if(id != AdapterView.INVALID_ROW_ID) {
				savedTops.put(id, v.getTop());
			}
		}
		
		// remember and remove the item shown by the given row, which is no longer swiped open
		movedView = null;
		removedItem = (NoteItem)getItem(listView.getPositionForView(baseView));
		// remove() is not overridden, so positionMap keeps every id, the removed note's included;
		// that lets the ids in savedTops still name the same notes after removal.
		remove(removedItem);

		// animate the remaining rows before the next draw
		final ViewTreeObserver observer = listView.getViewTreeObserver();
		// The listener runs after the list has laid out the shortened data and before it draws,
		// with savedTops holding the old offsets.
		observer.addOnPreDrawListener(new ReorderPreDrawListener(this, observer));
	}
}

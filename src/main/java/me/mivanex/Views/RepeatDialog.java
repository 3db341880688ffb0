/*
 * Edits the alarm attached to one note: time, date, repeat weekdays, sound and an on/off switch.
 * onCreate seeds a default model and starts loader 1, whose cursor overwrites the model before the
 * views are refreshed. Pickers and dialogs write their results into alarmModel, and refreshViews
 * rebuilds the weekday text and repeatRule from the model's weekday bit mask. Pausing the screen
 * or choosing apply writes the model to the content provider, inserting or updating a row, and
 * schedules the alarm.
 */
package me.mivanex.Views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;
import com.doomonafireball.betterpickers.recurrencepicker.RecurrenceWeekdayPickerDialog;
import com.parse.ParseUser;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.mivanex.AppPreferences;
import me.mivanex.BooleanListener;
import me.mivanex.Alarm.AlarmSound;
import me.mivanex.Alarm.AlarmSoundMap;
import me.mivanex.Alarm.MivanexAlarmReceiver;
import me.mivanex.MySwitch;
import me.mivanex.Model.Alarm;
import me.mivanex.R;

/**
 * The host activity must implement RepeatDialogHost, checked in onAttach, and the fragment must be
 * created through newInstance for loading to start.
 */
public class RepeatDialog extends Fragment
        implements LoaderManager.LoaderCallbacks, View.OnClickListener,
        CalendarDatePickerDialog.OnDateSetListener,
        RadialTimePickerDialog.OnTimeSetListener,
        RecurrenceWeekdayPickerDialog.OnRecurrenceSetListener {
    /**
     * Starts as an empty player so playSound and onDestroyView can release it before any sound has
     * played.
     */
    private MediaPlayer player = new MediaPlayer();
    private String noteId;
    private RepeatDialogHost listener;
    /**
     * Model edited by every picker; onCreate replaces it when arguments exist, and loadAlarm
     * overwrites its fields from the cursor.
     */
    Alarm alarmModel = new Alarm();
    private TextView timeSmallView;
    private TextView dateSmallView;
    private TextView hourView;
    private TextView minuteView;
    private TextView dateView;
    private TextView daysView;
    private MySwitch alarmSwitch;
    private View dateLayout;
    private View timeLayout;
    private View soundLayout;
    private View daysLayout;
    private String repeatText = "";
    private String repeatTitle = "";
    /**
     * Weekday part of a recurrence rule such as BYDAY=MO,WE; refreshViews builds it from the mask,
     * onRecurrenceSet takes it from the picker, and getRepeatDaysMask turns it back into bits.
     */
    private String repeatRule;
    private DayAdapter weekdayAdapter;
    /**
     * Guards refreshViews, since loadAlarm can finish before onCreateView has looked up the views.
     */
    private boolean viewsReady = false;
    private AppPreferences settings;
    /**
     * Set to the current sound's name when the sound dialog opens.
     */
    String selectedSound;
    private TextView soundTitleView;
    /**
     * Takes the sound key chosen in the sound dialog into the model.
     */
    final SoundKeyCallback callback = new SoundKeyCallback() {
        @Override
        public void accept(String soundKey) {
            alarmModel.setSoundKey(soundKey);
        }
    };
    /**
     * Takes the switch state; checked means the alarm is off, kept as the model's removed flag.
     */
    final BooleanListener checkedStateListener = new BooleanListener() {
        @Override
        public void onChanged(boolean checked) {
            alarmModel.setRemoved(checked);
        }
    };

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        loadAlarm(loader, (Cursor) data);
    }

    public RepeatDialog() {
    }

    /**
     * The note id travels in the arguments; onCreate seeds the model and starts the loader only
     * when arguments are present.
     */
    public static RepeatDialog newInstance(String noteId) {
        RepeatDialog fragment = new RepeatDialog();
        Bundle args = new Bundle();
        args.putString("note_id", noteId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears what is already in the menu so only the alarm menu's items show.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.alarm_menu, menu);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        settings = AppPreferences.load(getActivity());
        if (getArguments() != null) {
            noteId = getArguments().getString("note_id");
            alarmModel = new Alarm();
            // Default sound until loadAlarm reads a stored one.
            alarmModel.setSoundKey(AlarmSoundMap.getInstance().getSoundKey("Loudy Bells"));
            // Loader 1 is the id loadAlarm handles and onDestroyView destroys; it runs on the
            // activity's loader manager, not the fragment's.
            getActivity().getLoaderManager().initLoader(1, null, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_alarm, container, false);

        timeSmallView = (TextView) v.findViewById(R.id.textViewTimeSmall);
        dateSmallView = (TextView) v.findViewById(R.id.textViewDateSmall);
        daysView = (TextView) v.findViewById(R.id.textViewDays);

        v.findViewById(R.id.days).setOnClickListener(this);
        v.findViewById(R.id.home).setOnClickListener(this);
        v.findViewById(R.id.switchLayout).setOnClickListener(this);

        dateSmallView.setOnClickListener(this);
        timeSmallView.setOnClickListener(this);

        hourView = (TextView) v.findViewById(R.id.textViewTimeH);
        minuteView = (TextView) v.findViewById(R.id.textViewTimeM);
        dateView = (TextView) v.findViewById(R.id.textViewDate);
        dateLayout = v.findViewById(R.id.date);
        timeLayout = v.findViewById(R.id.time);

        dateLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        soundLayout = v.findViewById(R.id.sound);
        soundLayout.setOnClickListener(this);
        soundTitleView = (TextView) v.findViewById(R.id.soundTitle);
        daysLayout = v.findViewById(R.id.days);

        alarmSwitch = (MySwitch) v.findViewById(R.id.alarmSwitch);
        alarmSwitch.setOnCheckedChangeListener(new AlarmSwitchListener(this));
        weekdayAdapter = new DayAdapter(this, getActivity());
        // Set only after every view and the adapter exist, so refreshViews can fill them.
        viewsReady = true;
        refreshViews();
        return v;
    }

    /**
     * Pushes the model into the views and rebuilds repeatRule and the weekday list; before
     * onCreateView it does nothing.
     */
    final void refreshViews() {
        if (viewsReady) {
            alarmSwitch.setChecked(alarmModel.isRemoved());
            updateDateTimeViews();
            DateFormatSymbols dfs = new DateFormatSymbols();
            String weekdays[] = dfs.getWeekdays();
            String weekdays2[] = dfs.getShortWeekdays();
            String weekdaysShort[] = new String[]{"-", "SU", "MO", "TU", "WE", "TH", "FR", "SA"};
            boolean selectionMask[] = new boolean[8];
            int day = alarmModel.getWeekdays();
            // Decodes the mask from the top bit down: 128 is Sunday at index 7, 64 Saturday at 6,
            // and so on to 2 for Monday at 1; bit 1 is never read. Mask 42 = 32 + 8 + 2 marks
            // indexes 5, 3 and 1, Friday, Wednesday and Monday.
            int bit = 128;
            for (int i = 7; i >= 1; i--) {
                if (day >= bit) {
                    selectionMask[i] = true;
                    day -= bit;
                } else {
                    selectionMask[i] = false;
                }
                bit /= 2;
            }
            repeatRule = "";
            String daysText = "";
            // 254 is the sum 2 + 4 + ... + 128, so this branch means all seven day bits are set;
            // the text says every day and the rule lists all seven days.
            if (alarmModel.getWeekdays() >= 254) {
                daysText = getResources().getString(R.string.every_day);
                for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
                    int key;
                    // Maps the loop index to Calendar day numbers so the days run Monday first: i
                    // 1 gives key 2 (MO), i 6 gives 7 (SA), and i 7 wraps to Sunday, matching
                    // selectionMask's Monday-to-Sunday indexes.
                    if (i == Calendar.SATURDAY) {
                        key = Calendar.SUNDAY;
                    } else {
                        key = i + 1;
                    }
                    if (repeatRule.isEmpty()) {
                        repeatRule = "BYDAY=" + weekdaysShort[key];
                    } else {
                        repeatRule += "," + weekdaysShort[key];
                    }
                }
            } else {
                for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
                    int key;
                    if (i == Calendar.SATURDAY) {
                        key = Calendar.SUNDAY;
                    } else {
                        key = i + 1;
                    }
                    // Only marked days are added; with English symbols a mask of 42 gives the text
                    // Mon, Wed, Fri and the rule BYDAY=MO,WE,FR.
                    if (selectionMask[i]) {
                        if (daysText.isEmpty()) {
                            daysText = weekdays2[key];
                            repeatRule = "BYDAY=" + weekdaysShort[key];
                        } else {
                            daysText += ", " + weekdays2[key];
                            repeatRule += "," + weekdaysShort[key];
                        }
                    }
                }
            }
            daysView.setText(daysText);
            weekdayAdapter.clear();
            // Adds Monday to Saturday first (weekdays index i + 1 is the Calendar day number),
            // then Sunday with mask index 7, so the adapter lists Monday first.
            for (int i = 1; i < 7; i++) {
                weekdayAdapter.addItem(new CheckableItem(
                        this,
                        weekdays[i + 1],
                        weekdays2[i + 1],
                        selectionMask[i]
                ));
            }
            weekdayAdapter.addItem(new CheckableItem(
                    this,
                    weekdays[Calendar.SUNDAY],
                    weekdays2[Calendar.SUNDAY],
                    selectionMask[7]
            ));
            // Shows the default sound's name when the stored key has no entry in the sound map.
            if(AlarmSoundMap.getInstance().get(alarmModel.getSoundKey()) != null) {
                soundTitleView.setText(((AlarmSound) AlarmSoundMap.getInstance().get(alarmModel.getSoundKey())).getName());
            } else {
                soundTitleView.setText("Loudy Bells");
            }
        }
    }

    /**
     * The large hour and minute views show the current clock time, while the small time view and
     * both date views show the alarm's time from the model.
     */
    private void updateDateTimeViews() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        SimpleDateFormat sdf1 = new SimpleDateFormat(":mm");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        hourView.setText(sdf.format(calendar.getTime()));
        minuteView.setText(sdf1.format(calendar.getTime()));
        calendar.setTimeInMillis(alarmModel.getTimeMillis());
        timeSmallView.setText(sdf2.format(calendar.getTime()));
        sdf = new SimpleDateFormat("dd MMMM, yyyy");
        dateView.setText(sdf.format(calendar.getTime()));
        dateSmallView.setText(sdf.format(calendar.getTime()));
    }

    /**
     * Turns repeatRule back into the weekday mask by substring search, the reverse of the decoding
     * in refreshViews: BYDAY=MO,WE,FR gives 2 + 8 + 32 = 42. Bit 1 is never set, and an empty rule
     * gives 0.
     */
    private int getRepeatDaysMask() {
        int days = repeatRule.contains("MO") ? 2 : 0;
        days += repeatRule.contains("TU") ? 4 : 0;
        days += repeatRule.contains("WE") ? 8 : 0;
        days += repeatRule.contains("TH") ? 16 : 0;
        days += repeatRule.contains("FR") ? 32 : 0;
        days += repeatRule.contains("SA") ? 64 : 0;
        return repeatRule.contains("SU") ? days + 128 : days;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement RepeatDialogHost.
            listener = (RepeatDialogHost) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement RepeatDialogHost");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer refers to the detached activity.
        listener = null;
    }

    /**
     * Saves on every pause, not only on apply: the mask is recomputed from repeatRule, then the
     * row is inserted or updated and the alarm scheduled.
     */
    @Override
    public void onPause() {
        alarmModel.setWeekdays(getRepeatDaysMask());
        ContentValues noteValue = new ContentValues();
        noteValue.put("repeat_days", getRepeatDaysMask());
        noteValue.put("fire_date", alarmModel.getTimeMillis());
        noteValue.put("parent_note_id", noteId);
        noteValue.put("account", ParseUser.getCurrentUser().getObjectId());
        // Writes the version one above the last_sync_version loaded into the model.
        noteValue.put("version", alarmModel.getLastSyncVersion() + 1);
        noteValue.put("removed", alarmModel.isRemoved());
        noteValue.put("sound", alarmModel.getSoundKey());
        // While the model has no parent note id a row is inserted and the alarm code parsed from
        // the last segment of the returned URI; once it is set, by loadAlarm or by the assignment
        // below, saves update the row with that parent id.
        if (alarmModel.getParentNoteId() == null) {
            Uri newAlarm = getActivity().getContentResolver().insert(
                    Uri.parse("content://me.mivanex.provider.NotePad/" +
                            ParseUser.getCurrentUser().getObjectId() + "/alarms/"), noteValue);
            alarmModel.setAlarmCode(Integer.parseInt(newAlarm.getLastPathSegment()));
        } else {
            getActivity().getContentResolver().update(
                    Uri.parse("content://me.mivanex.provider.NotePad/" +
                            ParseUser.getCurrentUser().getObjectId() + "/alarms/"),
                    noteValue,
                    "parent_note_id" + "=\"" + alarmModel.getParentNoteId() + "\"", null);
        }
        // Setting it after the first insert makes the next pause or apply update this row instead
        // of inserting another.
        alarmModel.setParentNoteId(noteId);
        // Scheduled with the model's final values, including any alarm code from an insert.
        new MivanexAlarmReceiver().scheduleAlarm(getActivity(), alarmModel);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.switchLayout: {
                // A tap anywhere on the switch row flips the switch.
                alarmSwitch.setChecked(!alarmSwitch.isChecked());
                break;
            }
            case R.id.home: {
                getActivity().onBackPressed();
                break;
            }
            case R.id.time:
            case R.id.textViewTimeSmall:
                // The picker opens at the model's hour and minute in 24-hour mode, dark-themed
                // when settings.isInReminderWindow() returns true.
                calendar.setTimeInMillis(alarmModel.getTimeMillis());
                RadialTimePickerDialog timePicker =
                        RadialTimePickerDialog.newInstance(
                        this,
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        true
                );
                timePicker.setThemeDark(settings.isInReminderWindow());
                timePicker.show(getFragmentManager(), "timepicker_fragment");
                break;

            case R.id.date:
            case R.id.textViewDateSmall:
                // The zero-based Calendar month is passed, and onDateSet sets the month it gets
                // back unchanged.
                calendar.setTimeInMillis(alarmModel.getTimeMillis());
                CalendarDatePickerDialog datePicker =
                        CalendarDatePickerDialog.newInstance(
                        this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
                datePicker.setThemeDark(settings.isInReminderWindow());
                datePicker.show(getFragmentManager(), "datepicker_fragment");
                break;

            case R.id.days:
                calendar.setTimeInMillis(alarmModel.getTimeMillis());
                // A picker still showing under this tag is dismissed first, so only one is on
                // screen.
                RecurrenceWeekdayPickerDialog rdp =
                        (RecurrenceWeekdayPickerDialog) getFragmentManager()
                                .findFragmentByTag("recurrencepicker_fragment");
                if (rdp != null) {
                    rdp.dismissAllowingStateLoss();
                }
                rdp = new RecurrenceWeekdayPickerDialog();
                Bundle bundle = new Bundle();
                // The picker gets a weekly rule with the current days, such as
                // FREQ=WEEKLY;BYDAY=MO,WE,FR; with no days it is just FREQ=WEEKLY;.
                bundle.putString("bundle_event_rrule", "FREQ=WEEKLY;"
                        + repeatRule);
                rdp.setArguments(bundle);
                rdp.setOnRecurrenceSetListener(this);
                rdp.setThemeDark(settings.isInReminderWindow());
                rdp.show(getFragmentManager(), "recurrencepicker_fragment");
                break;
            case R.id.sound: {
                final String[] soundArray = AlarmSoundMap.getInstance().getSoundNames();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Select sound");
                // Preselects the current sound by its index in the sound name list; the choice is
                // then handled by the three listeners built here.
                int soundIndex = AlarmSoundMap.getInstance().getSoundIndex(alarmModel.getSoundKey());
                selectedSound = soundArray[soundIndex];
                builder.setSingleChoiceItems(soundArray, soundIndex, new OptionSelectListener(this, soundArray));
                builder.setPositiveButton(android.R.string.ok, new SaveClickListener(this));
                builder.setNegativeButton(android.R.string.cancel, new CancelClickListener(this));
                builder.create().show();
                break;
            }
        }
    }

    final void playSound(final String title) {
        // The previous player is released before a new one replaces it, whether or not it still
        // plays.
        player.release();
        // Builds a player for the sound resource looked up by title, attaches the prepared
        // listener and starts playback.
        player = MediaPlayer.create(getActivity(), AlarmSoundMap.getInstance().getSoundResId(title));
        player.setOnPreparedListener(new PlayOnPreparedListener(this));
        player.start();
    }

    /**
     * The path is scoped to the signed-in user's object id and to this note's id.
     */
    private Uri buildAlarmUri() {
        return Uri.parse("content://me.mivanex.provider.NotePad/" +
                ParseUser.getCurrentUser().getObjectId() + "/alarmByNoteId" + "/" + noteId);
    }

    /**
     * Asks for the note's alarm rows sorted by fire date ascending; with several rows loadAlarm
     * keeps the last one, the latest fire date.
     */
    @Override
    public Loader onCreateLoader(int loaderId, Bundle args) {
        return new CursorLoader(
                getActivity(),
                buildAlarmUri(),
                new String[]{
                        "fire_date",
                        "number_id",
                        "parent_note_id",
                        "last_sync_version",
                        "removed",
                        "repeat_days",
                        "sound"
                },
                null,
                null,
                "fire_date" + " ASC"
        );
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Copies each cursor row into alarmModel in turn, so the last row wins; an empty cursor leaves
     * the defaults from onCreate, and either way the views are refreshed. A null cursor returns
     * before any refresh.
     */
    public void loadAlarm(Loader loader, Cursor cursor) {
        int columnDateIndex;
        int columnNoteIndex;
        int columnVersionIndex;
        int columnId;
        int columnRepeatDays;
        int columnSound;
        int columnAlarmRemoved;
        if (cursor == null) {
            return;
        }

        switch (loader.getId()) {
            case 1:
                if (cursor != null) {
                    if (cursor != null && cursor.getCount() > 0) {
                        List<Alarm> alarms = new ArrayList<>();
                        for (cursor.moveToFirst(); !cursor.isAfterLast();
                             cursor.moveToNext()) {
                            columnDateIndex = cursor
                                    .getColumnIndex("fire_date");
                            columnNoteIndex = cursor
                                    .getColumnIndex("parent_note_id");
                            columnVersionIndex = cursor
                                    .getColumnIndex("last_sync_version");
                            columnId = cursor.getColumnIndex("number_id");
                            columnAlarmRemoved = cursor
                                    .getColumnIndex("removed");
                            columnRepeatDays = cursor
                                    .getColumnIndex("repeat_days");
                            columnSound = cursor
                                    .getColumnIndex("sound");
                            alarmModel.setTimeMillis(cursor.getLong(columnDateIndex));
                            alarmModel.setParentNoteId(cursor.getString(columnNoteIndex));
                            alarmModel.setLastSyncVersion(cursor.getInt(columnVersionIndex));
                            // The removed column reads as true only when it holds 1.
                            alarmModel.setRemoved(cursor.getInt(columnAlarmRemoved) == 1);
                            alarmModel.setAlarmCode(cursor.getInt(columnId));
                            alarmModel.setWeekdays(cursor.getInt(columnRepeatDays));
                            // An empty or null sound column falls back to the default sound key.
                            if (!TextUtils.isEmpty(cursor.getString(columnSound))) {
                                alarmModel.setSoundKey(cursor.getString(columnSound));
                            } else {
                                alarmModel.setSoundKey(AlarmSoundMap.getInstance().getSoundKey("Loudy Bells"));
                            }
                        }
                    }
                }
                break;
        }
        refreshViews();
    }

    /**
     * Keeps the model's date, replaces hour and minute and zeroes seconds; milliseconds stay as
     * they were. Only the date and time views are redrawn.
     */
    @Override
    public void onTimeSet(RadialTimePickerDialog dialog, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarmModel.getTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        alarmModel.setTimeMillis(calendar.getTimeInMillis());
        updateDateTimeViews();
    }


    /**
     * Keeps the model's time of day and replaces year, month and day.
     */
    @Override
    public void onDateSet(CalendarDatePickerDialog dialog, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarmModel.getTimeMillis());
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        alarmModel.setTimeMillis(calendar.getTimeInMillis());
        updateDateTimeViews();
    }

    /**
     * Keeps everything after WKST= and the two characters that follow it: for
     * FREQ=WEEKLY;WKST=SU;BYDAY=MO,WE it leaves ;BYDAY=MO,WE, which is enough for
     * getRepeatDaysMask's substring search. refreshViews then rebuilds repeatRule from the new
     * mask.
     */
    @Override
    public void onRecurrenceSet(String rrule) {
        repeatRule = rrule.substring(rrule.lastIndexOf(
                "WKST=") + 7);
        alarmModel.setWeekdays(getRepeatDaysMask());
        refreshViews();
    }

    /**
     * The options and apply items run the same save as onPause and then press back; every case
     * still returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                getActivity().onBackPressed();
                break;
            }
            case R.id.options:
            case R.id.menu_apply: {
                alarmModel.setWeekdays(getRepeatDaysMask());
                ContentValues noteValue = new ContentValues();
                noteValue.put("repeat_days", getRepeatDaysMask());
                noteValue.put("fire_date", alarmModel.getTimeMillis());
                noteValue.put("parent_note_id", noteId);
                noteValue.put("account", ParseUser.getCurrentUser().getObjectId());
                noteValue.put("version", alarmModel.getLastSyncVersion() + 1);
                noteValue.put("removed", alarmModel.isRemoved());
                noteValue.put("sound", alarmModel.getSoundKey());
                if (alarmModel.getParentNoteId() == null) {
                    Uri newAlarm = getActivity().getContentResolver().insert(
                            Uri.parse("content://me.mivanex.provider.NotePad/" +
                                    ParseUser.getCurrentUser().getObjectId() + "/alarms/"), noteValue);
                    alarmModel.setAlarmCode(Integer.parseInt(newAlarm.getLastPathSegment()));
                } else {
                    getActivity().getContentResolver().update(
                            Uri.parse("content://me.mivanex.provider.NotePad/" +
                                    ParseUser.getCurrentUser().getObjectId() + "/alarms/"),
                            noteValue,
                            "parent_note_id" + "=\"" + alarmModel.getParentNoteId() + "\"", null);
                }
                alarmModel.setParentNoteId(noteId);
                new MivanexAlarmReceiver().scheduleAlarm(getActivity(), alarmModel);
                getActivity().onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loader 1 lives on the activity's loader manager, so it is destroyed here along with the
     * player.
     */
    @Override
    public void onDestroyView() {
        getActivity().getLoaderManager().destroyLoader(1);
        player.release();
        super.onDestroyView();
    }

}

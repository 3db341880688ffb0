/*
 * Keeps the app's settings and signed-in user details in memory, backed by the default
 * SharedPreferences file. load binds a context, reads every stored key into fields with fixed
 * defaults, and returns the object. The setters only change those fields, and nothing reaches
 * storage until save writes all of them back in one commit. The key names and value types in
 * loadPreferences and save must match pair by pair, or a value is written under one key and read
 * from another. isInReminderWindow combines the reminder flag, the two HH:MM times and the alarm
 * flag into one answer.
 */
package me.mivanex;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Calendar;

public class AppPreferences {
    private int version;

    private String selectedAccount;
    private String userAvatarUrl;
    private String userName;
    private String userEmail;
    private String token;
    private String notificationStart;
    private String notificationEnd;
    private String avatar;
    private String profileBg;

    private boolean lightFont;
    private boolean syncEnabled;
    private boolean reminderEnabled;
    private boolean alarmEnabled;
    private boolean premium;
    private boolean newUser;
    private boolean pushEnabled;
    /**
     * Seconds between periodic syncs; SyncAccountHelper passes it straight to addPeriodicSync.
     */
    private int syncFrequency;
    private int pinFailCount;
    private long lastUpdate;
    private int syncDelay;
    private int startTab;

    /**
     * Set only by loadPreferences, so save and clearAll work only on an object returned by load.
     */
    private SharedPreferences prefs;
    private Context context;

    private static AppPreferences instance=null;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getProfileBg() {
        return profileBg;
    }

    public void setProfileBg(String image) {
        this.profileBg = image;
    }

    public void setNotificationEnd(String notificationEnd) {
        this.notificationEnd = notificationEnd;
    }

    public void setNotificationStart(String notificationStart) {
        this.notificationStart = notificationStart;
    }

    public boolean isPushEnabled(){
        return pushEnabled;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public int getSyncFrequency() {
        return syncFrequency;
    }

    /**
     * False for both a null and an empty token, since TextUtils.isEmpty covers both.
     */
    public boolean hasToken(){
        return !TextUtils.isEmpty(token);
    }

    public boolean isAlarmEnabled() {
        return alarmEnabled;
    }

    public void setAlarmEnabled(boolean needAlarm) {
        this.alarmEnabled = needAlarm;
    }

    public boolean isReminderEnabled() {
        return reminderEnabled;
    }

    public void setReminderEnabled(boolean needReminder) {
        this.reminderEnabled = needReminder;
    }

    public int getPinFailCount() {
        return pinFailCount;
    }

    public void setPinFailCount(int pinFailCount) {
        this.pinFailCount = pinFailCount;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isSyncEnabled(){
        return syncEnabled;
    }

    public void setSyncEnabled(boolean enabled){
        syncEnabled=enabled;
    }

    public String getSelectedAccount() {
        return selectedAccount;
    }

    public void setSelectedAccount(String accountName){
        this.selectedAccount=accountName;
    }

    public void setUserEmail(String email){
        this.userEmail=email;
    }

    public void setUserAvatarUrl(String url){
        this.userAvatarUrl=url;
    }

    public void setUserName(String userName){
        this.userName=userName;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getUserEmail(){
        return this.userEmail;
    }

    public int getVersion(){
        return this.version;
    }

    public void setVersion(int version){
        this.version=version;
    }

    /**
     * Any key not yet stored yields the default given here, so a fresh install starts with sync
     * enabled, light font on, and reminders and alarms off.
     */
    private void loadPreferences(){
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        version=prefs.getInt("version",0);
        userName=prefs.getString("userName","");
        userEmail=prefs.getString("userEmail","");
        userAvatarUrl=prefs.getString("userAvatarUrl","");
        selectedAccount=prefs.getString("selected_account_preference","");
        token=prefs.getString("h","");
        // Both times must keep the two-digit HH:MM layout, because isInReminderWindow reads fixed
        // character positions.
        notificationStart=prefs.getString("ns","20:00");
        notificationEnd=prefs.getString("ne","08:00");
        avatar = prefs.getString("avatar","");
        profileBg = prefs.getString("profile_bg","");
        lightFont = prefs.getBoolean("light_font",true);
        syncEnabled = prefs.getBoolean("sync_enabled",true);
        reminderEnabled = prefs.getBoolean("n",false);
        alarmEnabled = prefs.getBoolean("d", false);
        premium = prefs.getBoolean("p",false);
        newUser = prefs.getBoolean("nu",false);
        pushEnabled = prefs.getBoolean("pp",false);
        // Default 12*3600 = 43200 seconds, one periodic sync every twelve hours.
        syncFrequency = prefs.getInt("sync_frequency",12*3600);
        syncDelay = prefs.getInt("sd",0);
        pinFailCount = prefs.getInt("pfc",0);
        startTab = prefs.getInt("stvw",0);
        lastUpdate = prefs.getLong("pclu",0);
    }

    /**
     * Re-reads storage on every call, so unsaved setter changes on the returned object are
     * replaced by the stored values.
     */
    public static AppPreferences load(Context context){
        AppPreferences preferences = instance;
        if(instance==null){
            preferences = new AppPreferences();
        }
        preferences.context=context;
        preferences.loadPreferences();

        return preferences;
    }

    /**
     * Writes every field, not just changed ones, so this object's values replace whatever was
     * stored for every key; commit writes synchronously before save returns.
     */
    public void save(){
        final SharedPreferences.Editor editor =prefs.edit();
        editor.putInt("version",version);
        editor.putString("userName",userName);
        editor.putString("userEmail",userEmail);
        editor.putString("userAvatarUrl",userAvatarUrl);
        editor.putString("selected_account_preference",selectedAccount);
        editor.putString("h",token);
        editor.putString("ns",notificationStart);
        editor.putString("ne",notificationEnd);
        editor.putString("avatar",avatar);
        editor.putString("profile_bg",profileBg);
        editor.putBoolean("light_font",lightFont);
        editor.putBoolean("sync_enabled",syncEnabled);
        editor.putBoolean("n",reminderEnabled);
        editor.putBoolean("d",alarmEnabled);
        editor.putBoolean("p",premium);
        editor.putBoolean("nu",newUser);
        editor.putBoolean("pp",pushEnabled);
        editor.putInt("sync_frequency",syncFrequency);
        editor.putInt("sd",syncDelay);
        editor.putInt("pfc",pinFailCount);
        editor.putInt("stvw",startTab);
        editor.putLong("pclu",lastUpdate);
        editor.commit();
    }

    public void setSyncDelay(int delay) {
        this.syncDelay=delay;
    }

    public int getSyncDelay() {
        return this.syncDelay;
    }

    /**
     * True inside the reminder window when reminders are on; otherwise, including whenever
     * reminders are off, the result is just alarmEnabled.
     */
    public boolean isInReminderWindow() {
        if(reminderEnabled){
            Calendar c = Calendar.getInstance();
            int timeNow = c.get(Calendar.HOUR_OF_DAY)*60+c.get(Calendar.MINUTE);
            // Minutes since midnight from fixed positions: "20:00" gives 20*60+0 = 1200; a string
            // shorter than five characters throws StringIndexOutOfBoundsException and a non-digit
            // throws NumberFormatException.
            int startAlarm = Integer.parseInt(notificationStart.substring(0,2))*60+Integer.parseInt(notificationStart.substring(3,5));
            int stopAlarm = Integer.parseInt(notificationEnd.substring(0,2))*60+Integer.parseInt(notificationEnd.substring(3,5));
            // Start after end, as with the defaults 20:00 (1200) and 08:00 (480); at 07:00 (420)
            // the else branch returns true at once.
            if(startAlarm>stopAlarm){
                if(timeNow>=stopAlarm){
                    // Moves the end to the next day: at 23:30 (1410) the end becomes 1920 and the
                    // check below gives true; at 12:00 (720) it gives false because 720 is not
                    // above 1200.
                    stopAlarm+=1440;
                }else{
                    // the window spans midnight and now is before its end
                    return true;
                }
            }
            // Both ends are exclusive, so exactly 20:00 or exactly 08:00 is outside; equal start
            // and end give an empty window.
            if(timeNow>startAlarm && timeNow<stopAlarm){
                return true;
            }
        }
        return alarmEnabled;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setPushEnabled(boolean newPushEnabled){
        this.pushEnabled=newPushEnabled;
    }

    /**
     * Removes every key from the file but leaves this object's fields as they were, so a later
     * save writes them all back.
     */
    public void clearAll() {
        SharedPreferences.Editor editor=prefs.edit();
        editor.clear();
        editor.commit();
    }

    public String getNotificationStart() {
        return notificationStart;
    }

    public String getNotificationEnd() {
        return notificationEnd;
    }

    public void setStartTab(int pos){
        startTab=pos;
    }

    public int getStartTab(){
        return this.startTab;
    }

}

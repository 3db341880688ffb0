/*
 * Keeps one lazily created table of bundled alarm sounds, keyed by file-style key. It answers
 * lookups between display names, keys, resource ids and positions in a sorted name list. The
 * picker list comes from getSoundNames, and getSoundIndex maps a stored key back to a row in that
 * same sorted list, so both methods must agree on which entries are left out.
 */
package me.mivanex.Alarm;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import me.mivanex.R;

public final class AlarmSoundMap extends HashMap {
    
    static AlarmSoundMap instance;

    /**
     * Created on the first call; every later call returns the same map.
     */
    public static AlarmSoundMap getInstance() {
        if (instance == null) instance = new AlarmSoundMap();
        return instance;
    }

    /**
     * Map of available alarm sounds, keyed by sound file name; each value holds
     * the display name and the raw resource id.
     */
    private AlarmSoundMap () {
        put("default", new AlarmSound("default", R.raw.loudy_bells));
        put("Accomplished.wav", new AlarmSound("Accomplished", R.raw.accomplished));
        put("Alerter.wav", new AlarmSound("Alerter", R.raw.alerter));
        put("Astronaut.wav", new AlarmSound("Astronaut", R.raw.astronaut));
        put("Business.wav", new AlarmSound("Business", R.raw.business));
        put("Corndog.wav", new AlarmSound("Corndog", R.raw.corndog));
        put("Delivered.wav", new AlarmSound("Delivered", R.raw.delivered));
        put("Ding.wav", new AlarmSound("Ding", R.raw.ding));
        put("Fanfares.wav", new AlarmSound("Fanfares", R.raw.fanfares));
        put("Klaxon.wav", new AlarmSound("Klaxon", R.raw.klaxon));
        put("Loudy_Bells.wav", new AlarmSound("Loudy Bells", R.raw.loudy_bells));
        put("Magic.wav", new AlarmSound("Magic", R.raw.magic));
        put("Morning_Harp.wav", new AlarmSound("Morning Harp", R.raw.morning_harp));
        put("Ring.wav", new AlarmSound("Ring", R.raw.ring));
        put("Wake_Up.wav", new AlarmSound("Wake Up", R.raw.wake_up));
        put("Xeepo.wav", new AlarmSound("Xeepo", R.raw.xeepo));
    }

    public String[] getSoundNames() {
        // The length assumes exactly one value is named "default", and that value is skipped
        // below. With the sixteen entries put in the constructor, this gives fifteen names.
        String[] soundNames = new String[size() - 1];
        int i = 0;
        Iterator<AlarmSound> soundIterator = values().iterator();
        while (soundIterator.hasNext()) {
        	AlarmSound sound = soundIterator.next();
            if (!"default".equals(sound.getName())) soundNames[i++] = sound.getName();
        }
        // Sorting makes positions independent of HashMap iteration order, so the indexes from
        // getSoundIndex line up with this array.
        Arrays.sort(soundNames);
        return soundNames;
    }
    
    public int getSoundResId(String soundName) {
        Iterator<AlarmSound> soundIterator = values().iterator();
        while (soundIterator.hasNext()) {
        	AlarmSound sound = soundIterator.next();
            if (sound.getName().equals(soundName)) return sound.getResId();
        }
        // Returns 0 when no sound has that display name. Passing "default" returns the same
        // resource as "Loudy Bells".
        return 0;
    }
    
    public String getSoundKey(String soundName) {
    	Iterator soundIterator = keySet().iterator();
    	while (soundIterator.hasNext()) {
    		String nextKey = (String) soundIterator.next();
    		// Compares display names, not keys, by scanning every key. A name with no match falls
    		// through to "".
    		if (((AlarmSound) get(nextKey)).getName().equals(soundName)) return nextKey;
    	}
        return "";
    }
    
    public int getSoundIndex(String soundKey) {
        if (get(soundKey) != null) {
        	String soundName = "" + ((AlarmSound) get(soundKey)).getName();
        	String[] sounds = getSoundNames();
    		for (int i = 0; i < sounds.length; i++) if (soundName.equals(sounds[i])) return i;
    	}
        // This fallback is reached for an unknown key and also for the "default" key, whose name
        // is left out of the list. With the names above, index 9 of the sorted array is "Loudy
        // Bells".
        return 9;
    }
}

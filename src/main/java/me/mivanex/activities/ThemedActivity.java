/*
 * Base activity that uses dark variants of its theme while AppPreferences reports
 * isInReminderWindow, and restarts itself when that state changes. onCreate records the state in
 * themeAtStart and, when it is on, reads the theme's themeName attribute to pick the matching dark
 * style. onResume compares the current state with themeAtStart. onPrepareOptionsMenu recolours
 * menu titles with the theme's list title colour when that colour is white.
 */
package me.mivanex.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import com.crittercism.app.Crittercism;

import me.mivanex.AppPreferences;
import me.mivanex.R;

public class ThemedActivity extends FragmentActivity {
    private boolean themeAtStart;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AppPreferences prefs = AppPreferences.load(getApplicationContext());

        themeAtStart = prefs.isInReminderWindow();
        // setTheme runs here, after super.onCreate but before subclasses such as SettingsActivity
        // call setContentView, so their views inflate with the dark style.
        if(prefs.isInReminderWindow()) {
            TypedValue typedvalueattr = new TypedValue();
            getTheme().resolveAttribute(R.attr.themeName, typedvalueattr, true);
            if (typedvalueattr != null) {
                // themeName resolves to a string resource id naming the base theme; an id with no
                // case here leaves the theme unchanged.
                switch (typedvalueattr.resourceId) {
                    case R.string.fullNoteTheme:
                        setTheme(R.style.FullNoteDarkTheme);
                        break;
                    case R.string.translucentTheme:
                        setTheme(R.style.TranslucentDarkTheme);
                        break;
                    case R.string.customActionBarTheme:
                        setTheme(R.style.CustomActionBarDarkTheme);
                        break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh instance, started with this one's intent, runs onCreate again and applies the
        // new theme.
        if(AppPreferences.load(getApplicationContext()).isInReminderWindow() != themeAtStart){
            startActivity(getIntent());
            this.finish();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Applies only from API 18 on; older versions keep the default menu title colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            TypedValue typedValueTitle = new TypedValue();
            getTheme().resolveAttribute(R.attr.listTitleTextColor, typedValueTitle,true);
            if(typedValueTitle.data == getResources().getColor(R.color.white)) {
                try {
                    // Each title is replaced by a span that covers its whole text with the
                    // resolved colour.
                    for (int i = 0; i < menu.size(); i++) {
                        MenuItem item = menu.getItem(i);
                        String title = item.getTitle().toString();
                        Spannable newTitle = new SpannableString(title);
                        newTitle.setSpan(new ForegroundColorSpan(typedValueTitle.data), 0, newTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        item.setTitle(newTitle);
                    }
                }
                catch (java.lang.Error e) {
                    Crittercism.logHandledException(e);
                }
        }
        }
        return true;
    }
}

package me.mivanex.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Shares the note named by its intent's extras: a host for ShareFragment, which gets those
 * extras as its arguments.
 */
public class ShareActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ShareFragment.show(this, android.R.id.content, getIntent().getExtras());
        }
    }
}

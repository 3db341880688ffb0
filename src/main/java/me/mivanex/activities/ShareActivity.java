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
            ShareFragment fragment = new ShareFragment();
            fragment.setActivity(this);
            fragment.setArguments(getIntent().getExtras());
            fragment.startSharing();
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment, "fragment_share").commit();
        }
    }
}

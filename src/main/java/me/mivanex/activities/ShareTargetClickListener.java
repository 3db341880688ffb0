/*
 * Starts the share target the user picked in the dialog, using the shared plain-text intent
 * limited to that target's package.
 */
package me.mivanex.activities;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class ShareTargetClickListener implements AdapterView.OnItemClickListener {
    final List resolveInfos;
    final Intent shareIntent;
    final ShareFragment fragment;

    ShareTargetClickListener(final ShareFragment fragment, final List list, final Intent intent) {
        this.fragment = fragment;
        this.resolveInfos = list;
        this.shareIntent = intent;
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {

        // The position indexes the same list the dialog items were built from, in the same order.
        ResolveInfo info = (ResolveInfo)resolveInfos.get(position);
        if(info.activityInfo.packageName.equals("com.facebook.katana")) {

        }
        else if(info.activityInfo.packageName.equals("com.twitter.android")) {

        }

        // The one shared intent is changed here, so each click sets the package again before
        // starting the activity.
        shareIntent.setPackage(info.activityInfo.packageName);
        fragment.activity.startActivity(shareIntent);
    }
}

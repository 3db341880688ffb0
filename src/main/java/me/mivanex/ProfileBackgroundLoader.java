/*
 * Loads a profile background image with Picasso into the given ImageView: a URL saved in
 * AppPreferences is used first, then the URL of the current Parse user's profileBg file. The
 * background view is shown when a URL is found and set to GONE otherwise.
 */
package me.mivanex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.parse.ParseUser;

public class ProfileBackgroundLoader {
    public static void showProfileBackground(Context appContext,ImageView imageView,View background){
        final AppPreferences preferences = AppPreferences.load(appContext);
        if(!TextUtils.isEmpty(preferences.getProfileBg())){
            Picasso.with(appContext).load(preferences.getProfileBg()).into(imageView);
            background.setVisibility(View.VISIBLE);
        } else {
            String file_name = "";
            // Needs a current Parse user whenever no URL is saved in preferences.
            if (ParseUser.getCurrentUser().getParseFile("profileBg")!=null) {
                file_name = ParseUser.getCurrentUser().getParseFile("profileBg").getUrl();
                background.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(file_name)) {
                Picasso.with(appContext).load(file_name).into(imageView);
                background.setVisibility(View.VISIBLE);
            } else{
                background.setVisibility(View.GONE);
            }
        }
    }
}

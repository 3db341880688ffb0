/*
 * Receives the Facebook profile and stores the name in preferences, plus the email when one is
 * present. It then asks the activity for the profile picture, which continues the login. With no
 * user and a response error, it shows an error dialog and logs the message; with neither, nothing
 * happens.
 */
package me.mivanex.activities;

import com.crittercism.app.Crittercism;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

import me.mivanex.AppPreferences;

class FacebookUserCallback implements Request.GraphUserCallback {
	
	/**
	 * Container.
	 */
    final PickAccountActivity activity;

    FacebookUserCallback(PickAccountActivity pickAccountAcivity) {
        this.activity = pickAccountAcivity;
	}

	@Override
    public void onCompleted(GraphUser user, Response response) {
    	if(user != null) {
	        AppPreferences prefs = AppPreferences.load(activity.getApplicationContext());
	        prefs.setUserName(user.getName());
	        if(user.getProperty("email")!=null)
	        	prefs.setUserEmail((String)user.getProperty("email"));
	        prefs.save();
	        activity.fetchFacebookPicture();
        } else if (response.getError() != null) {
        	activity.showErrorDialog("");
        	Crittercism.logHandledException(new Exception("logIn Fb get Data error. Error message: " + response.getError().getErrorMessage()));
	    }
    }
}

/*
 * Finishes an email login. With a returned user, it stores the user's name and email in
 * preferences, marks the activity as not registering and reports success. On an error, or on a
 * null user without an error, it logs the case with the email, logs the user out and shows an
 * error dialog.
 */
package me.mivanex.activities;

import com.crittercism.app.Crittercism;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import me.mivanex.AppPreferences;

class EmailLogInCallback implements LogInCallback {
	
	/**
	 * Container.
	 */
    final PickAccountActivity activity;

    /**
     * The user email used to login.
     */
    final String email;
    
    EmailLogInCallback(PickAccountActivity activity, String email) {   
        this.activity = activity;
        this.email = email;
	}

	@Override
	public void done(ParseUser parseUser, ParseException e) {
		if(e==null) {
			if(parseUser == null) {
				Crittercism.logHandledException(new Exception("logIn error. email: "+email+". User is null"));
				ParseUser.logOut();
				activity.showErrorDialog("Error");
			}
			else {
				AppPreferences prefs = AppPreferences.load(activity.getApplicationContext());
				prefs.setUserName(parseUser.getString("name"));
				prefs.setUserEmail(parseUser.getEmail());
				prefs.save();
				activity.isRegistering = false;
				activity.onLoginSuccess("Parse");
			}
		}
		else {
			Crittercism.logHandledException(new Exception("logIn error. email: "+email+". Error message: "+e.getMessage()));
			ParseUser.logOut();
			// Prefixing the empty string turns a null message into the text "null" instead of
			// passing null to the dialog.
			activity.showErrorDialog(""+e.getMessage());
		}
	}

}

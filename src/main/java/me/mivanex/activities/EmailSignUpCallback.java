/*
 * Finishes an email sign-up. On success, it copies the signed-up user's name and email into
 * preferences, flags the activity as registering and reports login success. On failure, it logs
 * the error together with the email, logs out and shows the message in an error dialog.
 */
package me.mivanex.activities;

import com.crittercism.app.Crittercism;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import me.mivanex.AppPreferences;

class EmailSignUpCallback implements SignUpCallback {
	
	/**
	 * Container.
	 */
    final PickAccountActivity activity;
    
    final ParseUser user;
    final String email;
    
    EmailSignUpCallback(PickAccountActivity activity, ParseUser user, String email) {
        this.activity = activity;
    	this.user = user;
    	this.email = email;
	}

	@Override
	public void done(ParseException e) {
		if(e==null) {
			AppPreferences prefs = AppPreferences.load(activity.getApplicationContext());
			prefs.setUserName(user.getString("name"));
			prefs.setUserEmail(user.getEmail());
			prefs.save();
			activity.isRegistering = true;
			activity.onLoginSuccess("Parse");
		}
		else {
			Crittercism.logHandledException(new Exception("signUp error. email: "+email+". Error Message:"+e.getMessage()));
			ParseUser.logOut();
			activity.showErrorDialog(""+e.getMessage());
		}
	}
}

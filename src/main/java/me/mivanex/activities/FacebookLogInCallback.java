/*
 * Routes the outcome of a Facebook login. Any returned user, new or not, goes on to fetch the
 * Facebook profile, and a new user also flags the activity as registering. A null user with no
 * error logs the user out. Both that case and an error show an error dialog.
 */
package me.mivanex.activities;

import com.crittercism.app.Crittercism;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

/**
 * Facebook login.
 */
class FacebookLogInCallback implements LogInCallback {
	
	/**
	 * Container.
	 */
    final PickAccountActivity activity;
    
    FacebookLogInCallback(PickAccountActivity activity) {
        this.activity = activity;
	}

	@Override
	public void done(ParseUser user, ParseException err) {
		if (err == null) {
			if (user == null) {
				/* user is null but no error:
				 * we have no clue what happened.
				 */
				Crittercism.logHandledException(new Exception("logIn Fb error. User is null"));
				ParseUser.logOut();
				activity.showErrorDialog("");
			} else if (user.isNew()) {
				activity.isRegistering = true;
				activity.fetchFacebookProfile();   
			} else {
				activity.fetchFacebookProfile();
			}
		} else {
			Crittercism.logHandledException(new Exception("logIn Fn error. Error message: " + err.getMessage()));
			activity.showErrorDialog("" + err.getMessage());
		}
	}
}

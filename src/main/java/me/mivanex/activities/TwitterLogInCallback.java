/*
 * Routes a Twitter login result. Any returned user, new or not, goes on to fetch the Twitter
 * profile, and a new user also flags the activity as registering. A null user with no error logs
 * out. That case and any error are both logged and shown in an error dialog.
 */
package me.mivanex.activities;

import com.crittercism.app.Crittercism;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

class TwitterLogInCallback implements LogInCallback {
	
	/**
	 * Container.
	 */
    final PickAccountActivity activity;
    
    TwitterLogInCallback(PickAccountActivity activity) {
        this.activity = activity;
	}

	@Override
	public void done(ParseUser user, ParseException err) {
		if (err == null) {
			// login succeeded
			if (user == null) {
				ParseUser.logOut();
				activity.showErrorDialog("");
				Crittercism.logHandledException(new Exception("logIn Twitter error. User is null"));
			} else if (user.isNew()) {
				activity.isRegistering = true;
				activity.fetchTwitterProfile(user);
			} else {
				activity.fetchTwitterProfile(user);
			}
		} else {
			Crittercism.logHandledException(new Exception("logIn Twitter error. Error message: "
					+ err.getMessage()));
			activity.showErrorDialog("" + err.getMessage());
		}
	}
}

/*
 * Final Facebook login step: reads the picture URL from the response's data object, saves it as
 * the avatar URL and reports login success.
 */
package me.mivanex.activities;

import com.crittercism.app.Crittercism;
import com.facebook.Request;
import com.facebook.Response;

import me.mivanex.AppPreferences;

class FacebookRequestCallback implements Request.Callback {
	
	/**
	 * Container.
	 */
    final PickAccountActivity activity;

    FacebookRequestCallback(PickAccountActivity pickAccountAcivity) {
        this.activity = pickAccountAcivity;
	}

	@Override
    public void onCompleted(Response response) {
    	// Any exception, such as a missing graph object or JSON key, is logged and shown in an
    	// error dialog instead of propagating.
    	try {
	        // store the picture url from the Facebook response
	    	AppPreferences prefs = AppPreferences.load(activity.getApplicationContext());
	        prefs.setUserAvatarUrl(""+response.getGraphObject().getInnerJSONObject().getJSONObject("data").getString("url"));
	        prefs.save();
	        activity.onLoginSuccess("Facebook");
    	} catch(Exception e) {
    		Crittercism.logHandledException(e);
    		activity.showErrorDialog(""+e.getMessage());
    	}
    }
}

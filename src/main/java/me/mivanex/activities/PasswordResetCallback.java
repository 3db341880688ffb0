/*
 * Shows the outcome of a password reset request in the activity's info text. On success it shows
 * the sent-letter message; otherwise it shows a message chosen by the error code, which is also
 * logged.
 */
package me.mivanex.activities;

import android.util.Log;

import com.parse.ParseException;
import com.parse.RequestPasswordResetCallback;

import me.mivanex.R;

class PasswordResetCallback implements RequestPasswordResetCallback {
	
	/**
	 * Container.
	 */
    final PickAccountActivity activity;

    PasswordResetCallback(PickAccountActivity activity) {
        this.activity = activity;
	}
    
	@Override
	public void done(ParseException e) {
		if (e == null) 
		{
		    activity.resetPasswordInfo.setText(R.string.reset_password_info_letter_sent);
		}
        else {
            // Code 100 maps to the network error text, and 125, 204 and 205 map to
            // email-not-found. Any other code shows the generic error text.
            switch (e.getCode()) {
	        	case 100:
	        		activity.resetPasswordInfo.setText(R.string.network_error_description);
	            	break;
	        	case 125:
	        	case 204:
	        	case 205:
	                activity.resetPasswordInfo.setText(R.string.reset_password_info_email_not_found);
	                break;
	        	default:
	                activity.resetPasswordInfo.setText(R.string.error);
	            	break;
            }
            Log.e("Error", "code : " + e.getCode());
        }
	}
}

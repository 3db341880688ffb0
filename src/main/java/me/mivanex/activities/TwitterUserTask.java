/*
 * Fetches the logged-in user's Twitter profile off the main thread and finishes the login on the
 * main thread. The background step calls the users/show endpoint for the user id given as the
 * first parameter, signs the request with Parse's Twitter credentials, and stores the name, the
 * @-prefixed screen name and the avatar URL in preferences. Failures are recorded in errorCode,
 * which the main-thread step reads to choose between reporting login success and showing an error
 * dialog.
 */
package me.mivanex.activities;

import android.os.AsyncTask;

import com.crittercism.app.Crittercism;
import com.parse.ParseTwitterUtils;

import java.io.IOException;

import me.mivanex.AppPreferences;
import me.mivanex.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class TwitterUserTask extends AsyncTask {

	/**
	 * Container.
	 */
	final PickAccountActivity activity;

	TwitterUserTask(PickAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchTwitterUser((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Void) result);
	}
	
	/**
	 * Error code of fetching the user profile, -1 if it succeeded.
	 */
	private int errorCode = -1;

	protected Void fetchTwitterUser(String... params) {
		HttpClient client = new DefaultHttpClient();
		HttpGet verifyGet = new HttpGet(
				activity.getString(R.string.twitter_api_url) + "1.1/users/show.json?user_id="
						+ params[0]);
		// The request must be signed before it is executed so that the API accepts it on behalf of
		// the logged-in Twitter user.
		ParseTwitterUtils.getTwitter().signRequest(verifyGet);
		try {
			HttpResponse response = client.execute(verifyGet);
			JSONObject twitterData = new JSONObject(EntityUtils.toString(response.getEntity()));

			// set local storage values for the user's Twitter profile, used as account in UI
			AppPreferences prefs = AppPreferences.load(activity.getApplicationContext());

			prefs.setUserName(twitterData.getString("name"));
			prefs.setUserEmail("@" + twitterData.getString("screen_name"));
			prefs.setUserAvatarUrl(twitterData.getString("profile_image_url"));
			prefs.save();
		} catch (IOException e) {
			// The value 1 marks a network failure and 2 marks a response that could not be parsed
			// or lacked a field. The value -1 remains only when every field was stored.
			errorCode = 1;
			Crittercism.logHandledException(e);
		} catch (JSONException e) {
			errorCode = 2;
			Crittercism.logHandledException(e);
		}
		return null;
	}
	
	protected void handleResult(Void result) {
		if (errorCode == -1) {
			// fetching user data succeeded, go to next step.
			activity.onLoginSuccess("Twitter");
		} else {
			// something went wrong, fetching user data failed.
			activity.showErrorDialog("");
			Crittercism.logHandledException(new Exception("logIn Twitter get Data error. Error code: "
					+ errorCode));
		}

		super.onPostExecute(result);
	}
}

package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK 3 Graph API request (the SDK is served only as an AAR, and
 * Facebook is not reachable here): "me" and "me/picture" are answered from the session's account,
 * on the main thread; without a session, or for any other path, the answer is an error.
 */
public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Callback callback;

    private Request(Session session, String graphPath, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", response -> callback.onCompleted(response.getGraphObject(), response));
    }

    public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
        return new Request(session, graphPath, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(answer()));
    }

    private Response answer() {
        try {
            if (session != null && graphPath.equals("me")) {
                return new Response(new JSONObject().put("id", session.getId()).put("name", session.getName())
                        .putOpt("email", session.getEmail()), null);
            }
            if (session != null && graphPath.startsWith("me/picture")) {
                return new Response(new JSONObject().put("data", new JSONObject().put("url", session.getPictureUrl())), null);
            }
        } catch (JSONException e) {
            return new Response(null, new FacebookRequestError(e.getMessage()));
        }
        return new Response(null, new FacebookRequestError(session == null ? "No session" : "Unknown path " + graphPath));
    }
}

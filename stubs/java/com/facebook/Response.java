package com.facebook;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK 3 response: a graph object or an error.
 */
public class Response {
    private final Graph graphObject;
    private final FacebookRequestError error;

    Response(JSONObject json, FacebookRequestError error) {
        this.graphObject = json == null ? null : new Graph(json);
        this.error = error;
    }

    /**
     * Returns a GraphUser in this stub, unlike the SDK, whose getGraphObject returns a plain
     * GraphObject.
     */
    public GraphUser getGraphObject() {
        return graphObject;
    }

    public FacebookRequestError getError() {
        return error;
    }

    static class Graph implements GraphUser {
        private final JSONObject json;

        Graph(JSONObject json) {
            this.json = json;
        }

        @Override
        public JSONObject getInnerJSONObject() {
            return json;
        }

        @Override
        public Object getProperty(String name) {
            return json.opt(name);
        }

        @Override
        public String getName() {
            return json.optString("name", null);
        }
    }
}

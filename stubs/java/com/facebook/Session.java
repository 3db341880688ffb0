package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 session (the SDK is served only as an AAR, and Facebook is not
 * reachable here): the signed-in Facebook account that a test gives, which the requests answer
 * from.
 */
public class Session {
    private final String id;
    private final String name;
    private final String email;
    private final String pictureUrl;

    public Session(String id, String name, String email, String pictureUrl) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.pictureUrl = pictureUrl;
    }

    public String getId() {
        return id;
    }

    String getName() {
        return name;
    }

    String getEmail() {
        return email;
    }

    String getPictureUrl() {
        return pictureUrl;
    }
}

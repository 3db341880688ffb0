package com.facebook.model;

/**
 * Stand-in for the Facebook SDK 3 graph user.
 */
public interface GraphUser extends GraphObject {
    String getName();
}

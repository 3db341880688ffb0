/*
 * Callback interface delivering a string and an int together to onEvent.
 */
package me.mivanex;

public interface StringIntListener {
    void onEvent(String data,int value);
}

package me.mivanex.Views;

/**
 * Receives the key of the sound picked in the alarm's sound dialog.
 */
interface SoundKeyCallback {
    void accept(String soundKey);
}

/*
 * Callback interface that passes one boolean flag to onChanged.
 */
package me.mivanex;

public interface BooleanListener {
    void onChanged(boolean edited);
}

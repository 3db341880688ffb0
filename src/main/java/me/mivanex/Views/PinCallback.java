/*
 * Host activity's hook, called with the fragment's action code once a PIN step succeeds.
 */
package me.mivanex.Views;

public interface PinCallback {
    public void onPinAction(int action);
}

/*
 * Declares an empty package-private class with no fields or methods.
 */
package me.mivanex.Views;

class Stub {
}

package me.mivanex.Views;

/**
 * Marker interface
 */
public interface Marker {
}

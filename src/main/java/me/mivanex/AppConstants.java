/*
 * An empty final class with no fields or methods declared.
 */
package me.mivanex;

public final class AppConstants {
}

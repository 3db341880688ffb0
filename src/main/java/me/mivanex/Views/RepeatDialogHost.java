package me.mivanex.Views;

/**
 * Marks an activity that may host the RepeatDialog.
 */
public interface RepeatDialogHost {
}

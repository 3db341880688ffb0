/*
 * Holds one checkable list entry, meaning its shown label, its value and whether it is checked,
 * plus its owning RepeatDialog.
 */
package me.mivanex.Views;

/**
 * Checkable list item
 */
class CheckableItem {
    String value;
    String label;
    boolean checked;


    final RepeatDialog owner;

    public CheckableItem ( RepeatDialog rd, String _label, String _value, boolean _checked )
    {
        owner = rd;
        label = _label;
        value = _value;
        checked = _checked;
    }

}

package me.mivanex.activities;

/**
 * Stands for password text in which every character reads as '*' while the length follows the
 * source, so a 5-character password shows as *****.
 */
class MaskedCharSequence implements CharSequence {
    final PasswordMaskTransformation transformation;
    private CharSequence text;

    public MaskedCharSequence(PasswordMaskTransformation passwordMaskTransformation, CharSequence source) {
        transformation = passwordMaskTransformation;
        text = source;
    }

    @Override
    public char charAt(int index) {
        return '*';
    }

    @Override
    public int length() {
        // The length comes from the wrapped text, which gives one star per typed character.
        return text.length();
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return text.subSequence(start, end);
    }
}

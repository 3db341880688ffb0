/*
 * Shows one character that can be swapped for a star, inside a layout inflated from
 * R.layout.secure_symbol. Every constructor runs initView, which reads two colors and applies them
 * to the symbol, star and line views. setText shows a character and schedules SymbolResetRunnable
 * 300 ms later; showStar hides the character in favor of the star; reset hides both and clears the
 * text.
 */
package me.mivanex.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.mivanex.R;
import me.mivanex.StyleableAttrs;

public class SecureSymbol extends RelativeLayout {

    private TextView symbolView;
    private TextView starView;
    private String text;
    boolean masked;
    private int symbolColor = Color.BLACK;
    private int starColor = Color.BLACK;

    public SecureSymbol(Context context)
    {
        super(context);
        initView(context, null);
    }

    public SecureSymbol(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context, attrs);
    }

    public SecureSymbol(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs)
    {
        masked = true;

        // Index 0 of StyleableAttrs.SecureSymbol is the symbol color and index 1 the star color,
        // each keeping its black default when absent; the array is recycled once both are read.
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.SecureSymbol, 0, 0);
        symbolColor = a.getColor(0, symbolColor);
        starColor = a.getColor(1, starColor);
        a.recycle();

        inflate(context, R.layout.secure_symbol, this);
        symbolView = (TextView) findViewById(R.id.symbol);
        starView = (TextView) findViewById(R.id.star);
        findViewById(R.id.line).setBackgroundColor(starColor);
        symbolView.setTextColor(symbolColor);
        starView.setTextColor(starColor);
        starView.setVisibility(View.INVISIBLE);
    }

    public void showStar() {
        symbolView.setVisibility(View.INVISIBLE);
        starView.setVisibility(View.VISIBLE);
    }

    public void setText(String text) {
        this.masked = false;
        this.text = text;
        symbolView.setText(text);
        symbolView.setVisibility(View.VISIBLE);
        // new Handler() binds to the calling thread's Looper, so setText must run on a thread that
        // has one, normally the UI thread.
        new Handler().postDelayed(new SymbolResetRunnable(this), 300);

    }

    public String getText() {
        return text;
    }

    public void reset() {
        masked = true;
        text = "";
        symbolView.setVisibility(View.INVISIBLE);
        starView.setVisibility(View.INVISIBLE);
    }
}

/*
 * Keeps one AssetManager, set by init, and builds typefaces from asset paths; loadTypeface needs
 * init first.
 */
package me.mivanex;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

public final class FontLoader {
    static AssetManager assets;

    public static void init(Context context){
        assets=context.getAssets();
    }

    static Typeface loadTypeface(FontFace fontFace){
        return Typeface.createFromAsset(assets, fontFace.getPath());
    }
}

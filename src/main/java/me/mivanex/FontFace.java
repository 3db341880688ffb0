/*
 * Maps each constant to a font file under assets and hands out one Typeface per constant, built on
 * first request through FontLoader.
 */
package me.mivanex;

import android.content.Context;
import android.graphics.Typeface;

public enum FontFace {
    HN_BOLD("fonts/HelveticaNeueCyr-Bold.otf"),
    HN_LIGHT("fonts/HelveticaNeueCyr-Light.otf"),
    HN_THIN("fonts/HelveticaNeueCyr-Thin.otf"),
    HN_ROMAN("fonts/HelveticaNeueCyr-Roman.otf"),
    LIGHT("fonts/Roboto-Light.ttf"),
    MEDIUM("fonts/Roboto-Medium.ttf"),
    ROBOTO_SLAB("fonts/RobotoSlab-Regular.ttf"),
    ROBOTO_SLAB_BOLD("fonts/RobotoSlab-Bold.ttf"),
    ROBOTO_THIN("fonts/Roboto-Thin.ttf");

    private String fontPath;
    private Typeface cachedTypeface=null;
    private FontFace(String path){
        fontPath=path;
    }

    public String getPath(){
        return fontPath;
    }

    public Typeface getTypeface(Context context){
        if(FontLoader.assets==null){
            FontLoader.init(context);
        }
        // The cache lasts as long as the enum, so each font file is read once per process; later
        // contexts are not used for loading.
        if(cachedTypeface==null){
            cachedTypeface = FontLoader.loadTypeface(this);
        }
        return cachedTypeface;
    }
}

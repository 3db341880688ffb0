/*
 * A GL renderer that draws nothing. When its surface is created, it reads the GPU's maximum
 * texture size and saves it to the default shared preferences under maxImageSize.
 */
package me.mivanex.activities;

import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MaxImageSizeRenderer implements GLSurfaceView.Renderer {
    final PickAccountActivity activity;

    MaxImageSizeRenderer(PickAccountActivity pickAccountActivity) {
        activity = pickAccountActivity;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Stores the GPU's maximum texture size, capped at 4096, as the largest image size
        int[] maxs = new int[1];
        gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, maxs, 0);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        // A GPU reporting 8192 stores 4096, while one reporting 2048 stores 2048 unchanged.
        int max = Math.min(maxs[0], 4096);
        // commit writes synchronously, so the value is stored by the time onSurfaceCreated
        // returns.
        sharedPreferences
                .edit().putInt("maxImageSize", max).commit();
    }
}

/*
 * Stand-in for the Cocos2d-x engine's GL view (no renderer is attached): a plain GLSurfaceView
 * that logs the EGL configuration and the multi-touch switch it is handed.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static final String TAG = "Cocos2dxGLSurfaceView";

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
        Log.i(TAG, "setEGLConfigChooser " + redSize + "," + greenSize + "," + blueSize + "," + alphaSize + "," + depthSize + "," + stencilSize);
        super.setEGLConfigChooser(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize);
    }

    /**
     * Only logs; the engine's view stores this flag and ignores extra touch pointers while it is
     * off.
     */
    public void setMultipleTouchEnabled(boolean enabled) {
        Log.i(TAG, "setMultipleTouchEnabled " + enabled);
    }
}

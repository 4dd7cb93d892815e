/*
 * Stand-in for the Cocos2d-x engine's GL view, which is not rebuilt here: a surface view with no
 * renderer that takes focus, also in touch mode, and keeps the multi-touch flag.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView instance;
    private boolean multipleTouchEnabled = true;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        instance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    public void setMultipleTouchEnabled(boolean multipleTouchEnabled) {
        // Only stored; Cocos2d-x's view ignores extra touch pointers while this is false.
        this.multipleTouchEnabled = multipleTouchEnabled;
    }

    public boolean isMultipleTouchEnabled() {
        return multipleTouchEnabled;
    }
}

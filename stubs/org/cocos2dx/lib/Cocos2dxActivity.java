/*
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here. It holds the members the
 * game's Java layer uses: mFrameLayout with the GL view inside, and runOnGLThread, which runs on the
 * UI thread since there is no GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    protected FrameLayout mFrameLayout;
    private Cocos2dxGLSurfaceView mGLSurfaceView;
    private boolean enableVirtualButton = true;

    public void setEnableVirtualButton(boolean enableVirtualButton) {
        this.enableVirtualButton = enableVirtualButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        mFrameLayout.addView(mGLSurfaceView);
        setContentView(mFrameLayout);
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void runOnGLThread(Runnable runnable) {
        // Cocos2d-x instead queues this on the GL view's render thread.
        runOnUiThread(runnable);
    }
}

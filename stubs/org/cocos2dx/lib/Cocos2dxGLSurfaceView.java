// Stand-in for the Cocos2d-x engine's GL view (the engine can't be had here): a GLSurfaceView with no renderer, so no GL thread is started.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}

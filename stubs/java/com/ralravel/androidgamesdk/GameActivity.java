/* Stand-in for the game SDK's GameActivity, the activity that hosts the native engine's surface. */
package com.ralravel.androidgamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;

/** Its content is the surface the engine would draw on. */
public class GameActivity extends Activity {
    protected SurfaceView mSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSurfaceView = new SurfaceView(this);
        setContentView(mSurfaceView);
    }
}

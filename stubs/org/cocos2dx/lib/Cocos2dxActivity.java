// Stand-in for the cocos2d-x engine's activity (the engine is not part of this project):
// a plain Activity that keeps the virtual-button setting it is given.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    protected boolean enableVirtualButton = true;

    public void setEnableVirtualButton(boolean value) {
        enableVirtualButton = value;
    }
}

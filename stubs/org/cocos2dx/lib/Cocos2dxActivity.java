// Stand-in for the cocos2d-x engine's activity, which is not rebuilt here and which no registry
// serves: a plain Activity with only the member that AppActivity calls.
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Unlike the cocos2d-x activity, whose onCreate builds the engine's GL view, this stub adds
 * nothing to Activity.
 */
public class Cocos2dxActivity extends Activity {
    /** The engine applies this to its own view; without the engine there is nothing to apply. */
    public void setEnableVirtualButton(boolean value) {
    }
}

/*
 * A MainActivity variant whose screen check marks the display full-screen and keeps screen safe
 * insets in effect.
 */
package com.ralravel.xgame;

import org.bradalix.lib.EvtHelper;
import org.bradalix.lib.SystemUtil;

public class MainActivityFullScreen extends MainActivity {
	@Override
	protected void checkHeteromorphicScreen() {
		SystemUtil.getSystem();
		EvtHelper.sIsFullScreenDisplay = true; // 全面屏
		EvtHelper.sIsIgnoreScreenSafeInsets = false;
	}
}

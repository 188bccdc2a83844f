/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.cyrelia.platform37;

import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.user.UserInfoManager;

/** Game and role events, each reported to the media plug-ins under its event name. */
public class SdkAgent {
    private final Platform mPlatform;

    SdkAgent(Platform platform) {
        mPlatform = platform;
    }

    public void gameInit() { mPlatform.reportGameEvent(false, "event_game_init", null, null); }
    public void gameInitSuccess() { mPlatform.reportGameEvent(false, "event_game_init_success", null, null); }
    public void gameHotfixStart() { mPlatform.reportGameEvent(false, "event_game_hotfix_start", null, null); }
    public void gameHotfixSuccess() { mPlatform.reportGameEvent(false, "event_game_hotfix_success", null, null); }
    public void gameRolePage() { mPlatform.reportGameEvent(false, "event_game_role_page", null, null); }

    public void roleCreated(RoleInfoBean role) { mPlatform.reportGameEvent(true, "event_create_role", role, null); }

    public void roleLogin(RoleInfoBean role) {
        UserInfoManager.getInstance().setCurrentRoleInfo(role);
        mPlatform.reportGameEvent(true, "event_login", role, null);
    }

    public void roleLevelUp(RoleInfoBean role) { mPlatform.reportGameEvent(true, "event_level_achieved", role, null); }
    public void completeTutorial(RoleInfoBean role) { mPlatform.reportGameEvent(true, "event_completed_tutorial", role, null); }
    public void roleLogout(RoleInfoBean role) { mPlatform.reportGameEvent(true, "event_role_logout", role, null); }
}

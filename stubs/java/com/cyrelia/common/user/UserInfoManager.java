/* Stand-in for the platform SDK (sign-in, billing, share, reporting), which cannot be had here. */
package com.cyrelia.common.user;

import com.cyrelia.common.data.bean.RoleInfoBean;

/** The signed-in user and the role last reported as logged in. */
public class UserInfoManager {
    private static final UserInfoManager sInstance = new UserInfoManager();

    private UserInfo mCurrentUser;
    private RoleInfoBean mCurrentRoleInfo;

    public static UserInfoManager getInstance() { return sInstance; }

    public UserInfo getCurrentUser() { return mCurrentUser; }
    public void setCurrentUser(UserInfo user) { mCurrentUser = user; }
    public RoleInfoBean getCurrentRoleInfo() { return mCurrentRoleInfo; }
    public void setCurrentRoleInfo(RoleInfoBean role) { mCurrentRoleInfo = role; }
}

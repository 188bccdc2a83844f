/*
 * Connects the hall plugin interface to the Naver game community SDK (NNGLink). init reads a
 * client id, a secret and a lounge id from string resources and initializes the module only when
 * all three pass validation. startHome asks for camera and media-location permissions on its first
 * use, tracked by a boolean in the "sq_prefs_sea" preferences, then opens the community home. The
 * other methods forward directly to the SDK.
 */
package com.cyrelia.social.navergame;

import android.Manifest;
import android.app.Activity;

import com.navercorp.nng.android.sdk.NNGLink;
import com.sq.sdk.tool.util.SpUtils;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.util.ConfigUtil;
import com.cyrelia.common.util.permission.OnPermissionCallback;
import com.cyrelia.common.util.permission.SqPermissionUtil;
import com.cyrelia.plugin.core.Plugin;
import com.cyrelia.social.hall.IHall;

import java.util.List;

@Plugin(clazz = IHall.class, desc = "Naver社区", key = "naver")
public class NaverSdk implements IHall {
    /**
     * Preference key; once it is stored as true, requestPermission returns early on every later
     * startHome.
     */
    String FIRST_OPEN_NAVER = "first_open_naver";

    @Override
    public void init(final Activity activity) {
        String CLIENT_ID = activity.getString(R.string.__sq_naver_game_client_id);
        String CLIENT_SECRET = activity.getString(R.string.__sq_naver_game_client_secret);
        String LOUNGE_NUMBER = activity.getString(R.string.__sq_naver_game_lounge_id);
        // If any one value fails validation, the module is not initialized and only an error is
        // logged.
        if (ConfigUtil.isValidParameter(CLIENT_ID) && ConfigUtil.isValidParameter(CLIENT_SECRET)
                && ConfigUtil.isValidParameter(LOUNGE_NUMBER)) {
            NNGLink.initModule(activity, LOUNGE_NUMBER, CLIENT_ID, CLIENT_SECRET);
        } else {
            SqLogUtil.e("【Hall】Naver SDK参数配置异常");
        }
    }

    @Override
    public void startHome(Activity activity) {
        requestPermission(activity);
        // The flag is written as soon as the request starts, whatever the user answers, so later
        // calls never prompt again.
        SpUtils.getInstance().putBoolean("sq_prefs_sea", FIRST_OPEN_NAVER, true);
        NNGLink.startHome(activity);
    }

    private void requestPermission(Activity activity) {
        if (SpUtils.getInstance().getBoolean("sq_prefs_sea", FIRST_OPEN_NAVER, false)) {
            return;
        }
        // Both callbacks only log, and startHome opens the home screen without waiting for them.
        SqPermissionUtil.with(activity)
                .permission(Manifest.permission.CAMERA)
                .permission(Manifest.permission.ACCESS_MEDIA_LOCATION)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        SqLogUtil.i("【Permission】" + permissions.toString() + "权限允许");
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        SqLogUtil.i("【Permission】" + permissions.toString() + "权限拒绝");
                    }
                });
    }

    @Override
    public void startBanner(Activity activity) {
        // Opens the SDK's startSorry screen.
        NNGLink.startSorry(activity);
    }

    @Override
    public void startBoard(Activity activity, int id) {
        // The id is passed to the SDK unchanged as the board to open.
        NNGLink.startBoard(activity, id);
    }

}

/*
 * Runs a staged runtime-permission request in which bit i of every mask stands for
 * sPermissions[i]. EvtRequestPermissions checks current grants, asks the system for missing ones
 * and stores a PermissionReqInfo in mReqPermissions under the caller's id.
 * onRequestPermissionsResult merges the answers into the result mask. If denied permissions that
 * the caller allows a dialog for remain, a dialog offers the app-details settings page, whose
 * return is matched by request code 3000 plus id. Each path ends in onPermissionCheckComplete,
 * which reports once through EvtHelper and drops the record.
 */
package com.ralravel.xgame;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import org.bradalix.lib.EvtActivity;
import org.bradalix.lib.EvtHelper;

public class MainActivity extends EvtActivity {

	/**
	 * State of one request; every mask uses the bit layout of the caller's permissionsBitMask.
	 */
	private static class PermissionReqInfo {
		public int mResultMask; // 结果位图
		public int mPermissionReqMask; // 需要进行请求的权限位图
		/**
		 * Caller's showDlgBitMask; only these bits may bring up the settings dialog.
		 */
		public int mShowDlgMask;
		public int mOpenSettingsPermissionMask; // 用户选择进入设置页面,手动进行权限设置的权限位图
		/**
		 * Bits sent to the system request and not yet granted; once every answer is in, this
		 * becomes mOpenSettingsPermissionMask.
		 */
		public int mOpenSettingsPermissionMask2; // 用户选择进入设置页面,手动进行权限设置的权限位图
		/**
		 * Caller's request id; the system request uses mId + 2000 and the settings page uses mId +
		 * 3000 as request codes.
		 */
		public int mId;
		public boolean mIsCheckComplete = false; // 是否完成权限检测了（先静态检测权限是否开启，然后再请求需要系统权限的，最后才进入设置页面权限开启）
		public boolean mIsNormalReqComplete = false; // 是否完成一般权限请求了（注意：这里的权限请求指Andriod形式的权限找，不是进入设置页面的权限开启）
		public boolean mIsReqComplete = false; // 是否手动进入了权限开启页面了
		public String mTitle;
		public boolean mNoPermissionDescs = false;
	}

	/**
	 * Requests waiting for a system or settings answer; created lazily, and an entry is removed by
	 * identity when its request completes.
	 */
	ArrayList<PermissionReqInfo> mReqPermissions;

	private static final int ReqPermissionsCodeOffset = 2000;
	public static final int ReqState_Failed = 0;
	public static final int ReqState_Success = 1;
	public static final int ReqState_Processing = 2;
	public static final int ReqState_ReqOpenSettings = 3;

	/**
	 * Case-insensitive search by position, so the third entry of sPermissions gives 1 << 2 = 4; an
	 * unlisted name gives 0 and changes no mask.
	 */
	private int getPermissionMask(String permission) {
		for (int i = 0; i < sPermissions.length; ++i) {
			if (sPermissions[i].equalsIgnoreCase(permission)) {
				return 1 << i;
			}
		}

		return 0;
	}

	private String getPermissionDesc(int permissionId) {
		return getResources().getString(sOrigPermissionsDesc[permissionId]);
	}

	/**
	 * Returns Success for a granted permission and Processing for one that still has to be asked;
	 * the rationale flag is only logged. Any exception marks every entry Failed, which later
	 * routes them toward the settings dialog.
	 */
	protected int[] verifyStoragePermissions(String[] permissions) {
		// Check if we have read or write permission
		int[] states = new int[permissions.length];

		Log.i("xgame-log", "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
		try {
			for (int i = 0; i < permissions.length; ++i) {
				if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
					boolean reason = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
					Log.i("xgame-log", "verifyStoragePermissions " + permissions[i] + " shouldShowReq=" + reason);

					states[i] = ReqState_Processing;
				} else {
					states[i] = ReqState_Success;
				}
			}
		} catch (Exception e) {
			Log.e("xgame-log", e.toString());

			for (int i = 0; i < permissions.length; ++i) {
				states[i] = ReqState_Failed;
			}
		}

		return states;
	}

	/**
	 * The flag makes the report go out once, even if a dialog cancel and a settings return both
	 * reach here.
	 */
	private void onPermissionCheckComplete(PermissionReqInfo reqInfo, boolean isRequestOpenSettings) {
		Log.i("xgame-log", "onPermissionCheckComplete mIsCheckComplete=" + reqInfo.mIsCheckComplete);
		if (!reqInfo.mIsCheckComplete) {
			reqInfo.mIsCheckComplete = true;

			Log.i("xgame-log", "---->请求权限完成！");
			doReqPermissionsComplete(reqInfo.mId, reqInfo.mResultMask, reqInfo.mIsNormalReqComplete, isRequestOpenSettings);

			if (mReqPermissions != null) {
				for (int i = 0; i < mReqPermissions.size(); ++i) {
					if (mReqPermissions.get(i) == reqInfo) {
						mReqPermissions.remove(i);
						break;
					}
				}
			}
		}
	}

	/**
	 * Runs at most once per request. With nothing for the settings page it finishes directly;
	 * otherwise it builds the dialog text from the title, one line per distinct description and
	 * the closing tip.
	 */
	private void onPermissionReqComplete(PermissionReqInfo reqInfo) {
		Log.i("xgame-log", "onReqComplete");

		if (reqInfo.mIsReqComplete) {
			return;
		}
		reqInfo.mIsReqComplete = true;

		if (reqInfo.mOpenSettingsPermissionMask == 0) {
			onPermissionCheckComplete(reqInfo, false);
			return;
		}

		String info = reqInfo.mTitle;

		ArrayList<String> infoList = new ArrayList<>();

		// Both callers reach here with mPermissionReqMask already 0, so in practice this is the
		// settings mask.
		int permissionTheSameBitsMask = reqInfo.mOpenSettingsPermissionMask | reqInfo.mPermissionReqMask;

		if (!reqInfo.mNoPermissionDescs) {
			for (int i = 0; i < Permission_TOTAL_NUMBER; ++i) {
				if ((1 << i & permissionTheSameBitsMask) != 0) {
					boolean found = false;
					String desc = getPermissionDesc(i);

					// Several permissions may share one description; the case-insensitive check
					// lists each text once.
					for (int j = 0; j < infoList.size(); ++j) {
						if (infoList.get(j).compareToIgnoreCase(desc) == 0) {
							found = true;
							break;
						}
					}

					if (!found) {
						infoList.add(desc);

						info += (desc + "\n");
					}
				}
			}
		} else {
			// Without descriptions only a blank line separates the title from the closing tip.
			info += "\n";
		}

		info += getResources().getString(R.string.ReqPermissionsTipsEnd);

		Log.d("xgame-log", "openPermissionSettingsDialog");
		openPermissionSettingsDialog(reqInfo, info, false);
	}

	@Override
	public void EvtRequestPermissions(int reqId, int permissionsBitMask, int showDlgBitMask, int noReqPermissionMask, String beginTitle, int flags) {
		int permissionCount = 0;
		for (int i = 0; i < Permission_TOTAL_NUMBER; ++i) {
			if ((1 << i & permissionsBitMask) != 0) {
				++permissionCount;
			}
		}

		String[] permissions = new String[permissionCount];
		int[] permissions2Ids = new int[permissionCount];
		// Packs the set bits in bit order; mask 0b101 gives permissions {sPermissions[0],
		// sPermissions[2]} and permissions2Ids {0, 2}.
		for (int i = 0, j = 0; i < Permission_TOTAL_NUMBER; ++i) {
			if ((1 << i & permissionsBitMask) != 0) {
				permissions[j] = sPermissions[i];
				permissions2Ids[j] = i;
				++j;
			}
		}

		int[] states = verifyStoragePermissions(permissions);

		PermissionReqInfo reqInfo = new PermissionReqInfo();
		reqInfo.mShowDlgMask = showDlgBitMask;
		reqInfo.mPermissionReqMask = 0;
		reqInfo.mOpenSettingsPermissionMask = 0;
		reqInfo.mOpenSettingsPermissionMask2 = 0;
		reqInfo.mResultMask = 0;
		reqInfo.mId = reqId;
		// ReqPermissionFlag_NoPermissionDescs suppresses per-permission descriptions in the dialog.
		reqInfo.mNoPermissionDescs = (flags & EvtHelper.ReqPermissionFlag_NoPermissionDescs) != 0;
		if (beginTitle != null && !beginTitle.isEmpty()) {
			reqInfo.mTitle = beginTitle;
		} else {
			reqInfo.mTitle = getResources().getString(R.string.ReqPermissionsTipsBegin);
		}

		int permissionReqCount = 0;
		for (int i = 0; i < states.length; ++i) {
			// Failed permissions go straight to the settings set; Processing ones are both asked
			// and kept as settings candidates; granted ones enter the result.
			if (states[i] == ReqState_Failed || (states[i] == ReqState_ReqOpenSettings && (getPermissionMask(permissions[i]) & noReqPermissionMask) != 0)) {
				reqInfo.mOpenSettingsPermissionMask |= (1 << permissions2Ids[i]);
			} else if (states[i] == ReqState_Processing) {
				++permissionReqCount;

				reqInfo.mOpenSettingsPermissionMask2 |= (1 << permissions2Ids[i]);
				reqInfo.mPermissionReqMask |= (1 << permissions2Ids[i]);
			} else if (states[i] == ReqState_Success) {
				reqInfo.mResultMask |= (1 << permissions2Ids[i]);
			}
		}
		// Bits outside showDlgBitMask never open the dialog; they simply stay out of the result.
		reqInfo.mOpenSettingsPermissionMask &= showDlgBitMask;

		Log.i("xgame-log", "startReq mPermissionReqMask=" + reqInfo.mPermissionReqMask + " mOpenSettingsPermissionMask=" + reqInfo.mOpenSettingsPermissionMask);

		// Nothing to ask and nothing to show, so the request is reported at once.
		if (reqInfo.mPermissionReqMask == 0 && reqInfo.mOpenSettingsPermissionMask == 0) {
			reqInfo.mIsNormalReqComplete = true;
			onPermissionCheckComplete(reqInfo, false);
		} else {
			if (reqInfo.mPermissionReqMask != 0) {
				String[] tReqPermissions = new String[permissionReqCount];
				// The number of set bits equals permissionReqCount, so j stays inside
				// tReqPermissions.
				for (int i = 0, j = 0; i < sPermissions.length; ++i) {
					if ((1 << i & reqInfo.mPermissionReqMask) != 0) {
						Log.d("xgame-log", "sPermissions[" + i + "] = " + sPermissions[i]);
						tReqPermissions[j] = sPermissions[i];
						++j;
					}
				}

				if (mReqPermissions == null) {
					mReqPermissions = new ArrayList<>();
				}
				// Registered before the system call so the callback can find it by id.
				mReqPermissions.add(reqInfo);
				requestPermissions(tReqPermissions, reqInfo.mId + ReqPermissionsCodeOffset);
			} else if (reqInfo.mOpenSettingsPermissionMask != 0) {
				reqInfo.mIsNormalReqComplete = true;
				onPermissionReqComplete(reqInfo);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A code that matches no pending record is passed on to the superclass.
		int reqId = requestCode - ReqPermissionsCodeOffset;
		PermissionReqInfo reqInfo = null;
		if (mReqPermissions != null) {
			for (int i = 0; i < mReqPermissions.size(); ++i) {
				if (mReqPermissions.get(i).mId == reqId) {
					reqInfo = mReqPermissions.get(i);
					break;
				}
			}
		}
		if (reqInfo != null) {
			// Each answer clears its pending bit; a grant also enters the result and leaves the
			// settings candidates.
			for (int i = 0, length = permissions.length; i < length; ++i) {
				Log.d("xgame-log", "onRequestPermissionsResult [" + permissions[i] + "] = " + grantResults[i]);
				int permissionBit = getPermissionMask(permissions[i]);
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					reqInfo.mResultMask |= permissionBit;
					reqInfo.mOpenSettingsPermissionMask2 &= (~permissionBit);
				}
				reqInfo.mPermissionReqMask &= (~permissionBit);
			}
			// An interrupted request delivers empty arrays; what was still pending counts as denied.
			if (permissions.length == 0) {
				reqInfo.mPermissionReqMask = 0;
			}

			Log.d("xgame-log", "onReqPermissionResult mPermissionReqMask=" + Integer.toHexString(reqInfo.mPermissionReqMask));
			// Once all are answered, the denied remainder filtered by mShowDlgMask goes to the
			// dialog; asked 0b110, granted 0b010 and show mask 0b100 leave 0b100.
			if (reqInfo.mPermissionReqMask == 0) {
				reqInfo.mOpenSettingsPermissionMask = reqInfo.mOpenSettingsPermissionMask2;
				reqInfo.mOpenSettingsPermissionMask &= reqInfo.mShowDlgMask;
				reqInfo.mIsNormalReqComplete = true;
				onPermissionReqComplete(reqInfo);
			}

			return;
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Grants accumulate in the shared EvtHelper.mPermissionMask, and the whole mask, not only this
	 * request's bits, is sent; the last argument is 1 when the dialog was closed by its negative
	 * button or cancelled.
	 */
	private void doReqPermissionsComplete(int reqId, int resultMask, boolean isSuccess, boolean isRequestedOpenSettings) {
		EvtHelper.mPermissionMask |= resultMask;

		// The storage-write bit also triggers a write test on external storage.
		if ((resultMask & (1 << Permission_WRITE_EXTERNAL_STORAGE)) != 0) {
			EvtHelper.testWriteToSdCard();
		}

		EvtHelper.nativeNotifyPermissionsResult(reqId, EvtHelper.mPermissionMask, isRequestedOpenSettings ? 1 : 0);
	}

	/**
	 * Reports like doReqPermissionsComplete but skips the external-storage write test.
	 */
	public void notifyReqPermissionsComplete(int reqId, int resultMask, boolean isSuccess, boolean isRequestedOpenSettings) {
		EvtHelper.mPermissionMask |= resultMask;
		EvtHelper.nativeNotifyPermissionsResult(reqId, EvtHelper.mPermissionMask, isRequestedOpenSettings ? 1 : 0);
	}

	/**
	 * A one-shot alarm fires the launch intent 600 ms later, after the forced exit has ended the
	 * current process.
	 */
	public void restartApplication(final Context context) {
		final Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		final PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

		final AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 600, pendingIntent);
		EvtHelper.forceExitApp();
	}

	private static final int REQUEST_PERMISSION_SETTING = 3000;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 3000 to 3999 belong to the settings page, so only ids below 1000 are matched here.
		if (requestCode >= REQUEST_PERMISSION_SETTING && requestCode < REQUEST_PERMISSION_SETTING + 1000) {
			int reqId = requestCode - REQUEST_PERMISSION_SETTING;
			PermissionReqInfo reqInfo = null;
			if (mReqPermissions != null) {
				for (int i = 0; i < mReqPermissions.size(); ++i) {
					if (mReqPermissions.get(i).mId == reqId) {
						reqInfo = mReqPermissions.get(i);
						break;
					}
				}
			}
			if (reqInfo != null) {
				// The settings page returns no grant data, so the permissions are read again.
				onPermissionSettingsDialogComplete(reqInfo, false);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void openPermissionSettings(PermissionReqInfo reqInfo) {
		// 进入设置系统应用权限界面
		Log.d("xgame-log", "openPermissionSettings");
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", getPackageName(), null));
		intent.putExtra("ReqPermissionId", reqInfo.mId);
		startActivityForResult(intent, REQUEST_PERMISSION_SETTING + reqInfo.mId);
	}

	private void onPermissionSettingsDialogComplete(PermissionReqInfo reqInfo, boolean isCancelButton) {
		Log.i("xgame-log", "onPermissionSettingsDialogComplete");
		// Bits that checkPermissions reports for the asked and dialog sets are added before the
		// final report.
		reqInfo.mResultMask |= checkPermissions(reqInfo.mPermissionReqMask | reqInfo.mOpenSettingsPermissionMask);
		onPermissionCheckComplete(reqInfo, isCancelButton);
	}

	public void openPermissionSettingsDialog(final PermissionReqInfo reqInfo, String info, final boolean isCancelButton) {
		// The positive button opens the settings page and its return comes back through
		// onActivityResult; the callers here pass isCancelButton false, so the negative button
		// shows CancelText.
		new AlertDialog.Builder(this).setMessage(info).setCancelable(true).setPositiveButton(getString(R.string.ToSetText), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				openPermissionSettings(reqInfo);
			}
		}).setNegativeButton(getString(isCancelButton ? R.string.ExitGameText : R.string.CancelText), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The negative button skips the settings page and finishes the request with the
				// grants present now.
				onPermissionSettingsDialogComplete(reqInfo, true);
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			// Back or a tap outside finishes the request as the negative button does.
			@Override
			public void onCancel(DialogInterface dialog) {
				onPermissionSettingsDialogComplete(reqInfo, true);
			}
		}).create().show();
	}
}

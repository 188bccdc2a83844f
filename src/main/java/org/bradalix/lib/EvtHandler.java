/*
 * Runs on the looper it is bound to and turns integer-coded messages into calls on the activity,
 * the helper class, the platform SDK object, the single edit-box dialog or the audio-to-text
 * instance. Exit goes through guarded stages: requestExitApp marks the handler as exiting and
 * either asks the SDK to uninit or goes straight to onPlatformSDKExit, which resets helper state
 * and calls realExitApp. Each of these stages runs at most once per handler, and realExitApp and
 * forceExitApp share one flag, so only the first of them acts. It also resolves a device
 * identifier and reports it to native code, trying IMEI first where allowed, then a cached value
 * kept both in shared preferences and in a file, and otherwise a freshly computed hash.
 */
package org.bradalix.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built with the no-argument Handler constructor, so it handles messages on the looper of the
 * thread that creates it. The activity is held weakly so that queued messages do not keep it
 * alive.
 */
public class EvtHandler
	extends Handler
{
    /**
     * Values for msg.what. The numbering has gaps: nothing uses 10, 17 to 19, or 63 to 99.
     */
    public static final int HANDLER_SHOW_DIALOG = 1;
    public static final int HANDLER_SHOW_EDITBOX_DIALOG = 2;
    public static final int HANDLER_REQUEST_EXIT_APP = 3;
    public static final int HANDLER_RENDER_THREAD_END = 4;
    public static final int HANDLER_SYSTEM_EXIT_TIMER = 5;
    public static final int HANDLER_REQUEST_INIT_UNINIT_FMOD = 6;
    public static final int HANDLER_REQUEST_PERMISSIONS = 7;
    public static final int HANDLER_START_NotchScreenMonitor = 8;
    public static final int HANDLER_CLOSE_EDITBOX_DIALOG = 9;
    public static final int HANDLER_DEBUG_CONFIRM = 11;
    public static final int HANDLER_hideBottomUIMenu = 12;
    public static final int HANDLER_GAINED_FOCUS = 13;
    public static final int HANDLER_VERSION_ERROR = 14;
    public static final int HANDLER_PLATFROMESDK_EXIT_TIMER = 15;
    public static final int HANDLER_PLATFROMESDK_INIT = 16;
    public static final int HANDLER_PSDK_LOGIN = 20;
    public static final int HANDLER_PSDK_LOGOUT = 21;
    public static final int HANDLER_PSDK_PAY = 22;
    public static final int HANDLER_PSDK_ROLE_REPORT = 23;
    public static final int HANDLER_PSDK_SWICH_LOGIN = 24;
    public static final int HANDLER_PSDK_SHOW_FLOAT_VIEW = 25;
    public static final int HANDLER_PSDK_DESTROY_FLOAT_VIEW = 26;
    public static final int HANDLER_PSDK_ShowCertificationView = 27;
    public static final int HANDLER_PSDK_GetCertificationStatus = 28;
    public static final int HANDLER_PSDK_ShowAgreement = 29;
    public static final int HANDLER_RESTART_APP = 30;
    public static final int HANDLER_START_NETWORK_MONITOR = 31;
    public static final int HANDLER_TEST_PRINT_SCREEN_TO_BITMAP = 32;
    public static final int HANDLER_REQUEST_INIT_DEVICE_UUID = 33;
    public static final int HANDLER_REQUEST_FORCE_EXIT_APP = 34;
    public static final int HANDLER_REGISTER_NATIVE_COMPLETE = 35;
    public static final int HANDLER_SET_CLIPBOARD_TEXT = 36;
    public static final int HANDLER_GET_CLIPBOARD_TEXT = 37;
    public static final int HANDLER_SHOW_AGREEMENTDIALOG = 38;
    public static final int HANDLER_GOTO_WEB_PAGE = 39;
    public static final int HANDLER_INIT_ANDROID_PATHS = 40;
    public static final int HANDLER_TEST_CRASH = 41;
    public static final int HANDLER_GALLERY_UPDATE = 42;
    public static final int HANDLER_SHOW_WEB_PAGE = 43;
    public static final int HANDLER_WX_SHARE = 44;
    public static final int HANDLER_SHOW_AGREEMENTDIALOG2 = 45;
    public static final int HANDLER_SHOW_TOAST = 46;
    public static final int HANDLER_SHOW_MESSAGE_BOX = 47;
    public static final int HANDLER_START_ORIENTATION_SENSOR = 48;
    public static final int HANDLER_STOP_ORIENTATION_SENSOR = 49;
    public static final int HANDLER_SELECT_FROM_GALLARY = 50;
    public static final int HANDLER_PSDK_ShowWebPage = 51;
    public static final int HANDLER_GAME_STARTED = 52;
    public static final int HANDLER_SET_NATIVE_DISPLAY_REFRESH_RATE = 53;
    public static final int HANDLER_AUDIO_TO_TEXT_INIT = 54;
    public static final int HANDLER_AUDIO_TO_TEXT_EXECUT_STREAM = 55;
    public static final int HANDLER_AUDIO_TO_TEXT_START_RECORD = 56;
    public static final int HANDLER_AUDIO_TO_TEXT_STOP_RECORD = 57;
    public static final int HANDLER_AUDIO_TO_TEXT_CANCEL = 58;
    public static final int HANDLER_SYSTEM_RETURN_KEY_CALLBACK_RESULT = 59;
    public static final int HANDLER_SAVE_TO_ALBUM = 60;
    public static final int HANDLER_MAIN_VERSION_TOO_LOW = 61;
    public static final int HANDLER_THERMAL_LISTEN = 62;
    public static final int HANDLER_PSDK_AgeIconClick = 100;
    public static final int HANDLER_PSDK_StartExtension = 101;
    public static final int HANDLER_PSDK_SubmitGameEvent = 102;
    public static final int HANDLER_PSDK_reviewApp = 103;
    public static final int HANDLER_PSDK_onNaverButtonClick = 104;
    public static final int HANDLER_PSDK_setTrialState = 105;
    public static final int HANDLER_PSDK_ItemShare = 106;
    public static final int HANDLER_PSDK_CallExtendFunc = 107;
    public static final int HANDLER_PSDK_CSBtnClick = 108;

     /////// PostMessage Type
     public static final int PostMessage_OrientationSensor = 6;
     /**
      * These share numbers with HANDLER_ codes (7 and 8 also mean a permission request and the
      * notch monitor), and handleMessage cannot tell them apart, so posting one here as msg.what
      * would run that handler case.
      */
     public static final int PostMessage_SelectFromGallery = 7;
     public static final int PostMessage_SystemReturnKeyCallback = 8;
     /**
      * Version stamp stored beside a cached UUID. initDeviceUUID recomputes any cached id whose
      * stored version differs, so changing this value makes every device regenerate its id once.
      */
     private static final int sDeviceUUIDVer = 2;

	/**
	 * Exit flags start false; mActivityDestroy is set here explicitly, and the other two flags use
	 * field initializers.
	 */
	public EvtHandler(EvtActivity act)
	{
		super();

		mActivity = new WeakReference<Activity>(act);
		mActivityDestroy = false;
	}

	/**
	 * Reached from requestExitApp when there is no SDK, and from HANDLER_PLATFROMESDK_EXIT_TIMER.
	 * The flag makes repeat calls return early, so the helper statics are cleared and realExitApp
	 * is called once.
	 */
	public void onPlatformSDKExit()
	{
		Log.i("xgame-log", "EvtHandler.onPlatformSDKExit");
		if(mIsPlatformSDKExited)
			return;

		Log.i("xgame-log", "EvtHandler.onPlatformSDKExit1");
		mIsPlatformSDKExited = true;
		EvtHelper.clearPSDK();
		EvtHelper.sGameStarted = false;
		EvtHelper.MsgAudioHeadphonesChanged = 0;
		realExitApp();
	}

	/**
	 * Becomes true on the first requestExitApp and never goes back to false.
	 */
	public boolean isExiting()
	{
		return mActivityDestroy;
	}
	/**
	 * The flag is set before branching, so a second exit request that arrives while the SDK is
	 * uninitialising is ignored. With an SDK present, this method only calls uninit. Without one,
	 * it finishes the exit at once.
	 */
	public void requestExitApp()
	{
		if(mActivityDestroy)
			return;

		mActivityDestroy = true;

        if(EvtHelper.getPSDK() != null)
		{
			EvtHelper.getPSDK().uninit();
		}
		else
		{
			onPlatformSDKExit();
		}
	}

	/**
	 * Dispatches on msg.what. Unknown codes match no case and are dropped. Most PSDK cases do
	 * nothing when getPSDK() is null; only SubmitGameEvent logs that case.
	 */
	@Override
	public void handleMessage(Message  msg)
	{
		switch(msg.what)
		{
			case HANDLER_SHOW_DIALOG:
			{
				showDialog(msg);
				break;
			}

			case HANDLER_SHOW_EDITBOX_DIALOG:
			{
				showEditBoxDialog(msg);
				break;
			}

			case HANDLER_CLOSE_EDITBOX_DIALOG:
			{
				// Closes the dialog only when its id equals arg1. A late close for a dialog that
				// showEditBoxDialog has already replaced therefore leaves the newer one open.
				if(EvtEditBoxDialog.sCurInst != null && EvtEditBoxDialog.sCurInst.mId == msg.arg1)
				{
					EvtEditBoxDialog.sCurInst.closeDlg();
					EvtEditBoxDialog.sCurInst = null;
				}
				break;
			}

			case HANDLER_REQUEST_EXIT_APP:
			{
				requestExitApp();
				break;
			}

			// The timer path goes through forceExitApp and its mIsRealExited guard, while
			// HANDLER_REQUEST_FORCE_EXIT_APP below calls the helper directly without that guard.
			case HANDLER_SYSTEM_EXIT_TIMER:
			{
				forceExitApp();
				break;
			}

			case HANDLER_REQUEST_FORCE_EXIT_APP:
			{
				EvtHelper.forceExitApp();
				break;
			}

            case HANDLER_REGISTER_NATIVE_COMPLETE:
            {
                EvtHelper.onRegisterNativeComplete();
                break;
            }

            case HANDLER_REQUEST_INIT_UNINIT_FMOD:
            {
                Log.d("xgame-log", "handleMessage HANDLER_REQUEST_INIT_UNINIT_FMOD");
                EvtHelper.initUninitFMod(msg.arg1, msg.arg2);
                break;
            }

            case HANDLER_REQUEST_PERMISSIONS:
            {
                // Without a Bundle, the masks stay 0, the title stays null and the flags stay 0.
                // arg1 and arg2 are forwarded as they are.
                int necessaryMask = 0;
                int showDlgMask = 0;
                String dlgTitle = null;
                int resultFlags = 0;
                Bundle extra = msg.getData();
                if(extra != null)
                {
                    necessaryMask = extra.getInt("necessaryMask", 0);
                    showDlgMask = extra.getInt("showDlgMask", 0);
                    dlgTitle = extra.getString("title", null);
                    resultFlags = extra.getInt("Flags");
                }
                EvtHelper.requestPermissionsMT(msg.arg1, msg.arg2, showDlgMask, necessaryMask, dlgTitle, resultFlags);
                break;
            }

            case HANDLER_START_NotchScreenMonitor:
            {
                EvtHelper.getActivity().startNotchScreenMonitor();
                break;
            }

            case HANDLER_PSDK_LOGIN:
            {
                if(EvtHelper.getPSDK() != null)
                {
                    EvtHelper.getPSDK().login();
                }
                break;
            }

            case HANDLER_PSDK_LOGOUT:
            {
                if(EvtHelper.getPSDK() != null)
                {
                    EvtHelper.getPSDK().logout();
                }
                break;
            }

            case HANDLER_PSDK_PAY:
            {
                if(EvtHelper.getPSDK() != null)
                {
                    EvtHelper.getPSDK().pay((PlatformSDKPayParams)msg.obj);
                }
                break;
            }

            case HANDLER_PSDK_ROLE_REPORT:
            {
                if(EvtHelper.getPSDK() != null)
                {
                    EvtHelper.getPSDK().roleReport((PlatformSDKRoleReport)msg.obj);
                }
                break;
            }

            case HANDLER_PSDK_SWICH_LOGIN:
            {
                if(EvtHelper.getPSDK() != null)
                {
                    EvtHelper.getPSDK().swichLogin();
                }
                break;
            }

            case HANDLER_PSDK_SHOW_FLOAT_VIEW:
            {
                if(EvtHelper.getPSDK() != null)
                {
                    // Only arg1 == 1 means true; any other value passes false. The same rule
                    // applies to the other arg1 == 1 tests below.
                    EvtHelper.getPSDK().showFloatView(msg.arg1 == 1);
                }
                break;
            }

            case HANDLER_PSDK_DESTROY_FLOAT_VIEW:
            {
                if(EvtHelper.getPSDK() != null)
                {
                    EvtHelper.getPSDK().destroyFloatView();
                }
                break;
            }

            case HANDLER_PSDK_ShowCertificationView:
            {
                if(EvtHelper.getPSDK() != null)
                {
                    EvtHelper.getPSDK().showCertificationView(msg.arg1 == 1);
                }
                break;
            }

            case HANDLER_PSDK_GetCertificationStatus:
            {
                if(EvtHelper.getPSDK() != null)
                {
                    EvtHelper.getPSDK().getCertificationStatus();
                }
                break;
            }

            case HANDLER_PSDK_ShowAgreement:
            {
                if(EvtHelper.getPSDK() != null)
                {
                    EvtHelper.getPSDK().showAgreement();
                }
                break;
            }

            case HANDLER_PSDK_ShowWebPage:
            {
                if(EvtHelper.getPSDK() != null)
                {
                    EvtHelper.getPSDK().showWebPage((String)(msg.obj));
                }
                break;
            }

            case HANDLER_RESTART_APP:
            {
                ((EvtActivity)mActivity.get()).restartApplication();
                break;
            }

            case HANDLER_START_NETWORK_MONITOR:
            {
                EvtHelper.startNetworkMonitorMainThread();
                break;
            }

            // Makes the same call as HANDLER_WX_SHARE, with the Bitmap in obj and arg1 forwarded.
            case HANDLER_TEST_PRINT_SCREEN_TO_BITMAP:
            {
                EvtHelper.wxSharePictureMT((Bitmap)(msg.obj), msg.arg1);
                break;
            }

            case HANDLER_REQUEST_INIT_DEVICE_UUID:
            {
                initDeviceUUID(msg.arg1);
                break;
            }

            case HANDLER_DEBUG_CONFIRM:
            {
                ((EvtActivity)mActivity.get()).showDebugConfirm();
                break;
            }

            case HANDLER_hideBottomUIMenu:
            {
                // Any exception from hiding the navigation UI is printed and swallowed, so it does
                // not escape handleMessage.
                try
                {
                    ((EvtActivity)mActivity.get()).hideBottomUIMenu();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            }

			case HANDLER_GAINED_FOCUS:
			{
				try
				{
					// The bottom menu is hidden only when processResume returns false.
					if(!((EvtActivity)mActivity.get()).processResume())
					{
						((EvtActivity)mActivity.get()).hideBottomUIMenu();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}

			case HANDLER_VERSION_ERROR:
        	{
        		((EvtActivity)mActivity.get()).onApkVersionError();
        		break;
        	}

			case HANDLER_PLATFROMESDK_EXIT_TIMER:
			{
				onPlatformSDKExit();
				break;
			}

			case HANDLER_PLATFROMESDK_INIT:
			{
				EvtHelper.initPlatformSDK(EvtHelper.getActivity(), EvtHelper.getsSavedInstanceState());
				break;
			}

			case HANDLER_SET_CLIPBOARD_TEXT:
			{
				String content = (String)msg.obj;
				ClipboardManager clipboard = (ClipboardManager) mActivity.get().getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("data", content);
				clipboard.setPrimaryClip(clip);
				break;
			}

			case HANDLER_GET_CLIPBOARD_TEXT:
			{
				// The result goes back through the caller's EvtClipboardData object in obj, filled
				// in place, rather than as a return value.
				EvtClipboardData data =  (EvtClipboardData)msg.obj;
				ClipboardManager clipboard = (ClipboardManager) mActivity.get().getSystemService(Context.CLIPBOARD_SERVICE);
				final ClipData clipData = clipboard.getPrimaryClip();
				if(clipData != null && clipData.getItemCount() > 0 && clipData.getItemAt(0).getText() != null)
				{
					data.text = clipData.getItemAt(0).getText().toString();
				}
				// The success flag is set even when the clipboard is empty or holds no text, in
				// which case data.text keeps whatever it held before.
				data.getSuccessed = 1;
				break;
			}

			case HANDLER_SHOW_AGREEMENTDIALOG:
			{
				// arg2 is divided by 128 into a float; for example, arg2 = 64 gives 0.5f and arg2
				// = 128 gives 1.0f.
				EvtHelper.doShowAgreement((String)msg.obj, msg.arg1, msg.arg2*1.0f / 0x80);
				break;
			}
			case HANDLER_GOTO_WEB_PAGE:
			{
				EvtHelper.doGotoWebPage((String) msg.obj);
				break;
			}
			case HANDLER_INIT_ANDROID_PATHS:
			{
				EvtHelper.initAndroidPaths();
				break;
			}

			case HANDLER_TEST_CRASH:
			{
				EvtHelper.testCrashMT();
				break;
			}

			case HANDLER_GALLERY_UPDATE:
			{
				EvtHelper.notifyGalleryUpdateImpl((String)msg.obj);
				break;
			}

			case HANDLER_SHOW_WEB_PAGE:
			{
				EvtHelper.doShowWebPage((String)msg.obj, msg.arg1);
				break;
			}

			case HANDLER_WX_SHARE:
			{
				EvtHelper.wxSharePictureMT((Bitmap)(msg.obj), msg.arg1);
				break;
			}

			case HANDLER_SHOW_AGREEMENTDIALOG2:
			{
				EvtHelper.doShowAgreement2(msg.obj, msg.arg1);
				break;
			}

			case HANDLER_SHOW_TOAST:
			{
				EvtHelper.doShowToast((String)msg.obj, msg.arg1 == 1);
				break;
			}

			case HANDLER_SHOW_MESSAGE_BOX:
			{
				String title = null;
				Bundle extra = msg.getData();
				if(extra != null)
				{
					title = extra.getString("title");
				}

				EvtHelper.doShowMessageBox((String)msg.obj, title, msg.arg1 == 1);
				break;
			}

			case HANDLER_START_ORIENTATION_SENSOR:
			{
				((EvtActivity)mActivity.get()).startOrientationSensor(msg.arg1);
				break;
			}
			case HANDLER_STOP_ORIENTATION_SENSOR:
			{
				((EvtActivity)mActivity.get()).stopOrientationSensor();
				break;
			}
			case HANDLER_SELECT_FROM_GALLARY:
			{
				((EvtActivity)mActivity.get()).selectFromGallery();
				break;
			}
			case HANDLER_GAME_STARTED:
			{
				EvtHelper.sGameStarted = true;
				break;
			}

			case HANDLER_SET_NATIVE_DISPLAY_REFRESH_RATE:
			{
				EvtHelper.setNativeDisplayRefreshRateImpl(msg.arg1);
				break;
			}

			case HANDLER_AUDIO_TO_TEXT_INIT:
			{
				// obj must be a String array with at least three entries; arg1 is read as a
				// boolean, where any nonzero value means true.
				String[] initKeys = (String[])msg.obj;
				EvtAudioToText.initInst(initKeys[0], initKeys[1], initKeys[2], msg.arg1 != 0);
                break;
            }

			case HANDLER_AUDIO_TO_TEXT_EXECUT_STREAM:
			{
				// A false result is reported through onExecuteError, using the same request id
				// taken from arg1.
				if(!EvtAudioToText.getInst().executeStream(msg.arg1, (String)(msg.obj)))
				{
					EvtAudioToText.onExecuteError(msg.arg1);
				}
				break;
			}

			// For example, arg2 = 0x00100020 gives 16 and 32. Because >> is an arithmetic shift, a
			// set top bit gives a negative high half.
			case HANDLER_AUDIO_TO_TEXT_START_RECORD:
			{
				// arg2 packs two 16-bit values: high half and low half
				if(!EvtAudioToText.getInst().startRecord(msg.arg1, msg.arg2>>16, msg.arg2&0xffff))
				{
					EvtAudioToText.onExecuteError(msg.arg1);
				}
				break;
			}

			case HANDLER_AUDIO_TO_TEXT_STOP_RECORD:
			{
				EvtAudioToText.getInst().stopRecord(msg.arg1);
				break;
			}

			case HANDLER_AUDIO_TO_TEXT_CANCEL:
			{
				EvtAudioToText.getInst().cancel(msg.arg1);
				break;
			}

			case HANDLER_SYSTEM_RETURN_KEY_CALLBACK_RESULT:
			{
				Log.i("xgame-log", "--->HANDLER_SYSTEM_RETURN_KEY_CALLBACK_RESULT arg1 = " + msg.arg1);
				// The system back-key handling runs only when arg1 is 0. The waiting flag is
				// cleared in every case, so the next back key can be sent for a callback again.
				if (msg.arg1 == 0)
				{
					EvtHelper.getActivity().processSystemReturnKey();
				}
				EvtHelper.sIsWaitSystemReturnKeyCallback = false;
				break;
			}

			case HANDLER_SAVE_TO_ALBUM:
			{
				// obj must be an EvtHelper.SaveToAlbumInfo; its fields are unpacked, and arg1 is
				// passed through.
				EvtHelper.SaveToAlbumInfo albumInfo = (EvtHelper.SaveToAlbumInfo)msg.obj;
				EvtHelper.saveToAlbumImpl(albumInfo.bitmap, albumInfo.relativePath, albumInfo.displayName, msg.arg1);
				break;
			}

			case HANDLER_PSDK_AgeIconClick:
			{
				if(EvtHelper.getPSDK() != null)
				{
					EvtHelper.getPSDK().onAgeIconClick();
				}
				break;
			}

			case HANDLER_PSDK_StartExtension:
			{
				if(EvtHelper.getPSDK() != null)
				{
					EvtHelper.getPSDK().startExtension();
				}
				break;
			}

			case HANDLER_PSDK_SubmitGameEvent:
			{
				if (EvtHelper.getPSDK() != null)
				{
					EvtHelper.getPSDK().submitGameActionHandle(msg.arg1);
				}
				else
				{
					Log.e("xgame-log", "EvtHandler.HANDLER_PSDK_SubmitGameEvent failed!!! arg=" + msg.arg1);
				}
				break;
			}

			case HANDLER_PSDK_reviewApp:
			{
				if(EvtHelper.getPSDK() != null)
				{
					EvtHelper.getPSDK().reviewApp();
				}
				break;
			}

			case HANDLER_PSDK_onNaverButtonClick:
			{
				if(EvtHelper.getPSDK() != null)
				{
					EvtHelper.getPSDK().onNaverButtonClick();
				}
				break;
			}

			case HANDLER_PSDK_setTrialState:
			{
				if(EvtHelper.getPSDK() != null)
				{
					EvtHelper.getPSDK().setTrialState(msg.arg1 == 1);
				}
				break;
			}

			case HANDLER_PSDK_ItemShare:
			{
				if(EvtHelper.getPSDK() != null)
				{
					EvtHelper.getPSDK().ItemShare((PlatformSDKItemShare)msg.obj);
				}
				break;
			}

			case HANDLER_MAIN_VERSION_TOO_LOW:
			{
				((EvtActivity)mActivity.get()).onMainVersionTooLow();
				break;
			}

			case HANDLER_PSDK_CallExtendFunc:
			{
				if(EvtHelper.getPSDK() != null)
				{
					// obj is an Object array holding the function name at index 0 and JSON text at
					// index 1. Text that does not parse is logged, and callExtendFunc is not
					// called.
					Object[] datas = (Object[])msg.obj;
					try {
						JSONObject object = new JSONObject((String) datas[1]);
						EvtHelper.getPSDK().callExtendFunc((String)datas[0], object);
					} catch (JSONException e) {
						Log.e("xgame-log", e.toString());
					}
				}
				break;
			}

			case HANDLER_PSDK_CSBtnClick:
			{
				if(EvtHelper.getPSDK() != null)
				{
					EvtHelper.getPSDK().onCSBtnClick();
				}
				break;
			}

			case HANDLER_THERMAL_LISTEN:
			{
				// A nonzero arg1 starts the thermal listener; zero stops it.
				if(msg.arg1 != 0)
				{
					((EvtActivity)mActivity.get()).initThermalListen();
				}
				else
				{
					((EvtActivity)mActivity.get()).uninitThermalListen();
				}
				break;
			}

		}
	}

	/**
	 * Never returns null. When the telephony call throws or yields no id, the result is the empty
	 * string, which initDeviceUUID treats as no IMEI.
	 */
	public static String getIMEI(Activity activity)
	{
		String imei = null;
		Context context = activity.getApplicationContext();
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		}
		catch (Exception ex)
		{
			Log.e("xgame-log", ex.toString());
		}

		if(imei == null)
			imei = "";

		return imei;
	}

	/**
	 * Expects two lines, a version number and then the id. Returns null when the file is missing,
	 * has fewer than two lines, or cannot be read; exceptions are logged and not thrown.
	 */
	public static String[] readUUIDFromFile()
	{
		String[] result = null;
		try
		{
			File file = new File("/sdcard/com.example.xgame/db/devid");
			if (file.isFile()) {
				BufferedReader br = new BufferedReader(new FileReader(file));
				String verLine = br.readLine();
				String uuid = br.readLine();
				br.close();
				if (verLine != null && uuid != null)
				{
					result = new String[]{verLine, uuid};
                }
			}
		}
		catch (IOException e) {
			Log.i("xgame-log", "EvtHelper.readUUIDFromFile IOException : " + e.toString());
		}
		catch (Exception e) {
			Log.i("xgame-log", "EvtHelper.readUUIDFromFile Exception : " + e.toString());
		}

        return result;
    }

	/**
	 * With onlyOnDontExist true, a regular file longer than 32 bytes is left as it is. This lets
	 * the preferences path in initDeviceUUID rewrite the file only when it is absent or short.
	 */
	public static void saveUUIDToFile(int deviceUUIDVer, String uuid, Boolean onlyOnDontExist)
	{
		try
		{
			if(onlyOnDontExist)
			{
				File file = new File("/sdcard/com.example.xgame/db/devid");
				if (file.isFile() && file.length() > 32)
				{// 已存在大于32的文件
					return;
				}
			}
		}
		catch (Exception e) {
			Log.i("xgame-log", "EvtHelper.createDirectory Exception : " + e.toString());
		}
		// The parent directory is created before the db directory it contains.
		EvtHelper.createDirectory("/sdcard/com.example.xgame/");
		EvtHelper.createDirectory("/sdcard/com.example.xgame/db");

		try
		{
			//1.创建文件:
			File file = new File("/sdcard/com.example.xgame/db/devid");
			// The file is deleted and recreated, so the append-mode writer starts on an empty
			// file. The id is written without a trailing newline, and readLine in readUUIDFromFile
			// still returns it as the second line.
			if(file.exists())
			{
				file.delete();
			}
            file.createNewFile();

            //2.打开文件:
			FileWriter fw = new FileWriter(file, true);

			//3.定义写入文件:
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(String.valueOf(deviceUUIDVer));
			bw.newLine();
			bw.write(uuid);

			//4.把缓存区内容压入文件:

			bw.flush();
			bw.close();

		}
		catch (IOException e) {
			Log.i("xgame-log", "EvtHelper.saveUUIDToFile IOException : " + e.toString());
		}
		catch (Exception e) {
			Log.i("xgame-log", "EvtHelper.saveUUIDToFile Exception : " + e.toString());
		}
	}

	/**
	 * When isTypeAndroidID is false and ANDROID_ID is non-empty, returns the raw ANDROID_ID.
	 * Otherwise it hashes a text made of ANDROID_ID, serial, build fields and ABIs with
	 * calcuStringMD5. Note that a true value is what skips the raw ANDROID_ID shortcut.
	 */
	private static String calcuUUID(boolean isTypeAndroidID)
	{
		final Activity activity = EvtHelper.getActivity();

		// ANDROID_ID
		String androidId = "";
        {
        	if(!isTypeAndroidID)
			{
				try
				{
					androidId = Settings.System.getString(activity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
				}
				catch(Error e)
				{
					Log.i("xgame-log", e.toString());
				}
				catch(Exception e)
				{
					Log.i("xgame-log", e.toString());
				}

				if (androidId.length() != 0)
					return androidId;
			}
        }

		// cpu abis
		String cpuabis = "";
		try
		{
			if(Build.SUPPORTED_ABIS != null)
			{
				for (int i = 0; i < Build.SUPPORTED_ABIS.length; ++i)
				{
					// Joins the ABIs with commas and no trailing comma; for example, arm64-v8a and
					// armeabi-v7a become "arm64-v8a,armeabi-v7a".
					cpuabis += (i == 0 ? Build.SUPPORTED_ABIS[i] : ("," + Build.SUPPORTED_ABIS[i]));
				}
			}
		}
		catch(Error e)
		{
			Log.i("xgame-log", e.toString());
		}
		catch(Exception e)
		{
			Log.i("xgame-log", e.toString());
		}

		// ANDROID_ID
		androidId = "";
		try
		{
			androidId = Settings.System.getString(activity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		catch(Error e)
		{
			Log.i("xgame-log", e.toString());
		}
		catch(Exception e)
		{
			Log.i("xgame-log", e.toString());
		}

		// SERIAL
		String serial = "";
		{
			try
			{
				serial = Build.SERIAL;
			}
			catch(Error e)
			{
				Log.i("xgame-log", e.toString());
			}
			catch(Exception e)
			{
				Log.i("xgame-log", e.toString());
			}
		}

		// The field order and labels are part of the hashed input, so changing either changes the
		// resulting id for every device whose id is not already cached.
		String deviceStr = "ANDROID_ID:" + androidId +
				"\nSERIAL:" + serial +
				"\nFINGERPRINT:" + Build.FINGERPRINT +
				"\nBUILD_TIME:" + Build.TIME +
				"\nRadioVersion:" + Build.getRadioVersion() +
				"\nHARDWARE:" + Build.HARDWARE +
				"\nSUPPORTED_ABIS:" + cpuabis +
				"\nBOARD:" + Build.BOARD +
				"\nBRAND:" + Build.BRAND +
				"\nMANUFACTURER:" + Build.MANUFACTURER;

		Log.d("xgame-log", "DeviceId string:\n" + deviceStr);

		return EvtHelper.calcuStringMD5(deviceStr);
	}

	/**
	 * sch == 1, or Android 10 and above, skips the IMEI step. Otherwise a non-empty IMEI is
	 * reported at once and is not cached. Then the id comes from preferences, then from the file.
	 * It is recomputed with isTypeAndroidID = (sch != 0) when empty or stamped with another
	 * version.
	 */
	private static void initDeviceUUID(int sch)
	{
		final Activity activity = EvtHelper.getActivity();

        {
			// IMEI
			if(sch == 1 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) // 新版强制使用hash码
			{

			}
		    else {
		    	String imei = getIMEI(activity);
		    	if (imei.length() != 0)
				{
					EvtHelper.nativeNotifyDeviceUUID(imei);
					return;
		    	}
		    }
		}

		SharedPreferences spInfo = activity.getSharedPreferences("spData", Context.MODE_PRIVATE);

		// 先从share preference 里面获取UUID
        String uuid = spInfo.getString("UUID", "");
		int uuidVer = 0;

		// A preference id with the current version is also mirrored to the file, which only writes
		// when the file is absent or short.
		if(uuid.length() != 0 && spInfo.getInt("UUIDVer", 0) == sDeviceUUIDVer)
        {
			saveUUIDToFile(sDeviceUUIDVer, uuid, true);
            uuidVer = sDeviceUUIDVer;
		} else
		{
			// 再从文件里面获取UUID
            String[] uuidArr = readUUIDFromFile();
            if(uuidArr != null){
				uuid = uuidArr[1];
				uuidVer = Integer.valueOf(uuidArr[0]);
            }
        }

		// This also covers a file written with an older version number, which is recomputed and
		// overwritten.
		if(uuid.length() == 0 || (uuidVer != sDeviceUUIDVer))
		{
			boolean isTypeAndroidID = sch != 0;
			uuid = calcuUUID(isTypeAndroidID);
			// commit() writes synchronously, so preferences are stored before the file is written
			// and native code is notified.
			spInfo.edit()
					.putString("UUID", uuid)
					.putInt("UUIDVer", sDeviceUUIDVer)
					.commit();

			saveUUIDToFile(sDeviceUUIDVer, uuid, false);
		}
		EvtHelper.nativeNotifyDeviceUUID(uuid);
	}

	/**
	 * obj must be a DialogMessage. The Ok listener is empty, so clicking it only dismisses the
	 * dialog.
	 */
	private void showDialog(Message msg)
	{
		Activity activity = mActivity.get();
        DialogMessage msgDlg = (DialogMessage)(msg.obj);
		new AlertDialog.Builder(activity)
			.setTitle(msgDlg.titile)
			.setMessage(msgDlg.message)
			.setPositiveButton("Ok", new AlertDialog.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			}).create().show();
	}

	/**
	 * Keeps at most one edit-box dialog: any open one is closed and replaced in the static
	 * sCurInst. The id passed in is the one HANDLER_CLOSE_EDITBOX_DIALOG later matches against.
	 */
	private void showEditBoxDialog(Message msg)
	{
		if(EvtEditBoxDialog.sCurInst != null)
		{
			EvtEditBoxDialog.sCurInst.closeDlg();
			EvtEditBoxDialog.sCurInst = null;
		}

		EditBoxMessage editMsg = (EditBoxMessage)msg.obj;

		EvtEditBoxDialog.sCurInst = new EvtEditBoxDialog(mActivity.get(), editMsg.id, editMsg.title, editMsg.content, editMsg.placeholder, editMsg.inputMode, editMsg.inputFlag, editMsg.flags, editMsg.returnType, editMsg.maxLength, editMsg.caratIndex);
		EvtEditBoxDialog.sCurInst.show();
	}

	protected WeakReference<Activity> mActivity;
	/**
	 * Shared by realExitApp and forceExitApp, so whichever of them runs first is the only one that
	 * reaches the helper.
	 */
	private boolean mIsRealExited = false;
	private boolean mIsPlatformSDKExited = false;

	private boolean mActivityDestroy;

	/**
	 * Plain holder posted as msg.obj for HANDLER_SHOW_DIALOG; the field name titile is used as is.
	 */
	public static class DialogMessage
	{
		public DialogMessage(String titile, String message)
		{
			this.titile = titile;
			this.message = message;
		}

		public String titile;
		public String message;
	}

	/**
	 * Carries every argument of the EvtEditBoxDialog constructor for HANDLER_SHOW_EDITBOX_DIALOG;
	 * the caretIndex argument is stored in the field caratIndex.
	 */
	public static class EditBoxMessage
	{
		public EditBoxMessage(int id, String title, String content, String placeholder, int inputMode, int inputFlag, int flags, int returnType, int maxLength, int caretIndex)
		{
			this.content = content;
			this.title = title;
			this.placeholder = placeholder;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
			this.id = id;
			this.flags = flags;
			this.caratIndex = caretIndex;
		}

		public String title;
		public String content;
		public String placeholder;
		public int inputMode;
		public int inputFlag;
		public int returnType;
		public int maxLength;
		public int id;
		public int flags;
		public int caratIndex;
	}

	/**
	 * Normal end of the exit sequence, reached from onPlatformSDKExit. Once it or forceExitApp has
	 * run, later calls to either do nothing.
	 */
	private void realExitApp()
	{
		if(!mIsRealExited)
		{
			Log.d("xgame-log", "EvtHandler.realExitApp");
			mIsRealExited = true;
            EvtHelper.exitApp();
		}
	}

    /**
     * Used by HANDLER_SYSTEM_EXIT_TIMER. It sets the same flag as realExitApp, so a normal exit
     * that has already started is not forced a second time.
     */
    private void forceExitApp()
    {
        if(!mIsRealExited)
        {
            Log.d("xgame-log", "EvtHandler.forceExitApp");
            mIsRealExited = true;
            EvtHelper.forceExitApp();
        }
    }

}

/*
 * Tracks the connection type and a signal strength from -100 (weakest) to 0 (strongest), and
 * pushes both to EvtHelper.nativeNetworkStateChanged. The constructor registers a broadcast
 * receiver for Wi-Fi and connectivity changes, creates a phone-state listener, then calls onResume
 * once to push the current state and start cellular signal updates. Wi-Fi broadcasts refresh
 * mWifiSignalStrength through updateNetworkState, while the listener refreshes mGsmSignalStrength.
 * getNetworkStrength picks one of the two by the current type. onPause and onResume toggle the
 * telephony listener, and unregisterNetworkConnectChangeReceiver is the only place the receiver is
 * removed.
 */
package org.bradalix.lib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

class EvtNetwork {
    private Activity mActivity;
    private TelephonyManager mTelephonyManager;
    private PhoneStatListener mListener;
    private int mGsmSignalStrength = 0; // 当前移动网络信号强度
    private int mWifiSignalStrength = 0; // wifi的信号强度
    /**
     * True while the phone-state listener is registered, so repeated onResume or onPause calls do
     * not register or clear it twice.
     */
    private Boolean mIsListener = false;
    private NetWorkBroadCastReciver mNetworkChangedReceiver;
    /**
     * Type codes returned by getNetworkType and passed to nativeNetworkStateChanged.
     */
    public final static int Network_None = 0;
    public final static int Network_MobileData = 1;
    public final static int Network_Wifi = 2;

    public EvtNetwork(Activity _activity) {
        mActivity = _activity;
        registerNetworkConnectChangeReceiver();
    }

    /**
     * Returns Wifi only for a connected Wi-Fi network, MobileData for any other connected type and
     * None when nothing is connected. If the lookup throws, it returns Wifi.
     */
    public int getNetworkType() {
        try {
            ConnectivityManager connectMgr = (ConnectivityManager)
                    mActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return Network_Wifi;
                }
                return Network_MobileData;
            }
        } catch (Exception ex) {
            Log.d("xgame-log", ex.toString());
            return Network_Wifi;
        }

        return Network_None;
    }

    // 网络信号强度. 负值.
    public int getNetworkStrength() {
        // Any type other than mobile data, including None, returns the last Wi-Fi value.
        if (getNetworkType() == Network_MobileData) {
            return mGsmSignalStrength;
        }
        return mWifiSignalStrength;
    }

    /**
     * Uses the first GSM, CDMA, WCDMA or LTE cell in the list and skips other cell kinds. Its
     * level is clamped to 0..4 and mapped to -100..0, so level 3 gives 300 / 4 = 75, then -25. A
     * null list, a thrown exception or no matching cell returns the cached mGsmSignalStrength.
     */
    public int getMobileDataStrength() {
        try {
            List<CellInfo> list = ((TelephonyManager) mActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getAllCellInfo();
            int confirmLevel = -1;
            for (CellInfo cell : list) {
                int newLevel = -1;
                if (cell instanceof CellInfoGsm) {
                    newLevel = ((CellInfoGsm) cell).getCellSignalStrength().getLevel();
                } else if (cell instanceof CellInfoCdma) {
                    newLevel = ((CellInfoCdma) cell).getCellSignalStrength().getLevel();
                } else if (cell instanceof CellInfoWcdma) {
                    newLevel = ((CellInfoWcdma) cell).getCellSignalStrength().getLevel();
                } else if (cell instanceof CellInfoLte) {
                    newLevel = ((CellInfoLte) cell).getCellSignalStrength().getLevel();
                }
                if (newLevel != -1) {
                    if( newLevel < 0) {
                        newLevel = 0;
                    }
                    else if( newLevel > 4) {
                        newLevel = 4;
                    }
                    //0-4变0-100
                    confirmLevel = newLevel * 100 / 4;
                    //0-100变-100-0。-100表示信号弱，0表示信号强
                    confirmLevel = confirmLevel - 100;
                    return confirmLevel;
                }
            }
        } catch (Exception e){
            Log.e("xgame-log", "EvtNetwork.getMobileDataStrength Exception: " + e.toString());
        }

        return mGsmSignalStrength;
    }
    
    public void updateNetworkState(Intent intent) {
        // Values pushed if the lookup throws: Wifi with strength -20.
        int nc = Network_Wifi;
        int strength = -20;
        try {
            ConnectivityManager connectMgr = (ConnectivityManager)
                    mActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // -100 到 0 之间, 其中0最好
                    // A broadcast without an RSSI extra uses the current connection's RSSI.
                    strength = WifiManager.calculateSignalLevel(
                            intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, ((WifiManager) mActivity.getApplicationContext()
                                    .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getRssi()),
                            100 + 1) - 100;
                    mWifiSignalStrength = strength;
                    nc = Network_Wifi;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    nc = Network_MobileData;
                    strength = mGsmSignalStrength;
                    nc = Network_MobileData;
                }
            } else {
                nc = Network_None;
            }
        } catch (Exception e){
            Log.e("xgame-log", "EvtNetwork.updateNetworkState Exception: " + e.toString());
        }

        // Pushed on every matching broadcast, even when the state has not changed.
        EvtHelper.nativeNetworkStateChanged(nc, strength);
    }

    public void unregisterNetworkConnectChangeReceiver() {
        // Android throws if this receiver is not currently registered, so this is called at most
        // once per registration.
        mActivity.unregisterReceiver(mNetworkChangedReceiver);
    }

    /**
     * Pushes the current type and strength first, then registers the signal listener unless it is
     * already registered.
     */
    public void onResume(){
        // 先推送一次当前网络状态
        EvtHelper.nativeNetworkStateChanged(getNetworkType(), getNetworkStrength());

        try {
            if (!mIsListener) {
                if(mListener != null && mTelephonyManager != null) {
                    mIsListener = true;
                    mTelephonyManager.listen(mListener, PhoneStatListener.LISTEN_SIGNAL_STRENGTHS);
                }
            }
        } catch (Exception e) {
            Log.e("xgame-log", e.toString());
        }
    }

    public void onPause(){
        try {
            if (mIsListener) {
                if(mTelephonyManager != null && mListener != null) {
                    mIsListener = false;
                    mTelephonyManager.listen(mListener, PhoneStatListener.LISTEN_NONE);
                }
            }
        } catch (Exception e) {
            Log.e("xgame-log", e.toString());
        }
    }

    /**
     * Called from the constructor. The catch handles only Error, so any Exception raised here
     * reaches the caller. The closing onResume call sends the initial state and starts the
     * listener.
     */
    private void registerNetworkConnectChangeReceiver() {
        try {
            mTelephonyManager =
                    (TelephonyManager) mActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            mListener = new PhoneStatListener();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mNetworkChangedReceiver = new NetWorkBroadCastReciver();
            mActivity.registerReceiver(mNetworkChangedReceiver, filter);
            onResume();
        } catch (Error e) {
            Log.e("xgame-log", e.toString());
        }
    }

    /**
     * Acts only while the active network is mobile data. The level 0..4 maps to -100..0 as in
     * getMobileDataStrength, and a new value is pushed only when it differs from the cached one.
     */
    private class PhoneStatListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength strength) {
            super.onSignalStrengthsChanged(strength);
            if(getNetworkType() == Network_MobileData) {
                int newSignalStrength = -20; // 获取失败时使用的默认值
                try{
                    newSignalStrength = strength.getLevel() * 100 / 4 - 100;
                }catch(Exception e){
                    Log.d("xgame-log", e.toString());
                }

                if (newSignalStrength != mGsmSignalStrength) {
                    mGsmSignalStrength = newSignalStrength;
                    EvtHelper.nativeNetworkStateChanged(Network_MobileData, mGsmSignalStrength);
                }
            }
        }
    }

    class NetWorkBroadCastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast matching the filter runs updateNetworkState with its intent, on the
            // main thread, because registration passed no handler.
            updateNetworkState(intent);
        }
    }
}

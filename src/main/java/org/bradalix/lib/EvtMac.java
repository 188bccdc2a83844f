/*
 * The network interface list is tried first. WifiManager is used only when no interface named
 * wlan0 yields a non-empty hardware address.
 */
package org.bradalix.lib;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Wi-Fi MAC address as "xx:xx:xx:xx:xx:xx": the wlan0 interface's hardware address, else what
 * WifiManager reports. Throws when neither is available.
 */
public class EvtMac {

	public static String getMac(Context context) throws Exception {
		// Every interface except wlan0 is skipped by name, with case ignored.
		for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			if (!"wlan0".equalsIgnoreCase(nif.getName())) {
				continue;
			}
			byte[] mac = nif.getHardwareAddress();
			if (mac != null && mac.length > 0) {
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// Each byte prints as two lowercase hex digits, so byte -1 gives "ff" and 10
					// gives "0a".
					sb.append(String.format("%02x", b));
				}
				return sb.toString();
			}
		}

		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String mac = wifi.getConnectionInfo().getMacAddress();
		if (mac == null) {
			throw new Exception("no wifi mac address");
		}
		// Lowercased to match the format of the interface branch.
		return mac.toLowerCase();
	}
}

/*
 * Checks run cheapest first: build properties, then file paths, then package lookups, and the
 * first non-empty name is returned. Each check walks its table in order and returns the first
 * matching entry, so the order of checks and of table rows decides which name is reported when
 * several signs are present.
 */
package org.bradalix.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * Names the emulator the app runs in from the signs emulators leave: build properties, files and
 * installed packages. Returns "" on a real device.
 */
public class CheckSimulator {

	/**
	 * Pairs of {name reported, package id}; several packages may map to the same name.
	 */
	private static final String[][] sPackages = {
			{"BlueStacks", "com.bluestacks.home"},
			{"BlueStacks", "com.bluestacks.appmart"},
			{"Nox", "com.bignox.app"},
			{"MuMu", "com.mumu.launcher"},
			{"LDPlayer", "com.ldmnq.launcher3"},
			{"XiaoYao", "com.microvirt.launcher"},
	};

	/**
	 * Pairs of {name reported, path}. Any path that exists counts, whether it is a file, a
	 * directory or a socket.
	 */
	private static final String[][] sFiles = {
			{"BlueStacks", "/data/.bluestacks.prop"},
			{"Nox", "/system/bin/nox-prop"},
			{"LDPlayer", "/system/bin/ldinit"},
			{"XiaoYao", "/system/bin/microvirtd"},
			{"Genymotion", "/dev/socket/genyd"},
			{"Android Emulator", "/dev/qemu_pipe"},
			{"Android Emulator", "/dev/socket/qemud"},
	};

	public static String getSimulatorInfo(Context context) {
		String name = checkBuild();
		if (name.length() == 0) {
			name = checkFiles();
		}
		if (name.length() == 0) {
			name = checkPackages(context);
		}
		return name;
	}

	private static String checkBuild() {
		// Lowercased once so the model tests ignore case. MANUFACTURER is matched with its case as
		// is.
		String model = Build.MODEL.toLowerCase();
		if (Build.MANUFACTURER.contains("Genymotion")) {
			return "Genymotion";
		}
		if (model.equals("mumu")) {
			return "MuMu";
		}
		if (Build.BOARD.toLowerCase().contains("nox") || Build.PRODUCT.toLowerCase().contains("nox")) {
			return "Nox";
		}
		// Stock SDK emulator signs. For example, a fingerprint beginning "generic_x86/..." or
		// hardware "ranchu" returns "Android Emulator".
		if (Build.FINGERPRINT.startsWith("generic") || model.contains("google_sdk") || model.contains("emulator")
				|| model.contains("android sdk built for") || "goldfish".equals(Build.HARDWARE)
				|| "ranchu".equals(Build.HARDWARE)) {
			return "Android Emulator";
		}
		return "";
	}

	private static String checkFiles() {
		for (String[] sign : sFiles) {
			if (new File(sign[1]).exists()) {
				return sign[0];
			}
		}
		return "";
	}

	private static String checkPackages(Context context) {
		PackageManager pm = context.getPackageManager();
		for (String[] sign : sPackages) {
			try {
				// The lookup throws NameNotFoundException when the package is absent, so reaching
				// the return means it is installed.
				pm.getPackageInfo(sign[1], 0);
				return sign[0];
			} catch (PackageManager.NameNotFoundException e) {
				// not installed
			}
		}
		return "";
	}
}

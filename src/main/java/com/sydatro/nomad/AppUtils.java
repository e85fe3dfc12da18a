/*
 * Static helpers that forward log and toast messages to the activity and report memory figures.
 * Sizes come from ActivityManager, Debug and Runtime, are formatted into one text block and sent
 * through the activity's log path. debugMemoryUsage repeats that report on a Timer thread, and
 * AppActivity.gContext must be set before any memory method is called.
 */
package com.sydatro.nomad;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.util.Timer;
import java.util.TimerTask;

public class AppUtils {

	static void vlog(String str) {
		AppActivity.vlog(str);
		return;
	}
	static void vtoast(String str) {
		AppActivity.vtoast(str);
		return;
	}

	public static long android_getTotalMemory() {
		ActivityManager activityManager = (ActivityManager) AppActivity.gContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(mi);

		// totalMem is the device's total RAM in bytes.
		return mi.totalMem;
	}

	static void displayMemoryUsage() {

		// system
		final ActivityManager activityManager = (ActivityManager) AppActivity.gContext.getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(mi);

		String str = "";
		str += "---------------- \n";
		// Byte counts are divided by 1,000,000 with integer division, giving truncated decimal
		// megabytes: 3,500,600,000 bytes prints as 3500 Mb.
		str += "Mem available   : " + mi.availMem / 1000000 + " Mb" + "\n";
		str += "Mem total       : " + mi.totalMem / 1000000 + " Mb" + "\n";
		str += "Mem threshold   : " + mi.threshold / 1000000 + " Mb" + "\n";
		str += "Mem lowMemory   : " + mi.lowMemory + "" + "\n";

		Debug.MemoryInfo debugMI = new Debug.MemoryInfo();
		Debug.getMemoryInfo(debugMI);
		str += "" + "\n";
		// Pss values are reported in kilobytes, so they are divided by 1000 instead.
		str += "Pss             : " + Debug.getPss() / 1000 + " Mb" + "\n";
		str += "Pss total       : " + debugMI.getTotalPss() / 1000 + " Mb" + "\n";

		str += "" + "\n";
		str += "Heap available  : " + Debug.getNativeHeapSize() / 1000000 + " Mb" + "\n";
		str += "Heap allocated  : " + Debug.getNativeHeapAllocatedSize() / 1000000 + " Mb" + "\n";
		str += "Heap free       : " + Debug.getNativeHeapFreeSize() / 1000000 + " Mb" + "\n";

		// developer dalvik
		Runtime info = Runtime.getRuntime();
		str += "" + "\n";
		str += "Run maxMemory   : " + info.maxMemory() / 1000000 + " Mb" + "\n";
		str += "Run totalMemory : " + info.totalMemory() / 1000000 + " Mb" + "\n";
		str += "Run free        : " + info.freeMemory() / 1000000 + " Mb" + "\n";

		str += "---------------- \n";
		vlog(str);
		return;
	}

	static void debugMemoryUsage() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				displayMemoryUsage();
				return;
			}
		}, 0, 2000);
		return;
	}
}

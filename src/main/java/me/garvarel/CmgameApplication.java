/*
 * Loads the native library megjb when the application process is created.
 */
package me.garvarel;

import android.app.Application;

public class CmgameApplication extends Application {
	@Override
	public void onCreate() {
		try {
			System.loadLibrary("megjb");
		} catch (Exception e) {

			e.printStackTrace();
		}

	}
}

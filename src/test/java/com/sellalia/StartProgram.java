/*
 * One test that serves as the start command: it reaches MainActivity, lets it run for two seconds,
 * prints every text the screen shows and saves a screenshot under target.
 */
package com.sellalia;

import com.sellalia.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The start command (README): the launcher to MainActivity on the host (Robolectric), with the stand-in servers running. */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
	@Test
	public void start() throws Exception {
		MainActivity main = AppRun.startToMain();
		// A condition that never holds makes waitFor a plain two-second run of the main looper.
		AppRun.waitFor(() -> false, 2000);
		System.out.println("== " + main.getClass().getSimpleName() + " ==\n" + AppRun.screenText(main));
		File png = new File("target/start.png");
		AppRun.screenshot(main, png);
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}

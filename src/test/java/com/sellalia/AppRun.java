package com.sellalia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sellalia.activity.LoginForGPActivity;
import com.sellalia.activity.LoginForQQActivity;
import com.sellalia.activity.MainActivity;
import com.sellalia.activity.SplashActivity;
import com.sellalia.app.QlMobileApp;
import com.sellalia.stubs.Stubs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app as the launcher does, against the stand-in servers in stubs/. Shared by the start command and the tests. */
public final class AppRun {
	private AppRun() {
	}

	/** Lets the main looper run (app timers and the replies the net threads post) until the condition holds. */
	public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				if (Boolean.TRUE.equals(condition.call())) return true;
				if (System.currentTimeMillis() > end) return false;
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The next activity the app started, waited for. */
	public static Intent nextStarted(long timeoutMs) {
		final Application app = RuntimeEnvironment.getApplication();
		final Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null, timeoutMs);
		return found[0];
	}

	/** The controller of the activity that launch() started last, to pause, resume or destroy it as Android would. */
	public static ActivityController<?> launched;

	/** Starts an activity from an intent the app made, as Android would. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		launched = c;
		return c.setup().get();
	}

	/** Launcher: SplashActivity, certify and the quote login, to MainActivity, in a fresh app state as a new process has. */
	public static MainActivity startToMain() {
		Stubs.start();
		freshProcess();
		launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
		Intent next = nextStarted(20000);
		if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("the start did not reach MainActivity: " + next);
		}
		return launch(MainActivity.class, next);
	}

	/** Robolectric keeps static state between tests: close the last test's links and give the app a new global state. */
	private static void freshProcess() {
		QlMobileApp old = QlMobileApp.getInstance();
		if (old.mCertifyNet != null) old.mCertifyNet.closeConnect();
		if (old.mHqNet != null) old.mHqNet.closeConnect();
		if (old.mTradeqqNet != null) old.mTradeqqNet.closeConnect();
		if (old.mTradegpNet != null) old.mTradegpNet.closeConnect();
		try {
			Field instance = QlMobileApp.class.getDeclaredField("mQlMobileApp");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		QlMobileApp.getInstance().init(RuntimeEnvironment.getApplication());
	}

	/** The stand-ins' accounts (stubs/data/accounts.txt). */
	public static final String QQ_USER = "80001001", QQ_PWD = "123456", GP_USER = "80002001", GP_PWD = "654321";

	/** Logs in to options trading through LoginForQQActivity, as a user who registered a phone before. */
	public static LoginForQQActivity loginOptions(String user, String pwd) {
		app().spUtils.putString("phone", "13800000000");
		LoginForQQActivity login = launch(LoginForQQActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginForQQActivity.class));
		return submitLogin(login, user, pwd, () -> app().isTradeLogin);
	}

	/** Logs in to stock trading through LoginForGPActivity. */
	public static LoginForGPActivity loginStock(String user, String pwd) {
		app().spUtils.putString("phone", "13800000000");
		LoginForGPActivity login = launch(LoginForGPActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginForGPActivity.class));
		return submitLogin(login, user, pwd, () -> app().isGpLogin);
	}

	private static <T extends Activity> T submitLogin(T login, String user, String pwd, Callable<Boolean> done) {
		((EditText) login.findViewById(R.id.et_user)).setText(user);
		((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
		login.findViewById(R.id.btn_login_trade).performClick();
		waitFor(() -> done.call() || login.isFinishing(), 20000);
		return login;
	}

	/** The texts a screen shows, one per line. */
	public static String screenText(Activity activity) {
		StringBuilder b = new StringBuilder();
		collectText(activity.getWindow().getDecorView(), b);
		return b.toString();
	}

	private static void collectText(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collectText(g.getChildAt(i), b);
		}
	}

	/** Saves what the screen shows as a PNG. */
	public static void screenshot(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The app's global state. */
	public static QlMobileApp app() {
		return QlMobileApp.getInstance();
	}
}

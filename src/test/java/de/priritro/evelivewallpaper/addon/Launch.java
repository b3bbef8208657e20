/*
 * The start command, not a test: it does the launcher's part. It sets the device state that the
 * README's options give, starts Main, prints its screen, clicks its button and prints the result.
 */
package de.priritro.evelivewallpaper.addon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Launch {
	/** Signs the add-on, installs the main app where mainVersion is given, then starts Main. */
	static Main start(Integer mainVersion, boolean sameKey, boolean market) {
		Application app = RuntimeEnvironment.getApplication();
		Signature key = new Signature("0a01");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {key};
		if(mainVersion != null) {
			PackageInfo mainApp = new PackageInfo();
			mainApp.packageName = "de.priritro.evelivewallpaper";
			mainApp.versionCode = mainVersion;
			mainApp.signatures = new Signature[] {sameKey ? key : new Signature("0b02")};
			shadowOf(app.getPackageManager()).installPackage(mainApp);
		}
		shadowOf(app).checkActivities(!market);
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	@Test
	public void launch() {
		Main main = start(Integer.getInteger("main.version"), !"other".equals(System.getProperty("main.key")),
				!"none".equals(System.getProperty("market")));
		TextView state = main.findViewById(R.id.elwp_compatiblity);
		System.out.println("version: " + ((TextView) main.findViewById(R.id.main_version)).getText());
		System.out.printf("state: %s (#%08X)%n", state.getText(), state.getCurrentTextColor());
		main.findViewById(R.id.main_button).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		System.out.println("click started: " + (started == null ? "nothing" : started.getAction() + " " + started.getData()));
		System.out.println("finishing: " + main.isFinishing());
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("Main")) {
			System.out.println("Main logged: " + item.msg);
		}
	}
}

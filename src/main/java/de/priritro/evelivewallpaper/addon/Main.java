/*
 * Shows this add-on's own version and whether a compatible main wallpaper app is installed, then
 * closes when clicked, opening the store listing first unless the main app was found compatible.
 * onCreate calls detectEveLiveWallpaper, which looks for the fixed main package name, requires a
 * signature match and a minimum versionCode, and returns one of three states. Only the COMPATIBLE
 * result clears redirectToMarket, the flag that onClick reads.
 */
package de.priritro.evelivewallpaper.addon;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

public class Main extends Activity {
	private static final String MainPackageName = "de.priritro.evelivewallpaper";
	/**
	 * Compared against the main app's versionCode: a versionCode of 2 gives INCOMPATIBLE, while 3
	 * or more gives COMPATIBLE.
	 */
	private static final int MinMainPackageVersion = 3;
	/**
	 * Per activity, so each onCreate starts from true: only a compatible main app turns it off.
	 */
	private boolean redirectToMarket = true;
	private enum ElwpState {
		NOT_INSTALLED, INCOMPATIBLE, COMPATIBLE
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		TextView tvMainVersion = findViewById(R.id.main_version);
		PackageInfo currPackageInfo;
		try {
			currPackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// The text is built as "v" + name + " (" + code + ")", so versionName 1.2 with
			// versionCode 5 shows "v1.2 (5)".
			String currVersion = "v" + currPackageInfo.versionName + " (" + currPackageInfo.versionCode + ")";
			tvMainVersion.setText(currVersion);
		} catch(PackageManager.NameNotFoundException e) {
			Log.e("Cannot load version!", null);
		}
		
		TextView tvElwpCompatiblity = findViewById(R.id.elwp_compatiblity);
		ElwpState currCompatibility = detectEveLiveWallpaper();
		
		// NOT_INSTALLED matches neither branch, so the label keeps its layout text and
		// redirectToMarket stays true.
		if(ElwpState.COMPATIBLE == currCompatibility) {
			tvElwpCompatiblity.setText(R.string.elwp_compatible);
			tvElwpCompatiblity.setTextColor(getResources().getColor(R.color.elwp_compatible));
			redirectToMarket = false;
		} else if(ElwpState.INCOMPATIBLE == currCompatibility) {
			tvElwpCompatiblity.setText(R.string.elwp_outdated);
			tvElwpCompatiblity.setTextColor(getResources().getColor(R.color.elwp_outdated));
		}
	} 
	
	/**
	 * Always finishes the activity; the store is opened first only while redirectToMarket is true,
	 * and a device without a store app is only logged.
	 */
	public void onClick(View v)
	{               
		if(redirectToMarket) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + MainPackageName));
			try {
	            startActivity(intent);
	        } catch (ActivityNotFoundException e) {
	        	Log.d("Main", "Failed to start market...");
	        }
		}
		
		this.finish();
	}
	
	protected ElwpState detectEveLiveWallpaper()
	{
		ElwpState currElwpState = ElwpState.NOT_INSTALLED;
		final Context currContext = getApplicationContext();
		final PackageManager currPM = currContext.getPackageManager();
		List<PackageInfo> list = currPM.getInstalledPackages(PackageManager.GET_DISABLED_COMPONENTS);
		// Only a main app signed with the same key as this add-on counts
		for (Iterator<PackageInfo> iterator = list.iterator(); iterator.hasNext();) {
			PackageInfo currPackageInfo = iterator.next();
			if(currPackageInfo.packageName.equals(MainPackageName)) {
				if(PackageManager.SIGNATURE_MATCH == currPM.checkSignatures(currContext.getPackageName(), currPackageInfo.packageName)) {
					if(MinMainPackageVersion <= currPackageInfo.versionCode) {
						currElwpState = ElwpState.COMPATIBLE;
					} else {
						currElwpState = ElwpState.INCOMPATIBLE;
					}
					// Stops at the first same-named package with a matching signature; a
					// same-named package with a different signature is skipped, and if none
					// matches the result stays NOT_INSTALLED.
					break;
				}
			}
		}		
		return currElwpState;
	}
}

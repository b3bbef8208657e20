package de.priritro.evelivewallpaper.addon;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}

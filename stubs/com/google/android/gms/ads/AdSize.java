/*
 * Stand-in for the ad service's banner size, which is not rebuilt here: the one size that
 * UserManualWa asks for.
 */
package com.google.android.gms.ads;

public class AdSize {

	/**
	 * Carries no width or height, unlike the real banner size of 320 by 50 dp.
	 */
	public static final AdSize BANNER = new AdSize();
}

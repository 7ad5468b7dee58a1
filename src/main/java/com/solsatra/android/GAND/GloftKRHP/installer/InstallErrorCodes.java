/*
 * Holds five private static int codes with consecutive values from 180 through 184.
 */
package com.solsatra.android.GAND.GloftKRHP.installer;

public final class InstallErrorCodes
{
	private static int codeOne = 180;
	private static int codeTwo = 181;
	private static int codeThree = 182;
	private static int codeFour = 183;
	private static int codeFive = 184;
}

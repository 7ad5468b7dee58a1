/*
 * Holds seven private static int codes with consecutive values from 240 through 246.
 */
package com.solsatra.android.GAND.GloftKRHP.installer;

public final class InstallStateCodes
{
	private static int codeOne = 240;
	private static int codeTwo = 241;
	private static int codeThree = 242;
	private static int codeFour = 243;
	private static int codeFive = 244;
	private static int codeSix = 245;
	private static int codeSeven = 246;
}

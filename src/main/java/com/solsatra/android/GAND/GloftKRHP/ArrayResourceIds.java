/*
 * Holds five consecutive ids, 0x7f040000 through 0x7f040004, as private static ints with no
 * accessors.
 */
package com.solsatra.android.GAND.GloftKRHP;

public final class ArrayResourceIds
{
	private static int firstArrayId = 0x7f040000;
	private static int secondArrayId = 0x7f040001;
	private static int thirdArrayId = 0x7f040002;
	private static int fourthArrayId = 0x7f040003;
	private static int fifthArrayId = 0x7f040004;
}

package com.solsatra.android.GAND.GloftKRHP.installer.utils;

/**
 * The installer activity, as the pack reader is handed it.
 */
public interface InstallerListener
{
}

package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.billing.common;

import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.XPlayer;

/**
 * Base billing model; each launchPhase method starts a new player request
 * with the given state.
 */
public abstract class AModel  {
	protected static int 			state;
	protected static AModelActivity activity;
	protected static Device 		device;
	protected static XPlayer 		player;
	public 	  static boolean 		enabled=false;
	
	private AModel parentModel;
	
	/**
	 * FailSMSbyTime
	 */
	private static void FailSMSbyTime(){
	}

	/**
	 * MRCFullVersion
	 */
	private static void MRCFullVersion(){
	}
	
	/**
	 * buyFullSMS
	 */
	private static void buyFullSMS(){
	}
	
	/**
	 * buyFullVersion
	 */
	private static void buyFullVersion(){
	}
	
	public static void release(){		
		player   = null;
		device   = null;
		activity = null;
	}
	
	public abstract void start();
	
	/**
	 * launchPhase3
	 */
	public final void launchPhase3(){
		player = new XPlayer(device,this);
		player.setRequestData(activity.getPlayerSettings());
		state=3;
		player.sendRequest(3);
	}
	
	/**
	 * launchPhase4
	 */
	public final void launchPhase4(){
		player = new XPlayer(device,this);
		player.setRequestData(activity.getPlayerSettings());
		state=4;
		player.sendRequest(4);
	}
	
	/**
	 * launchPhase5
	 */
	public final void launchPhase5(){
		player = new XPlayer(device, this);
		player.setRequestData(activity.getPlayerSettings());
		state=5;
		player.sendRequest(5);
	}
	
	/**
	 * launchPhase8
	 */
	public final void launchPhase8(){
		player = new XPlayer(device, this);
		player.setRequestData(activity.getPlayerSettings());
		state=8;
		player.sendRequest(8);
	}
	
	/**
	 * launchPhase6
	 */
	public final void launchPhase6(){
		player = new XPlayer(device, this);
		player.setRequestData(activity.getPlayerSettings());
		state=6;
		player.sendRequest(6);
	}
	
	/**
	 * launchPhase7
	 */
	public final void launchPhase7(){
		player = new XPlayer(device,this);
		player.setRequestData(activity.getPlayerSettings());
		state=7;
		player.sendRequest(7);
	}
}

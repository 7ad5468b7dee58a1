package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.billing.common;

import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.Device;
import com.solsatra.android.GAND.GloftKRHP.GLiveHTML.GLUtils.XPlayer;

/**
 * Base billing model; each launch method starts a new player request
 * with the given state.
 */
public abstract class AModel  {
	/**
	 * Shared by every model. It holds the step of the last launch: 3 login, 4 buy, 5
	 * query-confirm, 6 create-payment, 7 has-payment, 8 add-payment.
	 */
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
	
	/**
	 * After this, any launch method throws NullPointerException at activity.getPlayerSettings()
	 * until activity is set again.
	 */
	public static void release(){		
		player   = null;
		device   = null;
		activity = null;
	}
	
	public abstract void onStepFinished();
	
	/**
	 * Starts the login step.
	 */
	public final void launchLogin(){
		// Each launch replaces the shared player with a new one bound to this model, whichever
		// model launched before.
		player = new XPlayer(device,this);
		player.setRequestData(activity.getPlayerSettings());
		// The state is set before the request is sent, so it already holds this step once sending
		// begins.
		state=3;
		player.sendRequest(3);
	}
	
	/**
	 * Starts the buy step.
	 */
	public final void launchBuy(){
		player = new XPlayer(device,this);
		player.setRequestData(activity.getPlayerSettings());
		state=4;
		player.sendRequest(4);
	}
	
	/**
	 * Starts the query-confirm step.
	 */
	public final void launchQueryConfirm(){
		player = new XPlayer(device, this);
		player.setRequestData(activity.getPlayerSettings());
		state=5;
		player.sendRequest(5);
	}
	
	/**
	 * Starts the add-payment step.
	 */
	public final void launchAddPayment(){
		player = new XPlayer(device, this);
		player.setRequestData(activity.getPlayerSettings());
		state=8;
		player.sendRequest(8);
	}
	
	/**
	 * Starts the create-payment step.
	 */
	public final void launchCreatePayment(){
		player = new XPlayer(device, this);
		player.setRequestData(activity.getPlayerSettings());
		state=6;
		player.sendRequest(6);
	}
	
	/**
	 * Starts the has-payment step.
	 */
	public final void launchHasPayment(){
		player = new XPlayer(device,this);
		player.setRequestData(activity.getPlayerSettings());
		state=7;
		player.sendRequest(7);
	}
}

package com.brinetor.mobile.ep.util;

public class HttpRequestSwitcher {
	/**
	 * Volatile so a switch set on one thread is seen by readers on others. Starts open.
	 */
	volatile boolean bool = true;
	public boolean isOpen(){
		return bool;
	}
	public void setSwitch(boolean bool){
		this.bool = bool;
	}
}

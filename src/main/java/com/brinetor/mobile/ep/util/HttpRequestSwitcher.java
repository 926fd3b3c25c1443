/*
 * Holds a volatile on/off flag, on by default, visible across threads.
 */
package com.brinetor.mobile.ep.util;

public class HttpRequestSwitcher {
	volatile boolean open = true;
	public boolean isOpen(){
		return open;
	}
	public void setSwitch(boolean open){
		this.open = open;
	}
}

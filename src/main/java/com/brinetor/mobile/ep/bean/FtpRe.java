/*
 * Holds one speed test result: an id, a kind, a speed, a quey value and a time string, each read
 * and written through plain accessors.
 */
package com.brinetor.mobile.ep.bean;

public class FtpRe {
	/**
	 * The four TYPE_ constants are the values meant for type, but setType accepts any int without
	 * checking.
	 */
	public static final int TYPE_UP=1;
	public static final int TYPE_DOWN=2;
	public static final int TYPE_AVG_UP=3;
	public static final int TYPE_AVG_DOWN=4;
	private int commId,type;
	private double speed;
	private int quey;
	private String time;

	public int getCommId() {
		return commId;
	}

	public int getType() {
		return type;
	}

	public int getQuey() {
		return quey;
	}

	public double getSpeed() {
		return speed;
	}

	public String getTime() {
		return time;
	}

	public void setCommId(int commId) {
		this.commId = commId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setQuey(int quey) {
		this.quey = quey;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public void setTime(String time) {
		this.time = time;
	}

}

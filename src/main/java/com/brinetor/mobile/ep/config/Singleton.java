/*
 * Keeps app-wide state in one eagerly created instance: the static field is built when the class
 * loads and the private constructor blocks any other instance, so every getInstance call returns
 * the same object. Callers store and read values through plain getters and setters, and nothing is
 * saved, so every value returns to its default when the process restarts.
 */
package com.brinetor.mobile.ep.config;

/**
 * 单例
 * 
 * 
 */
public class Singleton {

    private static Singleton instance = new Singleton();

    public static Singleton getInstance() {
        return instance;
    }

    /**
     * starLevel starts at -1 while the other numbers start at 0, so a reading of -1 means
     * setStarLevel has not yet stored another value.
     */
    private double starLevel = -1;
    private boolean appIsOpen = false;
    private long oldComplaintTime = 0;
    private int pingdelay = 0;
    private double ftpDownAvg = 0;
    private double ftpUpAvg = 0;

    public double getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(double starLevel) {
        this.starLevel = starLevel;
    }

    public boolean isAppIsOpen() {
        return appIsOpen;
    }

    public void setAppIsOpen(boolean appIsOpen) {
        this.appIsOpen = appIsOpen;
    }

    public long getOldComplaintTime() {
        return oldComplaintTime;
    }

    public void setOldComplaintTime(long oldComplaintTime) {
        this.oldComplaintTime = oldComplaintTime;
    }

    public int getPingdelay() {
        return pingdelay;
    }

    public void setPingdelay(int pingdelay) {
        this.pingdelay = pingdelay;
    }

    public double getFtpDownAvg() {
        return ftpDownAvg;
    }

    public void setFtpDownAvg(double ftpDownAvg) {
        this.ftpDownAvg = ftpDownAvg;
    }

    public double getFtpUpAvg() {
        return ftpUpAvg;
    }

    public void setFtpUpAvg(double ftpUpAvg) {
        this.ftpUpAvg = ftpUpAvg;
    }

    /**
     * Strings start empty rather than null, so activityRule and userName can be read without a
     * null check unless a setter stores null.
     */
    private String activityRule = "";

    public String getActivityRule() {
        return activityRule;
    }

    public void setActivityRule(String activityRule) {
        this.activityRule = activityRule;
    }

    /**
     * Starts as true, so the state reads as expired until setExpired(false) is called.
     */
    private boolean isExpired = true;

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }

    private String userName = "";

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private boolean canFeedBack = false;

    public boolean isCanFeedBack() {
        return canFeedBack;
    }

    public void setCanFeedBack(boolean canFeedBack) {
        this.canFeedBack = canFeedBack;
    }

    private Singleton() {

    }

}

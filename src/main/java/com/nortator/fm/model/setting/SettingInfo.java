/*
 * Holds one settings row: a name and a text, an int time, flags for set, bound and expired, and a
 * space-usage figure with its string form. Fields are public and also have getters and setters
 * over the same values.
 */
package com.nortator.fm.model.setting;

public class SettingInfo{

	public String nameWake = null;
	public String textWake = null;
	public int time;
	/**
	 * isSetting starts false, and isBinded and isExpired default to false, so a row built with the
	 * no-argument constructor reports all three as false.
	 */
	public boolean isSetting = false;
	public boolean isBinded;
	public boolean isExpired;

	public SettingInfo(){}
	/**
	 * Sets only the name and the setting flag; textWake stays null, time 0 and the space fields
	 * 0.0f and null.
	 */
	public SettingInfo(String nameWake,boolean isSetting){
		this.nameWake = nameWake;
		this.isSetting = isSetting;
	}
	public boolean isBinded() {
		return isBinded;
	}
	public void setBinded(boolean isBinded) {
		this.isBinded = isBinded;
	}
	public boolean isExpired() {
		return isExpired;
	}
	public void setExpired(boolean isExpired) {
		this.isExpired = isExpired;
	}
	/**空间占用的大小*/
	public float spaceOccupySize;

	/**空间占用的大小字符串*/
	public String spaceOccupySizeStr;

	/**
	 * spaceOccupySize and spaceOccupySizeStr are independent; nothing here derives the string from
	 * the float.
	 */
	public float getSpaceOccupySize() {
		return spaceOccupySize;
	}

	public void setSpaceOccupySize(float spaceOccupySize) {
		this.spaceOccupySize = spaceOccupySize;
	}

	public String getNameWake() {
		return nameWake;
	}
	public String getTextWake() {
		return textWake;
	}

	public int getTime() {
		return time;
	}
	public boolean isSetting() {
		return isSetting;
	}
	public void setNameWake(String nameWake) {
		this.nameWake = nameWake;
	}
	public void setSetting(boolean isSetting) {
		this.isSetting = isSetting;
	}
	public String getSpaceOccupySizeStr() {
		return spaceOccupySizeStr;
	}

	public void setSpaceOccupySizeStr(String spaceOccupySizeStr) {
		this.spaceOccupySizeStr = spaceOccupySizeStr;
	}
	public void setTextWake(String textWake) {
		this.textWake = textWake;
	}
	public void setTime(int time) {
		this.time = time;
	}


}

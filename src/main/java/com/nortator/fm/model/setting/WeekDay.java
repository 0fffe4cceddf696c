/*
 * Mutable settings row with four public fields as well as accessors; code may write either way,
 * since the setters just assign.
 */
package com.nortator.fm.model.setting;

/**
 * 设置列表中的一行，用于"重复设置"（一周中的某天）和"定时停止"（停止时长选项）。
 * 定时停止时，第 0 行还带总开关状态 isSwitchOn 和剩余毫秒数 timeLeft；
 * indexSelected 为当前选中的行号，-1 表示未选。
 */
public class WeekDay {
	private String name;
	public boolean isSelected;
	public boolean isSwitchOn;
	public int indexSelected;
	public long timeLeft;

	/**
	 * indexSelected starts at 0, not -1, so a caller must set -1 to show that nothing is selected.
	 */
	public WeekDay() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setSwitchOn(boolean isSwitchOn) {
		this.isSwitchOn = isSwitchOn;
	}

	public void setIndexSelected(int indexSelected) {
		this.indexSelected = indexSelected;
	}

}

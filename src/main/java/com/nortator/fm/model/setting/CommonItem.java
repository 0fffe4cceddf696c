/*
 * Holds one generic settings list item: a name, a text, a number, a boolean and a space-usage
 * figure with its string form. Fields are public and also reachable through getters and setters,
 * so both kinds of access change the same values.
 */
package com.nortator.fm.model.setting;

public class CommonItem {

	public String name = null;
	public String text = null;
	/**
	 * number starts at -1, so an item built with the no-argument constructor reads -1 until set.
	 */
	public int number = -1;
	public boolean boolValue = false;
	public CommonItem() {}
	/**
	 * 设置普通item项
	 * @param name item项的名字
	 * @param text item项的内容
	 */
	public CommonItem(String name,String text,int number,boolean boolValue){
		this.name = name;
		this.text = text;
		this.number = number;
		this.boolValue = boolValue;
	}
	public boolean isBoolValue() {
		return boolValue;
	}
	public void setBoolValue(boolean boolValue) {
		this.boolValue = boolValue;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	/**空间占用的大小*/
	public float spaceOccupySize;

	/**空间占用的大小字符串*/
	public String spaceOccupySizeStr;

	/**
	 * The float and its string form are set independently; nothing here formats one from the
	 * other.
	 */
	public float getSpaceOccupySize() {
		return spaceOccupySize;
	}

	public void setSpaceOccupySize(float spaceOccupySize) {
		this.spaceOccupySize = spaceOccupySize;
	}

	public String getSpaceOccupySizeStr() {
		return spaceOccupySizeStr;
	}

	public void setSpaceOccupySizeStr(String spaceOccupySizeStr) {
		this.spaceOccupySizeStr = spaceOccupySizeStr;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

}

/*
 * Holds three flags for an item with an integer id, all false at construction; setItemValue sets
 * the id and turns on one flag chosen by name.
 */
package com.cyvevio.supertool.appstore;

public class ZanInfo {

	private boolean isDownLoad;
	private boolean isSend;
	private boolean isZaned;
	private int id;

	public ZanInfo() {
		isDownLoad = false;
		isZaned = false;
		isSend = false;
	}
	
	public int getId(){
		return id;
	}
	
	public boolean isDownLoad(){
		return isDownLoad;
	}
	
	public boolean isSend(){
		return isSend;
	}
	
	public boolean isZaned(){
		return isZaned;
	}
	
	public void setDownLoad(boolean isDownLoad){
		this.isDownLoad = isDownLoad;
	}
	
	public void setId(int id){
		this.id = id;
	}
	
	/**
	 * Any name other than the two matched sets isSend, e.g. "foo" sets isSend true. A null name
	 * throws NullPointerException, and no flag is ever cleared here.
	 */
	public void setItemValue(int id,String whichState){
		this.id = id;
		if (whichState.equals("isDownLoad")) {
			isDownLoad = true;
		} else if (whichState.equals("isZaned")) {
			isZaned = true;
		} else {
			isSend = true;
		}
	}
	
	public void setSend(boolean isSend){
		this.isSend = isSend;
	}
	
	public void setZaned (boolean isZaned){
		this.isZaned = isZaned;
	}
}

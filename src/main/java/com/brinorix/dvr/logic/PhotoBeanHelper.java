/*
 * Tracks the date string of the photo group being handled and pulls a date part out of photo
 * names; setCurrDateStr returns true only when the extracted date differs from the stored one.
 */
package com.brinorix.dvr.logic;

public class PhotoBeanHelper {

	private String mLastDateStr = "";

	/**
	 * 设置当前处理的PhotoDateBean的日期字符串
	 * @param dateStr
	 */
	public boolean setCurrDateStr(String dateStr) {
		if (mLastDateStr.equals(dateStr)) {
			return false;
		} else {
			mLastDateStr = dateStr;
		}
		return true;
	}

	/**
	 * 获取上次处理完的日期字符串
	 */
	public String getLastDateStr() {
		return mLastDateStr;
	}

	/**
	 * 从图片名中解析出日期的字符串
	 * @param beanName
	 */
	public String extractDateStr(String beanName) {
		if(beanName == null) {
			return "error";
		}
		String day = beanName;
		// Names of 9 or more chars give chars 3 to 8, e.g. "abc123456.jpg" gives "123456"; shorter
		// names come back whole.
		if (beanName.length() >= 9) {
			day = beanName.substring(3, 9);
		}
		return day;
	}

	/**
	 * 清除上次处理完的日期字符串
	 */
	public void clearLastDateStr() {
		mLastDateStr = "";
	}

}

/*
 * Keeps the same date tracking as the photo helper, for video names: setCurrDateStr returns true
 * and stores the date only when it differs from the last one.
 */
package com.brinorix.dvr.logic;

public class VideoBeanHelper {

	private String mLastDateStr = "";

	public boolean setCurrDateStr(String dateStr) {
		if (mLastDateStr.equals(dateStr)) {
			return false;
		} else {
			mLastDateStr = dateStr;
		}
		return true;
	}

	public String getLastDateStr() {
		return mLastDateStr;
	}

	public String extractDateStr(String beanName) {
		if(beanName == null) {
			return "error";
		}
		String day = beanName;
		// Only names longer than 10 chars are cut to chars 4 to 9; a name of exactly 10 chars
		// comes back whole.
		if (beanName.length() > 10) {
			day = beanName.substring(4, 10);
		}
		return day;
	}

	public void clearLastDateStr() {
		mLastDateStr = "";
	}

}

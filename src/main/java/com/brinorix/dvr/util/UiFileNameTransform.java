/*
 * Turns recording file names into display strings. It reads fixed character positions after a FILE
 * or IMG prefix to pull out the time, or the day and month plus the time. Names that are null,
 * shorter than 17 characters, or carry another prefix come back unchanged.
 */
package com.brinorix.dvr.util;

import android.util.Log;

public class UiFileNameTransform {


    public static String getTime(String fileName){
        String strRet;

        // The 17-character minimum keeps every substring index below in range, since the largest
        // end index used is 15.
        if (fileName != null && fileName.length() >= 17) {
            // "FILE" + yyMMdd, one separator, HHmm...
            String strFile = fileName.substring(0,4);
            String strImg = fileName.substring(0,3);
            if (strFile.equals("FILE")) {
                // With FILE at 0–3 and yyMMdd at 4–9, characters 11–14 are HHmm, so HHmm = 1030
                // gives "10:30".
                strRet = fileName.substring(11,13) + ":" + fileName.substring(13,15);
            }
            // "IMG" + yyMMdd, one separator, HHmm...
            else if (strImg.equals("IMG")) {
                strRet = fileName.substring(10,12)+ ":" + fileName.substring(12,14);
            }
            else {
                strRet = fileName;
            }
        }
        else {
            strRet = fileName;
            Log.e("UiFileNameTransform", "fileName err:" + fileName);
        }
        return strRet;
    }

    public static String getDateAndTime(String fileName){
        String strRet;

        Log.i("getDateAndTime",String.valueOf(fileName));

        if (fileName != null && fileName.length() >= 17) {
            // "FILE" + yyMMdd, one separator, HHmm...
            String strFile = fileName.substring(0,4);
            String strImg = fileName.substring(0,3);
            Log.i("getDateAndTime","fileName.length():" + fileName.length() + ",strFile:" + strFile + ",strImg:" + strImg);
            if (strFile.equals("FILE")) {
                // Builds dd-MM HH:mm: characters 8–9 are the day and 6–7 the month, so the year
                // digits are dropped.
                strRet = fileName.substring(8,10)+ "-" + fileName.substring(6,8) +
                        " " + fileName.substring(11,13) + ":" + fileName.substring(13,15);
            }
            // "IMG" + yyMMdd, one separator, HHmm...
            else if (strImg.equals("IMG")) {
                // Same layout shifted one place left, because IMG is one character shorter than
                // FILE.
                strRet =  fileName.substring(7,9)+ "-" + fileName.substring(5,7) +
                        " " + fileName.substring(10,12)+ ":" + fileName.substring(12,14);
            }
            else {
                strRet = fileName;
            }
        }
        else {
            strRet = fileName;
            Log.e("getDateAndTime", "getDateAndTime fileName err:" + fileName);
        }
        return strRet;
    }
}

/*
 * Turns recording file names into display strings. It reads fixed character positions after a FILE
 * or IMG prefix to pull out the time, or the day and month plus the time. Names that are null,
 * shorter than 17 characters, or carry another prefix come back unchanged.
 */
package com.brinorix.dvr.util;

import android.util.Log;

public class UiFileNameTransform {


    public static String getTime(String FileName){
        String strRet;

        // The 17-character minimum keeps every substring index below in range, since the largest
        // end index used is 15.
        if (FileName != null && FileName.length() >= 17) {
            // "FILE" + yyMMdd, one separator, HHmm...
            String strFile = FileName.substring(0,4);
            String strImg = FileName.substring(0,3);
            if (strFile.equals("FILE")) {
                // With FILE at 0–3 and yyMMdd at 4–9, characters 11–14 are HHmm, so HHmm = 1030
                // gives "10:30".
                strRet = FileName.substring(11,13) + ":" + FileName.substring(13,15);
            }
            // "IMG" + yyMMdd, one separator, HHmm...
            else if (strImg.equals("IMG")) {
                strRet = FileName.substring(10,12)+ ":" + FileName.substring(12,14);
            }
            else {
                strRet = FileName;
            }
        }
        else {
            strRet = FileName;
            Log.e("UiFileNameTransform", "fileName err:" + FileName);
        }
        return strRet;
    }

    public static String getDateAndTime(String FileName){
        String strRet;

        Log.i("getDateAndTime",String.valueOf(FileName));

        if (FileName != null && FileName.length() >= 17) {
            // "FILE" + yyMMdd, one separator, HHmm...
            String strFile = FileName.substring(0,4);
            String strImg = FileName.substring(0,3);
            Log.i("getDateAndTime","fileName.length():" + FileName.length() + ",strFile:" + strFile + ",strImg:" + strImg);
            if (strFile.equals("FILE")) {
                // Builds dd-MM HH:mm: characters 8–9 are the day and 6–7 the month, so the year
                // digits are dropped.
                strRet = FileName.substring(8,10)+ "-" + FileName.substring(6,8) +
                        " " + FileName.substring(11,13) + ":" + FileName.substring(13,15);
            }
            // "IMG" + yyMMdd, one separator, HHmm...
            else if (strImg.equals("IMG")) {
                // Same layout shifted one place left, because IMG is one character shorter than
                // FILE.
                strRet =  FileName.substring(7,9)+ "-" + FileName.substring(5,7) +
                        " " + FileName.substring(10,12)+ ":" + FileName.substring(12,14);
            }
            else {
                strRet = FileName;
            }
        }
        else {
            strRet = FileName;
            Log.e("getDateAndTime", "getDateAndTime fileName err:" + FileName);
        }
        return strRet;
    }
}

/*
 * Starts an asynchronous GET of a fixed remote text list through FinalHttp, and the caller's
 * AjaxCallBack receives the result.
 */
package com.sun.util;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class AppAdUtil {

	public static String appfolder;
	
	public static void getDataList(AjaxCallBack mAjaxCallBack){
		FinalHttp mFinalHttp = new FinalHttp();
		mFinalHttp.get("http://ads.example/datalist.txt",mAjaxCallBack);
	}
	
}

/*
 * Stores course progress as boolean flags in the private "class_course" preferences file, keyed by
 * class id and lesson index. Reads default to false, so an unknown class or lesson counts as not
 * studied and not started, and writes use commit, which saves before returning.
 */
package com.sun.recitewords;

import android.content.Context;
import android.content.SharedPreferences;

public class CourseUtil {

	public static boolean isClassCourseStudied(Context  ctx, String classId, int index) {
		SharedPreferences sp=ctx.getSharedPreferences("class_course", Context.MODE_PRIVATE);
		// Key example: classId "7" and index 3 give "class:7:course:3".
		return sp.getBoolean("class:"+classId+":course:"+index, false);
	}
	
	public static void completeClassCourse(Context  ctx, String classId,int index) {
		SharedPreferences sp=ctx.getSharedPreferences("class_course", Context.MODE_PRIVATE);
		sp.edit().putBoolean("class:"+classId+":course:"+index, true).commit();
	}
	
	public static boolean isCourseStarted(Context ctx,String classId) {
		SharedPreferences sp=ctx.getSharedPreferences("class_course", Context.MODE_PRIVATE);
		return sp.getBoolean("started_course:"+classId, false);
	}
	
	public static void startCourse(Context ctx,String classId) {
		SharedPreferences sp=ctx.getSharedPreferences("class_course", Context.MODE_PRIVATE);
		sp.edit().putBoolean("started_course:"+classId, true).commit();
	}
	
}

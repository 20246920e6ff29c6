package com.sun.db2;

/** Column names of the dictionary table (the word note table uses the same names). */
public class DBInfoProvider2 {
	public static final class YingHanColumns {
		public static final String keyword = "keyword";
		public static final String data = "data";
	}
}

package com.sun.worddb;

/** Column names of the word note (单词本) table. */
public class WordProvider2 {
	public static final class WordColumns {
		public static final String keyword = "keyword";
	}
}

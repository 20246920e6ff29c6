package com.sun.hanyingcidian;

/** One dictionary entry: the word, its short value and its encrypted explanation. */
public class CidianItem {
	public String keyword;
	public String keyvalue;
	public byte[] data;
}

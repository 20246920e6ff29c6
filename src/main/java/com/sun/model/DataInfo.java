package com.sun.model;

/** One article of a news channel; read is its time text, dataurl the article page. */
public class DataInfo {
	public String title;
	public String content;
	public String imgUrl;
	public String read;
	public String dataurl;
}

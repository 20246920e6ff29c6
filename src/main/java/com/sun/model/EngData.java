package com.sun.model;

/** One daily sentence; saved by FinalDb (id is its key). */
public class EngData {
	public int id;
	public String date;
	public String engdata;
	public String chndata;
	public String imgUrl;
	public String ttsUrl;
	public String detailUrl;
}

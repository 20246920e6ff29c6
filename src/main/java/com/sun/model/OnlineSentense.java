package com.sun.model;

/** One example sentence; saved by FinalDb (id is its key). tts is null when it has no audio. */
public class OnlineSentense {
	public int id;
	public String stc_en_txt;
	public String stc_cn_txt;
	public String tts;
}

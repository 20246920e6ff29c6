/*
 * Plain holder for a keyword with an offset and a length.
 */
package com.sun.media;

public class MediaInfo {
	public String keyword;
	public long offset;
	public long length;
}

/*
 * A plain holder of two public strings, autor and msg.
 */
package com.sun.util;

public class CelebritySentence {
	public String autor;
	public String msg;
}

package com.sun.util;

import java.io.BufferedReader;
import java.util.List;

/** Turns a fetched page into a list of items; see DataClient. */
public abstract class BasePageParser {

	@SuppressWarnings("rawtypes")
	public abstract List onParsePage(BufferedReader reader);

	/** The value of the attribute name="..." on the line. */
	protected static String attr(String line, String name) {
		int start = line.indexOf(name + "=\"") + name.length() + 2;
		return line.substring(start, line.indexOf('"', start)).trim();
	}
}

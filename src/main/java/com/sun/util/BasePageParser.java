package com.sun.util;

import java.io.BufferedReader;
import java.util.List;

/** Turns a fetched page into a list of items; see DataClient. */
public abstract class BasePageParser {

	@SuppressWarnings("rawtypes")
	public abstract List onParsePage(BufferedReader reader);
}

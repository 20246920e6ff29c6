package com.sun.util;

public class HtmlUtil {

	/** The text without its HTML tags. */
	public static String filterHtml(String html) {
		return html.replaceAll("<[^>]*>", "");
	}

	/** The text without its HTML tags and entities such as &nbsp; */
	public static String filterHtml2(String html) {
		return filterHtml(html).replaceAll("&(#\\d+|#x[0-9a-fA-F]+|[a-zA-Z]+);", "");
	}
}

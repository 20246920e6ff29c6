package com.sun.util;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtil {

	private static final Pattern ENTITY = Pattern.compile("&(#\\d{1,7}|#[xX][0-9a-fA-F]{1,6}|amp|lt|gt|quot|apos|nbsp);");
	private static final List<String> NAMES = Arrays.asList("amp", "lt", "gt", "quot", "apos", "nbsp");
	private static final String CHARS = "&<>\"'\u00a0";

	/** The text a reader sees: tags out, each <br> a line break, entities such as &amp;#39; decoded. */
	public static String filterHtml(String html) {
		Matcher m = ENTITY.matcher(html.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]*>", ""));
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String e = m.group(1);
			String c = m.group();
			if (e.charAt(0) != '#') {
				c = String.valueOf(CHARS.charAt(NAMES.indexOf(e)));
			} else {
				boolean hex = e.charAt(1) == 'x' || e.charAt(1) == 'X';
				int cp = Integer.parseInt(e.substring(hex ? 2 : 1), hex ? 16 : 10);
				if (Character.isValidCodePoint(cp))
					c = new String(Character.toChars(cp));
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(c));
		}
		return m.appendTail(sb).toString();
	}

	/** The text without its HTML tags and entities such as &nbsp; */
	public static String filterHtml2(String html) {
		return html.replaceAll("<[^>]*>", "").replaceAll("&(#\\d+|#x[0-9a-fA-F]+|[a-zA-Z]+);", "");
	}
}

/*
 * Reads the daily-sentence page line by line into EngData objects. A ds list item starts a new
 * object, each field line fills it according to its class, and the closing tag adds it to the
 * list. One line carries one field, so a field split over several lines would be missed.
 */
package com.sun.util;

import com.sun.model.EngData;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Daily-sentence history page, one field per line:
 * <pre>
 * &lt;li class="ds"&gt;
 * &lt;p class="date"&gt;2014-05-04&lt;/p&gt;
 * &lt;p class="en"&gt;English sentence&lt;/p&gt;
 * &lt;p class="cn"&gt;中文&lt;/p&gt;
 * &lt;img class="pic" src="http://..."/&gt;
 * &lt;a class="tts" href="http://...mp3"&gt;&lt;/a&gt;
 * &lt;a class="detail" href="http://..."&gt;&lt;/a&gt;
 * &lt;/li&gt;
 * </pre>
 */
public class EngPageParser extends BasePageParser {

	@Override
	public List<EngData> onParsePage(BufferedReader reader) {
		List<EngData> list = new ArrayList<EngData>();
		EngData data = null;
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				if (line.contains("<li class=\"ds\">")) {
					data = new EngData();
				} else if (data == null) {
					// Lines outside an item are skipped, and because data is null there, a stray
					// field line cannot write into a sentence that is already finished.
					continue;
				} else if (line.contains("class=\"date\"")) {
					data.date = HtmlUtil.filterHtml(line).trim();
				} else if (line.contains("class=\"en\"")) {
					data.engdata = HtmlUtil.filterHtml(line).trim();
				} else if (line.contains("class=\"cn\"")) {
					data.chndata = HtmlUtil.filterHtml(line).trim();
				} else if (line.contains("class=\"pic\"")) {
					data.imgUrl = attr(line, "src");
				} else if (line.contains("class=\"tts\"")) {
					data.ttsUrl = attr(line, "href");
				} else if (line.contains("class=\"detail\"")) {
					data.detailUrl = attr(line, "href");
				} else if (line.contains("</li>")) {
					// An item is kept only once its closing tag is seen; any field it lacked stays
					// null.
					list.add(data);
					data = null;
				}
			}
		} catch (Exception e) {
			// 解析出错时返回已得到的句子
		}
		// An exception stops the loop but keeps the finished sentences; an item still open is
		// dropped, and the list is empty, never null, when none were found.
		return list;
	}
}

/*
 * Reads a news channel page line by line into DataInfo objects. A news list item starts an
 * article, the field lines fill it according to their class, and its closing tag adds it to the
 * list.
 */
package com.sun.util;

import com.sun.model.DataInfo;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;

/**
 * News channel page, one field per line:
 * <pre>
 * &lt;li class="news"&gt;
 * &lt;h3 class="title"&gt;&lt;a href="http://...article page"&gt;Title&lt;/a&gt;&lt;/h3&gt;
 * &lt;img class="pic" src="http://..."/&gt;
 * &lt;p class="summary"&gt;short text&lt;/p&gt;
 * &lt;span class="time"&gt;2014-05-04 10:20&lt;/span&gt;
 * &lt;/li&gt;
 * </pre>
 */
public class EnglishChineseInfoParser extends BasePageParser {

	@Override
	public List<DataInfo> onParsePage(BufferedReader reader) {
		List<DataInfo> list = new ArrayList<DataInfo>();
		DataInfo info = null;
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				if (line.contains("<li class=\"news\">")) {
					info = new DataInfo();
				} else if (info == null) {
					continue;
				} else if (line.contains("class=\"title\"")) {
					info.title = HtmlUtil.filterHtml(line).trim();
					// The title line also carries the article link, so this one line fills both
					// title and dataurl.
					info.dataurl = attr(line, "href");
				} else if (line.contains("class=\"pic\"")) {
					info.imgUrl = attr(line, "src");
				} else if (line.contains("class=\"summary\"")) {
					info.content = HtmlUtil.filterHtml(line).trim();
				} else if (line.contains("class=\"time\"")) {
					// The time text goes into read.
					info.read = HtmlUtil.filterHtml(line).trim();
				} else if (line.contains("</li>")) {
					list.add(info);
					info = null;
				}
			}
		} catch (Exception e) {
			// 解析出错时返回已得到的文章
		}
		// On an exception the finished articles are returned; an article still open is dropped.
		return list;
	}
}

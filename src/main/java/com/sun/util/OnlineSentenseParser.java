package com.sun.util;

import com.sun.model.OnlineSentense;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Example-sentence page, one field per line (the tts line may be missing):
 * <pre>
 * &lt;li class="stc"&gt;
 * &lt;p class="stc_en"&gt;English sentence&lt;/p&gt;
 * &lt;p class="stc_cn"&gt;中文&lt;/p&gt;
 * &lt;a class="stc_tts" href="http://...mp3"&gt;&lt;/a&gt;
 * &lt;/li&gt;
 * </pre>
 */
public class OnlineSentenseParser extends BasePageParser {

	@Override
	public List<OnlineSentense> onParsePage(BufferedReader reader) {
		List<OnlineSentense> list = new ArrayList<OnlineSentense>();
		OnlineSentense stc = null;
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				if (line.contains("<li class=\"stc\">")) {
					stc = new OnlineSentense();
				} else if (stc == null) {
					continue;
				} else if (line.contains("class=\"stc_en\"")) {
					stc.stc_en_txt = HtmlUtil.filterHtml(line).trim();
				} else if (line.contains("class=\"stc_cn\"")) {
					stc.stc_cn_txt = HtmlUtil.filterHtml(line).trim();
				} else if (line.contains("class=\"stc_tts\"")) {
					stc.tts = attr(line, "href");
				} else if (line.contains("</li>")) {
					list.add(stc);
					stc = null;
				}
			}
		} catch (Exception e) {
			// 解析出错时返回已得到的例句
		}
		return list;
	}
}

/*
 * Reads a chapter-list page. Each line with an h4 gray heading becomes a CourseData whose index
 * counts from 1 in page order, and the line right after it supplies the count text. Reading stops
 * at the end of input or at any exception, and the chapters found so far are returned.
 */
package com.sun.recitewords;

import com.sun.util.BasePageParser;
import com.sun.util.HtmlUtil;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;

/*课程章节页列表解析类*/
public class CoursesListParser extends BasePageParser {

	@Override
	public List<CourseData> onParsePage(BufferedReader reader) {
		String line = null;
		List<CourseData> dataList = new ArrayList<CourseData>();
		int i = 1;
		while (true) {
			try {
				if ((line = reader.readLine()) != null) {
					if (line.contains("<h4 class=\"gray\">")) {
						CourseData courseData = new CourseData();
						courseData.indexString = HtmlUtil.filterHtml(
								line).trim();
						courseData.index = i;
						courseData.countString = HtmlUtil.filterHtml2(
								reader.readLine()).trim();
						dataList.add(courseData);
						i++;
					}
				} else {
					break;
				}
			} catch (Exception exe) {
				break;
			}
		}
		return dataList;
	}
}

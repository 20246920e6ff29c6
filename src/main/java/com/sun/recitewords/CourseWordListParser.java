/*
 * Turns a word-list HTML page into CourseWord objects by scanning it one line at a time. A
 * span-title line without a style attribute starts a word. The phonetic symbol and audio id may
 * come from lines after it, and a later span-title line with a style attribute gives the
 * translation and adds the word.
 */
package com.sun.recitewords;

import com.sun.util.BasePageParser;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;

public class CourseWordListParser extends BasePageParser {

    @Override
    public List<CourseWord> onParsePage(BufferedReader reader) {
        CourseWord word = null;
        String line = null;
        boolean hasWord = false;
        List<CourseWord> wordList = new ArrayList<CourseWord>();
        try {
            while ((line = reader.readLine()) != null) {
                if (line.contains("<span title=\"") && !line.contains("style")) {
                    word = new CourseWord();
                    // Example: a line holding <span title="apple"> yields apple, cut at the first
                    // closing quote and bracket.
                    word.word = line.substring(line.indexOf("<span title=\"") + "<span title=\"".length(),
                            line.indexOf("\">"));
                    hasWord = true;
                } else if (hasWord && line.contains("<strong lang=\"")) {
                    // 音标在下一行
                    line = reader.readLine();
                    if (word != null) {
                        word.symbol = line.trim();
                    }
                } else if (hasWord && line.contains("<span title=\"") && line.contains("style")) {// 得到中文意思
                    if (word != null) {
                        word.translation = line.substring(line.indexOf("<span title=\"")
                                + "<span title=\"".length(), line.indexOf("\" style"));
                        // Only this branch adds a word. A new word line seen before a translation
                        // replaces the pending word, and after this reset any symbol or audio
                        // lines are ignored until the next word line.
                        wordList.add(word);
                        hasWord = false;
                    }
                } else if (hasWord && line.contains("<a  title=\"发音\"")) {// 读音Url地址
                    if (word != null) {
                        word.mp3Url = line.substring(line.indexOf("id=\"") + "id=\"".length(),
                                line.indexOf("\" onMouseOver")).trim();
                    }
                }
            }
        } catch (Exception exe) {
            // 解析出错时返回已得到的单词
        }
        return wordList;
    }

}

/*
 * Serializable word entry; CourseWordListParser fills every field except isStudyComplete.
 */
package com.sun.recitewords;

import java.io.Serializable;

public class CourseWord implements Serializable {

    public String word;
    public String symbol;
    public String translation;
    //播放路径
    public String mp3Url;
    public boolean isStudyComplete;
}

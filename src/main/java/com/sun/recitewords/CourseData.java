/*
 * Chapter entry filled by CoursesListParser; isStudied is never set there.
 */
package com.sun.recitewords;

public class CourseData {

    public String classId;
    public int index;
    public String indexString;
    public String countString;
    public boolean isStudied;
}

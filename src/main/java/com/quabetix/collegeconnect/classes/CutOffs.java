/*
 * Pairs a course id with a two-dimensional string table of cutoff values, both settable.
 */
package com.quabetix.collegeconnect.classes;

public class CutOffs {
    private String Course_Id;
    /**
     * The getter and setter share the array reference and do not copy it.
     */
    private String[][] cutoff;

    public String getCourse_Id() {
        return Course_Id;
    }

    public void setCourse_Id(String course_Id) {
        Course_Id = course_Id;
    }

    public String[][] getCutoff() {
        return cutoff;
    }

    public void setCutoff(String[][] cutoff) {
        this.cutoff = cutoff;
    }
}

/*
 * Read-only record of one course: choice code, name, intake and shift, all as strings, with
 * getters and no setters.
 */
package com.quabetix.collegeconnect.classes;

public class Course_Details {
    private  String Choice_Code;
    private  String Course_Name;
    private  String Total_Intake;
    private  String Shift;

    public String getChoice_Code() {
        return Choice_Code;
    }

    public String getCourse_Name() {
        return Course_Name;
    }

    public String getTotal_Intake() {
        return Total_Intake;
    }

    public String getShift() {
        return Shift;
    }
}

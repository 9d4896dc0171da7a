/*
 * Holds one institute's full details along with its list of courses. Nothing in the class assigns
 * the fields, so they keep whatever values were set from outside and are only read through
 * getters. Intake and fee are kept as strings.
 */
package com.quabetix.collegeconnect.classes;

import java.util.List;

public class College_Details_data {
    private  String Status;
    private int Institute_Code;
    private String Institute_Name;
    private  String Region;
    private  String District;
    private  String University;
    private  String Total_Intake;
    private String address;
    private  String Fee;
    private  String id;
    private  String Autonomy_Status;
    private  String Gender;
    private  String Web_Address;
    /**
     * Stays null unless it is filled from outside.
     */
    private List<Course_Details> Courses;

    /**
     * Returns the string id, which is separate from the integer Institute_Code.
     */
    public String get_Id() {
        return id;
    }
    public int getInstitute_Code() {
        return Institute_Code;
    }

    public String getInstitute_Name() {
        return Institute_Name;
    }

    public String getStatus() {
        return Status;
    }

    public String getTotal_Intake() {
        return Total_Intake;
    }
    public String getAddress(){return address;}
    public String getRegion() {
        return Region;
    }
    public String getDistrict() {
        return District;
    }
    /**
     * Reads the field Fee, even though the getter's name differs.
     */
    public String getTotal_Fee() {
        return Fee;
    }
    public String getAutonomy_Status() {
        return Autonomy_Status;
    }
    public String getUniversity() {
        return University;
    }
    public String getGender() {
        return Gender;
    }
    public String getWeb_Address() {
        return Web_Address;
    }
    public List<Course_Details> getCourseDetails(){return Courses;}
}

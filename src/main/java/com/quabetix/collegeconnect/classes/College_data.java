/*
 * Immutable summary of an institute: code, name, region, district, autonomy status and its
 * branches as a JSONArray. All values are fixed in the constructor and exposed through getters
 * only.
 */
package com.quabetix.collegeconnect.classes;

import org.json.JSONArray;

public class College_data {

    private final int Institute_Code;
    private final String Institute_Name;
    private final String Region;
    private final String District;
    private final String Autonomy_Status;

    /**
     * The array is kept and returned as the same reference, so changes made by a caller through
     * getBranchs show up here as well.
     */
    private final JSONArray branchs;

    public College_data(int Institute_Code,String Institute_Name,String Region,String District, String Autonomy_Status,JSONArray branchs){
        this.Institute_Code=Institute_Code;
        this.Institute_Name=Institute_Name;
        this.Region=Region;
        this.District=District;
        this.Autonomy_Status=Autonomy_Status;
        this.branchs=branchs;
    }

    public int getInstitute_Code() {
        return Institute_Code;
    }
    public String getInstitute_Name() {
        return Institute_Name;
    }

    public String getRegion() {
        return Region;
    }

    public String getDistrict() {
        return District;
    }
    public String getAutonomy_Status(){return Autonomy_Status;}

    public JSONArray getBranchs() {
        return branchs;
    }
}

/*
 * Carries one search request: name, autonomy status, gender, category, divisions, ordered
 * preferences and rank. All values are set through the constructor, and only Name has a setter.
 * toString writes every field except Name, one per line.
 */
package com.quabetix.collegeconnect.classes;

import java.util.Arrays;

public class Request_body {
    private String Name;
    private String Autonomy_Status;
    private  String Gender;
    private String Cast;
    private String[]  Divisions;
    private int[] Prefrences;
    private long Rank;

    /**
     * The singular parameter names Division and Prefrence go into the plural fields, and the
     * arrays are stored by reference.
     */
    public Request_body(String Name,String Autonomy_Status,String Gender,String Cast,String[] Division,int[] Prefrence,long Rank){
        this.Name=Name;
        this.Autonomy_Status=Autonomy_Status;
        this.Gender=Gender;
        this.Cast=Cast;
        this.Divisions=Division;
        this.Prefrences=Prefrence;
        this.Rank=Rank;


    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getAutonomy_Status() {
        return Autonomy_Status;
    }

    public String getGender() {
        return Gender;
    }

    public String getCast() {
        return Cast;
    }

    public String[] getDivisions() {
        return Divisions;
    }

    public int[] getPrefrences() {
        return Prefrences;
    }

    public long getRank() {
        return Rank;
    }
    /**
     * Writes one "Label: value" line per field. The arrays go through Arrays.toString, so
     * preferences {1, 2} print as "[1, 2]", and a null array prints as "null".
     */
    public String toString() {
        String str = "";
        str += "Autonomy_Status: " + getAutonomy_Status() + "\n";
        str += "Gender: " + getGender() + "\n";
        str += "Cast: " + getCast() + "\n";
        str += "Divisions: " + Arrays.toString(getDivisions()) + "\n";
        str += "Prefrences: " + Arrays.toString(getPrefrences()) + "\n";
        // Name is left out of this string.
        str += "Rank: " + Long.toString(getRank()) + "\n";
        return str;
    }

}

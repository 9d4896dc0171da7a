/*
 * Immutable summary of an institute (code, name and district) that is passed in through the
 * constructor.
 */
package com.quabetix.collegeconnect.classes;

public class College_cart_data {
    private final int Institute_Code;
    private final String Institute_Name;
    private final String District;
    public College_cart_data(int Institute_Code,String Institute_Name,String District){
        // Pads the code to five digits, for example 123 becomes "00123", then parses it back to
        // 123, so the stored int equals the argument.
        this.Institute_Code= Integer.parseInt(String.format("%05d",Institute_Code));
        this.Institute_Name=Institute_Name;
        this.District=District;
    }
    public String getDistrict() {
        return District;
    }

    public int getInstitute_Code() {
        return Institute_Code;
    }

    public String getInstitute_Name() {
        return Institute_Name;
    }
}

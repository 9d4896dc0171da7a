/*
 * Holds one cutoff row: category, percentile and rank as strings. The category code "AIS" is
 * stored as "AI", both in the constructor and in setCast.
 */
package com.quabetix.collegeconnect.classes;

public class cutoff_item_data {
    private String Cast;
    private String Percentile;
    private String Rank;

   public cutoff_item_data(String Cast, String Percentile, String Rank){
       // Calling equals on the argument means a null Cast throws NullPointerException.
       if (Cast.equals("AIS")){
           this.Cast="AI";
       }else{
           this.Cast=Cast;
       }
       this.Percentile=Percentile;
       this.Rank=Rank;
   }

    public String getCast() {
        return Cast;
    }

    public void setCast(String cast) {
        // Uses the same "AIS" to "AI" mapping as the constructor, so values stay consistent
        // however they are set.
        if (cast.equals("AIS")){
            Cast="AI";
           }else{
            this.Cast=cast;
        }
    }

    public String getPercentile() {
        return Percentile;
    }

    public void setPercentile(String percentile) {
        this.Percentile = percentile;
    }

    public String getRank() {
        return Rank;
    }

    public void setRank(String rank) {
        this.Rank = rank;
    }
}

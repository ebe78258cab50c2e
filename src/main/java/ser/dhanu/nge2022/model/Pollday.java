/*
 * Holds one poll schedule row with every date kept as a String; Flag starts as "P" and section as
 * false.
 */
package ser.dhanu.nge2022.model;

public class Pollday {

    public String Slno;
    public String Phase;
    public String DistNo;
    public String PanchayatNo;
    public String BlockNo;
    public String PollingDate;
    public String NominationSDate;
    public String NominationEDate;
    public String WithdrawalDate;
    public String CountingDate;
    public String Flag="P";
    public boolean section=false;

}

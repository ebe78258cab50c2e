/*
 * Holds one polling booth record in public String fields, so counts such as TotalVoters and dates
 * such as ActionDate stay as text that readers must parse; section starts false.
 */
package ser.dhanu.nge2022.model;

public class Booth {

    public String ID;
    public String Slno;
    public String District_ID;
    public String NagarPalika_ID;
    public String NP_ID;
    public String WardNo;
    public String PStatus;
    public String ERoll;
    public String TotalVoters;
    public String PollingStation_No;
    public String PollingStation_Address;
    public String PollingStationMaxDistance;
    public String PollingStation_Details;
    public String Subdivision_ID;
    public String ActionDate;
    public String UserID;
    public String Remarks;
    public String CircleText;
    public boolean section=false;

}

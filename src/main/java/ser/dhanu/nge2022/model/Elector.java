/*
 * Holds one elector record in public String fields, with age, gender, photo data and vote-cast
 * state all kept as text. An instance comes from either the empty constructor, which leaves every
 * String null, or the full positional one.
 */
package ser.dhanu.nge2022.model;

public class Elector {

    public String _id;
    public String AUTO_ID;
    public String NPID;
    public String WardNo;
    public String BoothNo;
    public String SlNoInWard;
    public String RType;

    public String RName;
    public String Name;
    public String EPIC_NO;
    public String GENDER;
    public String CircleText;
    public String AGE;

    public String PHOTO;
    public String PHOTO1;
    public String IsVoteCast;
    public boolean section=false;

    public Elector() {
    }

    /**
     * Sets every field except CircleText, which stays null, and section, which stays false; name
     * comes before RName and RType here, unlike the field order, so positional callers must follow
     * this parameter list.
     */
    public Elector(String _id, String AUTO_ID, String NPID, String wardNo, String boothNo, String slNoInWard, String name, String RName, String RType, String EPIC_NO, String GENDER, String AGE, String PHOTO, String PHOTO1, String isVoteCast) {
        this._id = _id;
        this.AUTO_ID = AUTO_ID;
        this.NPID = NPID;
        this.WardNo = wardNo;
        this.BoothNo = boothNo;
        this.SlNoInWard = slNoInWard;
        Name = name;
        this.RName = RName;
        this.RType = RType;
        this.EPIC_NO = EPIC_NO;
        this.GENDER = GENDER;
        this.AGE = AGE;
        this.PHOTO = PHOTO;
        this.PHOTO1 = PHOTO1;
        IsVoteCast = isVoteCast;
    }
}

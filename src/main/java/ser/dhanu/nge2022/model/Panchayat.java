/*
 * Holds a gram panchayat's ID and two name strings, with section starting false.
 */
package ser.dhanu.nge2022.model;

public class Panchayat {

    public String GRAM_PANCHAYAT_ID;
    public String GRAM_PANCHAYAT_EN;
    public String GRAM_PANCHAYAT_HN;
    public boolean section=false;

}

/*
 * Holds one vessel's display fields (name, code, ETA, ETD, line and status) as strings behind
 * plain getters and setters, with no parsing or validation of any value.
 */
package vbs.dpworld.app;

public class VesselItem {

    private String strETA, strETD, strVesselName, strVesselCode, strStatus, strLine;
    private int iCount;


    /**
     * Package-private, so only classes in this package can create one; every string except
     * strStatus starts empty rather than null, so getStrStatus returns null until setStrStatus is
     * called.
     */
    VesselItem() {

        iCount = 0;
        strVesselName = "";
        strVesselCode = "";
        strETA = "";
        strETD = "";
        strLine = "";
    }
    public String getStrETA() {
        return strETA;
    }

    public void setStrETA(String strETA) {
        this.strETA = strETA;
    }

    public String getStrETD() {
        return strETD;
    }

    public void setStrETD(String strETD) {
        this.strETD = strETD;
    }

    public String getStrVesselName() {
        return strVesselName;
    }

    public void setStrVesselName(String strVesselName) {
        this.strVesselName = strVesselName;
    }

    public void setStrLine(String strLine) {
        this.strLine = strLine;
    }

    public String getStrVesselCode() {
        return strVesselCode;
    }

    public void setStrVesselCode(String strVesselCode) {
        this.strVesselCode = strVesselCode;
    }

    public String getStrStatus() {
        return strStatus;
    }

    public void setStrStatus(String strStatus) {
        this.strStatus = strStatus;
    }

    public String getStrLine() {
        return strLine;
    }
}

/*
 * Holds one booking record as a set of text fields that callers fill and read through paired
 * getters and setters. Every field starts as an empty string, so a getter returns null only if its
 * setter was given null. The constructor has no access modifier, so only classes in the
 * vbs.dpworld.app package can create instances.
 */
package vbs.dpworld.app;

public class BookingsItem {
    /**
     * Each field is initialised to "", so a freshly built item reports empty text, not null, for
     * every value.
     */
    private String siteID = "";
    private String JobOrderID = "";
    private String JobCreateDate = "";
    private String JobType = "";
    private String Timeslot = "";
    private String BOL = "";
    private String InvoiceNo = "";
    private String Pickup = "";
    private String DropOff = "";

    public String getPickup() {
        return Pickup;
    }

    public void setPickup(String pickup) {
        Pickup = pickup;
    }

    public String getDropOff() {
        return DropOff;
    }

    public void setDropOff(String dropOff) {
        DropOff = dropOff;
    }

    public String getTimeslot() {
        return Timeslot;
    }

    public void setTimeslot(String timeslot) {
        Timeslot = timeslot;
    }

    /**
     * These four fields are declared below some accessors but follow the same rules: they start
     * empty and have one getter and one setter each.
     */
    private String ReceiptNo = "";
    private String GatepassNo = "";
    private String Datestamp = "";
    private String UserID = "";

    /**
     * The empty package-private constructor leaves every field at its "" default.
     */
    BookingsItem() {

    }

    public String getSiteID() {
        return siteID;
    }

    /**
     * The parameter has the same name as the field, so this. is needed here or the assignment
     * would only reassign the parameter.
     */
    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }

    public String getJobOrderID() {
        return JobOrderID;
    }

    public void setJobOrderID(String jobOrderID) {
        JobOrderID = jobOrderID;
    }

    public String getJobCreateDate() {
        return JobCreateDate;
    }

    public void setJobCreateDate(String jobCreateDate) {
        JobCreateDate = jobCreateDate;
    }

    public String getJobType() {
        return JobType;
    }

    public void setJobType(String jobType) {
        JobType = jobType;
    }

    public String getBOL() {
        return BOL;
    }

    /**
     * The parameter shadows the field exactly, as in setSiteID, so this.BOL is required.
     */
    public void setBOL(String BOL) {
        this.BOL = BOL;
    }

    public String getInvoiceNo() {
        return InvoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        InvoiceNo = invoiceNo;
    }

    public String getReceiptNo() {
        return ReceiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        ReceiptNo = receiptNo;
    }

    public String getGatepassNo() {
        return GatepassNo;
    }

    public void setGatepassNo(String gatepassNo) {
        GatepassNo = gatepassNo;
    }

    public String getDatestamp() {
        return Datestamp;
    }

    public void setDatestamp(String datestamp) {
        Datestamp = datestamp;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }
}

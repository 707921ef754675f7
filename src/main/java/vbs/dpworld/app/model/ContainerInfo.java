/*
 * Holds one container's booking details as strings and lets Android pass it between components by
 * flattening it into a Parcel and rebuilding it. writeToParcel writes the eight fields in a fixed
 * order, and the Parcel constructor reads them back in that same order, so the two lists must
 * always change together. CREATOR is the hook the platform uses to rebuild single instances and
 * typed arrays.
 */
package vbs.dpworld.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ContainerInfo implements Parcelable {

    /**
     * Every field may be null; writeString and readString carry a null string through the parcel
     * unchanged.
     */
    private String ContainerNo;
    private String ContainerSize;
    private String Location;
    private String BillOfLoading;
    private String BookingDate;
    private String ContainerType;
    private String BookingID;
    private String POL;

    public String getContainerNo() {
        return ContainerNo;
    }

    public void setContainerNo(String containerNo) {
        ContainerNo = containerNo;
    }

    public String getContainerSize() {
        return ContainerSize;
    }

    public void setContainerSize(String containerSize) {
        ContainerSize = containerSize;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getBillOfLoading() {
        return BillOfLoading;
    }

    public void setBillOfLoading(String billOfLoading) {
        BillOfLoading = billOfLoading;
    }

    public String getBookingDate() {
        return BookingDate;
    }

    public void setBookingDate(String bookingDate) {
        BookingDate = bookingDate;
    }

    public String getContainerType() {
        return ContainerType;
    }

    public void setContainerType(String containerType) {
        ContainerType = containerType;
    }

    public String getBookingID() {
        return BookingID;
    }

    public void setBookingID(String bookingID) {
        BookingID = bookingID;
    }

    public String getPOL() {
        return POL;
    }

    public void setPOL(String POL) {
        this.POL = POL;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout of the flattened form. The constructor reads values by
        // position, so adding or moving a field on one side only shifts every later value into the
        // wrong field.
        dest.writeString(ContainerNo);
        dest.writeString(ContainerSize);
        dest.writeString(Location);
        dest.writeString(BillOfLoading);
        dest.writeString(BookingDate);
        dest.writeString(ContainerType);
        dest.writeString(BookingID);
        dest.writeString(POL);
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors or other special objects.
        return 0;
    }

    /**
     * The Parcelable contract needs a public static field with exactly this name; Android reads it
     * to recreate ContainerInfo objects from a parcel.
     */
    public static final Parcelable.Creator<ContainerInfo> CREATOR = new Parcelable.Creator<ContainerInfo>() {

        @Override
        public ContainerInfo createFromParcel(Parcel source) {
            return new ContainerInfo(source);
        }

        @Override
        public ContainerInfo[] newArray(int size) {
            // The array starts filled with nulls; the framework fills in the elements.
            return new ContainerInfo[size];
        }
    };

    /**
     * Leaves every field null for callers that fill the object through the setters.
     */
    public ContainerInfo() {}

    /**
     * Reads in exactly the order writeToParcel writes; used by CREATOR.
     */
    protected ContainerInfo(Parcel in) {
        this.ContainerNo = in.readString();
        this.ContainerSize = in.readString();
        this.Location = in.readString();
        this.BillOfLoading = in.readString();
        this.BookingDate = in.readString();
        this.ContainerType = in.readString();
        this.BookingID = in.readString();
        this.POL = in.readString();
    }
}

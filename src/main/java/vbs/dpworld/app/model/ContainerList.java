/*
 * Groups a customer name and bill-of-lading number with the containers under them, and makes the
 * whole group Parcelable. The list is written with writeList, which stores each ContainerInfo
 * through its own Parcelable methods. It is read back with readList into a freshly allocated
 * ArrayList, using ContainerInfo's class loader to find that type's CREATOR.
 */
package vbs.dpworld.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ContainerList implements Parcelable {

    private String CustomerName;
    private String BillOfLoadingNo;
    /**
     * May be null until set; the getter hands out this same list object rather than a copy.
     */
    private List<ContainerInfo> containerInfoList;


    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getBillOfLoadingNo() {
        return BillOfLoadingNo;
    }

    public void setBillOfLoadingNo(String billOfLoadingNo) {
        BillOfLoadingNo = billOfLoadingNo;
    }

    public List<ContainerInfo> getContainerInfoList() {
        return containerInfoList;
    }

    public void setContainerInfoList(List<ContainerInfo> containerInfoList) {
        this.containerInfoList = containerInfoList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CustomerName);
        dest.writeString(BillOfLoadingNo);
        // Must stay after the two strings, because the constructor reads the strings first and the
        // list last.
        dest.writeList(containerInfoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ContainerList> CREATOR = new Parcelable.Creator<ContainerList>() {

        @Override
        public ContainerList createFromParcel(Parcel source) {
            return new ContainerList(source);
        }

        @Override
        public ContainerList[] newArray(int size) {
            return new ContainerList[size];
        }
    };

    public ContainerList() {}

    protected ContainerList(Parcel in) {
        this.CustomerName = in.readString();
        this.BillOfLoadingNo = in.readString();
        // readList appends into the list it is given rather than returning one, so the list must
        // exist first; a rebuilt object therefore never has a null list.
        containerInfoList = new ArrayList<ContainerInfo>();
        // The class loader lets the parcel resolve ContainerInfo for each element; each element
        // comes back as a new object.
        in.readList(this.containerInfoList, ContainerInfo.class.getClassLoader());
    }
}

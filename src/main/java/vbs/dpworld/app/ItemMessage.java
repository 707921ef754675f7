package vbs.dpworld.app;

/**
 * A message row of ListAdapterMessage: subject, HTML body, date and unread count.
 */
public class ItemMessage {

    private String strSubject = "";
    private String strMessageBody = "";
    private String strDate = "";
    private int iCount;

    public String getSubject() {
        return strSubject;
    }

    public String getStrMessageBody() {
        return strMessageBody;
    }

    public String getStrDate() {
        return strDate;
    }

    public int getiCount() {
        return iCount;
    }
}

package vbs.dpworld.app.model;

/**
 * The summary row of a truck booking: its appointment date and how many containers it moves.
 */
public class TimeSlotInfo {

    private String date;
    private String num;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}

package vbs.dpworld.app.model;

/**
 * One container of a truck booking: its number, size, full or empty, and its task's code.
 */
public class BookInfo {

    private String no;
    private String size;
    private String fullempty;
    private String taskcode;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getFullempty() {
        return fullempty;
    }

    public void setFullempty(String fullempty) {
        this.fullempty = fullempty;
    }

    public String getTaskcode() {
        return taskcode;
    }

    public void setTaskcode(String taskcode) {
        this.taskcode = taskcode;
    }
}

/*
 * Holds one page entry: an id, its category id, a link, a name, a mobile action string and a
 * for_mobile int, with a plain getter and setter for each and no checks.
 */
package in.org.cyrifen.geetpublic.db.model;

public class PageMaster {
    private long page_id;
    private long page_category_id;
    private String page_link;
    private String page_name;
    private String mobile_action;
    /**
     * Kept as an int rather than a boolean. It is 0 until set, and nothing here limits its range.
     */
    private int for_mobile;

    public long getPage_id() {
        return page_id;
    }

    public void setPage_id(long page_id) {
        this.page_id = page_id;
    }

    public long getPage_category_id() {
        return page_category_id;
    }

    public void setPage_category_id(long page_category_id) {
        this.page_category_id = page_category_id;
    }

    public String getPage_link() {
        return page_link;
    }

    public void setPage_link(String page_link) {
        this.page_link = page_link;
    }

    public String getPage_name() {
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public String getMobile_action() {
        return mobile_action;
    }

    public void setMobile_action(String mobile_action) {
        this.mobile_action = mobile_action;
    }

    public int getFor_mobile() {
        return for_mobile;
    }

    public void setFor_mobile(int for_mobile) {
        this.for_mobile = for_mobile;
    }
}

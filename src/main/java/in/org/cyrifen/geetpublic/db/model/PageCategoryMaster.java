/*
 * Pairs a page category id with its name through plain getters and setters; page_category_id has
 * the same name as the field in PageMaster.
 */
package in.org.cyrifen.geetpublic.db.model;

public class PageCategoryMaster {
    private long page_category_id;
    private String page_category_name;

    public long getPage_category_id() {
        return page_category_id;
    }

    public void setPage_category_id(long page_category_id) {
        this.page_category_id = page_category_id;
    }

    public String getPage_category_name() {
        return page_category_name;
    }

    public void setPage_category_name(String page_category_name) {
        this.page_category_name = page_category_name;
    }
}

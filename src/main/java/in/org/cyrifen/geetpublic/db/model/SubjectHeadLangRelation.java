package in.org.cyrifen.geetpublic.db.model;

/**
 * Holds a subject head's name in one language.
 */
public class SubjectHeadLangRelation {
    private long srNo;
    private long bhId;
    private long languageId;
    private String name;
    private String createBy;
    private String createDate;
    private String updateBy;
    private String updateDate;

    public long getSrNo() {
        return srNo;
    }

    public void setSrNo(long srNo) {
        this.srNo = srNo;
    }

    public long getBhId() {
        return bhId;
    }

    public void setBhId(long bhId) {
        this.bhId = bhId;
    }

    public long getLanguageId() {
        return languageId;
    }

    public void setLanguageId(long languageId) {
        this.languageId = languageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}

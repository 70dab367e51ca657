package in.org.cyrifen.geetpublic.db.model;

/**
 * Holds one value of an attribute (f_id) stored for an individual.
 */
public class IndOtherFieldsRelation {
    private long indPid;
    private long ecId;
    private int fId;
    private String value;
    private String createBy;
    private String createDate;
    private String updateBy;
    private String updateDate;
    private int syncType;

    public long getIndPid() {
        return indPid;
    }

    public void setIndPid(long indPid) {
        this.indPid = indPid;
    }

    public long getEcId() {
        return ecId;
    }

    public void setEcId(long ecId) {
        this.ecId = ecId;
    }

    public int getfId() {
        return fId;
    }

    public void setfId(int fId) {
        this.fId = fId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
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

    public int getSyncType() {
        return syncType;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }
}

package in.org.cyrifen.geetpublic.db.model;

/**
 * Holds one idcard_master row: an id card type, the value length it takes and whether it applies to individuals or households (1 or 0).
 */
public class IdCardMaster {
    private int id;
    private String name;
    private int valLength;
    private int forInd;
    private int forHH;
    private String startDate;
    private String endDate;
    private String createBy;
    private String createDate;
    private String updateBy;
    private String updateDate;
    private int syncType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValLength() {
        return valLength;
    }

    public void setValLength(int valLength) {
        this.valLength = valLength;
    }

    public int getForInd() {
        return forInd;
    }

    public void setForInd(int forInd) {
        this.forInd = forInd;
    }

    public int getForHH() {
        return forHH;
    }

    public void setForHH(int forHH) {
        this.forHH = forHH;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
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

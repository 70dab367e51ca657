package in.org.cyrifen.geetpublic.db.model;

/**
 * Holds one village_master row with the codes of its tehsil, district and state.
 */
public class VillageMaster {
    private long mc;
    private String name;
    private long tehsilCode;
    private long districtCode;
    private long stateCode;
    private String geomGeometry;
    private String startDate;
    private String endDate;
    private String createBy;
    private String createDate;
    private String updateBy;
    private String updateDate;
    private int syncType;

    public long getMc() {
        return mc;
    }

    public void setMc(long mc) {
        this.mc = mc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTehsilCode() {
        return tehsilCode;
    }

    public void setTehsilCode(long tehsilCode) {
        this.tehsilCode = tehsilCode;
    }

    public long getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(long districtCode) {
        this.districtCode = districtCode;
    }

    public long getStateCode() {
        return stateCode;
    }

    public void setStateCode(long stateCode) {
        this.stateCode = stateCode;
    }

    public String getGeomGeometry() {
        return geomGeometry;
    }

    public void setGeomGeometry(String geomGeometry) {
        this.geomGeometry = geomGeometry;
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

/*
 * Holds one individual's record: ids, the person's and parents' names, an address, a birthdate,
 * the household link, four location codes, audit strings and a sync type. Most accessors only read
 * or write a field. setHhId also fetches the household's hhPId through HHMasterController. The
 * four name getters turn location codes into names through controller singletons on each call.
 * Dates are kept as strings with no parsing or checks.
 */
package in.org.cyrifen.geetpublic.db.model;

import in.org.cyrifen.geetpublic.db.controller.DistrictMasterController;
import in.org.cyrifen.geetpublic.db.controller.HHMasterController;
import in.org.cyrifen.geetpublic.db.controller.StatesMasterController;
import in.org.cyrifen.geetpublic.db.controller.TehsilMasterController;
import in.org.cyrifen.geetpublic.db.controller.VillageMasterController;

public class IndMaster{
    private long ecId;
    private String tin;
    private String name;
    private String address;
    private long hhId;
    private long villageCode;
    private long tehsilCode;
    private long districtCode;
    private long stateCode;
    private String birthdate;
    private String updateDate;
    private String updateBy;
    private String createDate;
    private String createBy;
    private int syncType;
    private long hhPId;
    private long indPid;
    private String fatherName;
    private String motherName;

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public long getIndPid() {
        return indPid;
    }

    /**
     * indPid and hhPId are stored apart from ecId and hhId; nothing here keeps them in step except
     * the lookup in setHhId.
     */
    public void setIndPid(long pid) {
        this.indPid = pid;
    }

    public int getSyncType() {
        return syncType;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }

    public long getHhPId() {
        return hhPId;
    }

    public void setHhPId(long pIdHH) {
        this.hhPId = pIdHH;
    }

    public long getEcId() {
        return ecId;
    }

    public void setEcId(long ecId) {
        this.ecId = ecId;
    }

    public String getTin() {
        return tin;
    }

    public void setTin(String tin) {
        this.tin = tin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getHhId() {
        return hhId;
    }

    /**
     * A non-zero hhId overwrites hhPId with the value from HHMasterController, so call setHhPId
     * after setHhId if an explicit value must win. A hhId of 0 leaves hhPId as it was, for example
     * 0 on a new object.
     */
    public void setHhId(long hhId) {
        this.hhId = hhId;
        if (hhId != 0) {
            this.hhPId = HHMasterController.getInstance().getHHPId(hhId);
        }
    }

    public long getStateCode() {
        return stateCode;
    }

    public void setStateCode(long stateCode) {
        this.stateCode = stateCode;
    }

    public long getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(long districtCode) {
        this.districtCode = districtCode;
    }

    public long getTehsilCode() {
        return tehsilCode;
    }

    public void setTehsilCode(long tehsilCode) {
        this.tehsilCode = tehsilCode;
    }

    public long getVillageCode() {
        return villageCode;
    }

    public void setVillageCode(long villageCode) {
        this.villageCode = villageCode;
    }

    /**
     * Looks the name up on every call, with the code as a decimal string (27 becomes "27").
     * Nothing is cached, so changing stateCode changes the result.
     */
    public String getStateName() {
        return StatesMasterController.getInstance().getStateName(Long.toString(this.getStateCode()));
    }

    public String getVillageName() {
        return VillageMasterController.getInstance().getVillageName(Long.toString(this.getVillageCode()));
    }

    public String getTehsilName() {
        return TehsilMasterController.getInstance().getTehsilName(Long.toString(this.getTehsilCode()));
    }

    public String getDistrictName() {
        return DistrictMasterController.getInstance().getDistrictName(Long.toString(this.getDistrictCode()));
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getMotherName() {
        return motherName;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }
}

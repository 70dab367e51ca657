/*
 * Holds one household record: two ids, a tin string, four location codes, audit strings and a sync
 * type, with plain accessors. The four name getters store nothing. Each one converts its code to a
 * decimal string and asks the matching controller singleton, so every call reaches that controller
 * and the name follows the code set at that moment.
 */
package in.org.cyrifen.geetpublic.db.model;

import in.org.cyrifen.geetpublic.db.controller.DistrictMasterController;
import in.org.cyrifen.geetpublic.db.controller.StatesMasterController;
import in.org.cyrifen.geetpublic.db.controller.TehsilMasterController;
import in.org.cyrifen.geetpublic.db.controller.VillageMasterController;

public class HHMaster{
    private long hhId;
    private String tin;
    private long stateCode;
    private long districtCode;
    private long tehsilCode;
    private long villageCode;
    private String updateDate;
    private String updateBy;
    private String createDate;
    private String createBy;
    private int syncType;
    private long hhPId;

    public long getHhPId() {
        return hhPId;
    }

    /**
     * Plain setter; unlike IndMaster.setHhId, nothing in this class derives hhPId from hhId.
     */
    public void setHhPId(long pid) {
        this.hhPId = pid;
    }

    public int getSyncType() {
        return syncType;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }

    public long getHhId() {
        return hhId;
    }

    public void setHhId(long hhId) {
        this.hhId = hhId;
    }

    public String getTin() {
        return tin;
    }

    public void setTin(String tin) {
        this.tin = tin;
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
     * For stateCode 27 this passes "27". A code that was never set is 0 and is passed as "0".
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
}

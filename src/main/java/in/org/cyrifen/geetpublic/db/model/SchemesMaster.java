/*
 * Holds one scheme record plus state used on screen: whether it is applied, availed or eligible,
 * and whether its description is open. Name, description, department and document depend on the
 * language. Each of those getters builds a condition from sc_id and the current UserController
 * language id, asks SchemeMasterLangRelationController for matching rows, and falls back to the
 * stored field when none match. Set scID before reading these four, because the lookup uses it.
 * The other accessors only read and write fields.
 */
package in.org.cyrifen.geetpublic.db.model;

import in.org.cyrifen.geetpublic.db.controller.SchemeMasterLangRelationController;
import in.org.cyrifen.geetpublic.db.controller.UserController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * POJO for Scheme Master table
 */
public class SchemesMaster {
    private int scID;
    private String name;
    private int bhID;
    private String grNo;
    private boolean hhLevel;
    private boolean indLevel;
    private boolean stateLevel;
    private boolean countryLevel;
    private String shortCodes;
    private String description;
    private long stateCode;
    /**
     * Kept as a String, although scID and bhID are ints.
     */
    private String parentID;
    private String startDate;
    private String endDate;
    private String updateDate;
    private String updateBy;
    private String createDate;
    private String createBy;
    private String department;
    private String document;
    private String condition;
    private int syncType;
    /**
     * These flags have no link to the dates: setting isApplied does not set appliedDate. Each flag
     * starts as false.
     */
    private boolean isApplied;
    /**
     * The setters store the given Calendar object itself, so later changes the caller makes to it
     * show through the getter.
     */
    private Calendar appliedDate;
    private boolean isAvailed;
    private Calendar availedDate;
    private boolean isEligible;
    private boolean isDescriptionOpen;

    public boolean isDescriptionOpen() {
        return isDescriptionOpen;
    }

    public void setDescriptionOpen(boolean descriptionOpen) {
        isDescriptionOpen = descriptionOpen;
    }

    public Calendar getAppliedDate() {
        return appliedDate;
    }

    public void setAppliedDate(Calendar appliedDate) {
        this.appliedDate = appliedDate;
    }

    public Calendar getAvailedDate() {
        return availedDate;
    }

    public void setAvailedDate(Calendar availedDate) {
        this.availedDate = availedDate;
    }

    public boolean getIsApplied() {
        return this.isApplied;
    }

    public void setIsApplied(boolean applied) {
        this.isApplied = applied;
    }

    public boolean getIsAvailed() {
        return this.isAvailed;
    }

    public void setIsAvailed(boolean availed) {
        this.isAvailed = availed;
    }

    public boolean isEligible() {
        return isEligible;
    }

    public void setEligible(boolean eligible) {
        isEligible = eligible;
    }

    public int getScID() {
        return scID;
    }

    public void setScID(int scID) {
        this.scID = scID;
    }

    /**
     * Runs a fresh lookup on every call. When rows are found, the first row's name is returned
     * even if setName stored another value. For example, scID 5 with a row for the current l_id
     * returns that row's name; with no row it returns the stored name.
     */
    public String getName() {
        HashMap<String, String> conditionForSchemeLangRelation = new HashMap<>();
        conditionForSchemeLangRelation.put("sc_id", String.valueOf(this.getScID()));
        conditionForSchemeLangRelation.put("l_id", String.valueOf(UserController.getLanguageId
                ()));
        ArrayList<SchemeMasterLangRelation> schemeMasterLangRelations = SchemeMasterLangRelationController.getInstance().select
                (conditionForSchemeLangRelation);

        return (schemeMasterLangRelations.size() > 0) ? schemeMasterLangRelations.get(0).getName() : name;
    }

    /**
     * Sets only the fallback, which is used when no language row matches.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getBhID() {
        return bhID;
    }


    public void setBhID(int bhID) {
        this.bhID = bhID;
    }


    public String getGrNo() {
        return grNo;
    }


    public void setGrNo(String grNo) {
        this.grNo = grNo;
    }


    public boolean isHhLevel() {
        return hhLevel;
    }


    public void setHhLevel(boolean hhLevel) {
        this.hhLevel = hhLevel;
    }


    public boolean isIndLevel() {
        return indLevel;
    }


    public void setIndLevel(boolean indLevel) {
        this.indLevel = indLevel;
    }


    public boolean isCountryLevel() {
        return countryLevel;
    }


    public void setCountryLevel(boolean countryLevel) {
        this.countryLevel = countryLevel;
    }


    public boolean isStateLevel() {
        return stateLevel;
    }


    public void setStateLevel(boolean stateLevel) {
        this.stateLevel = stateLevel;
    }


    public String getShortCodes() {
        return shortCodes;
    }


    public void setShortCodes(String shortCodes) {
        this.shortCodes = shortCodes;
    }


    /**
     * Uses the same lookup as getName and returns the first row's description, or the stored one
     * when no row matches.
     */
    public String getDescription() {
        HashMap<String, String> conditionForSchemeLangRelation = new HashMap<>();
        conditionForSchemeLangRelation.put("sc_id", String.valueOf(this.getScID()));
        conditionForSchemeLangRelation.put("l_id", String.valueOf(UserController.getLanguageId
                ()));
        ArrayList<SchemeMasterLangRelation> schemeMasterLangRelations = SchemeMasterLangRelationController.getInstance().select
                (conditionForSchemeLangRelation);

        return (schemeMasterLangRelations.size() > 0) ? schemeMasterLangRelations.get(0).getDescription() : description;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    public long getStateCode() {
        return stateCode;
    }


    public void setStateCode(long stateCode) {
        this.stateCode = stateCode;
    }


    public String getParentID() {
        return parentID;
    }


    public void setParentID(String parentID) {
        this.parentID = parentID;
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

    /**
     * Uses the same lookup pattern for the department, falling back to the stored value.
     */
    public String getDepartment() {
        HashMap<String, String> conditionForSchemeLangRelation = new HashMap<>();
        conditionForSchemeLangRelation.put("sc_id", String.valueOf(this.getScID()));
        conditionForSchemeLangRelation.put("l_id", String.valueOf(UserController.getLanguageId
                ()));
        ArrayList<SchemeMasterLangRelation> schemeMasterLangRelations = SchemeMasterLangRelationController.getInstance().select
                (conditionForSchemeLangRelation);

        return (schemeMasterLangRelations.size() > 0) ? schemeMasterLangRelations.get(0).getDepartment() : department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    /**
     * Uses the same lookup pattern for the document, falling back to the stored value.
     */
    public String getDocument() {
        HashMap<String, String> conditionForSchemeLangRelation = new HashMap<>();
        conditionForSchemeLangRelation.put("sc_id", String.valueOf(this.getScID()));
        conditionForSchemeLangRelation.put("l_id", String.valueOf(UserController.getLanguageId
                ()));
        ArrayList<SchemeMasterLangRelation> schemeMasterLangRelations = SchemeMasterLangRelationController.getInstance().select
                (conditionForSchemeLangRelation);

        return (schemeMasterLangRelations.size() > 0) ? schemeMasterLangRelations.get(0).getDocument() : document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    /**
     * Returns the stored value with no language lookup, unlike name and description.
     */
    public String getCondition() {
        return this.condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public int getSyncType() {
        return syncType;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }
}

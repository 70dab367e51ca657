/*
 * Plain data holder for a user: name, secret code, language id, login flag and access policy, plus
 * a region hierarchy at four levels (village, tehsil, district, state). For each level it keeps
 * names, codes and parent codes as single strings, and separately a current code and a current
 * name; it also keeps current, default and old region values. Apart from getRegionInfo, every
 * member is a getter or setter over its own field, with no checks or links between fields;
 * getRegionInfo joins the four current names into one display string.
 */
package in.org.cyrifen.geetpublic.db.model;

public class User {
	
    private String username;
    private String secretCode;
    /**
     * Stays 0 until setLanguageId is called, since a long field defaults to zero; it is reached
     * through getLanguageId and setLanguageId, not accessors named after the field.
     */
    private long language_id;
    
    /**
     * Each name, code and parent-code field holds one string per level; this class never splits,
     * parses or matches them against each other, so keeping them aligned is up to the code that
     * fills them.
     */
    private String villageNames;
    private String tehsilNames;
    private String districtNames;
    private String stateNames;
	private String accessPolicy;

    private String villageCodes;
    private String tehsilCodes;
    private String districtCodes;
    private String stateCodes;

    private String villageParentCodes;
    private String tehsilParentCodes;
    private String districtParentCodes;
    private String stateParentCodes;
    
    /**
     * The setters for these are named with a Code suffix (setCurrentVillageCode and the like),
     * while the getters are getCurrentVillage, getCurrentTehsil and getCurrentDistrict, except for
     * the state, which is read through getCurrentStateCode.
     */
    private String currentVillage;
    private String currentTehsil;
    private String currentDistrict;
    private String currentState;
    
    /**
     * Display names of the current selection; getRegionInfo reads these four, not the code fields.
     */
    private String currentVillageName;
    private String currentTehsilName;
    private String currentDistrictName;
    private String currentStateName;

    public String getCurrentStateName() {
        return currentStateName;
    }

    public void setCurrentStateName(String currentStateName) {
        this.currentStateName = currentStateName;
    }

    /**
     * Set on its own; nothing here derives it from the four current codes.
     */
    private String currentRegionCode;
    
	/**
	 * Default and old region values are stored as given; no method here copies between current,
	 * default and old.
	 */
	private String defaultRegionCode;
	private String oldRegionName;
	private String oldRegionCode;
	
	/**
	 * Defaults to false; exposed as isLogin() and setLogin(boolean).
	 */
	private boolean isLogin;
    
    public String getOldRegionName() {
		return oldRegionName;
	}

	public void setOldRegionName(String oldRegionName) {
		this.oldRegionName = oldRegionName;
	}

	public String getOldRegionCode() {
		return oldRegionCode;
	}

	public void setOldRegionCode(String oldRegionCode) {
		this.oldRegionCode = oldRegionCode;
	}

	public String getCurrentDistrictName() {
        return currentDistrictName;
    }

    public void setCurrentDistrictName(String currentDistrictName) {
        this.currentDistrictName = currentDistrictName;
    }

    public String getCurrentVillageName() {
        return currentVillageName;
    }

    public void setCurrentVillageName(String currentVillageName) {
        this.currentVillageName = currentVillageName;
    }

    public String getCurrentTehsilName() {
        return currentTehsilName;
    }

    public void setCurrentTehsilName(String currentTehsilName) {
        this.currentTehsilName = currentTehsilName;
    }

    public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public long getLanguageId() {
		return language_id;
	}

	public void setLanguageId(long language_id) {
		this.language_id = language_id;
	}

	public String getSecretCode() {
		return secretCode;
	}

	public void setSecretCode(String secretCode) {
		this.secretCode = secretCode;
	}

	public String getVillageNames() {
        return villageNames;
    }

    public void setVillageNames(String villageNames) {
        this.villageNames = villageNames;
    }

    public String getTehsilNames() {
        return tehsilNames;
    }

    public void setTehsilNames(String tehsilNames) {
        this.tehsilNames = tehsilNames;
    }

    public String getDistrictNames() {
        return districtNames;
    }

    public void setDistrictNames(String districtNames) {
        this.districtNames = districtNames;
    }

    public String getStateNames() {
        return stateNames;
    }

    public void setStateNames(String stateNames) {
        this.stateNames = stateNames;
    }

    public String getAccessPolicy() {
		return accessPolicy;
	}

	public void setAccessPolicy(String accessPolicy) {
		this.accessPolicy = accessPolicy;
	}
	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getVillageCodes() {
        return villageCodes;
    }

    public void setVillageCodes(String villageCodes) {
        this.villageCodes = villageCodes;
    }

    public String getTehsilCodes() {
        return tehsilCodes;
    }

    public void setTehsilCodes(String tehsilCodes) {
        this.tehsilCodes = tehsilCodes;
    }

    public String getStateCodes() {
        return stateCodes;
    }

    public void setStateCodes(String stateCodes) {
        this.stateCodes = stateCodes;
    }

    public String getDistrictCodes() {
        return districtCodes;
    }

    public void setDistrictCodes(String districtCodes) {
        this.districtCodes = districtCodes;
    }

    public String getVillageParentCodes() {
        return villageParentCodes;
    }

    public void setVillageParentCodes(String villageParentCodes) {
        this.villageParentCodes = villageParentCodes;
    }

    public String getTehsilParentCodes() {
        return tehsilParentCodes;
    }

    public void setTehsilParentCodes(String tehsilParentCodes) {
        this.tehsilParentCodes = tehsilParentCodes;
    }

    public String getDistrictParentCodes() {
        return districtParentCodes;
    }

    public void setDistrictParentCodes(String districtParentCodes) {
        this.districtParentCodes = districtParentCodes;
    }

    public String getStateParentCodes() {
        return stateParentCodes;
    }

    public void setStateParentCodes(String stateParentCodes) {
        this.stateParentCodes = stateParentCodes;
    }

    public String getCurrentDistrict() {
        return currentDistrict;
    }

    public void setCurrentDistrictCode(String currentDistrict) {
        this.currentDistrict = currentDistrict;
    }

    public String getCurrentStateCode() {
        return currentState;
    }

    public void setCurrentStateCode(String currentState) {
        this.currentState = currentState;
    }

    public String getCurrentTehsil() {
        return currentTehsil;
    }

    public void setCurrentTehsilCode(String currentTehsil) {
        this.currentTehsil = currentTehsil;
    }

    public String getCurrentVillage() {
        return currentVillage;
    }

    public void setCurrentVillageCode(String currentVillage) {
        this.currentVillage = currentVillage;
    }

    public String getCurrentRegionCode() {
        return currentRegionCode;
    }

    public void setCurrentRegionCode(String currentRegionCode) {
        this.currentRegionCode = currentRegionCode;
    }
    
    public String getDefaultRegionCode() {
		return defaultRegionCode;
	}

	public void setDefaultRegionCode(String defaultRegionCode) {
		this.defaultRegionCode = defaultRegionCode;
	}
	
	/**
	 * Joins the state, district, tehsil and village names, broadest first, with " / ".
	 * Concatenation with + turns an unset name into the text null, e.g. state "S" and district "D"
	 * with no tehsil or village give "S / D / null / null".
	 */
	public String getRegionInfo() {
		return (getCurrentStateName() + " / " + getCurrentDistrictName() + " / " + getCurrentTehsilName() + " / "
				+ getCurrentVillageName());
	}
}

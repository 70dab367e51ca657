/*
 * Holds the operation names that ZUtility.userHasAccessTo looks for in the current user's
 * comma-separated access policy. A feature is allowed only when its exact dotted string appears
 * there. The constants are grouped into individual and household records, and they are compared
 * case-sensitively.
 */
package in.org.cyrifen.geetpublic.utils;

public class AccessPolicy {
    // Individual Actions.
    public static final String REGISTER_GRIEVANCE_FOR_INDIVIDUAL = "DataEntry.getGrievanceForm";
    /**
     * The household counterparts below are these same strings with an HH suffix, so the two sets
     * are granted separately.
     */
    public static final String POST_INDIVIDUAL_GRIEVANCE = "DataEntry.postGrievanceForm";
    public static final String GET_INDIVIDUAL_GRIEVANCES = "DataEntry.getAllGrievances";
    public static final String UPDATE_INDIVIDUAL_GRIEVANCE = "DataEntry.getGrievanceEntryUpdate";
    public static final String VIEW_INDIVIDUAL_GRIEVANCE = "DataEntry.getGrievanceEntryView";

    /**
     * Posting, reading and viewing the tracking register are three separate grants, so a user may
     * hold any subset.
     */
    public static final String POST_INDIVIDUAL_TRACKING = "DataEntry.postEntitlementTracking";
    public static final String GET_INDIVIDUAL_TRACKING = "DataEntry.getEntitlementTracking";
    public static final String VIEW_INDIVIDUAL_TRACKING = "DataEntry.getEntitlementRegister";

    public static final String GET_SCHEME_SEARCH = "Scheme.getSchemeSearch";

    public static final String UPDATE_INDIVIDUAL_DATA = "DataEntry.getIndividualsEntry";
    public static final String ADD_NEW_ENTRY = "DataEntry.getNewEntry";
    public static final String GET_INDIVIDUAL_DATA = "DataEntry.getAllIndividuals";
    /**
     * SECC entries have their own list, view and verify grants, apart from the individual data
     * ones.
     */
    public static final String GET_SECC_DATA = "DataEntry.getAllSECCEntries";
    public static final String VIEW_SECC_DATA = "DataEntry.getSECCEntryView";
    public static final String VERIFY_SECC_DATA = "DataEntry.getSECCEntryVerify";

    //Household Activities
    public static final String REGISTER_GRIEVANCE_FOR_HOUSEHOLD = "DataEntry.getGrievanceFormHH";
    public static final String POST_HOUSEHOLD_GRIEVANCE = "DataEntry.postGrievanceFormHH";
    public static final String GET_HOUSEHOLD_GRIEVANCES = "DataEntry.getAllGrievancesHH";
    public static final String UPDATE_HOUSEHOLD_GRIEVANCE = "DataEntry.getGrievanceEntryUpdateHH";
    public static final String VIEW_HOUSEHOLD_GRIEVANCE = "DataEntry.getGrievanceEntryViewHH";

    /**
     * These are the household list and update grants; a user may hold them without any
     * individual-record grant.
     */
    public static final String GET_HOUSEHOLD_DATA = "DataEntry.getAllHH";
    public static final String UPDATE_HOUSEHOLD_DATA = "DataEntry.getHHEntry";
}

/*
 * Carries four values (a table name, a data id, a last temp unique id and a last sync number),
 * each with a plain getter and setter and no logic or checks. The int and long fields stay 0 and
 * tableName stays null until set.
 */
package in.org.cyrifen.geetpublic.db.model;

/**
 * POJO for SyncInfo table
 */
public class SyncInfo {
    private int lastTempUniqueId;
    private int dataID;
    private String tableName;
    private long lastSync;

    public int getLastTempUniqueId() {
        return lastTempUniqueId;
    }

    public void setLastTempUniqueId(int lastTempUniqueId) {
        this.lastTempUniqueId = lastTempUniqueId;
    }

    public int getDataID() {
        return dataID;
    }

    public void setDataID(int dataID) {
        this.dataID = dataID;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public long getLastSync() {
        return lastSync;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }
}

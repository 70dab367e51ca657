/*
 * Sync type codes, their column name, and a table-recreation contract for controllers.
 */
package in.org.cyrifen.geetpublic.db.controller;

public interface Syncable {
    int SYNC_TYPE_NONE = 0, SYNC_TYPE_UPDATE = 1, SYNC_TYPE_INSERT = 2;
    String COLUMN_SYNC_TYPE = "sync_type";

    void createNewTable();
}

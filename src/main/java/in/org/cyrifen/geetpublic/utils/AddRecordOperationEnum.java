/*
 * Two record-add modes, each carrying a fixed integer code, 1 or 2, that getValue returns.
 */
package in.org.cyrifen.geetpublic.utils;

public enum AddRecordOperationEnum {

    UPDATE_UI_ONLY(1),PERFORM_EVENT(2);
   private int value;

    private AddRecordOperationEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

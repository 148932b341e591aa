package com.synezo.pcontrols.pcombo.pcombo;

/**
 * An editable text combo that keeps, beside the shown value, the last value its owner accepted,
 * which the owner falls back to when a typed value is refused.
 */
public class CustomPComboBox extends PComboBox<String> {

    private String backupValue;

    public String getBackupValue() {
        return backupValue;
    }

    public void setBackupValue(String backupValue) {
        this.backupValue = backupValue;
    }
}

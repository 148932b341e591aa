package com.synezo.tips;

/**
 * Overview dialogs
 */
public class TipOverviewDialog extends TipDialog {

    /**
     * The overview mode (dialog mode 0, as TipDialog.setTip sets for an overview tip) is set at
     * construction, so every instance is an overview dialog.
     */
    public TipOverviewDialog() {
        setControlFlags(0);
    }
}

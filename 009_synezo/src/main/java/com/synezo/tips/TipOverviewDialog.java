package com.synezo.tips;

/**
 * Overview dialogs
 */
public class TipOverviewDialog extends TipDialog {

    /**
     * The overview flag is set at construction, so every instance is an overview dialog.
     */
    public TipOverviewDialog() {
        setOverview(true);
    }
}

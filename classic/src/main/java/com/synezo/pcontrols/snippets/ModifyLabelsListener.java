/*
 * Selection listener that replaces the text of both a PLabel and an SWT Label with the same fixed
 * string when its widget is selected.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.plabel.PLabel;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Label;

final class ModifyLabelsListener implements SelectionListener {
    private final PLabel pLabel;
    private final Label swtLabel;

    ModifyLabelsListener(LabelSample labelSample, PLabel pLabel, Label swtLabel) {
        //Constructor para el widget listener
        this.pLabel = pLabel;
        this.swtLabel = swtLabel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Both labels get the same literal, so after the first selection they match, and later
        // selections change nothing visible.
        pLabel.setText("Modified text");
        swtLabel.setText("Modified text");
    }

    /**
     * Default selection is ignored.
     */
    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }
}

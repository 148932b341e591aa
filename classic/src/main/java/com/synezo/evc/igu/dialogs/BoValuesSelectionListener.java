/*
 * Switches a BoValuesPanel to its Bo value mode when a selection event arrives. It builds or
 * re-shows the Bo label, text field and browse and clear buttons, then hides the values list and
 * the four Oa controls if they are showing. All state lives in the owner panel and is reached
 * through its static accessors. The Bo label marks whether the Bo controls exist: once it is
 * disposed it counts as absent, and everything is rebuilt.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Label;

//--------------------------------[ Class ]---------------------------------

class BoValuesSelectionListener extends SelectionAdapter {

    final BoValuesPanel owner;

    BoValuesSelectionListener(BoValuesPanel boValuesPanel) {
        super();
        owner = boValuesPanel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // A disposed label is reset to null so the creation branch below rebuilds it instead of
        // using a dead widget.
        if (BoValuesPanel.getBoValueLabel(owner) != null) {
            if (BoValuesPanel.getBoValueLabel(owner).isDisposed()) {
                BoValuesPanel.setBoValueLabel(owner, null);
            }
        }

        // Fixed bounds (x 20, y 45, 100 by 20) place the label absolutely in the values group.
        // invokeCreateBoValueControls must create the Bo text field, because it is written right
        // after. When Bo values are present, only the first one is shown.
        if (BoValuesPanel.getBoValueLabel(owner) == null) {
            // Create the label.
            BoValuesPanel.setBoValueLabel(owner, new Label(BoValuesPanel.getValuesGroup(owner), SWT.NULL));
            BoValuesPanel.getBoValueLabel(owner).setText(BoValuesPanel.getParametersBundle(owner).getString(
                "boValues"));
            BoValuesPanel.getBoValueLabel(owner).setBackground(GefResources.BUTTON_FACE);
            BoValuesPanel.getBoValueLabel(owner).setBounds(20, 45, 100, 20); // Dimensions
            // and
            // position
            // Create the other controls
            BoValuesPanel.invokeCreateBoValueControls(owner);
            if (BoValuesPanel.getBoValues(owner) != null) {
                BoValuesPanel.getBoValueText(owner).setText(BoValuesPanel.getBoValues(owner)[0].toString());
            }

        } else {
            // The hidden controls are shown again only when the text field and both buttons exist.
            // Otherwise the label stays hidden too.
            if (!BoValuesPanel.getBoValueLabel(owner).isVisible()) {
                if ((BoValuesPanel.getBoValueText(owner) != null) && (BoValuesPanel.getBoBrowseButton(owner) != null)
                    && (BoValuesPanel.getBoClearButton(owner) != null)) {
                    BoValuesPanel.getBoValueLabel(owner).setVisible(true);
                    BoValuesPanel.getBoValueText(owner).setVisible(true);
                    BoValuesPanel.getBoBrowseButton(owner).setVisible(true);
                    BoValuesPanel.getBoClearButton(owner).setVisible(true);
                }
            }
        }

        // Hide the controls of the other value modes if they are visible.
        if (BoValuesPanel.getValuesList(owner) != null && !BoValuesPanel.getValuesList(owner).isDisposed()) {
            if (BoValuesPanel.getValuesList(owner).isVisible()) {
                BoValuesPanel.getValuesList(owner).setVisible(false);
            }
        }
        // The four Oa controls are hidden together only when every one of them exists, is not
        // disposed and is visible. If any check fails, none of them is changed.
        if (BoValuesPanel.getOaValueLabel(owner) != null && !BoValuesPanel.getOaValueLabel(owner).isDisposed()) {
            if (BoValuesPanel.getOaValueLabel(owner).isVisible()) {
                if (BoValuesPanel.getOaValueText(owner) != null && !BoValuesPanel.getOaValueText(owner).isDisposed()) {
                    if (BoValuesPanel.getOaValueText(owner).isVisible()) {
                        if (BoValuesPanel.getOaBrowseButton(owner) != null
                            && !BoValuesPanel.getOaBrowseButton(owner).isDisposed()) {
                            if (BoValuesPanel.getOaBrowseButton(owner).isVisible()) {
                                if (BoValuesPanel.getOaClearButton(owner) != null
                                    && !BoValuesPanel.getOaClearButton(owner).isDisposed()) {
                                    if (BoValuesPanel.getOaClearButton(owner).isVisible()) {
                                        BoValuesPanel.getOaValueLabel(owner).setVisible(false);
                                        BoValuesPanel.getOaValueText(owner).setVisible(false);
                                        BoValuesPanel.getOaBrowseButton(owner).setVisible(false);
                                        BoValuesPanel.getOaClearButton(owner).setVisible(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

package com.synezo.evc.igu.dialogs.events.actionCompos.linkTo;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

/**
 * It is the sub-composite where we select if we would like to open a link in
 * a new tab or in a new window.
 *
 */
public class TabWindowComposite extends PComposite {
    /**
     * The class name of the sub-composite.
     */
    private static final String tabCompositeClassName =
            "com.synezo.evc.igu.dialogs.actionCompos.linkTo.TabComposite";

    /**
     * Holds the yes button to open in a new tab.
     */
    private PButton yesButton;
    /**
     * Holds the no button to open in a new window.
     */
    private PButton noButton;

    /**
     * Constructor.
     *
     * @param parent parent composite
     * @param style style
     */
    public TabWindowComposite(PComposite parent, int style) {
        super(parent, style);
        createControls();
    }

    /**
     * Create the composite controls.
     */
    private void createControls() {
        // Two columns: the label on the left and the radio buttons on the right.
        GridLayout gl = new GridLayout(2, false);
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        gl.horizontalSpacing = 10;
        setLayout(gl);
        // Fills the width and takes extra horizontal space, but never extra height.
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        setLayoutData(gd);

        PLabel lbl = new PLabel(this);
        lbl.setText("Open in a new tab:");

        PComposite buttonsComposite = new PComposite(this);
        gl = new GridLayout(2, false);
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        gl.horizontalSpacing = 10;
        buttonsComposite.setLayout(gl);
        gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        buttonsComposite.setLayoutData(gd);

        // Both radios share one parent, so SWT keeps them in a single group and selecting one
        // clears the other.
        yesButton = new PButton(buttonsComposite, SWT.RADIO);
        yesButton.setText("Yes");

        noButton = new PButton(buttonsComposite, SWT.RADIO);
        noButton.setText("No");
    }

    /**
     * Set the selected type.
     *
     * @param type navigation type
     */
    public void setNavigationType(NavigationEventType type) {
        // A null type throws here; every type other than TAB selects No.
        if (type.equals(NavigationEventType.TAB)) {
            yesButton.setSelection(true);
            noButton.setSelection(false);
        } else {
            yesButton.setSelection(false);
            noButton.setSelection(true);
        }
    }

    /**
     * Get the selected navigation type.
     *
     * @return navigation type
     */
    public NavigationEventType getNavigationType() {
        // Only No is read, so if neither radio is selected the result is TAB.
        return noButton.getSelection() ?
                NavigationEventType.WINDOW : NavigationEventType.TAB;
    }
}

package com.synezo.evc.igu.dialogs.events.actionCompos.enable;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractActionComposite;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.util.Pair;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

/**
 * Options panel with two radio buttons that choose whether the action enables or disables its
 * target. The enabledSelected field remembers the choice. The two selection listeners update it
 * while the buttons are visible, and setVisible(true) pushes it back into the buttons. Loading
 * fills the buttons from EventActionData.enabled, falling back to "enable" when it is null. Saving
 * writes the enable button's state back. Validation, completeness and advancing always succeed.
 */
public class EnableOptionsComposite extends AbstractActionComposite {

    private PButton enableButton;
    private PButton disableButton;
    /**
     * Holds the last chosen state. It is package-visible so the two listener classes can write it
     * directly.
     */
    protected boolean enabledSelected;

    public EnableOptionsComposite(PComposite parent, int style, int idIndex) {
        super(parent, style, idIndex, ThemeVariant.ULTRALIGHT);
        buildControls();
    }

    /**
     * buildControls runs from the constructor, so both buttons exist before any other method
     * touches them.
     */
    public void buildControls() {
        setLayout(new GridLayout());
        ((GridLayout) getLayout()).marginHeight = 17;
        ((GridLayout) getLayout()).marginWidth = 22;
        setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

        PComposite holder = new PComposite(this);
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 15;
        holder.setLayout(layout);
        holder.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));

        // The label takes the first column of the two-column holder and the button pair takes the
        // second.
        final PLabel label = new PLabel(holder, SWT.NONE);
        label.setText(Messages2.getMessage("EnableElementComposite.2") + ":");

        PComposite buttonHolder = new PComposite(holder);
        layout = new GridLayout(2, true);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 10;
        buttonHolder.setLayout(layout);
        buttonHolder.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
        enableButton = new PButton(buttonHolder, SWT.RADIO);
        enableButton.setText(Messages2.getMessage("EventsComposite.enableElement"));
        GridData data = new GridData(GridData.FILL, GridData.BEGINNING, false, false);
        enableButton.setLayoutData(data);

        disableButton = new PButton(buttonHolder, SWT.RADIO);
        disableButton.setText(Messages2.getMessage("EventsComposite.disableElement"));
        data = new GridData(GridData.FILL, GridData.BEGINNING, false, false);
        disableButton.setLayoutData(data);

        // The "enable" button starts selected, and enabledSelected is set to true to match.
        setSelectionState(true);

        // Listeners are bound after the initial selection is set.
        bindListeners();
    }

    @Override
    public Pair<Boolean, String> validateEvent(EventActionData eventActionData) {
        return new Pair<Boolean, String>(true, "");
    }

    @Override
    public StepInfo getInfo() {
        return EventStep.OPTIONS;
    }

    @Override
    protected void onSave(EventActionData data) {
        // Only the enable button is read; when it is unselected the data stores false.
        data.enabled = enableButton.getSelection();
    }

    @Override
    protected void onLoad(EventActionData data) {
        // A null in data.enabled means nothing was saved yet, so the panel defaults to "enable".
        if (data.enabled != null) {
            setSelectionState(data.enabled);
        } else {
            setSelectionState(true);
        }
    }

    @Override
    public boolean canAdvance(Object data) {
        return true;
    }

    @Override
    public AnimationType getAnimation() {
        return AnimationType.RESIZE;
    }

    private void bindListeners() {
        enableButton.addSelectionListener(new EnableSelectedListener(this));
        disableButton.addSelectionListener(new DisableSelectedListener(this));
    }

    /**
     * Visibility is passed on to each button by hand. Their visibility is what the listeners check
     * before they update the state.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        enableButton.setVisible(visible);
        disableButton.setVisible(visible);
        // When the panel is shown again, the remembered state is reapplied to the buttons.
        if (visible) {
            setSelectionState(enabledSelected);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        enableButton.setEnabled(enabled);
        disableButton.setEnabled(enabled);
    }

    /**
     * Exactly one button is selected after each call. The field is updated first, so it matches
     * the buttons.
     */
    public void setSelectionState(boolean isEnabled) {
        enabledSelected = isEnabled;
        if (isEnabled) {
            enableButton.setSelection(true);
            disableButton.setSelection(false);
        } else {
            disableButton.setSelection(true);
            enableButton.setSelection(false);
        }
    }

    @Override
    protected void onLoadFlagged(EventActionData data, boolean allfulfilled) {
        // Flagged loads always force the data to "enabled", whatever the current buttons show.
        data.setEnabled(true);
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    /**
     * Static accessors give the listener classes in this package access to the private buttons.
     */
    static PButton getEnableButton(EnableOptionsComposite composite) {
        return composite.enableButton;
    }

    static PButton getDisableButton(EnableOptionsComposite composite) {
        return composite.disableButton;
    }
}

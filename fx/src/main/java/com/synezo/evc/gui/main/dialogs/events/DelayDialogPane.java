/*
 * Builds a labelled millisecond spinner for the DELAY parameter. setData only stores the incoming
 * value, postBuild writes it, or the default, to the spinner, and createEmptyData reads the
 * spinner back. addGridPane must therefore run before postBuild and createEmptyData, because both
 * use the spinner it creates.
 */
package com.synezo.evc.gui.main.dialogs.events;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;

import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * Asks the wait time, in milliseconds, of a timed execution. The DELAY parameter is read in
 * setData and handed back by createEmptyData.
 */
public class DelayDialogPane extends OperationDialogPane {

    /**
     * The wait time shown when the parameters hold none, as the delay action starts with.
     */
    private static final int DEFAULT_DELAY = 1000;

    private PXSpinner delaySpinner;

    /**
     * The DELAY value from setData. It stays null until setData runs, and postBuild treats null as
     * DEFAULT_DELAY.
     */
    private Integer delay;

    @Override
    public PGridPane addGridPane(VBox bottom) {
        PGridPane root = super.addGridPane(bottom);
        root.setColumns(2);

        PLabel delayLabel = ComponentFactory.create(PLabel.class);
        delayLabel.setText(Messages.getMessage("DelayActionPane.delay"));

        delaySpinner = ComponentFactory.create(PXSpinner.class);
        delaySpinner.setUnit("ms");
        // Only a lower bound is set, so no negative delay can be entered and no upper limit is set
        // here.
        delaySpinner.setMinimum(0);
        delaySpinner.setMaxWidth(90);

        root.addAll(delayLabel, delaySpinner);
        return root;
    }

    @Override
    public void setData(OperationParameters data) {
        super.setData(data);
        // The value is kept rather than shown here, because postBuild is where the spinner
        // receives it.
        delay = data.getAs(Integer.class, ParameterKeyType.DELAY.name());
    }

    @Override
    protected void addBodyContent() {
        setTitleText(Messages.getMessage("EventsPalette.executionType.timed"));
    }

    @Override
    protected void postBuild() {
        // For example, parameters without DELAY give a spinner showing 1000 ms, and DELAY 250
        // gives 250 ms.
        delaySpinner.setIntValue(delay != null ? delay : DEFAULT_DELAY);
    }

    @Override
    public OperationParameters createEmptyData() {
        OperationParameters operationParameters = super.createEmptyData();
        // The delay comes from the spinner, not the stored field, so an edit made in the dialog is
        // what gets returned.
        operationParameters.put(ParameterKeyType.DELAY.name(), delaySpinner.getIntValue());
        return operationParameters;
    }
}

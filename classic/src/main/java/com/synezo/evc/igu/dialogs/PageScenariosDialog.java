/*
 * Shows a list of activity scenarios by name, with only a Cancel button. The list is built only
 * when at least one scenario is given. Each entry is inserted at its scenario's index, and the
 * scenario model is stored on the widget under its name. Picking an entry is handled by a
 * ScenarioSelectionListener given this dialog, and on Mac a SpaceKeyFilterListener is also
 * attached to the list.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class PageScenariosDialog extends TitleAreaDialog {

    /**
     * Scenarios in the order they are listed; the list index equals the position here.
     */
    private List<ActivityScenarioModel> scenarios;
    private ResourceBundle operationsBundle;
    private ResourceBundle generalMessagesBundle;

    public PageScenariosDialog(Shell shell, List<ActivityScenarioModel> scenarios) {
        super(shell);
        this.scenarios = scenarios;
        // Bundles are resolved per dialog for the locale that is current at construction.
        operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        generalMessagesBundle = ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent());

    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);

        // Titles are set here rather than in configureShell, because the shell already exists when
        // the dialog area is built.
        getShell().setText(operationsBundle.getString("pageScenarios"));
        setTitle(operationsBundle.getString("pageScenarios"));
        setMessage(generalMessagesBundle.getString("pageScenarios"));
        setTitleImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Dialogs images" + File.separator + "newsearch_wiz.gif")));
        parent.setBackground(GefResources.BUTTON_FACE);
        Composite framesComposite = new Composite(area, SWT.NONE);
        framesComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        framesComposite.setBackground(GefResources.BUTTON_FACE);
        Composite frameSelectorComposite = new Composite(framesComposite, SWT.BORDER);
        frameSelectorComposite.setBackground(GefResources.BUTTON_FACE);
        // Fixed bounds in pixels for the bordered frame that holds the list.
        frameSelectorComposite.setBounds(10, 9, 500, 160);
        frameSelectorComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        // With an empty scenario list no list widget is created, and the frame stays empty.
        if (scenarios.size() > 0) {

            // SINGLE lets at most one scenario be selected at a time.
            final org.eclipse.swt.widgets.List scenariosList = new org.eclipse.swt.widgets.List(frameSelectorComposite, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
            scenariosList.setBackground(GefResources.BUTTON_FACE);
            scenariosList.setForeground(ColorConstants.darkBlue);
            scenariosList.setFont(ResourceManager.getFont("Arial", 8, SWT.NORMAL, false, true));

            scenariosList.setBounds(12, 11, 470, 140);
            // The listener receives this dialog, so selection handling can act on it.
            scenariosList.addListener(SWT.Selection, new ScenarioSelectionListener(this));

            if (GefResources.isMacPlatform) {
                // The extra key listener is attached only on Mac.
                scenariosList.addKeyListener(new SpaceKeyFilterListener(this));
            }

            for (int i = 0; i < scenarios.size(); i++) {
                ActivityScenarioModel s = scenarios.get(i);
                String title = s.getName();

                // Inserting at index i keeps list rows aligned with scenario positions.
                scenariosList.add(title, i);
                // Stores the model keyed by its name; a later scenario with the same name replaces
                // the earlier one under that key.
                scenariosList.setData(title, s);
            }
        }

        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Only a Cancel button is created, using its localized label.
        createButton(parent, IDialogConstants.CANCEL_ID, operationsBundle.getString("dialogCancel"), false);
        parent.setBackground(GefResources.BUTTON_FACE);
    }

    @Override
    protected Control createButtonBar(Composite parent) {
        Control bar = super.createButtonBar(parent);
        bar.setBackground(GefResources.BUTTON_FACE);
        return bar;
    }

    @Override
    protected Point getInitialSize() {
        // Fixed initial size in pixels, width 527 and height 315.
        return new Point(527, 315);
    }

}

/*
 * Shows a modal dialog of check buttons, one per component category, and after OK reports which
 * component types the user picked. createDialogArea builds a help label and a bordered column of
 * buttons through addTypeButton and addButton. Each button carries, as its data, the list of types
 * it stands for. okPressed walks the buttons list in creation order and gathers the lists of the
 * checked buttons into selectedTypes, and only then closes the dialog. Callers read the result
 * with getSelectedTypes after open returns.
 */
package com.synezo.evc.igu.dialogs;

import static com.synezo.evc.igu.gef.generalUtilities.GefResources.BUTTON_FACE;
import static com.synezo.evc.igu.gef.generalUtilities.GefResources.WHITE;
import static com.synezo.evc.igu.gef.generalUtilities.GefResources.isWindows7OrVista;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.ILnFComponent.LnFComponentType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ApplyTemplateStyleDialog extends Dialog {

    /** i18n support. */
    protected static final ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()); //$NON-NLS-1$
    private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.tf"; //$NON-NLS-1$
    /**
     * Filled only in okPressed, so it stays empty if the dialog is cancelled or nothing is
     * checked.
     */
    private List<ILnFComponent.LnFComponentType> selectedTypes;

    /**
     * Every button made by addButton, in the order they appear, so okPressed can read their check
     * state.
     */
    List<Button> buttons;

    public ApplyTemplateStyleDialog(Shell parentShell) {
        super(parentShell);
        selectedTypes = new ArrayList<ILnFComponent.LnFComponentType>();
        buttons = new ArrayList<Button>();
    }

    @Override
    protected void setShellStyle(int newShellStyle) {
        // Adds a title bar and a close box to whatever style the base dialog asks for.
        super.setShellStyle(newShellStyle | SWT.TITLE | SWT.CLOSE);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        ResourceBundle OtBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()); //$NON-NLS-1$
        // The title comes from a separate operations bundle, while the button labels come from the
        // static MainWindow bundle.
        getShell().setText(OtBundle.getString("restoreByDefaultAllRelatedScreens"));

        Composite composite = new Composite(parent, SWT.NONE);
        composite.setBackground(BUTTON_FACE);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));

        GridLayout layout = new GridLayout();
        layout.marginWidth = 25;
        layout.marginHeight = 15;
        layout.verticalSpacing = 10;
        composite.setLayout(layout);

        Composite infoGroup = new Composite(composite, SWT.NONE);
        infoGroup.setBackground(WHITE);
        infoGroup.setLayout(new FillLayout());
        GridData infoGroupGD = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        infoGroup.setLayoutData(infoGroupGD);
        Label helpText = new Label(infoGroup, SWT.NONE);
        helpText.setText(Messages2.getMessage("ApplyTemplateStyleDialog.0")); //$NON-NLS-1$
        helpText.setBackground(BUTTON_FACE);

        // A vertical row layout stacks the check buttons one per line inside a white bordered box.
        Composite typesGroup = new Composite(composite, SWT.BORDER);
        typesGroup.setBackground(WHITE);
        RowLayout typesLayout = new RowLayout(SWT.VERTICAL);
        typesLayout.marginWidth = 10;
        typesLayout.marginHeight = 5;
        typesGroup.setLayout(typesLayout);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        typesGroup.setLayoutData(gd);
        addTypeButton(typesGroup, messages.getString("label"), ILnFComponent.LnFComponentType.LABEL); //$NON-NLS-1$
        addTypeButton(typesGroup, messages.getString("richText"), ILnFComponent.LnFComponentType.RICHTEXT); //$NON-NLS-1$
        addTypeButton(typesGroup, messages.getString("button"), ILnFComponent.LnFComponentType.BUTTON); //$NON-NLS-1$
        addTypeButton(typesGroup, messages.getString("image"), ILnFComponent.LnFComponentType.IMAGE); //$NON-NLS-1$
        addTypeButton(typesGroup, messages.getString("rectangle"), ILnFComponent.LnFComponentType.RECTANGLE); //$NON-NLS-1$
        addTypeButton(typesGroup, messages.getString("attributeFormElement"), ILnFComponent.LnFComponentType.INPUTTEXT); //$NON-NLS-1$
        addTypeButton(typesGroup, messages.getString("attributeFormGroup"), ILnFComponent.LnFComponentType.SELECTIONLIST); //$NON-NLS-1$

        // Composite categories: one button sets several types. For example, the table button
        // yields TABLE and CELL together, and the listing button yields six types.
        List<LnFComponentType> subComps = new ArrayList<ILnFComponent.LnFComponentType>();
        subComps.add(ILnFComponent.LnFComponentType.TABLE);
        subComps.add(ILnFComponent.LnFComponentType.CELL);
        addButton(typesGroup, messages.getString("table"), subComps); //$NON-NLS-1$

        subComps = new ArrayList<ILnFComponent.LnFComponentType>();
        subComps.add(ILnFComponent.LnFComponentType.TEXT_TABLE);
        subComps.add(ILnFComponent.LnFComponentType.TEXT_CELL);
        addButton(typesGroup, messages.getString("textTable"), subComps); //$NON-NLS-1$

        subComps = new ArrayList<ILnFComponent.LnFComponentType>();
        subComps.add(ILnFComponent.LnFComponentType.HORIZONTALLINE);
        subComps.add(ILnFComponent.LnFComponentType.VERTICALLINE);
        addButton(typesGroup, messages.getString("separationLine"), subComps); //$NON-NLS-1$

        subComps = new ArrayList<ILnFComponent.LnFComponentType>();
        subComps.add(ILnFComponent.LnFComponentType.DATALIST);
        subComps.add(ILnFComponent.LnFComponentType.HEADERCELL);
        subComps.add(ILnFComponent.LnFComponentType.ROW);
        subComps.add(ILnFComponent.LnFComponentType.ROWCELL);
        subComps.add(ILnFComponent.LnFComponentType.TEXT_HEADER);
        subComps.add(ILnFComponent.LnFComponentType.TEXT_ROW);
        addButton(typesGroup, messages.getString("listado"), subComps); //$NON-NLS-1$

        return composite;
    }

    /**
     * Wraps a single type in a one-element list so that every button's data has the same shape,
     * which the cast in okPressed relies on.
     */
    private void addTypeButton(Composite parent, String label, LnFComponentType type) {
        List<LnFComponentType> l = new ArrayList<ILnFComponent.LnFComponentType>();
        l.add(type);
        addButton(parent, label, l);
    }

    /**
     * Adds a check button that stands for the given component types.
     */
    private void addButton(Composite parent, String label, List<LnFComponentType> subComp) {
        Button button = new Button(parent, SWT.CHECK);
        button.setText(label);
        button.setBackground(WHITE);
        // The unkeyed data holds the type list that okPressed reads back. The keyed "name" entry
        // gives the widget an identifier built from a fixed prefix plus the label.
        button.setData(subComp);
        button.setData("name", "com.synezo.evc.igu.dialogs.ApplyTemplateStyleDialog." + label); //$NON-NLS-1$ //$NON-NLS-2$
        buttons.add(button);
    }

    @Override
    protected Control createButtonBar(Composite parent) {
        Control control = super.createButtonBar(parent);
        // Recolours both the bar and its parent to the dialog's button-face background.
        control.setBackground(BUTTON_FACE);
        control.getParent().setBackground(BUTTON_FACE);

        return control;
    }

    @Override
    protected Point getInitialSize() {
        // The size depends on the platform flag: 400 by 340 when it is set and 400 by 330
        // otherwise, each with its own minimum.
        if (isWindows7OrVista) {
            getShell().setMinimumSize(400, 360);
            return new Point(400, 340);
        }
        else {
            getShell().setMinimumSize(400, 350);
            return new Point(400, 330);
        }
    }

    @Override
    protected void okPressed() {
        Iterator<Button> i = buttons.iterator();
        while (i.hasNext()) {
            Button b = i.next();
            if (b.getSelection()) {
                // This unchecked cast holds because addButton always stores a List of types. For
                // example, checking table and label yields LABEL, TABLE, CELL, in button order.
                selectedTypes.addAll((List<LnFComponentType>) b.getData());
            }
        }
        // Must run last, because the base call closes the dialog, and after that the buttons can
        // no longer be queried.
        super.okPressed();
    }

    public List<ILnFComponent.LnFComponentType> getSelectedTypes() {
        // Returns the live field itself, so later changes to the list are shared with the dialog.
        return selectedTypes;
    }
}

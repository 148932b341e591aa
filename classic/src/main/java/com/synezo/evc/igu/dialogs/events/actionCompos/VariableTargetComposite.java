/*
 * Shows which variable an action targets: a disabled name field followed by edit and delete tool
 * buttons stacked in a column. setVariable stores the variable and mirrors it in the widgets,
 * enabling delete only while a variable is set. setEnabled also hides both buttons when disabled.
 * When the constructor is told not to lay out, no widgets are built here, and the null checks in
 * setEnabled and setVariable skip them.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class VariableTargetComposite extends PComposite {

    /** Input element for variable target's name */
    protected PText nameText;

    /** Variable being set as target */
    protected Variable variable;

    /** Edit variable item */
    protected ToolItem editItem;

    /** Delete variable item */
    protected ToolItem deleteItem;

    /** The variable readable name */
    protected String targetName;

    /** Edit variable icon */
    protected static final Image editImage = ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir + "events" 
		+ File.separator + "edit_icon_normal.png"));

    /** Delete variable icon */
    protected static final Image deleteImage = ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir + "events" 
		+ File.separator + "delete_icon_normal.png"));

    /**
     * Create the composite.
     * @param parent The parent composite
     * @param swtDesignerStyle The style for SWTDesigner
     * @param initLayout If true it inits composite's layout
     */
    public VariableTargetComposite(PComposite parent, int swtDesignerStyle, boolean initLayout) {
        super(parent, swtDesignerStyle);
        // With false, nameText, editItem and deleteItem stay null unless something else assigns
        // them.
        if (initLayout) {
            initLayout();
        }
    }

    /**
     * Inits the composite layout
     */
    private void initLayout() {
        // Two columns: the name field, and a one-column sub-composite holding the two tool bars.
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.horizontalSpacing = 0;
        setLayout(gridLayout);

        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        nameText = new PText(this, SWT.BORDER);
        GridData nameTextLayout = new GridData(GridData.FILL, GridData.CENTER, false, false);
        nameTextLayout.widthHint = 130;
        nameTextLayout.heightHint = 35;
        nameText.setLayoutData(nameTextLayout);
        // Starts disabled and filled with a localized message; setVariable replaces it with the
        // variable's name and restores the message when the variable is cleared.
        nameText.setEnabled(false);
        nameText.setText(Messages2.getMessage("VariableTargetComposite.1"));
        nameText.setContentWidthMargin(8);

        PComposite compo = new PComposite(this);
        GridLayout compoLayout = new GridLayout();
        compoLayout.marginHeight = 0;
        compoLayout.marginWidth = 0;
        compoLayout.verticalSpacing = 0;
        compo.setLayout(compoLayout);

        // Each item gets its own flat ToolBar, so setEnabled can exclude and hide it through the
        // tool bar's GridData; editItem.getParent() returns this tool bar.
        ToolBar editTb = new ToolBar(compo, SWT.FLAT);
        editTb.setLayoutData(new GridData());
        editTb.setBackground(ThemeResources.toolbarBackground);
        editItem = new ToolItem(editTb, SWT.PUSH);
        editItem.setImage(editImage);

        ToolBar deleteTb = new ToolBar(compo, SWT.FLAT);
        deleteTb.setLayoutData(new GridData());
        deleteTb.setBackground(ThemeResources.toolbarBackground);
        deleteItem = new ToolItem(deleteTb, SWT.PUSH);
        deleteItem.setImage(deleteImage);
        // Delete starts disabled because no variable is set yet.
        deleteItem.setEnabled(false);

        addListeners();
    }

    /**
     * Adds listeners to edit and clear variable buttons.
     */
    protected void addListeners() {
        // The name field and both items each get a listener that is given this composite.
        nameText.addSelectionListener(new ValueDialogListener(this));
        editItem.addSelectionListener(new ConditionalValueDialogListener(this));

        deleteItem.addSelectionListener(new ClearVariableListener(this));
    }

    public void setEnabled(boolean newEnabled) {
        // This composite's state is applied first, then nameText's. The method returns early when
        // editItem is null, which happens when the constructor skipped initLayout.
        super.setEnabled(newEnabled);
        if (nameText != null) {
            nameText.setEnabled(newEnabled);
        }
        if (editItem == null) {
            return;
        }
        ((GridData)editItem.getParent().getLayoutData()).exclude = !newEnabled;
        ((GridData)deleteItem.getParent().getLayoutData()).exclude = !newEnabled;
        // Exclude and visibility both follow the flag, so when disabled only the name field
        // remains. The freed space is reclaimed only on the next layout, which is not triggered
        // here.
        editItem.getParent().setVisible(newEnabled);
        deleteItem.getParent().setVisible(newEnabled);
    }

    /**
     * @return the variable
     */
    public Variable getVariable() {
        return variable;
    }

    /**
     * @param variable the variable to set
     */
    public void setVariable(Variable variable) {
        this.variable = variable;
        if (nameText != null) {
            // Delete is enabled only while a variable is set; a null variable restores the message
            // text and disables delete.
            if (variable != null) {
                nameText.setText(variable.getName());
                deleteItem.setEnabled(true);
            } else {
                nameText.setText(Messages2.getMessage("VariableTargetComposite.1"));
                deleteItem.setEnabled(false);
            }
        }
    }

    public void addChangeListener(Listener listener) {
	// These listeners receive only events of type 4800 sent to this composite, for example through
	// notifyListeners with that same type.
	addListener(4800, listener);
    }

}

/*
 * Shows a selected graphical look's user id in a disabled text field, optionally next to a column
 * of two flat tool bars holding edit and clear buttons. The widgets are built only when the
 * constructor's visualGenerator flag is true; otherwise every widget field stays null, and the
 * methods below check for that before touching them. setLook stores the look and, when the widgets
 * exist, puts its user id or a default message into the field. setEnabled enables the field and
 * shows or hides the tool bars.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The composite with the drag target and (if enabled) the buttons to edit or clear the selected object.
 */
public class DropTargetComposite extends PComposite  {
    protected ToolItem editItem;
    protected ToolItem deleteItem;
    protected PText userIdText;
    protected String selectedId;
    protected GraphicalLook look;

    /**
     * Both icons are loaded once, when the class is initialised, and shared by every instance.
     */
    protected static final Image editIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir + "events" + File.separator + "edit_icon_normal.png"));
    protected static final Image deleteIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir + "events" + File.separator + "delete_icon_normal.png"));

    public DropTargetComposite(PComposite parent, int style, boolean visualGenerator) {
        super(parent, style);

        // Subclasses that build their own layout pass false, so that none of the widgets here are
        // created.
        if (visualGenerator) {
            assembleUi();
        }
    }

    private void assembleUi() {
        // Two columns: the id field on the left and the tool bar column on the right.
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 0;
        setLayout(layout);

        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        userIdText = new PText(this, SWT.BORDER);
        GridData userIdLayoutData = new GridData(SWT.FILL, GridData.CENTER, false, false);
        userIdLayoutData.widthHint = 130;
        userIdLayoutData.heightHint = 35;
        userIdText.setLayoutData(userIdLayoutData);
        // The field is display only; its text comes from setLook, and it starts with the same
        // default message that setLook writes for a null look.
        userIdText.setEnabled(false);
        userIdText.setText(Messages2.getMessage("DropTargetComposite.1"));
        userIdText.setContentWidthMargin(8);

        final PComposite toolbarsComposite = new PComposite(this);
        GridLayout tbcLayout = new GridLayout();
        tbcLayout.marginHeight = 0;
        tbcLayout.marginWidth = 0;
        tbcLayout.verticalSpacing = 0;
        toolbarsComposite.setLayout(tbcLayout);

        ToolBar editToolbar = new ToolBar(toolbarsComposite, SWT.FLAT);
        editToolbar.setLayoutData(new GridData());
        editToolbar.setBackground(ThemeResources.toolbarBackgroundColor);
        editItem = new ToolItem(editToolbar, SWT.PUSH);
        editItem.setImage(editIcon);

        ToolBar deleteToolbar = new ToolBar(toolbarsComposite, SWT.FLAT);
        deleteToolbar.setLayoutData(new GridData());
        deleteToolbar.setBackground(ThemeResources.toolbarBackgroundColor);
        deleteItem = new ToolItem(deleteToolbar, SWT.PUSH);
        deleteItem.setImage(deleteIcon);
        // The clear button starts disabled, and setLook disables it again when the look becomes
        // null.
        deleteItem.setEnabled(false);

        addListeners();
    }

    /**
     * Protected so that subclasses building other widgets can attach their own listeners; this
     * version needs the three widgets created by assembleUi.
     */
    protected void addListeners() {
        userIdText.addSelectionListener(new ChoiceDialogListener(this));
        editItem.addSelectionListener(new ConditionalChoiceDialogListener(this));
        deleteItem.addSelectionListener(new ClearLookListener(this));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (userIdText != null) {
            userIdText.setEnabled(enabled);
        }
        // The tool items are null too then.
        if (editItem == null) {
            return;
        }

        ((GridData) editItem.getParent().getLayoutData()).exclude = !enabled;
        ((GridData) deleteItem.getParent().getLayoutData()).exclude = !enabled;
        // Setting exclude makes the grid layout give the hidden tool bars no space, and setVisible
        // hides them; the layout itself is not redone here.
        editItem.getParent().setVisible(enabled);
        deleteItem.getParent().setVisible(enabled);
    }

    public GraphicalLook getLook() {
        return look;
    }

    /**
     * A null look resets the field to the default message and disables the clear button.
     */
    public void setLook(GraphicalLook look) {
        this.look = look;

        if (userIdText != null) {
            if (look != null) {
                userIdText.setText(look.getUserId());
            } else {
                userIdText.setText(Messages2.getMessage("DropTargetComposite.1"));
                deleteItem.setEnabled(false);
            }
        }
    }

    public void addChangeListener(Listener changeListener) {
        // 4800 is the same value as AbstractStepComposite.CHANGE_EVENT; listeners added here
        // receive events of that custom type sent to this composite.
        addListener(4800, changeListener);
    }
}

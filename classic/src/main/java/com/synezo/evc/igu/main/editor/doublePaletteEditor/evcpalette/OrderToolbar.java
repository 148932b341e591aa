/*
 * Toolbar placed above a palette viewer with "up" and "down" buttons that reorder the selected
 * palette item. A listener on the viewer's selection, reached through the static accessors, can
 * decide whether the buttons apply by using isAllowedSelection. Each button's listener asks
 * createOrderCommand for a bring-forward or send-backward operation, wrapped in a command for the
 * active editor's edit domain. dispose detaches the selection listener from the viewer.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.operations.actions.OrderBringForwardOperation;
import com.synezo.evc.operations.actions.OrderSendBackwardOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;

public class OrderToolbar extends Composite {

    private EditPartViewer          viewer;

    private ToolItem                upButton;

    private ToolItem                downButton;

    private ISelectionChangedListener selectionListener;

    private static final String     DIRECTION_UP      = "up";

    private static final String     DIRECTION_DOWN    = "down";

    /**
     * Model classes that cannot be reordered here; they are matched by exact class, so subclasses
     * are not blocked.
     */
    @SuppressWarnings("unchecked")
    private final Class[]           TARGET_TYPES      = {
                                                              Cell.class,
                                                              Tab.class,
                                                              Row.class,
                                                              RowCell.class };

    public OrderToolbar(Composite parent, int style,
            EditPartViewer paletteViewer) {
        super(parent, style);
        viewer = paletteViewer;
        initLayout();

    }

    private void initLayout() {
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.verticalSpacing = 0;
        this.setLayout(gridLayout);

        // The toolbar fills the width, and a separate one-pixel black composite is drawn beneath
        // it as a separator line.
        ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
        toolBar.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));

        toolBar.setBackground(GefResources.BUTTON_FACE);

        Composite blackLine = new Composite(this, SWT.NONE);
        GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        gd.heightHint = 1;
        blackLine.setLayoutData(gd);
        blackLine.setBackground(GefResources.BLACK);

        // Both buttons start disabled; nothing in this class enables them, so that is left to the
        // selection listener.
        upButton = new ToolItem(toolBar, SWT.PUSH);
        upButton.setEnabled(false);
        upButton.setToolTipText(Messages2.getMessage("ActionToolCompo.2"));
        upButton.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(
                "icons" + File.separator + "EvcPalette icons"
                        + File.separator + "up_arrow.png")));
        upButton.addSelectionListener(new OrderButtonListener(this, DIRECTION_UP));

        downButton = new ToolItem(toolBar, SWT.PUSH);
        downButton.setEnabled(false);
        downButton.setToolTipText(Messages2.getMessage("ActionToolCompo.3"));
        downButton.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(
                "icons" + File.separator + "EvcPalette icons"
                        + File.separator + "down_arrow.png")));
        downButton.addSelectionListener(new OrderButtonListener(this, DIRECTION_DOWN));

        selectionListener = new EditPartSelectionListener(this);
        viewer.addSelectionChangedListener(selectionListener);
    }

    /**
     * Returns false as soon as any selected model, or the item inside a selected ItemGroup, is
     * exactly one of TARGET_TYPES; an empty list returns true.
     */
    private boolean isAllowedSelection(final List<EditPart> selectedItems) {
        for (EditPart selected : selectedItems) {
            for (@SuppressWarnings("unchecked")
            Class type : TARGET_TYPES) {
                if (selected.getModel().getClass().equals(type)) {
                    return false;
                }
                if (selected.getModel() instanceof ItemGroup) {
                    if (((Object) ((ItemGroup) selected.getModel()).getItem()).getClass().equals(
                            type)) {
                        return false;
                    }

                }
            }
        }
        return true;

    }

    /**
     * The viewer is not owned by this widget, so the listener is removed before disposal;
     * otherwise the viewer would keep calling into a disposed toolbar.
     */
    public void dispose() {
        viewer.removeSelectionChangedListener(selectionListener);
        super.dispose();

    }

    /**
     * Expects at least one selected edit part and looks only at the first one. Returns null when
     * its model is not an IItem.
     */
    private Command createOrderCommand(final String direction) {
        Operation operation = null;
        EditPart selected = (EditPart) viewer.getSelectedEditParts().get(0);
        final AbstractModel selectedModel = (AbstractModel) selected.getModel();

        if (selectedModel instanceof IItem) {
            // Any direction other than DIRECTION_UP gives a send-backward operation.
            if (direction.equals(DIRECTION_UP)) {
                operation = new OrderBringForwardOperation(selectedModel);
            } else {
                operation = new OrderSendBackwardOperation(selectedModel);
            }
            // The edit domain comes from the editor that is active in the workbench, so that
            // editor must implement IEVCEditor.
            IEVCEditor editor =
                    ((IEVCEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor());
            EditDomain eDomain = editor.getCurrentEditDomain();
            // The command is given an empty model list.
            return new FilledOperationCommand(eDomain, operation,
                    new ArrayList<AbstractModel>());
        }
        return null;
    }

    // Accessors used by the toolbar's listener classes
    static Command buildOrderCommand(OrderToolbar toolbar, String direction) {
        return toolbar.createOrderCommand(direction);
    }

    static EditPartViewer getViewer(OrderToolbar toolbar) {
        return toolbar.viewer;
    }

    @SuppressWarnings("unchecked")
    static boolean checkAllowedSelection(OrderToolbar toolbar, List selectedItems) {
        return toolbar.isAllowedSelection(selectedItems);
    }

    static ToolItem getUpButton(OrderToolbar toolbar) {
        return toolbar.upButton;
    }

    static ToolItem getDownButton(OrderToolbar toolbar) {
        return toolbar.downButton;
    }
}

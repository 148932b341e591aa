/*
 * Property panel for a pagination item that picks which grid view it uses. The combo lists the
 * names of every GridView found in the parent canvas's item group. The selected name is kept in
 * selectedName, and the GridViewSelectListener reaches it through the static accessors.
 * getParameters later maps that name back to a GridView by its position among the same items, so
 * both lists must be built from one item list in one order.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractPropertiesCompo;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.PaginationItems;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class GridViewPalette extends AbstractPropertiesCompo {
    private Combo combo;

    private String selectedName;

    private Composite btnComposite;

    /**
     * Labels are read from the "locale.Parameters" bundle for the current SXDLocale.
     */
    ResourceBundle rb = ResourceBundle.getBundle(
            "locale.Parameters", SXDLocale.getCurrent()); //$NON-NLS-1$

    /**
     * The look must be a PaginationItems, because the constructor and updateLook cast it without
     * checking.
     */
    public GridViewPalette(Composite parent, int style, GraphicalLook look) {
        super(parent, style, look);

        // selectedName stays null when no grid view is assigned yet.
        if (((PaginationItems) graphicalLook).getGridView() != null) {
            selectedName = ((PaginationItems) graphicalLook).getGridView()
                    .getName();
        }

        // Layout runs after selectedName is set, because the updateLook call at its end selects
        // the combo item by that name.
        layoutContent();
    }

    @Override
    protected void layoutContent() {

        GridLayout main = new GridLayout(2, false);
        main.marginWidth = 0;
        main.marginHeight = 0;
        main.horizontalSpacing = 5;

        // On the platform flagged by GefResources.isCarbon, rows get no vertical spacing.
        if (GefResources.isCarbon)
            main.verticalSpacing = 0;

        setLayout(main);

        addIdField();

        Label label = new Label(this, SWT.NONE);
        GridData data = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
        label.setLayoutData(data);
        label.setText(rb.getString("listParameter")); //$NON-NLS-1$

        combo = new Combo(this, SWT.READ_ONLY);
        data = new GridData(GridData.FILL, GridData.CENTER, true, false);
        data.widthHint = 85;
        combo.setLayoutData(data);
        // Items are filled before the modify listener is added, so filling them does not notify
        // it.
        combo.setItems(getGridViewNames());
        combo.addModifyListener(new GridViewSelectListener(this));

        addTooltipField();

        btnComposite = new Composite(this, SWT.NONE);
        data = new GridData(GridData.FILL, GridData.FILL, false, false);
        data.horizontalSpan = 2;
        btnComposite.setLayoutData(data);

        RowLayout layout = new RowLayout();
        layout.marginLeft = 0;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        btnComposite.setLayout(layout);

        addHiddenToolItem();
        addLockedToolItem();

        // Shows the initial state, either selecting the assigned grid view or refilling the list.
        updateLook(graphicalLook);
    }

    @Override
    public void updateLook(GraphicalLook look) {
        super.updateLook(look);
        // The combo is re-enabled first, so it is disabled only when the refill below finds no
        // grid views.
        combo.setEnabled(true);
        if (((PaginationItems) graphicalLook).getGridView() != null) {
            selectedName = ((PaginationItems) graphicalLook).getGridView()
                    .getName();
            // If the assigned name is not among the current items, the index is -1 and SWT ignores
            // the out-of-range select.
            combo.select(findSelectedIndex());
        } else {
            // Without an assigned grid view, the list is rebuilt so grid views added since layout
            // appear.
            combo.setItems(getGridViewNames());
            if (combo.getItemCount() == 0) {
                combo.setEnabled(false);
            }
        }
    }

    @Override
    public List<OperationParameter> getParameters() {
        List<OperationParameter> result = new ArrayList<OperationParameter>();
        OperationParameter parameter = new OperationParameter();
        parameter.setName(""); //$NON-NLS-1$
        parameter.setType(GridView.class);
        parameter.setValue(getSelectedGridView());
        result.add(parameter);
        return result;
    }

    private GridView getSelectedGridView() {
        // Filters GridView items in the same order getGridViewNames uses, so the combo index lines
        // up with gridList. For example, items [Text, GridA, GridB] give combo ["A","B"], and
        // index 1 maps to GridB.
        List<IItem> iItemList = this.graphicalLook.getParentItemGroup()
                .getCanvasObject().getItemGroup().getIItemList();
        List<GridView> gridList = new ArrayList<GridView>();
        for (IItem iItem : iItemList) {
            if (iItem instanceof GridView) {
                gridList.add((GridView) iItem);
            }
        }
        // When selectedName matches no combo item, the index is -1 and no grid view is returned.
        int index = findSelectedIndex();
        if (index < 0) {
            return null;
        }
        return gridList.get(index);
    }

    /**
     * Collects the names of the GridView items, in item-list order, for the combo.
     */
    private String[] getGridViewNames() {
        List<IItem> iItemList = this.graphicalLook.getParentItemGroup()
                .getCanvasObject().getItemGroup().getIItemList();
        List<String> ids = new ArrayList<String>();
        for (IItem iItem : iItemList) {
            if (iItem instanceof GridView) {
                ids.add(((GridView) iItem).getName());
            }
        }
        // The Object array from toArray is copied element by element into a String array, as
        // setItems requires.
        Object[] objects = ids.toArray();
        String[] retStrings = new String[objects.length];
        for (int i = 0; i < objects.length; i++) {
            retStrings[i] = (String) objects[i];
        }
        return retStrings;
    }

    /**
     * Linear search over the combo items. With duplicate names the first match wins, and a null
     * selectedName matches nothing, giving -1.
     */
    private int findSelectedIndex() {
        String[] options = combo.getItems();
        for (int i = 0; i < options.length; i++) {
            if (combo.getItem(i).equals(selectedName)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected Composite getTooltipParent() {
        return btnComposite;
    }

    @Override
    protected int getOperationType() {
        return 2;
    }

    @Override
    protected Composite getToolBarParent() {
        return this.btnComposite;
    }

    /**
     * Package-level static accessors let the selection listener read and write this palette's
     * private state.
     */
    static String getSelectedName(GridViewPalette palette) {
        return palette.selectedName;
    }

    static Combo getCombo(GridViewPalette palette) {
        return palette.combo;
    }

    static void setSelectedName(GridViewPalette palette, String selectedName) {
        palette.selectedName = selectedName;
    }
}

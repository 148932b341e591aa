/*
 * Edits a container's vertical and horizontal scrollbar visibility with two read-only combos. Each
 * combo's item index is the visibility value: 0 never, 1 automatic, 2 always, matching the
 * SCROLLBAR_ constants. The constructor reads both values from the look, builds labels and combos
 * on the parent composite rather than on itself, and selects the stored values. Modify listeners
 * reach the combos and values through the static accessors. getOperationParameters hands the two
 * values out as Integer parameters, horizontal first.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PropertyChangeComposite;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Tab;
import com.synezo.pcontrols.PComposite;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;

/**
 * ScrollCompo contains the controls required to edit the vertical and
 * horizontal scrollbar visibility of an ItemContainer.
 */
public class ScrollCompo extends PropertyChangeComposite {

    private static final String COMPO_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ae";
    /**
     * Loaded once for the class, in the current locale; it supplies the three option texts.
     */
    private static final ResourceBundle PARAMETERS_BUNDLE = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
    public static final int SCROLLBAR_NEVER = 0;
    public static final int SCROLLBAR_AUTOMATIC = 1;
    public static final int SCROLLBAR_ALWAYS = 2;

    /**
     * Each holds 0, 1 or 2, read from the container or chosen in a combo.
     */
    private int verticalVisible, horizontalVisible;
    private Combo horizontalCombo;
    private Combo verticalCombo;
    private ItemContainer container;

    public ScrollCompo(PComposite parent, GraphicalLook gr) {
        super(parent);
        // The look passed in must be an ItemContainer; any other type makes construction throw
        // ClassCastException.
        container = (ItemContainer) gr;
        verticalVisible = container.getVerticalScrollbarVisible();
        horizontalVisible = container.getHorizontalScrollbarVisible();
        createControls();
    }

    private void createControls() {
        // The labels and combos are created on the parent, so they take their place in the
        // parent's layout, not in this composite.
        Label labelHorizontal = new Label(this.getParent(), SWT.NONE);
        labelHorizontal.setText(Messages2.getMessage("ScrollCompo.1"));
        verticalCombo = new Combo(this.getParent(), SWT.READ_ONLY);
        verticalCombo.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ScrollCompo.ComboScrollVertical");
        verticalCombo.setItems(scrollbarOptions());
        verticalCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        verticalCombo.addModifyListener(new SelectionIndexModifyListener(this));
        Label labelVertical = new Label(this.getParent(), SWT.NONE);
        labelVertical.setText(Messages2.getMessage("ScrollCompo.2"));
        horizontalCombo = new Combo(this.getParent(), SWT.READ_ONLY);
        horizontalCombo.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ScrollCompo.ComboScrollHorizontal");
        horizontalCombo.setItems(scrollbarOptions());
        horizontalCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        horizontalCombo.addModifyListener(new SelectionIndexListener(this));
        // Runs last, once both combos exist, because updateFromLook selects an item in each.
        updateFromLook(container);
    }

    private String[] scrollbarOptions() {
        // Index order must match the SCROLLBAR_ constants, since a combo index and a visibility
        // value are used interchangeably.
        String[] fItems = new String[3];
        fItems[0] = PARAMETERS_BUNDLE.getString("scrollbarNever");
        fItems[1] = PARAMETERS_BUNDLE.getString("scrollbarAutomatic");
        fItems[2] = PARAMETERS_BUNDLE.getString("scrollbarAlways");
        return fItems;
    }

    /**
     * Returns a new two-element list: the horizontal value first, the vertical second. Both names
     * are set empty, so only position tells the two apart.
     */
    public List<OperationParameter> getOperationParameters() {
        List<OperationParameter> toReturn = new ArrayList();
        OperationParameter parameter = new OperationParameter();
        parameter.setName("");
        parameter.setType(Integer.class);
        parameter.setValue(Integer.valueOf(horizontalVisible));
        toReturn.add(parameter);
        parameter = new OperationParameter();
        parameter.setName("");
        parameter.setType(Integer.class);
        parameter.setValue(Integer.valueOf(verticalVisible));
        toReturn.add(parameter);
        return toReturn;
    }

    /**
     * Resolves the container from an ItemGroup's item, a Tab's tab group, or the look itself,
     * checked in that order. It then copies both values and selects them in the combos. For any
     * other look type the container stays null, and the next line throws NullPointerException.
     */
    protected void updateFromLook(GraphicalLook look) {
        // This local shadows the field, so the container field set in the constructor is never
        // changed here.
        ItemContainer container = null;
        if (look instanceof ItemGroup) {
            container = ((ItemGroup) look).getItem();
        } else if (look instanceof Tab) {
            container = ((Tab) look).getItemTabGroup();
        } else if (look instanceof ItemContainer) {
            container = (ItemContainer) look;
        }
        verticalVisible = container.getVerticalScrollbarVisible();
        horizontalVisible = container.getHorizontalScrollbarVisible();
        // A combo is selected only when its index differs. Example: stored 2 with the combo
        // already at 2 does nothing. On the first call from the constructor the combo is at -1, so
        // 2 is selected.
        if (horizontalCombo.getSelectionIndex() != horizontalVisible) {
            horizontalCombo.select(horizontalVisible);
        }
        if (verticalCombo.getSelectionIndex() != verticalVisible) {
            verticalCombo.select(verticalVisible);
        }
    }

    /**
     * These static package-level accessors let the listener classes in this package read and write
     * the combos and values of a given instance.
     */
    static Combo getVerticalCombo(ScrollCompo obj) {
        return obj.verticalCombo;
    }

    static int getVerticalVisible(ScrollCompo obj) {
        return obj.verticalVisible;
    }

    static void setVerticalVisible(ScrollCompo obj, int param) {
        obj.verticalVisible = param;
    }

    static Combo getHorizontalCombo(ScrollCompo obj) {
        return obj.horizontalCombo;
    }

    static int getHorizontalVisible(ScrollCompo obj) {
        return obj.horizontalVisible;
    }

    static void setHorizontalVisible(ScrollCompo obj, int param) {
        obj.horizontalVisible = param;
    }

}

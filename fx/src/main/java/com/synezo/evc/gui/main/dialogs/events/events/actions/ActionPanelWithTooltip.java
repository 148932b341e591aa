/*
 * Adds to the base action panel an empty onInitialize hook, an order-free list comparison and a
 * tooltip that previews an expression.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.editor.ui.palettes.events.ExpressionSkinBuilder;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.control.Control;
import javafx.scene.layout.HBox;

public abstract class ActionPanelWithTooltip extends AbstractActionPanel {

    public void onInitialize() {
    };

    /**
     * Compares the lists as sets by mutual containsAll, so order and duplicate counts are ignored:
     * [a, a, b] and [b, a] count as the same.
     */
    protected boolean sameElements(List<ModelElement> elementListA, List<ModelElement> elementListB) {
        if (elementListA.containsAll(elementListB) && elementListB.containsAll(elementListA)) {
            return true;
        }

        return false;
    }

    /**
     * A null rootItem leaves the control's tooltip as it was; otherwise rootItem.e() is rendered
     * into a padded HBox that becomes the tooltip graphic.
     */
    protected void setHelpTooltip(Control c, AbstractExpressionItem rootItem) {
        if (rootItem != null) {
            StyledTooltip tp = ComponentFactory.create(StyledTooltip.class);
            HBox previewPanel = ComponentFactory.create(HBox.class);
            previewPanel.setSpacing(2);
            previewPanel.setPadding(new Insets(2, 0, 0, 0));

            ExpressionSkinBuilder.render(previewPanel, rootItem.e());

            tp.setGraphic(previewPanel);
            c.setTooltip(tp);
        }
    };
}

/*
 * Builds the spinner controls for the horizontal and vertical spacing style properties and wires
 * each one to its property box. getLabel and createControl both switch on the property, and any
 * property other than the two spacing ones gets an empty label and a null control. Each spinner
 * method adds a fixed-width spinner to the box and installs a listener. When styles are removed,
 * the listener copies the matching value from the first SpacingStyle in the list into the spinner.
 * When styles are applied, it writes the spinner value back into that style.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories;

import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StylePropertyBox;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StyleListener;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.SpacingStyle;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.prototyper.api.ui.StyleProperty;

import java.util.List;

import javafx.scene.Node;

public class SpacingStyleFactory extends StyleControlFactory {
    private static final String ID = "com.synezo.evc.igu.dialogs.events.styleCompos.SpacingEventDialogCompo";

    @Override
    public String getLabel(StyleProperty property) {
        switch (property) {
            case SPACING_HORIZONTAL:
                return Messages.getMessage("StyleParametersStepComposite.spacing.hspacing");
            case SPACING_VERTICAL:
                return Messages.getMessage("StyleParametersStepComposite.spacing.vspacing");
        }
        // Any property outside the two spacing cases falls through to an empty label.
        return "";
    }

    @Override
    public Node createControl(StyleProperty property, final StylePropertyBox box, final LayoutViewer layoutContext) {

        switch (property) {
            case SPACING_HORIZONTAL:
                return createHorizontalSpinner(box);
            case SPACING_VERTICAL:
                return createVerticalSpinner(box);
        }
        // Returns null when the property has no spacing control.
        return null;
    }

    private Node createHorizontalSpinner(final StylePropertyBox box){
        final PXSpinner horizontalSpinner = ComponentFactory.create(PXSpinner.class);
        // Setting both the preferred and the maximum width to 65 stops the spinner from growing
        // wider inside the box.
        horizontalSpinner.setPrefWidth(65);
        horizontalSpinner.setMaxWidth(65);
        box.getChildren().add(horizontalSpinner);

        // The listener links the box's style events to this spinner, reading the horizontal value
        // in one direction and writing it in the other.
        box.setStyleListener(new StyleListener() {
            @Override
            public void onStylesRemoved(List<CssStyle> styles) {
                SpacingStyle spacingStyle = findSpacingStyle(styles);
                // With no SpacingStyle in the list, the spinner keeps its current value.
                if (spacingStyle != null)
                    horizontalSpinner.setIntValue(Integer.valueOf(spacingStyle.getHorizontal()));
            }

            @Override
            public void onStylesApplied(List<CssStyle> styles) {

                SpacingStyle spacingStyle = findSpacingStyle(styles);
                // Nothing is written when the applied list holds no SpacingStyle.
                if (spacingStyle != null)
                    spacingStyle.setHorizontal(horizontalSpinner.getValue().intValue());
            }
        });
        return horizontalSpinner;

    }

    private Node createVerticalSpinner(final StylePropertyBox box){
        final PXSpinner verticalSpinner = ComponentFactory.create(PXSpinner.class);
        verticalSpinner.setPrefWidth(65);
        verticalSpinner.setMaxWidth(65);
        box.getChildren().add(verticalSpinner);

        // Same wiring as the horizontal case, but on the vertical value.
        box.setStyleListener(new StyleListener() {
            @Override
            public void onStylesRemoved(List<CssStyle> styles) {
                SpacingStyle spacingStyle = findSpacingStyle(styles);
                if (spacingStyle != null)
                    verticalSpinner.setIntValue(Integer.valueOf(spacingStyle.getVertical()));
            }

            @Override
            public void onStylesApplied(List<CssStyle> styles) {

                SpacingStyle spacingStyle = findSpacingStyle(styles);
                if (spacingStyle != null)
                    spacingStyle.setVertical(verticalSpinner.getValue().intValue());
            }
        });
        return verticalSpinner;

    }

    /**
     * Returns the first SpacingStyle in list order, so [other, spacingA, spacingB] yields
     * spacingA. Returns null for an empty list or one without any SpacingStyle.
     */
    private SpacingStyle findSpacingStyle(List<CssStyle> styles) {
        for (CssStyle style : styles) {
            if (style instanceof SpacingStyle)
                return (SpacingStyle) style;
        }
        return null;
    }

}

/*
 * Builds the editing control for the opacity style property: a spinner-slider pane that is placed
 * in the parent box and returned. A listener on that box copies values between the pane and the
 * first transparency style in each list it is given. Every other property gets an empty label and
 * no control.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories;

import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StylePropertyBox;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StyleListener;
import com.synezo.evc.gui.main.editor.ui.controls.SpinnerSliderPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.prototyper.api.ui.StyleProperty;

import java.util.List;

import javafx.scene.Node;

public class OpacityStyleFactory extends StyleControlFactory {
    private static final String ID = "com.synezo.evc.igu.dialogs.events.styleCompos.OpacityEventDialogCompo";

    @Override
    public String getLabel(StyleProperty property) {
        // Only OPACITY has a label; any other property falls through to an empty string.
        switch (property) {
            case OPACITY:
                return Messages.getMessage("StyleParametersStepComposite.opacity.level");
            default:
                return "";
        }
    }

    @Override
    public Node createControl(StyleProperty property, StylePropertyBox parent,
                                LayoutViewer layoutContext) {
        switch (property) {
            case OPACITY:

                return createOpacityControl(parent);
            default:
                return null;
        }
    }

    private Node createOpacityControl(StylePropertyBox parent) {
        final SpinnerSliderPane opacityValue = ComponentFactory.create(SpinnerSliderPane.class);
        parent.getChildren().add(opacityValue);
        // The anonymous listener captures the pane, so the parent's style events read and write
        // this same control.
        parent.setStyleListener(new StyleListener() {

            // The control shows opacity, the style stores transparency: both are percentages.
            @Override
            public void onStylesRemoved(List<CssStyle> styles) {
                TransparencyStyle opacityStyle = findTransparencyStyle(styles);
                if (opacityStyle != null) {
                    // Loading from a style shows its inverse, e.g. transparency 30 displays as 70.
                    opacityValue.setCurrentValue(100 - opacityStyle.getTransparency());
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> styles) {
                TransparencyStyle opacityStyle = findTransparencyStyle(styles);
                if (opacityStyle != null) {
                    // Applying inverts back, e.g. a pane value of 70 stores transparency 30;
                    // nothing changes when the list holds no transparency style.
                    opacityStyle.setTransparency(100 - opacityValue.getValue());
                }
            }
        });
        return opacityValue;
    }

    /**
     * Returns the first match in list order and ignores later ones; an empty list or no match
     * gives null.
     */
    private TransparencyStyle findTransparencyStyle(List<CssStyle> styles) {
        for (CssStyle style : styles) {
            if (style instanceof TransparencyStyle) {
                return (TransparencyStyle) style;
            }
        }
        return null;
    }
}

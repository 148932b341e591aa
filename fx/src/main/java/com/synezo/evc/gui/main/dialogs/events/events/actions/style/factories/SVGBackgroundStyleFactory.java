/*
 * Builds the editor control for the SVG_BACKGROUND style property: a gradient color combo placed
 * in the property box, plus a listener that keeps the combo in step with the first
 * SVGBackgroundStyle in a style list. Any other property type gets no control and the label's
 * initial value. The listener reads the style's color into the combo on removal and writes the
 * combo's color and reference into the style on apply.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories;

import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StylePropertyBox;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StyleListener;
import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.evc.gef.utils.FxStyleUtils;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.paint.Color;

public class SVGBackgroundStyleFactory extends StyleControlFactory {

    private static final String ID = "com.synezo.evc.igu.dialogs.events.styleCompos.SVGBackgroundEventCompo";

    @Override
    public Node createControl(StyleProperty type, final StylePropertyBox group, final LayoutViewer layoutContext) {
        // Stays null for every type except SVG_BACKGROUND, so callers get null for unsupported
        // properties.
        Node control = null;
        switch (type) {
            case SVG_BACKGROUND:
                control = addColorPicker(group, layoutContext);
                break;
            default:
        }
        return control;
    }

    @Override
    public String getLabel(StyleProperty type) {
        String id = "";
        switch (type) {
            case SVG_BACKGROUND:
                // The label comes from the shared color message key, not a key specific to SVG.
                id = Messages.getMessage("StyleParametersStepComposite.color.color");
                break;
            default:
                break;
        }
        return id;
    }

    private Node addColorPicker(StylePropertyBox group, final LayoutViewer layoutContext) {
        final GradientColorCombo colorPickerCombo = GradientColorCombo.create(8);
        colorPickerCombo.setViewerLayout(layoutContext);

        // The combo becomes a child of group here and is also returned to the caller.
        group.getChildren().add(colorPickerCombo);

        group.setStyleListener(new StyleListener() {
            // Shows the color of the first SVG background style in the picker
            @Override
            public void onStylesRemoved(List<CssStyle> styles) {
                // Only the first matching style is used, so a list without one leaves the picker
                // unchanged.
                SVGBackgroundStyle style = findBackgroundStyle(styles);
                if (style != null) {
                    colorPickerCombo.setColor(FxStyleUtils.toColor(style.getColor()));
                }
            }

            // Writes the picker's color back into the first SVG background style
            @Override
            public void onStylesApplied(List<CssStyle> styles) {
                SVGBackgroundStyle style = findBackgroundStyle(styles);
                if (style != null) {
                    // The cast requires the combo's current paint to be a Color.
                    style.setColor(FxStyleUtils.toEVCColor((Color) colorPickerCombo.getPaint()));
                    // Besides the raw color, the property holds the object that the application
                    // context looks up by the combo's reference.
                    style.getColorProperty().setValue((Object) Application.instance.getContext().lookup(colorPickerCombo.getReference()));
                    style.setHasColor(true);
                }
            }
        });

        return colorPickerCombo;
    }

    /**
     * Scans in list order and returns the first SVGBackgroundStyle, or null for an empty list or
     * when none is present.
     */
    private SVGBackgroundStyle findBackgroundStyle(List<CssStyle> styles) {
        for (CssStyle p: styles) {
            if (p instanceof SVGBackgroundStyle) {
                return (SVGBackgroundStyle) p;
            }
        }

        return null;
    }
}

/*
 * Builds the editing controls for the border color, border style and border width properties, and
 * supplies a localized label for each. createControl picks one of three builders by property. Each
 * builder creates its control, appends it to the given StylePropertyBox's children and returns it.
 * The style combo and width spinner are also kept in fields, so a second call for the same
 * property replaces the stored reference; the color picker is not stored.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories;

import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StylePropertyBox;
import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.pcombo.pcolorcombo.PColorCombo;
import com.synezo.pcontrols.pcombo.pcombo.ImageComboBox;
import com.synezo.pcontrols.plist.pimagelist.ImageItem;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.prototyper.api.ui.StyleProperty;

import javafx.scene.Node;

public class BorderStyleEditorFactory extends StyleControlFactory {

    private static final String ID = "com.synezo.evc.igu.dialogs.events.styleCompos.LineEventCompo";

    private ImageComboBox borderStyleCombo;
    private PXSpinner borderSizeSpinner;
    private PColorCombo borderColorCombo;

    /**
     * Any property other than the three border ones gets an empty label rather than a message
     * lookup.
     */
    @Override
    public String getLabel(StyleProperty property) {
        switch (property) {
            case BORDER_COLOR:
                return Messages.getMessage("StyleParametersStepComposite.border.color");
            case BORDER_STYLE:
                return Messages.getMessage("StyleParametersStepComposite.border.style");
            case BORDER_WIDTH:
                return Messages.getMessage("StyleParametersStepComposite.border.size");
            default:
                return "";
        }
    }

    /**
     * Returns null for any property outside the border set; a non-null result has already been
     * added to parent's children.
     */
    @Override
    public Node createControl(StyleProperty property, StylePropertyBox parent, LayoutViewer library) {

        switch (property) {
            case BORDER_COLOR:
                return createColorPicker(parent, library);
            case BORDER_STYLE:
                return createBorderStyleCombo(parent);
            case BORDER_WIDTH:
                return createBorderSizeSpinner(parent);
        }

        return null;
    }

    private Node createColorPicker(StylePropertyBox parent, LayoutViewer library) {
        final GradientColorCombo colorPicker = GradientColorCombo.create(10);

        // Only the color control is given the layout viewer passed in as library.
        colorPicker.setViewerLayout(library);
        parent.getChildren().add(colorPicker);
        return colorPicker;
    }

    private Node createBorderStyleCombo(StylePropertyBox parent) {
        borderStyleCombo = ComponentFactory.create(ImageComboBox.class);
        // Setting both preferred and maximum width to 44 keeps the combo at that width even when
        // its container has spare room.
        borderStyleCombo.setPrefWidth(44.0);
        borderStyleCombo.setMaxWidth(44.0);

        // Items carry empty text and name their icon by the lowercased enum constant, so
        // BORDER_DOTTED_ICON becomes border_dotted_icon.
        final ImageItem normal = new ImageItem("", ImageResources.BORDER_NORMAL_ICON.name().toLowerCase());
        final ImageItem dotted = new ImageItem("", ImageResources.BORDER_DOTTED_ICON.name().toLowerCase());
        final ImageItem dashed = new ImageItem("", ImageResources.BORDER_DASHED_ICON.name().toLowerCase());

        // This order gives normal, dotted and dashed the item indices 0, 1 and 2.
        borderStyleCombo.getItems().addAll(normal, dotted, dashed);
        parent.getChildren().add(borderStyleCombo);
        return borderStyleCombo;
    }

    private Node createBorderSizeSpinner(StylePropertyBox parent) {

        borderSizeSpinner = ComponentFactory.create(PXSpinner.class);
        // Only the preferred width is set here, unlike the combo, which also caps its maximum
        // width.
        borderSizeSpinner.setPrefWidth(65.0);
        parent.getChildren().add(borderSizeSpinner);
        return borderSizeSpinner;
    }
}

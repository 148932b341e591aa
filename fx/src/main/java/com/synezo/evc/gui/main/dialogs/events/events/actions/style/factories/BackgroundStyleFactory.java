/*
 * Builds the JavaFX editors for the five background style properties and keeps each one in step
 * with a BackgroundStyle. getLabel supplies a localized caption, and createControl sends each
 * property to a builder. Each builder adds its control to the StylePropertyBox, registers a
 * StyleListener on that box and returns the control. In every listener, onStylesRemoved copies
 * values from the first BackgroundStyle in the list into the control, and onStylesApplied writes
 * the control's current state back into that style. Both handlers do nothing when the list holds
 * no BackgroundStyle.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories;

import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StylePropertyBox;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StyleListener;
import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;
import com.synezo.evc.gui.main.editor.ui.controls.SmallInputImageFileControl;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.lookAndFeel.BackgroundImage;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.iconbutton.ptogglebutton.ToggleIconButton;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.reporter.ErrorHandler;
import com.synezo.util.file.FileUtils;
import com.synezo.evc.gef.utils.FxStyleUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.util.StringConverter;

public class BackgroundStyleFactory extends StyleControlFactory {

    /**
     * Prefix for the "name" entries put into each alignment toggle button's properties map, so
     * every button gets a distinct key, such as ID + ".horizontalAlignLeft".
     */
    protected static final String ID = "com.synezo.evc.igu.dialogs.events.styleCompos.BackgroundEventDialogCompo";

    /**
     * Each of the five background properties maps to its own message key; any other property gets
     * an empty caption instead of a lookup.
     */
    @Override
    public String getLabel(StyleProperty property) {

        switch (property) {

            case BACKGROUND_COLOR:
                return Messages.getMessage("StyleParametersStepComposite.background.color");

            case BACKGROUND_IMAGE:
                return Messages.getMessage("StyleParametersStepComposite.background.image");

            case BACKGROUND_POSITION_X:
                return Messages.getMessage("StyleParametersStepComposite.background.halign");

            case BACKGROUND_POSITION_Y:
                return Messages.getMessage("StyleParametersStepComposite.background.valign");

            case BACKGROUND_SIZE:
                return Messages.getMessage("StyleParametersStepComposite.background.size");

            default:
                return "";
        }
    }

    /**
     * The switch has no default branch, so node keeps its initial null for any property other than
     * the five listed, and null is returned.
     */
    @Override
    public Node createControl(StyleProperty property, final StylePropertyBox propertyBox, final LayoutViewer layoutContext) {
        Node node = null;
        switch (property) {
            case BACKGROUND_COLOR:
                node = createColorControl(propertyBox, layoutContext);
                break;

            case BACKGROUND_IMAGE:
                node = createImageControl(propertyBox);
                break;

            case BACKGROUND_POSITION_X:
                node = createHorizontalAlignControls(propertyBox);
                break;

            case BACKGROUND_POSITION_Y:
                node = createVerticalAlignControls(propertyBox);
                break;

            case BACKGROUND_SIZE:
                node = createImageOptionsCombo(propertyBox);
                break;
        }
        return node;
    }

    /**
     * The combo reads its colour from the style when the "removed" handler runs and writes it back
     * when the "applied" handler runs; the same argument 14 is passed to create and to
     * applyOptions.
     */
    private Node createColorControl(final StylePropertyBox propertyBox, final LayoutViewer layoutContext) {

        final GradientColorCombo colorPickerCombo = GradientColorCombo.create(14);

        // The layout viewer given to createControl is passed straight to the combo; nothing else
        // in this builder uses it.
        colorPickerCombo.setViewerLayout(layoutContext);
        propertyBox.getChildren().add(colorPickerCombo);

        propertyBox.setStyleListener(new StyleListener() {
            @Override
            public void onStylesRemoved(List<CssStyle> removedStyles) {

                BackgroundStyle backgroundStyle = findBackgroundStyle(removedStyles);
                if (backgroundStyle != null) {
                    // A transparent background is read as transparent. This matches
                    // onStylesApplied, which marks it transparent when the combo is, so
                    // transparency survives the round trip.
                    if (backgroundStyle.isTransparent()) {
                        colorPickerCombo.setPaint(Color.TRANSPARENT);
                    } else {
                        // The background colour with its transparency as the paint's opacity.
                        colorPickerCombo.setPaint(FxStyleUtils.toColor(backgroundStyle.getColor()));
                    }

                    // The value property is restored after the paint, so the combo also receives
                    // the stored value that onStylesApplied derives from the paint through the
                    // colour registry.
                    colorPickerCombo.setColorValue(backgroundStyle.getValueProperty().getValue());
                    colorPickerCombo.applyOptions(14);
                }

            }

            @Override
            public void onStylesApplied(List<CssStyle> appliedStyles) {
                BackgroundStyle backgroundStyle = findBackgroundStyle(appliedStyles);
                if(backgroundStyle != null) {
                    // A transparent combo only sets the transparent flag and leaves the stored
                    // colour as it was; otherwise the current paint is cast to Color and converted
                    // to the model's colour type.
                    if (colorPickerCombo.isTransparent()) {
                        backgroundStyle.setTransparent(true);
                    } else {
                        backgroundStyle.setColor(FxStyleUtils.toEVCColor((Color) colorPickerCombo.getPaint()));
                    }
                    // The value property is rewritten in both branches, from whatever the colour
                    // registry resolves for the combo's paint.
                    backgroundStyle.getValueProperty().setValue(Application.instance.getColorRegistry().resolve(colorPickerCombo.getPaint()));
                }
            }
        });

        return colorPickerCombo;
    }

    /**
     * The control shows a preview, and its path text is the only state passed between the style
     * and the control; an empty string means "no image" in both directions.
     */
    private Node createImageControl(StylePropertyBox propertyBox) {

        final SmallInputImageFileControl imageControl = ComponentFactory.create(SmallInputImageFileControl.class);

        propertyBox.getChildren().add(imageControl);

        imageControl.setShowPreview(true);

        propertyBox.setStyleListener(new StyleListener() {
            @Override
            public void onStylesRemoved(List<CssStyle> removedStyles) {

                BackgroundStyle backgroundStyle = findBackgroundStyle(removedStyles);

                if (backgroundStyle != null) {
                    // Both checks are needed: a style can report a background image whose image
                    // file is null, and either case clears the path to "".
                    if (backgroundStyle.hasBackgroundImage() && backgroundStyle.getBackgroundImage().getImage() != null) {
                        imageControl.setImagePath(backgroundStyle.getBackgroundImage().getImage().getFullPath());
                    }
                    else {
                        imageControl.setImagePath("");
                    }
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> appliedStyles) {
                BackgroundStyle backgroundStyle = findBackgroundStyle(appliedStyles);

                if (backgroundStyle != null) {
                    // A BackgroundImage is created on demand, so applying an empty path to a style
                    // that had none still leaves it with an empty BackgroundImage rather than
                    // null.
                    if (backgroundStyle.getBackgroundImage() == null) {
                        backgroundStyle.setBackgroundImage(new BackgroundImage());
                    }
                    if (!"".equals(imageControl.getImagePath())) {
                        backgroundStyle.getBackgroundImage().setImage(toImageResource(imageControl.getImagePath()));
                    }
                    else {
                        // The cast fixes the parameter type that the null is passed as, so the
                        // style keeps its BackgroundImage but loses the file.
                        backgroundStyle.getBackgroundImage().setImage((ImageFile) null);
                    }
                }
            }

            // Paths ending in ".svg" become an ImageFile; every other path becomes an
            // ImageResource in the current project's resources directory. On IOException the error
            // is only reported and null is returned, which leaves the style with no image.
            private ImageFile toImageResource(String imagePath) {
                // imageName stays empty for .svg paths; it is only filled for the File-based
                // branch, where it drives the temp-directory check.
                String imageName = "";
                ImageFile imageResource = null;
                try {
                    // The current project's storage is handed to every ImageFile, so this needs an
                    // open current project when the style is applied.
                    EVCProjectModel projectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();

                    if (imagePath.endsWith(".svg")) {
                        imageResource = new ImageFile(imagePath, projectModel.getStorage());
                    }
                    else {
                        imageResource = new ImageFile(new File(imagePath), projectModel.getStorage());

                        imageName = imageResource.getFileName();

                        // Source files living in the temp directory are removed once the resource exists
                        if (FileUtils.isFileInDirectory(new File(FileUtils.getTempDir()), imageName)
                                && new File(FileUtils.getTempDir()).getAbsoluteFile().equals(new File(imagePath).getAbsoluteFile().getParentFile())) {
                            FileUtils.deepDelete(imagePath);
                        }
                    }
                }
                catch (IOException e) {
                    ErrorHandler.report(e, ErrorHandler.ErrorHandlingType.ONLY_SEND_REPORT);
                    imageResource = null;
                }

                return imageResource;
            }
        });


        return imageControl;
    }

    /**
     * Builds three toggle buttons in one ToggleGroup, so at most one of left, centre or right is
     * selected at a time; each button's icon comes from an ImageResources constant name.
     */
    private Node createHorizontalAlignControls(StylePropertyBox propertyBox) {

        HBox horizontalAlignPane = ComponentFactory.create(HBox.class);

        propertyBox.getChildren().add(horizontalAlignPane);

        ToggleGroup toggleGroup = new ToggleGroup();

        final ToggleIconButton hLeftAlign = ComponentFactory.create(ToggleIconButton.class);
        hLeftAlign.getProperties().put("name", ID + ".horizontalAlignLeft");
        hLeftAlign.setDefaultStyle(ImageResources.ALIGN_IMAGE_LEFT_ICON.name());
        hLeftAlign.setToggleGroup(toggleGroup);

        final ToggleIconButton hCenterAlign = ComponentFactory.create(ToggleIconButton.class);
        hCenterAlign.getProperties().put("name", ID + ".horizontalAlignCenter");
        hCenterAlign.setDefaultStyle(ImageResources.ALIGN_IMAGE_CENTER_ICON.name());
        hCenterAlign.setToggleGroup(toggleGroup);

        final ToggleIconButton hRightAlign = ComponentFactory.create(ToggleIconButton.class);
        hRightAlign.getProperties().put("name", ID + ".horizontalAlignRight");
        hRightAlign.setDefaultStyle(ImageResources.ALIGN_IMAGE_RIGHT_ICON.name());
        hRightAlign.setToggleGroup(toggleGroup);


        horizontalAlignPane.getChildren().addAll(hLeftAlign, hCenterAlign, hRightAlign);

        propertyBox.setStyleListener(new StyleListener() {
            @Override
            public void onStylesRemoved(List<CssStyle> removedStyles) {
                BackgroundStyle backgroundStyle = findBackgroundStyle(removedStyles);

                // When the style has no BackgroundImage, the buttons keep their previous selection
                // instead of being cleared.
                if (backgroundStyle != null && backgroundStyle.getBackgroundImage() != null) {
                    // Each button is selected only if the stored alignment equals its own
                    // constant; an alignment that matches none of the three leaves all three
                    // unselected.
                    hLeftAlign.setSelected(backgroundStyle.getBackgroundImage().getHorizontalAlignment() == BackgroundImage.BackgroundImageAlignment.BEGINNING);
                    hCenterAlign.setSelected(backgroundStyle.getBackgroundImage().getHorizontalAlignment() == BackgroundImage.BackgroundImageAlignment.CENTER);
                    hRightAlign.setSelected(backgroundStyle.getBackgroundImage().getHorizontalAlignment() == BackgroundImage.BackgroundImageAlignment.END);
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> appliedStyles) {

                BackgroundStyle backgroundStyle = findBackgroundStyle(appliedStyles);

                if (backgroundStyle != null) {
                    // BEGINNING is the fallback, so the left button and the case of no button
                    // selected both store BEGINNING. Example: nothing selected gives BEGINNING,
                    // right selected gives END.
                    BackgroundImage.BackgroundImageAlignment align = BackgroundImage.BackgroundImageAlignment.BEGINNING;

                    if (hCenterAlign.isSelected()) {
                        align = BackgroundImage.BackgroundImageAlignment.CENTER;
                    }
                    else if (hRightAlign.isSelected()) {
                        align = BackgroundImage.BackgroundImageAlignment.END;
                    }

                    // Only the horizontal alignment is written, into a BackgroundImage created
                    // here if the style had none; other image fields keep whatever the style held.
                    if (backgroundStyle.getBackgroundImage() == null) {
                        backgroundStyle.setBackgroundImage(new BackgroundImage());
                    }

                    backgroundStyle.getBackgroundImage().setHorizontalAlignment(align);
                }
            }
        });

        return horizontalAlignPane;
    }

    /**
     * Mirrors the horizontal builder for the vertical axis: top, middle and bottom map to
     * BEGINNING, CENTER and END in one ToggleGroup.
     */
    private Node createVerticalAlignControls(StylePropertyBox propertyBox) {
        HBox verticalAlignPane = ComponentFactory.create(HBox.class);

        propertyBox.getChildren().add(verticalAlignPane);

        ToggleGroup toggleGroup = new ToggleGroup();

        final ToggleIconButton vTopAlign = ComponentFactory.create(ToggleIconButton.class);
        vTopAlign.getProperties().put("name", ID + ".verticalAlignTop");
        vTopAlign.setDefaultStyle(ImageResources.ALIGN_IMAGE_TOP_ICON.name());
        vTopAlign.setToggleGroup(toggleGroup);

        final ToggleIconButton vCenterAlign = ComponentFactory.create(ToggleIconButton.class);
        vCenterAlign.getProperties().put("name", ID + ".verticalAlignCenter");
        vCenterAlign.setDefaultStyle(ImageResources.ALIGN_IMAGE_MIDDLE_ICON.name());
        vCenterAlign.setToggleGroup(toggleGroup);

        final ToggleIconButton vBottomAlign = ComponentFactory.create(ToggleIconButton.class);
        vBottomAlign.getProperties().put("name", ID + ".verticalAlignBottom");
        vBottomAlign.setDefaultStyle(ImageResources.ALIGN_IMAGE_BOTTOM_ICON.name());
        vBottomAlign.setToggleGroup(toggleGroup);

        verticalAlignPane.getChildren().addAll(vTopAlign, vCenterAlign, vBottomAlign);

        propertyBox.setStyleListener(new StyleListener() {
            @Override
            public void onStylesRemoved(List<CssStyle> removedStyles) {
                BackgroundStyle backgroundStyle = findBackgroundStyle(removedStyles);

                // As on the horizontal side, a style without a BackgroundImage leaves the buttons'
                // current selection untouched.
                if (backgroundStyle != null && backgroundStyle.getBackgroundImage() != null) {
                    vTopAlign.setSelected(backgroundStyle.getBackgroundImage().getVerticalAlignment() == BackgroundImage.BackgroundImageAlignment.BEGINNING);
                    vCenterAlign.setSelected(backgroundStyle.getBackgroundImage().getVerticalAlignment() == BackgroundImage.BackgroundImageAlignment.CENTER);
                    vBottomAlign.setSelected(backgroundStyle.getBackgroundImage().getVerticalAlignment() == BackgroundImage.BackgroundImageAlignment.END);
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> appliedStyles) {
                BackgroundStyle backgroundStyle = findBackgroundStyle(appliedStyles);

                if (backgroundStyle != null) {
                    // Top or no selection stores BEGINNING; centre is tested before bottom, though
                    // the group allows only one of them to be selected.
                    BackgroundImage.BackgroundImageAlignment align = BackgroundImage.BackgroundImageAlignment.BEGINNING;
                    if (vCenterAlign.isSelected()) {
                        align = BackgroundImage.BackgroundImageAlignment.CENTER;
                    }
                    else if (vBottomAlign.isSelected()) {
                        align = BackgroundImage.BackgroundImageAlignment.END;
                    }

                    if (backgroundStyle.getBackgroundImage() == null) {
                        backgroundStyle.setBackgroundImage(new BackgroundImage());
                    }

                    // Only the vertical alignment changes; the horizontal value and image file of
                    // an existing BackgroundImage are kept.
                    backgroundStyle.getBackgroundImage().setVerticalAlignment(align);
                }
            }
        });

        return verticalAlignPane;
    }

    /**
     * The combo lists every BackgroundImageType in declaration order, selects the first one at
     * start, and is fixed at 140 pixels wide by its preferred and maximum widths.
     */
    private Node createImageOptionsCombo(StylePropertyBox propertyBox) {

        final PComboBox<BackgroundImage.BackgroundImageType> imageOptionsCombo = ComponentFactory.create(PComboBox.class);

        imageOptionsCombo.setPrefWidth(140);
        imageOptionsCombo.setMaxWidth(140);

        imageOptionsCombo.getItems().addAll(BackgroundImage.BackgroundImageType.values());
        imageOptionsCombo.getSelectionModel().select(0);

        imageOptionsCombo.setConverter(new StringConverter<BackgroundImage.BackgroundImageType>() {
            @Override
            public String toString(BackgroundImage.BackgroundImageType object) {
                // The message key is built from the constant's name in lower case; for example
                // REPEAT_X looks up "BackgroundCompo.repeat_x".
                return Messages.getMessage("BackgroundCompo." + object.name().toLowerCase());
            }

            @Override
            public BackgroundImage.BackgroundImageType fromString(String string) {
                BackgroundImage.BackgroundImageType result;

                if (string.equals(Messages.getMessage("BackgroundCompo.repeat"))) {
                    result = BackgroundImage.BackgroundImageType.REPEAT;
                }
                else if (string.equals(Messages.getMessage("BackgroundCompo.repeat_x"))) {
                    result = BackgroundImage.BackgroundImageType.REPEAT_X;
                }
                else if (string.equals(Messages.getMessage("BackgroundCompo.repeat_y"))) {
                    result = BackgroundImage.BackgroundImageType.REPEAT_Y;
                }
                else if (string.equals(Messages.getMessage("BackgroundCompo.contain"))) {
                    result = BackgroundImage.BackgroundImageType.CONTAIN;
                }
                else if (string.equals(Messages.getMessage("BackgroundCompo.stretch"))) {
                    result = BackgroundImage.BackgroundImageType.STRETCH;
                }
                else {
                    result = BackgroundImage.BackgroundImageType.NO_REPEAT;
                }

                return result;
            }
        });

        propertyBox.getChildren().add(imageOptionsCombo);

        propertyBox.setStyleListener(new StyleListener() {
            @Override
            public void onStylesRemoved(List<CssStyle> removedStyles) {
                BackgroundStyle backgroundStyle = findBackgroundStyle(removedStyles);
                if (backgroundStyle != null && backgroundStyle.getBackgroundImage() != null) {
                    // The stored type is read through getType2 and selected in the combo; a style
                    // without a BackgroundImage leaves the combo's selection unchanged.
                    imageOptionsCombo.getSelectionModel().select(backgroundStyle.getBackgroundImage().getType2());
                }
            }

            @Override
            public void onStylesApplied(List<CssStyle> appliedStyles) {
                BackgroundStyle backgroundStyle = findBackgroundStyle(appliedStyles);
                if (backgroundStyle != null) {
                    if (backgroundStyle.getBackgroundImage() == null) {
                        backgroundStyle.setBackgroundImage(new BackgroundImage());
                    }
                    // The selected item is written with setType, creating the BackgroundImage
                    // first if the style had none.
                    backgroundStyle.getBackgroundImage().setType(imageOptionsCombo.getSelectionModel().getSelectedItem());
                }
            }
        });

        return imageOptionsCombo;
    }

    /**
     * Returns the first element that is a BackgroundStyle, including subclasses, and ignores any
     * later ones; an empty list or one with no match yields null, which every listener above
     * treats as "nothing to do".
     */
    private BackgroundStyle findBackgroundStyle(List<CssStyle> propertyList) {
        for (CssStyle p : propertyList) {
            if (p instanceof BackgroundStyle) {
                return (BackgroundStyle) p;
            }
        }
        return null;
    }
}

/*
 * Builds and drives a properties-palette editor for a background style made of a color or gradient
 * fill and an optional image, each with a percentage opacity spinner and an enabling check box.
 * refresh creates the controls and binds each one to a StyleProperty name. onStyleChanged pushes a
 * loaded BackgroundStyle into the controls, and getStyles reads them back into a new
 * BackgroundStyle. The suppressChanges and opacityUpdating flags are shared state: the first drops
 * notifications while the code itself changes controls, and the second tells getStyles that a
 * spinner is the source of the edit. refresh must run before the other methods, since it creates
 * every control field, and addOpacityListeners is a separate step that attaches the
 * spinner-to-preview listeners.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties;

import com.synezo.evc.gui.ValueChangeListener;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;
import com.synezo.evc.gui.main.editor.ui.controls.InputImageFileControl;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.SpinnerPropertyEditor;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.CssStyleEditor;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.files.FontStorage;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.scenarios.ScenarioNode;
import com.synezo.evc.utils.ImageUtils;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.file.FileUtils;
import com.synezo.utils.ColorUtils;
import com.synezo.evc.gef.utils.FxStyleUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

/**
 * Background composite in evc palette. Contains background image and color inputs.
 */
public class BackgroundCompo extends PropertiesPane implements CssStyleEditor<BackgroundStyle> {

    /**
     * Opacity spinners run from OPACITY_MIN to OPACITY_MAX percent, while the models store 100
     * minus that percentage, so a spinner at 70 maps to a stored value of 30.
     */
    private static final int OPACITY_MAX = 100;
    private static final int OPACITY_MIN = 0;
    /**
     * Hexadecimal color pattern
     */
    public final static String HEX_COLOR_PATTERN = "[A-Fa-f0-9]{6}";
    /**
     * Identifier for this instance
     */
    private final static String ID = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BackgroundCompo";
    /**
     * Combo for picking color or gradient
     */
    private GradientColorCombo paintPicker;
    /**
     * Color check box
     */
    private TypedCheckBox disableColorCheck;
    /**
     * Checkbox for disabling the image
     */
    private TypedCheckBox disableImageCheck;
    /**
     * Image chooser
     */
    private InputImageFileControl imageChooser;
    /**
     * Color box overlay
     */
    private VBox colorOverlay;
    /**
     * Image box overlay
     */
    private VBox imageOverlay;
    /**
     * Image link
     */
    private LinkLabel imageLink;
    /**
     * Title label of the fill section; onStyleChanged reloads its text from Messages each time it
     * runs.
     */
    private PLabel fillCheckLabel;
    /**
     * Image options
     */
    private HBox imageOptionsRow;
    /**
     * Color opacity spinner
     */
    private SpinnerPropertyEditor colorOpacity;
    /**
     * Image opacity spinner
     */
    private SpinnerPropertyEditor imageOpacity;
    /**
     * True while an opacity spinner is notifying a change.
     */
    private boolean opacityUpdating;

    /**
     * When true, property changes are not notified to the listeners.
     */
    private boolean suppressChanges;

    /**
     * Builds the whole control tree and appends it to this pane's children, so each call adds
     * another tree and reassigns every control field.
     */
    @Override
    public void refresh() {
        VBox p_compo = ComponentFactory.create(VBox.class);
        p_compo.setAlignment(Pos.TOP_LEFT);
        p_compo.setSpacing(10);
        getChildren().add(p_compo);

        HBox vb_checkTitle = ComponentFactory.create(HBox.class);
        vb_checkTitle.setAlignment(Pos.CENTER_LEFT);
        vb_checkTitle.setPrefWidth(205);
        p_compo.getChildren().add(vb_checkTitle);

        fillCheckLabel = ComponentFactory.create(PLabel.class);
        fillCheckLabel.setText(Messages.getMessage("BackgroundCompo.fillCheck"));
        fillCheckLabel.setPrefWidth(70);
        vb_checkTitle.getChildren().add(fillCheckLabel);

        HBox hb_imageLink = ComponentFactory.create(HBox.class);
        hb_imageLink.setAlignment(Pos.CENTER_RIGHT);

        Region r_fillSpacer = ComponentFactory.create(Region.class);
        HBox.setHgrow(r_fillSpacer, Priority.ALWAYS);

        vb_checkTitle.getChildren().addAll(r_fillSpacer, hb_imageLink);

        // The link stands in for the image chooser's add button: a click runs the chooser's click
        // action, then copies the button's possibly changed text back onto the link.
        imageLink = ComponentFactory.create(LinkLabel.class);
        hb_imageLink.getChildren().add(imageLink);
        imageLink.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                imageChooser.getClickAction().run();

                imageLink.setText(imageChooser.getAddButton().getText());

                //when the image is selected, the transparency is set automatically to 0
                if (imageChooser.hasImageProperty().get()) {
                    imageOpacity.setCurrentValue(OPACITY_MAX);
                }
            }
        });


        VBox p_compoContent = ComponentFactory.create(VBox.class);
        p_compoContent.setSpacing(10);
        p_compoContent.setAlignment(Pos.TOP_LEFT);
        p_compo.getChildren().add(p_compoContent);

        /* Color */
        HBox hb_color = ComponentFactory.create(HBox.class);
        hb_color.setAlignment(Pos.TOP_LEFT);
        hb_color.setSpacing(8.0);

        /* Color check */
        disableColorCheck = ComponentFactory.createBound(TypedCheckBox.class, this, StyleProperty.P_BACKGROUND_DISABLE_COLOR.getPropertyName());
        // Selected means enabled here: the new state goes straight to setColorEnabled, and
        // getStyles saves the negation as the disabled-color flag.
        disableColorCheck.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
            setColorEnabled(newValue);
        });
        hb_color.getChildren().add(disableColorCheck);

        /* Color opacity input */
        StackPane colorStack = ComponentFactory.create(StackPane.class);
        // The overlay sits above the picker and spinner in the stack. setColorEnabled makes it
        // catch mouse events only while the color is disabled, so double-clicking the greyed area
        // selects the check and enables the color again.
        colorOverlay = ComponentFactory.create(VBox.class);
        colorOverlay.setMouseTransparent(true);
        colorOverlay.setOnMouseClicked(event -> {
            if (event.getClickCount() == 2) {
                selectColorDisable();
            }
        });

        HBox hb_color_stack = ComponentFactory.create(HBox.class);
        hb_color_stack.setSpacing(10);
        hb_color_stack.setAlignment(Pos.CENTER_LEFT);

        /* Color combo */
        paintPicker = ComponentFactory.createBound(GradientColorCombo.class, this, StyleProperty.P_BACKGROUND_PAINT.getPropertyName());
        paintPicker.setTransparencyEnabled(true);
        hb_color_stack.getChildren().add(paintPicker);
        // The spinner reports through createOpacityListener, so its notifications are forwarded
        // with opacityUpdating raised.
        colorOpacity = ComponentFactory.createBound(SpinnerPropertyEditor.class, this, StyleProperty.P_BACKGROUND_COLOR_OPACITY.getPropertyName(), createOpacityListener());
        colorOpacity.setMax(OPACITY_MAX);
        colorOpacity.setMin(OPACITY_MIN);
        colorOpacity.getSpinner().setUnit("%");
        colorOpacity.getProperties().put("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BackgroundCompo.opacityValue");
        hb_color_stack.getChildren().add(colorOpacity);
        colorStack.getChildren().add(hb_color_stack);

        // Added after the row, the overlay is drawn on top of it within the StackPane and can take
        // its clicks.
        colorStack.getChildren().add(colorOverlay);

        hb_color.getChildren().add(colorStack);
        /* End color opacity input */

        /* Image opacity input */
        StackPane imageStack = ComponentFactory.create(StackPane.class);

        imageOverlay = ComponentFactory.create(VBox.class);
        imageOverlay.setMouseTransparent(true);
        imageOverlay.setOnMouseClicked(event -> {
            if (event.getClickCount() == 2) {
                selectImageDisable();
            }
        });

        imageOptionsRow = ComponentFactory.create(HBox.class);
        imageOptionsRow.setSpacing(8);
        imageOptionsRow.setAlignment(Pos.TOP_LEFT);

        // Follows the same selected-means-enabled rule as the color check, applied through
        // setImageEnabled.
        disableImageCheck = ComponentFactory.createBound(TypedCheckBox.class, this, StyleProperty.P_BACKGROUND_DISABLE_IMAGE.getPropertyName());
        disableImageCheck.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
            setImageEnabled(newValue);
        });
        imageOptionsRow.getChildren().add(disableImageCheck);

        HBox hb_image_stack = ComponentFactory.create(HBox.class);
        hb_image_stack.setSpacing(10);
        hb_image_stack.setAlignment(Pos.CENTER_LEFT);
        imageStack.getChildren().add(hb_image_stack);

        imageStack.getChildren().add(imageOverlay);

        imageOptionsRow.getChildren().add(imageStack);

        // Value changes of the chooser go through createImageListener, which reports only the most
        // specific image property that changed.
        imageChooser = ComponentFactory.createBound(InputImageFileControl.class, this, StyleProperty.P_BACKGROUND_IMAGE.getPropertyName(), createImageListener());

        // The chooser's own add button is turned off. imageLink replaces it on screen, taking its
        // text and each of its style classes that the link does not already have.
        imageChooser.setAddEnabled(false);
        imageLink.setText(imageChooser.getAddButton().getText());
        for (String cssClass : imageChooser.getAddButton().getStyleClass()) {
            if (!imageLink.getStyleClass().contains(cssClass))
                imageLink.getStyleClass().add(cssClass);
        }
        imageChooser.setPadding(new Insets(0.0, 0.0, 0.0, 0.0));
        // Hides the image options when no image is selected
        imageChooser.hasImageProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
            if (!newValue) {
                // While the disable image check is selected, the changes are not notified
                boolean oldSuppressChanges = suppressChanges;
                // Suppression is needed only when the check is selected, because only then does
                // setImageVisible(false) change the check, which triggers its notification and
                // setImageEnabled(false). The earlier value is restored afterwards, so an outer
                // suppression stays in force.
                suppressChanges = disableImageCheck.isSelected() || suppressChanges;
                setImageVisible(newValue);
                suppressChanges = oldSuppressChanges;
                // Clears the image value
                imageChooser.imageBackgroundProperty().setValue(null);
            } else {
                setImageVisible(newValue);
            }
        });

        hb_image_stack.getChildren().add(imageChooser);

        // This spinner also reports through createOpacityListener; getStyles applies its value to
        // the image model only while opacityUpdating is true.
        imageOpacity = ComponentFactory.createBound(SpinnerPropertyEditor.class, this, StyleProperty.P_BACKGROUND_IMAGE_OPACITY.getPropertyName(), createOpacityListener());
        imageOpacity.setMax(OPACITY_MAX);
        imageOpacity.setMin(OPACITY_MIN);
        imageOpacity.getSpinner().setUnit("%");
        imageOpacity.getProperties().put("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BackgroundCompo.opacityValue");

        hb_image_stack.getChildren().add(imageOpacity);
        /* End image opacity input */

        imageOptionsRow.setVisible(false);
        // The image row starts hidden and out of layout, with the chooser disabled, until
        // onStyleChanged or a chosen image shows it.
        imageOptionsRow.setManaged(false);
        imageChooser.setDisable(true);

        /* Image options row */
        p_compoContent.getChildren().add(imageOptionsRow);

        /* Vbox holding the Disable Color Check */
        p_compoContent.getChildren().add(hb_color);
    }

    /**
     * Raises opacityUpdating around the forwarded notification. If getStyles is reached during it,
     * getStyles takes alpha from the spinner values instead of from the picker's paint. The flag
     * is cleared once the fire returns.
     */
    private ValueChangeListener<Object> createOpacityListener() {
        return (component, name, from, to, uniqueIdentifier) -> {
            opacityUpdating = true;
            component.firePropertyChange(name, from, to, uniqueIdentifier);
            opacityUpdating = false;
        };
    }

    /**
     * Compares old and new chooser Backgrounds through their first BackgroundImage and fires only
     * the first property that differs, checked in this order: type, horizontal alignment, vertical
     * alignment, opacity, image. For example, moving the same picture from left to center fires
     * only P_BACKGROUND_IMAGE_HORIZONTAL_ALIGNMENT, and if type and opacity both changed, only the
     * type is reported. When nothing differs, nothing fires. When either value is null, the change
     * is reported as P_BACKGROUND_IMAGE.
     */
    private ValueChangeListener<Object> createImageListener() {
        return (component, name, from, to, uniqueIdentifier) -> {
            if ((from != null) && (to != null)) {
                Background fromBackground = (Background) from;
                Background toBackground = (Background) to;

                // We need only to notify the most specific model field that has changed, not the more general one that wasn't changed.
                BackgroundImage fromImage = fromBackground.getImages().get(0);
                BackgroundImage toImage = toBackground.getImages().get(0);

                // Compare type
                com.synezo.evc.model.lookAndFeel.BackgroundImage.BackgroundImageType fromType = fromImage != null ? ImageUtils.getImageType(fromImage) : null;
                if (!ImageUtils.getImageType(toImage).equals(fromType)) {
                    component.firePropertyChange(StyleProperty.P_BACKGROUND_IMAGE_TYPE.getPropertyName(), from, to, uniqueIdentifier);
                    return;
                }

                // Compare horizontal alignment
                com.synezo.evc.model.lookAndFeel.BackgroundImage.BackgroundImageAlignment fromHorizontalAlignment = fromImage != null ? ImageUtils.getHorizontalAlignment(fromImage) : null;
                if (!ImageUtils.getHorizontalAlignment(toImage).equals(fromHorizontalAlignment)) {
                    component.firePropertyChange(StyleProperty.P_BACKGROUND_IMAGE_HORIZONTAL_ALIGNMENT.getPropertyName(), from, to, uniqueIdentifier);
                    return;
                }

                // Compare vertical alignment
                com.synezo.evc.model.lookAndFeel.BackgroundImage.BackgroundImageAlignment fromVerticalAlignment = fromImage != null ? ImageUtils.getVerticalAlignment(fromImage) : null;
                if (!ImageUtils.getVerticalAlignment(toImage).equals(fromVerticalAlignment)) {
                    component.firePropertyChange(StyleProperty.P_BACKGROUND_IMAGE_VERTICAL_ALIGNMENT.getPropertyName(), from, to, uniqueIdentifier);
                    return;
                }

                // Compare opacity
                float fromOpacity = ImageUtils.getOpacity(fromImage);
                if (ImageUtils.getOpacity(toImage) != fromOpacity) {
                    component.firePropertyChange(StyleProperty.P_BACKGROUND_IMAGE_OPACITY.getPropertyName(), from, to, uniqueIdentifier);
                    return;
                }

                // Compare image
                Image fromImg = ImageUtils.getBackgroundImage(fromImage);
                if (!ImageUtils.getBackgroundImage(toImage).equals(fromImg)) {
                    component.firePropertyChange(StyleProperty.P_BACKGROUND_IMAGE.getPropertyName(), from, to, uniqueIdentifier);
                    return;
                }
            } else {
                component.firePropertyChange(StyleProperty.P_BACKGROUND_IMAGE.getPropertyName(), from, to, uniqueIdentifier);
            }
        };
    }

    /**
     * Called on a double click on the color overlay; selecting the check enables the color inputs
     * through the check's listener.
     */
    private void selectColorDisable() {
        disableColorCheck.setSelected(true);
    }

    /**
     * Called on a double click on the image overlay; selecting the check enables the image inputs
     * through the check's listener.
     */
    private void selectImageDisable() {
        disableImageCheck.setSelected(true);
    }

    /**
     * Shows or hides the image options row
     */
    protected void setImageVisible(Boolean imageVisible) {
        // Setting the check also fires its listener, so showing the row enables the image inputs
        // and hiding it disables them.
        disableImageCheck.setSelected(imageVisible);
        imageOptionsRow.setVisible(imageVisible);
        imageOptionsRow.setManaged(imageVisible);

    }

    /**
     * Gets the list of styles to save
     */
    @Override
    public List<CssStyle> getStyles() {
        // Builds one fresh BackgroundStyle from the current controls, so the returned list always
        // holds exactly one element.
        List<CssStyle> styles = new ArrayList<>();

        BackgroundStyle style = new BackgroundStyle();
        // The checks are selected when their input is enabled, so the saved disabled flags are
        // their negations.
        style.setDisabledColor(!disableColorCheck.isSelected());
        style.setDisabledImage(!disableImageCheck.isSelected());

        // A picker with no paint (a style shown with no fill) has no color model either
        EVCColor colorModel = !(paintPicker.getPaint() instanceof Color) ? null : FxStyleUtils.toEVCColor((Color) (paintPicker.getPaint()));
        // A gradient paint is saved as the style's gradient; any other paint that has no color
        // model is saved as "no fill", and the style color is left as the new style created it.
        if (ColorUtils.toGradient(paintPicker.getPaint()) != null) {
            style.setBackgroundGradient(ColorUtils.toGradient(paintPicker.getPaint()));
        } else if (colorModel == null) {
            style.setTransparent(true);
        } else {
            style.setColor(colorModel);
        }

        // Resource ids are only refreshed for non-opacity changes. An opacity edit keeps whatever
        // id the fill already had; a style with no fill has none to carry.
        if (!opacityUpdating && style.getFill() != null) {
            Object repositoryId = Application.instance.getResources().getResourceId(paintPicker.getSelectedResource());
            style.getFill().setResourceId(repositoryId);
        }

        // Alpha holds 100 minus the opacity percentage. For a plain color outside a spinner edit
        // it comes from the paint: an opacity of 0.8 gives round(0.8 / 0.01) = 80 and an alpha of
        // 20. During a spinner edit, or for a gradient or no fill, it is 100 minus the color
        // spinner value.
        if (paintPicker.getPaint() instanceof Color) {
            if (opacityUpdating) {
                style.getColor().setAlpha(OPACITY_MAX - colorOpacity.getValue());
            } else {
                style.getColor().setAlpha(OPACITY_MAX - (int) (Math.round(((Color) paintPicker.getPaint()).getOpacity() / 0.01F)));
            }
        } else {
            style.getColor().setAlpha(OPACITY_MAX - colorOpacity.getValue());
        }

        // Image data is written only while the image row is shown; otherwise the style keeps the
        // image state a new BackgroundStyle starts with.
        if (imageOptionsRow.isVisible()) {
            ImageFile imageResource = null;
            // A repository resource is built only for a visible chooser with a non-empty path.
            // Otherwise toBackgroundImageModel receives a null resource.
            if (imageChooser.isVisible() && imageChooser.getImagePath() != null && !imageChooser.getImagePath().equals("")) {
                // resolveImageFile runs on every call that has a chosen path, so saving styles can
                // create a repository resource and can delete the chosen file, as that method
                // describes.
                imageResource = resolveImageFile(imageChooser.getImagePath(), imageChooser.getImageName());
            }
            com.synezo.evc.model.lookAndFeel.BackgroundImage backgroundImage = null;
            Background background = imageChooser.imageBackgroundProperty().getValue();
            if (background != null) {
                if (background.getImages().get(0) != null) {
                    backgroundImage = ImageUtils.toBackgroundImageModel(background.getImages().get(0), imageResource);
                    // Outside a spinner edit the image alpha stays as toBackgroundImageModel
                    // derived it from the chooser's background.
                    if (opacityUpdating) {
                        backgroundImage.setAlpha(OPACITY_MAX - imageOpacity.getValue());
                    }
                }
            }

            style.setImage(backgroundImage);

            if (backgroundImage != null) {
                // The resource id is taken from the chooser's selected resource and set on the
                // saved image file, whatever id that file carried before.
                Object imageRepositoryId = Application.instance.getResources().getResourceId(imageChooser.getSelectedResource());
                style.getImage().getImage().setResourceId(imageRepositoryId);
            }

        }

        styles.add(style);
        return styles;
    }

    /**
     * Creates the image resource for the chosen image in the repository.
     * Returns null if the resource can't be created.
     *
     * @param path image path to be used to create the action model
     * @param thumbnailPath thumbnail path to be used to create the action model
     * @return the new image resource
     */
    private ImageFile resolveImageFile(String path, String thumbnailPath) {
        // A non-empty second argument yields an SvgImageFile built from both files; otherwise a
        // plain ImageFile is created in the project storage. Any IOException turns the result into
        // null, which callers pass on as a null resource.
        ImageFile imgResource;
        try {
            final FontStorage repository = Application.instance.getEditorManager().getProject().getStorage();
            if (thumbnailPath != null && !thumbnailPath.equals("")) { //The image has a thumbnail
                imgResource = new SvgImageFile(new File(path), new File(thumbnailPath), repository);
            } else {
                //create a new image resource from the path of the image
                imgResource = new ImageFile(new File(path), repository);
                String fileOnTempDirRepository = imgResource.getRelativePath();
                // The deletion happens only in the plain-image case, and only when the new
                // resource's relative path lies inside the temp directory.
                if (FileUtils.isFileInDirectory(new File(FileUtils.getTempDir()), fileOnTempDirRepository)) {
                    FileUtils.deepDelete(path); // delete the original
                }
            }
        } catch (IOException e) {
            imgResource = null;
        }

        return imgResource;
    }


    @Override
    public void onStyleChanged(BackgroundStyle style, List<ModelElement> items) {
        fillCheckLabel.setText(Messages.getMessage("BackgroundCompo.fillCheck"));

        // disabledLS holds canHaveImage, disableColor holds isTransparent and disableImage holds
        // hasFill; the branches below are keyed on these values, not on what the names suggest.
        boolean disabledLS = style.canHaveImage();
        boolean disableColor = style.isTransparent();
        boolean disableImage = style.hasFill();
        boolean colorsEnabled = !style.isColorDisabled();
        boolean imagesEnabled = !style.isImageDisabled();

        // Gradients are offered only when no selected item is a ScenarioNode.
        paintPicker.setGradientsEnabled(!items.stream().anyMatch(siteElement -> siteElement instanceof ScenarioNode));

        // A style that is not visible and is transparent, with a fill, shows a transparent paint.
        // Any other style with a fill shows its color at opacity 1 minus transparency/100 and puts
        // 100 minus the transparency on the spinner, so a transparency of 25 gives 0.75 and 75
        // percent. A style without a fill leaves the picker as it was.
        if (!style.isVisible() && disableColor) {
            if (disableImage) {
                paintPicker.setPaint((Paint) Color.TRANSPARENT);
                paintPicker.setResourceId(Application.instance.getResources().getResourceId(style.getFill().getResourceId()));
            }
        } else {
            if (disableImage) {
                Paint paintBg = FxStyleUtils.toColor(style.getColor());
                paintPicker.setPaintWithOpacity(paintBg, 1 - ((float) style.getColor().getTransparency()) / 100);
                paintPicker.setResourceId(Application.instance.getResources().getResourceId(style.getFill().getResourceId()));
                colorOpacity.setCurrentValue(OPACITY_MAX - style.getColor().getTransparency());
            }
        }
        // A pending paint on an unlocked picker is discarded here. setPaint, reached through
        // clearPaint, sets suppressChanges to false before it returns, so clearPending runs after
        // that reset.
        if (paintPicker.hasPendingPaint() && !paintPicker.isLocked()) {
            suppressChanges = true;

            clearPaint();
            paintPicker.clearPending();

            suppressChanges = false;
        }

        if (!paintPicker.hasPendingPaint()) {
            paintPicker.hasPendingPaint();
        }

        // Image controls show only for styles that can have an image. setImageVisible(false) first
        // resets the row and its check, and the row is shown again only when the style carries an
        // image file.
        NodeThemes.setVisibleManaged(imageChooser, disabledLS);
        setImageVisible(false);
        if (disabledLS) {
            imageLink.setVisible(true);

            if (style.hasImage() && style.getImage().getImage() != null) {
                ImageFile imageResource = style.getImage().getImage();
                imageChooser.setImagePath(imageResource.getFilePath());

                // The preview is rendered at a fixed 170 by 150 size, the same size the image
                // opacity listener uses.
                Background background = new Background(FxStyleUtils.toBackgroundImage(style, new Size(170.0, 150.0)));
                imageChooser.setImageBackground(background);
                imageChooser.setResourceId(Application.instance.getResources().getResourceId(style.getImage().getImage().getRelativePath()));
                // A stored transparency of 40 puts 60 on the image spinner.
                imageOpacity.setCurrentValue(OPACITY_MAX - style.getImage().getTransparency());
                setImageVisible(true);
            } else {
                imageChooser.setImagePath("");
            }
            imageLink.setText(imageChooser.getAddButton().getText());

        } else {
            imageChooser.setImagePath("");
            imageLink.setVisible(false);
        }

        // A transparent style ends with the picker's no-fill choice, after any paint set above.
        if (style.isTransparent()) {
            paintPicker.selectNoFill();
        }

        // These run last, so the style's enabled flags override the check states that
        // setImageVisible left above.
        setColorEnabled(colorsEnabled);
        setImageEnabled(imagesEnabled);

        updateFromItems(items);
    }

    @Override
    public void onOverrides(List<LocalizedProperty> graphicalLookKeys) {
        // Each control is passed with the StyleProperty keys it edits. The image chooser alone
        // covers five keys: image, all-image, both alignments and type.
        applyOverrideIfShared(paintPicker, graphicalLookKeys, Arrays.asList(StyleProperty.P_BACKGROUND_PAINT));
        applyOverrideIfShared(colorOpacity.getSpinner(), graphicalLookKeys, Arrays.asList(StyleProperty.P_BACKGROUND_COLOR_OPACITY));
        applyOverrideIfShared(disableColorCheck, graphicalLookKeys, Arrays.asList(StyleProperty.P_BACKGROUND_DISABLE_COLOR));
        applyOverrideIfShared(disableImageCheck, graphicalLookKeys, Arrays.asList(StyleProperty.P_BACKGROUND_DISABLE_IMAGE));
        applyOverrideIfShared(imageChooser, graphicalLookKeys, Arrays.asList(StyleProperty.P_BACKGROUND_IMAGE, StyleProperty.P_BACKGROUND_IMAGE_ALL, StyleProperty.P_BACKGROUND_IMAGE_HORIZONTAL_ALIGNMENT, StyleProperty.P_BACKGROUND_IMAGE_VERTICAL_ALIGNMENT, StyleProperty.P_BACKGROUND_IMAGE_TYPE));
        applyOverrideIfShared(imageOpacity.getSpinner(), graphicalLookKeys, Arrays.asList(StyleProperty.P_BACKGROUND_IMAGE_OPACITY));
    }

    @Override
    public Class<BackgroundStyle> getStyleType() {
        return BackgroundStyle.class;
    }

    /**
     * Enables the background color input
     */
    public void setColorEnabled(boolean selected) {
        // Disabled inputs leave the overlay clickable so that a double click can re-enable them.
        // The check is kept in step, and setting it to the state it already has fires no change,
        // so a call coming from the check's own listener does not loop.
        paintPicker.setDisable(!selected);
        colorOpacity.setDisable(!selected);
        disableColorCheck.setSelected(selected);

        colorOverlay.setMouseTransparent(selected);
    }

    /**
     * Enables the background image input
     */
    public void setImageEnabled(boolean selected) {
        // Works like setColorEnabled for the chooser, the image spinner, the image check and the
        // image overlay.
        imageChooser.setDisable(!selected);
        imageOpacity.setDisable(!selected);
        disableImageCheck.setSelected(selected);

        imageOverlay.setMouseTransparent(selected);
    }

    /**
     * Adds change listeners to the opacity inputs to update the transparency
     */
    public void addOpacityListeners() {
        // Must be called after refresh, which creates both spinners, and each call adds another
        // pair of listeners. For a plain color, a spinner value of 40 sets an alpha of 60 on the
        // color before it goes back on the picker. Any other paint is reapplied with opacity 0.4.
        colorOpacity.getSpinner().valueProperty().addListener((ChangeListener<Number>) (observable, oldValue, newValue) -> {
            if (paintPicker.getPaint() instanceof Color) {
                EVCColor evcColor = FxStyleUtils.toEVCColor(((Color) paintPicker.getPaint()));
                evcColor.setAlpha(OPACITY_MAX - colorOpacity.getValue());
                Color res = FxStyleUtils.toColor(evcColor);
                paintPicker.setPaint((Paint) res);
            } else {
                paintPicker.setPaintWithOpacity(paintPicker.getPaint(), (float) colorOpacity.getValue() / 100);
            }
        });

        // Rebuilds the chooser's preview at 170 by 150 from the first image of its current
        // background, with alpha set to 100 minus the new value, so a background must already be
        // set. It may also resolve the image file, with the file effects that resolveImageFile
        // describes.
        imageOpacity.getSpinner().valueProperty().addListener((ChangeListener<Number>) (observable, oldValue, newValue) -> {
            ImageFile imageResource = null;
            if (imageChooser.isVisible() && imageChooser.getImagePath() != null && !imageChooser.getImagePath().equals("")) {
                imageResource = resolveImageFile(imageChooser.getImagePath(), imageChooser.getImageName());
            }

            // Changes the image opacity
            com.synezo.evc.model.lookAndFeel.BackgroundImage img = ImageUtils.toBackgroundImageModel(
                    imageChooser
                            .imageBackgroundProperty().getValue().getImages().get(0), imageResource
            );

            img.setAlpha(OPACITY_MAX - newValue.intValue());

            Background background = new Background(FxStyleUtils.toBackgroundImage(img, new Size(170.0, 150.0)));
            imageChooser.setImageBackground(background);
        });
    }

    /**
     * Refreshes the opacity spinners
     */
    public void refreshOpacities() {
        // Commits any typed spinner text; refreshPaint calls this before flushing the picker.
        colorOpacity.commitEdit();
        imageOpacity.commitEdit();
    }

    /**
     * Sets the opacity of the paint picker
     *
     * @param opacity opacity to be set
     */
    public void setPaintOpacity(int opacity) {
        paintPicker.setOpacity(opacity);
    }

    @Override
    public void firePropertyChange(String property, Object oldValue, Object newValue, Object uniqueIdentifier) {
        // While suppressChanges is true, notifications are dropped, not queued, so listeners never
        // see those changes later.
        if (!this.suppressChanges)
            super.firePropertyChange(property, oldValue, newValue, uniqueIdentifier);
    }

    /**
     * Resets the editor state
     */
    @Override
    public void reset() {
        paintPicker.resetSelection(true);
    }

    /**
     * Updates the opacity of the pending paint
     *
     * @param opacity opacity to be set
     */
    public void updatePaintOpacity(int opacity) {
        // A locked picker ignores opacity updates, and a picker without a pending paint has
        // nothing to update.
        if (paintPicker.isLocked()) {
            return;
        }
        if (paintPicker.hasPendingPaint()) {
            paintPicker.updatePendingOpacity(opacity);
        }
    }

    /**
     * Applies the picker's pending paint with notifications suppressed, first replacing it with
     * the given paint when that is non-null. A locked picker, or one with no pending paint, is
     * left as is. Whatever suppressChanges held before, an unlocked call leaves it false.
     */
    public void setPaint(Paint paint) {
        if (paintPicker.isLocked()) {
            return;
        }

        suppressChanges = true;

        if (paintPicker.hasPendingPaint()) {
            if (paint != null) {
                paintPicker.setPaint(paint);
            }
            paintPicker.applyPendingPaint();
        }

        suppressChanges = false;
    }

    /**
     * With null, setPaint applies the pending paint without replacing it.
     */
    public void clearPaint() {
        setPaint(null);
    }

    /**
     * Flushes the pending changes of the paint picker.
     */
    public void flushPaint() {
        // The null check lets this run before refresh has created the picker.
        if (paintPicker != null) {
            if (paintPicker.hasPendingPaint()) {
                paintPicker.flushPending();
            }
        }
    }

    /**
     * Shows the loaded style's paint: commits the opacity spinners and flushes what the picker
     * still holds pending.
     */
    public void refreshPaint() {
        // Spinner edits are committed before the picker's pending paint is flushed.
        refreshOpacities();
        flushPaint();
    }
}

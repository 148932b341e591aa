/*
 * Edits the first image of an InputImageFile's background through a preview, a fill type combo
 * box, two alignment toggle groups and an opacity spinner. bindModel attaches a model and calls
 * updateFromBackground, which pushes the model's image, opacity, repeat, size and position into
 * the controls while the updating flag is set. Afterwards any control change calls
 * applyBackgroundFromControls, which rebuilds a single-image Background from the controls and
 * writes it, with the opacity, back into the model. initialize must run before bindModel, since
 * bindModel uses the file chooser and the controls it creates.
 */
package com.synezo.pcontrols.biginputimagefile;

import com.synezo.ImageResources;
import com.synezo.Messages;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ThemeAware;
import com.synezo.pcontrols.iconbutton.ptogglebutton.ToggleIconButton;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.StyledLabel;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;
import javafx.stage.PopupWindow;
import javafx.stage.Window;
import javafx.util.StringConverter;

public class PImagePalette extends VBox implements ThemeAware
{
    public static final String ID = "PImagePalette";

    /**
     * Bounds passed to the model's scaleImage when fitting the preview image.
     */
    private static final int PREVIEW_WIDTH = 170, PREVIEW_HEIGHT = 150;

    private Region previewRegion;
    private VBox overlayPane;

    private PComboBox<ImageFillType> typeComboBox;
    private PXSpinner opacitySpinner;
    protected FileChooser fileChooser;
    private InputImageFile imageModel;
    /**
     * Kept so that a later bindModel call can remove it from the previous model before attaching
     * to the new one.
     */
    private ChangeListener<Background> backgroundListener;

    /**
     * While true, applyBackgroundFromControls returns at once, so the control changes made in
     * updateFromBackground do not write half-synced states back into the model.
     */
    private boolean updating = false;
    /**
     * Opacity in percent, 0 to 100, bound both ways to the spinner; every change of the spinner
     * value rebuilds and writes the background.
     */
    private DoubleProperty opacity = new SimpleDoubleProperty(100)
    {
        @Override
        protected void invalidated()
        {
            applyBackgroundFromControls();
        }
    };

    private ToggleIconButton topAlignToggle;
    private ToggleIconButton centerAlignToggle;
    private ToggleIconButton bottomAlignToggle;
    private ToggleIconButton leftAlignToggle;
    private ToggleIconButton middleAlignToggle;
    private ToggleIconButton rightAlignToggle;

    /**
     * Each value maps to repeat flags and size flags in applyBackgroundFromControls: REPEAT
     * repeats both axes, REPEAT_HORIZONTAL only x, REPEAT_VERTICAL only y, CONTAINS and COVER set
     * the matching size flag without repeating, and NO_REPEAT sets nothing.
     */
    public enum ImageFillType
    {
        REPEAT,
        NO_REPEAT,
        REPEAT_HORIZONTAL,
        REPEAT_VERTICAL,
        CONTAINS,
        COVER
    }

    @Override
    public void initialize()
    {
        // Rows are added in call order, so the VBox shows preview, type, orientation and opacity
        // from top to bottom.
        setPadding(new Insets(20, 15, 35, 15));
        setSpacing(15);

        initFileChooser();

        buildPreview(this);

        buildTypeRow(this);

        buildOrientationRow(this);

        buildOpacityRow(this);
    }

    protected void initFileChooser()
    {
        fileChooser = new FileChooser();
        fileChooser.setTitle(Messages.translate("InputImageFile.choose"));
    }

    private void buildOpacityRow(Pane parent)
    {
        HBox opacityBox = ControlFactory.createNode(HBox.class);
        opacityBox.setAlignment(Pos.CENTER_LEFT);
        opacityBox.setSpacing(0);
        {
            StyledLabel opacityLabel = ControlFactory.createNode(StyledLabel.class);
            opacityLabel.getStyleClass().add("opacityLabel");
            opacityLabel.setText(Messages.translate("ImagePalette.opacity"));
            opacityBox.getChildren().add(opacityLabel);

            EventHandler<KeyEvent> opacityKeyEvent = event ->
            {
                // Enter reapplies the background with the current spinner value and is consumed so
                // it does not reach parent handlers.
                if (event.getCode() == KeyCode.ENTER)
                {
                    applyBackgroundFromControls();
                    event.consume();
                }
            };

            opacitySpinner = ControlFactory.createNode(PXSpinner.class);
            opacitySpinner.getStyleClass().add("opacityInput");
            opacitySpinner.setUnit("%");
            opacitySpinner.setEditable(true);
            // The range is percent; applyBackgroundFromControls divides the value by 100 before
            // storing it in the model.
            opacitySpinner.setMaximum(100D);
            opacitySpinner.setMinimum(0D);
            opacitySpinner.setOnKeyReleased(opacityKeyEvent);
            opacitySpinner.doubleValueProperty().bindBidirectional(opacity);
            opacityBox.getChildren().add(opacitySpinner);
        }

        parent.getChildren().add(opacityBox);
    }

    private void buildOrientationRow(Pane parent)
    {
        VBox orientationBox = ControlFactory.createNode(VBox.class);
        orientationBox.setAlignment(Pos.TOP_LEFT);
        orientationBox.setSpacing(5);
        {
            StyledLabel orientationLabel = ControlFactory.createNode(StyledLabel.class);
            orientationLabel.setText(Messages.translate("ImagePalette.orientation"));
            orientationBox.getChildren().add(orientationLabel);

            HBox alignmentBox = ControlFactory.createNode(HBox.class);
            alignmentBox.setSpacing(10);
            {
                HBox verticalAlignmentBox = ControlFactory.createNode(HBox.class);
                verticalAlignmentBox.setSpacing(3);

                ToggleGroup verticalGroup = new ToggleGroup();

                // A selection change also fires when a toggle is deselected; with none selected in
                // this group, applyBackgroundFromControls treats it as top alignment.
                verticalGroup.selectedToggleProperty().addListener((observableValue, oldValue, newValue) ->
                        applyBackgroundFromControls());

                // applyBackgroundFromControls reads these three as: bottom gives Side.BOTTOM,
                // center gives Side.TOP with offset 5, anything else gives Side.TOP with offset 0.
                topAlignToggle = ControlFactory.createNode(ToggleIconButton.class);
                topAlignToggle.setDefaultStyle(ImageResources.ALIGN_IMAGE_TOP_ICON.name());
                topAlignToggle.setToggleGroup(verticalGroup);
                verticalAlignmentBox.getChildren().add(topAlignToggle);

                centerAlignToggle = ControlFactory.createNode(ToggleIconButton.class);
                centerAlignToggle.setDefaultStyle(ImageResources.ALIGN_IMAGE_CENTER_ICON.name());
                centerAlignToggle.setToggleGroup(verticalGroup);
                verticalAlignmentBox.getChildren().add(centerAlignToggle);

                bottomAlignToggle = ControlFactory.createNode(ToggleIconButton.class);
                bottomAlignToggle.setDefaultStyle(ImageResources.ALIGN_IMAGE_BOTTOM_ICON.name());
                bottomAlignToggle.setToggleGroup(verticalGroup);
                verticalAlignmentBox.getChildren().add(bottomAlignToggle);

                alignmentBox.getChildren().add(verticalAlignmentBox);

                HBox horizontalAlignmentBox = ControlFactory.createNode(HBox.class);
                horizontalAlignmentBox.setSpacing(3);

                ToggleGroup horizontalGroup = new ToggleGroup();

                // With no horizontal toggle selected, the image is written as left-aligned.
                horizontalGroup.selectedToggleProperty().addListener((observableValue, oldValue, newValue) ->
                        applyBackgroundFromControls());

                // Read back as: right gives Side.RIGHT, middle gives Side.LEFT with offset 1,
                // anything else gives Side.LEFT with offset 0.
                leftAlignToggle = ControlFactory.createNode(ToggleIconButton.class);
                leftAlignToggle.setDefaultStyle(ImageResources.ALIGN_IMAGE_LEFT_ICON.name());
                leftAlignToggle.setToggleGroup(horizontalGroup);
                horizontalAlignmentBox.getChildren().add(leftAlignToggle);

                middleAlignToggle = ControlFactory.createNode(ToggleIconButton.class);
                middleAlignToggle.setDefaultStyle(ImageResources.ALIGN_IMAGE_MIDDLE_ICON.name());
                middleAlignToggle.setToggleGroup(horizontalGroup);
                horizontalAlignmentBox.getChildren().add(middleAlignToggle);

                rightAlignToggle = ControlFactory.createNode(ToggleIconButton.class);
                rightAlignToggle.setDefaultStyle(ImageResources.ALIGN_IMAGE_RIGHT_ICON.name());
                rightAlignToggle.setToggleGroup(horizontalGroup);
                horizontalAlignmentBox.getChildren().add(rightAlignToggle);

                alignmentBox.getChildren().add(horizontalAlignmentBox);
            }

            orientationBox.getChildren().add(alignmentBox);
        }

        parent.getChildren().add(orientationBox);
    }

    private void buildTypeRow(Pane parent)
    {
        VBox typeBox = ControlFactory.createNode(VBox.class);
        typeBox.setAlignment(Pos.TOP_LEFT);
        typeBox.setSpacing(5);
        {
            StyledLabel typeLabel = ControlFactory.createNode(StyledLabel.class);
            typeLabel.setText(Messages.translate("ImagePalette.type"));
            typeBox.getChildren().add(typeLabel);

            typeComboBox = ControlFactory.createNode(PComboBox.class);
            // Items follow the enum's declaration order, which fromString depends on.
            typeComboBox.setItems(FXCollections.observableArrayList(ImageFillType.values()));

            typeComboBox.setConverter(new StringConverter<ImageFillType>()
            {
                @Override
                public String toString(ImageFillType object)
                {
                    if (object != null)
                    {
                        // Builds the message key from the enum name, for example REPEAT_HORIZONTAL
                        // becomes ImagePalette.repeathorizontal.
                        String key = object.name().replaceAll("_", "");

                        return Messages.translate("ImagePalette." + key.toLowerCase());
                    }

                    return "";
                }

                @Override
                public ImageFillType fromString(String text)
                {
                    // Ignores the text and returns the enum value at the selected index, so it
                    // requires a selection; an index of -1 is not a valid array index.
                    return ImageFillType.values()[typeComboBox.getSelectionModel().getSelectedIndex()];
                }
            });

            typeComboBox.getSelectionModel().selectedItemProperty().addListener((observableValue, oldValue, newValue) ->
                    applyBackgroundFromControls());

            typeBox.getChildren().add(typeComboBox);
        }

        parent.getChildren().add(typeBox);
    }


    protected File chooseFile(Window stage)
    {
        // Shows an open dialog owned by the given window, using this palette's fileChooser and its
        // extension filter, with the images directory category.
        return FileChooserUtils.getInstance().showDialogWithChooser(FileChooserUtils.FileChooserType.SHOW_OPEN, stage, fileChooser,
                FileChooserUtils.FileDirectory.FILE_DIRECTORY_IMAGES);
    }

    private void buildPreview(Pane parent)
    {
        Pane previewPane = new StackPane();
        {
            //<background pane
            previewRegion = new Region();
            previewRegion.getStyleClass().add("imagePreviewRegion");
            previewRegion.setMouseTransparent(false);

            previewRegion.setCache(true);

            // Assumes the palette's window is a PopupWindow; the cast throws otherwise. Auto-hide
            // is turned off around the dialog so the popup is not hidden when the dialog takes
            // focus, then turned back on.
            previewRegion.setOnMouseClicked(new EventHandler<MouseEvent>()
            {
                @Override
                public void handle(MouseEvent event)
                {
                    ((PopupWindow) getParent().getScene().getWindow()).setAutoHide(false);

                    File file = chooseFile(getScene().getWindow());
                    // The model imports the file; the controls update through the background
                    // listener that bindModel registers.
                    loadFile(file);

                    ((PopupWindow) getParent().getScene().getWindow()).setAutoHide(true);
                }
            });

            // Shows the select-file label while hovering; the overlay is mouse transparent, so it
            // does not take the hover or the click from previewRegion.
            previewRegion.setOnMouseEntered(event ->
            {
                overlayPane.setVisible(true);
            });

            previewRegion.setOnMouseExited(event ->
            {
                overlayPane.setVisible(false);
            });
            //>

            //<over pane
            overlayPane = ControlFactory.createNode(VBox.class);
            overlayPane.setAlignment(Pos.CENTER);
            overlayPane.setMouseTransparent(true);
            overlayPane.setVisible(false);
            overlayPane.getStyleClass().add("imageOverPane");

            {
                StyledLabel selectLabel = ControlFactory.createNode(StyledLabel.class);
                selectLabel.getStyleClass().add("selectImageLabel");
                selectLabel.setText(Messages.translate("ImagePalette.selectFile"));
                overlayPane.getChildren().add(selectLabel);
            }
            //>

            previewPane.getChildren().addAll(previewRegion, overlayPane);
        }

        getChildren().add(previewPane);
    }

    /**
     * Requires a model whose background is already set, since the last step syncs the controls
     * from it without a null check. The extension filter is rebuilt from the model's extensions,
     * replacing any filter from an earlier model.
     */
    public void bindModel(InputImageFile inputImageFile)
    {
        if (imageModel != null && backgroundListener != null)
        {
            imageModel.imageBackgroundProperty().removeListener(backgroundListener);
        }

        this.imageModel = inputImageFile;

        FileChooser.ExtensionFilter filter = new FileChooser.ExtensionFilter("IMG", inputImageFile.extensions);

        fileChooser.getExtensionFilters().clear();
        fileChooser.getExtensionFilters().add(filter);

        backgroundListener = (observableValue, background, newBackground) ->
        {
            // Reacts only while the palette's window is showing and the background is non-null, so
            // changes made while the popup is hidden do not touch the controls; getScene() must be
            // non-null when it fires.
            if (getScene().getWindow().isShowing() && imageModel.imageBackgroundProperty().getValue() != null)
            {
                updateFromBackground(imageModel.imageBackgroundProperty().getValue());
            }
        };
        imageModel.imageBackgroundProperty().addListener(backgroundListener);

        updateFromBackground(imageModel.imageBackgroundProperty().getValue());
    }

    private void updateFromBackground(Background background)
    {
        // Backgrounds with no images leave the controls and the model unchanged.
        if (background.getImages().size() > 0)
        {
            updating = true;

            BackgroundImage backgroundImage = background.getImages().get(0);
            updatePreviewBackground(backgroundImage);

            // The model stores opacity as a fraction, so 0.4 shows as 40 in the spinner.
            opacitySpinner.setNullableValue(imageModel.imageOpacity * 100);

            BackgroundRepeat repeatX = backgroundImage.getRepeatX();
            BackgroundRepeat repeatY = backgroundImage.getRepeatY();

            // Cover is checked before contain, and both before the repeat flags; for example
            // repeatX REPEAT with repeatY NO_REPEAT gives REPEAT_HORIZONTAL, and neither repeating
            // gives NO_REPEAT.
            ImageFillType type = ImageFillType.NO_REPEAT;

            if (backgroundImage.getSize().isCover())
            {
                type = ImageFillType.COVER;
            }
            else if (backgroundImage.getSize().isContain())
            {
                type = ImageFillType.CONTAINS;
            }
            else if (repeatX.equals(BackgroundRepeat.REPEAT) && repeatY.equals(BackgroundRepeat.REPEAT))
            {
                type = ImageFillType.REPEAT;
            }
            else if (repeatX.equals(BackgroundRepeat.REPEAT))
            {
                type = ImageFillType.REPEAT_HORIZONTAL;
            }
            else if (repeatY.equals(BackgroundRepeat.REPEAT))
            {
                type = ImageFillType.REPEAT_VERTICAL;
            }

            typeComboBox.getSelectionModel().select(type);

            BackgroundPosition backgroundPosition = backgroundImage.getPosition();

            // Decodes what applyBackgroundFromControls writes: LEFT with offset 0 is left, LEFT
            // with any other offset is middle, and any other side is right. For example middle
            // writes LEFT with 1, which reads back as middle.
            if (backgroundPosition.getHorizontalSide().equals(Side.LEFT))
            {
                if (backgroundPosition.getHorizontalPosition() != 0)
                {
                    middleAlignToggle.setSelected(true);
                }
                else
                {
                    leftAlignToggle.setSelected(true);
                }
            }
            else
            {
                rightAlignToggle.setSelected(true);
            }

            // Same decoding vertically: TOP with 0 is top, TOP with a nonzero offset (center
            // writes 5) is center, and any other side is bottom.
            if (backgroundPosition.getVerticalSide().equals(Side.TOP))
            {
                if (backgroundPosition.getVerticalPosition() != 0)
                {
                    centerAlignToggle.setSelected(true);
                }
                else
                {
                    topAlignToggle.setSelected(true);
                }
            }
            else
            {
                bottomAlignToggle.setSelected(true);
            }

            // The flag is cleared before the single apply below, so the model is written once from
            // the fully synced controls.
            updating = false;

            applyBackgroundFromControls();
        }
    }


    /**
     * Relies on updatePreviewBackground having set the preview's background and on the combo box
     * having a value; a control change before the first bindModel finds neither.
     */
    private void applyBackgroundFromControls()
    {
        if (updating)
        {
            return;
        }

        // The image is taken from the preview's background, so the image shown in the preview is
        // the one written to the model.
        Image newImage = previewRegion.getBackground().getImages().get(0).getImage();

        ImageFillType newType = typeComboBox.getValue();
        boolean contains = false;
        boolean cover = false;

        switch (newType)
        {
            case CONTAINS:
            {
                contains = true;

                break;
            }
            case COVER:
            {
                cover = true;

                break;
            }
            default:
            {
                break;
            }
        }

        // Offsets are in pixels, not percentages. For example middle plus center gives LEFT 1 and
        // TOP 5, while right plus bottom gives RIGHT 0 and BOTTOM 0.
        BackgroundPosition backgroundPosition = new BackgroundPosition(rightAlignToggle.isSelected() ? Side.RIGHT : Side.LEFT, middleAlignToggle.isSelected() ? 1 : 0, false,
                bottomAlignToggle.isSelected() ? Side.BOTTOM : Side.TOP, centerAlignToggle.isSelected() ? 5 : 0, false);

        BackgroundSize backgroundSize = new BackgroundSize(-1, -1, false, false, contains, cover);

        // X repeats only for REPEAT and REPEAT_HORIZONTAL, y only for REPEAT and REPEAT_VERTICAL;
        // every other type, including CONTAINS and COVER, gets NO_REPEAT.
        BackgroundImage newBackgroundImage = new BackgroundImage(newImage,

                !newType.equals(ImageFillType.REPEAT_HORIZONTAL) && !newType.equals(ImageFillType.REPEAT) ? BackgroundRepeat.NO_REPEAT :

                        BackgroundRepeat.REPEAT,
                !newType.equals(ImageFillType.REPEAT_VERTICAL) && !newType.equals(ImageFillType.REPEAT) ? BackgroundRepeat.NO_REPEAT :
                        BackgroundRepeat.REPEAT,
                backgroundPosition,
                backgroundSize);
        // Converts the spinner's percent back to a fraction, for example 40 becomes 0.4.
        imageModel.imageOpacity = opacitySpinner.getValue().floatValue() / 100;

        Background newBackground = new Background(new BackgroundImage[]{newBackgroundImage});

        // Writes through the model's backgroundProperty field; the listener bound in bindModel
        // reads the model's imageBackgroundProperty().
        imageModel.backgroundProperty.set(newBackground);
    }

    public void loadFile(File file)
    {
        imageModel.importFile(file);
    }

    private void updatePreviewBackground(BackgroundImage backgroundImage)
    {
        // The image is fitted into the 170x150 preview with contain, and keepOpacity is false.
        BackgroundImage previewImage = imageModel.scaleImage(backgroundImage, PREVIEW_WIDTH, PREVIEW_HEIGHT, true, false, false);

        // Background fills paint beneath background images, so this light color shows around and
        // through the fitted image.
        BackgroundFill backgroundColor = new BackgroundFill(Color.web("#F6F7F8"), null, null);

        List<BackgroundImage> imageList = new ArrayList();
        imageList.add(previewImage);

        List<BackgroundFill> colorList = new ArrayList();
        colorList.add(backgroundColor);

        Background newPreviewBackground = new Background(colorList, imageList);

        previewRegion.setBackground(newPreviewBackground);
    }
}

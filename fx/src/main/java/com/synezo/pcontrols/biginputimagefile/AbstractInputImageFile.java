/*
 * Image picker on a grid: a clickable preview plus a link that opens a file chooser, or clears the
 * image when one is set. applyImage is the central step. It loads the URL through loadImage, sets
 * hasImage, imagePath and imageName, then rebuilds the background and the button state. The
 * background is kept in backgroundProperty and pushed to the preview by setImageBackground, which
 * subclasses override to change how it is drawn. Subclasses supply the extensions and may override
 * the layout hooks, acceptsPath and getDefaultBackground.
 */
package com.synezo.pcontrols.biginputimagefile;

import com.synezo.Messages;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.ThemeAware;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.ptooltip.StyledTooltip;

import java.io.File;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.BooleanPropertyBase;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Region;
import javafx.stage.FileChooser;
import javafx.stage.Window;

/**
 * Base class for the InputImageFile and BigInputImageFile controls
 */
public abstract class AbstractInputImageFile extends PGridPane implements ThemeAware, ImageSource {

    /**
     * Null until initialize creates it; updateButtons checks for that.
     */
    protected LinkLabel addButton;
    /**
     * Within this class it holds only a URL that loaded or an empty string, so "" means no image.
     */
    protected StringProperty imagePath = new SimpleStringProperty("");
    protected SimpleObjectProperty<Background> backgroundProperty = new SimpleObjectProperty<>();
    /** Opacity of the background image, 0 to 1, applied to the preview region that draws it. */
    protected double imageOpacity = 1;
    protected String imageName = "";
    /**
     * Patterns such as "*.png" from getExtensions. setSvgEnabled adds to and removes from this
     * list, so it must be mutable.
     */
    protected List<String> extensions;
    protected ImagePreviewPane imageView;
    protected FileChooser fileChooser;
    protected StyledTooltip tooltip;

    public BooleanProperty hasImageProperty() {
        return hasImage;
    }

    /**
     * Each change toggles the HAS_IMAGE pseudo-class, so CSS can style the with-image state.
     */
    protected BooleanProperty hasImage = new BooleanPropertyBase(false) {
        @Override
        public void invalidated() {
            pseudoClassStateChanged(HAS_IMAGE, get());
        }

        @Override
        public Object getBean() {
            return AbstractInputImageFile.this;
        }

        @Override
        public String getName() {
            return "hasimage";
        }
    };
    
    public StringProperty imagePathProperty() {
        return imagePath;
    }

    /**
     * getExtensions runs here, before subclass field initialisers, so implementations must not
     * depend on subclass fields.
     */
    public AbstractInputImageFile() {
        initFileChooser();
    }

    protected void initFileChooser() {
        fileChooser = new FileChooser();
        fileChooser.setTitle(Messages.translate("InputImageFile.choose"));
        extensions = getExtensions();
    }

    @Override
    public void initialize() {
        // Order matters: the preview exists before applyImage, which pushes the background to it.
        imageView = ControlFactory.createNode(ImagePreviewPane.class);
        layoutImageView();

        NodeThemes.setVisibleManaged(imageView, false);

        // Runs before addButton exists, so updateButtons only sets the preview's visibility at
        // this point.
        applyImage(imagePath.get(), imageName);

        imageView.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent t) {
                // Filters are rebuilt on each click, so SVG changes made since the last click take
                // effect.
                fileChooser.getExtensionFilters().clear();
                addExtensionFilter(extensions);
                // Clicking the preview always opens the chooser, even when an image is already
                // set.
                File file = chooseFile(AbstractInputImageFile.this.getScene().getWindow());
                importFile(file);
            }
        });
        
        addButton = ControlFactory.createNode(LinkLabel.class);
        addButton.setText(Messages.translate("InputImageFile.add"));
        addButton.getStyleClass().add("addButton");

        layoutAddButton();
        addButton.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent t) {
                getClickAction().run();
            }
        });

        tooltip = ControlFactory.createNode(StyledTooltip.class);
    }

    /**
     * A new Runnable on each call, which reads hasImage when run. With no image it picks and
     * imports a file; with an image it clears everything.
     */
    public Runnable getClickAction() {
        return new Runnable() {
            @Override
            public void run() {
                if (!AbstractInputImageFile.this.hasImage.get()) {

                    fileChooser.getExtensionFilters().clear();
                    addExtensionFilter(extensions);
                    File file = chooseFile(AbstractInputImageFile.this.getScene().getWindow());
                    importFile(file);

                } else {
                    imageName = "";
                    imagePath.setValue("");
                    hasImage.set(false);
                    // A null image always ends in the default background. With no current
                    // background, createBackground returns null; otherwise replaceBackgroundImage
                    // does. Either way setImageBackground falls back to getDefaultBackground.
                    updateBackground(null);
                    updateButtons();
                }
            }
        };
    }

    /**
     * Null or rejected paths are ignored. An accepted one is applied with an empty image name.
     */
    public void setPath(String path) {
        String url = "";
        String name = "";
        if (path != null) {
            if (acceptsPath(path)) {
                url = path;
                applyImage(url, name);
            }

        }
    }

    /**
     * FileChooser returns null when the dialog is cancelled.
     */
    protected File chooseFile(Window owner) {
        return fileChooser.showOpenDialog(owner);
    }

    protected boolean acceptsPath(String path) {
        return true;
    }

    protected void layoutAddButton() {
        add(addButton, 1, 0);
    }

    protected void layoutImageView() {
        add(imageView, 0, 0);
    }
    
    public abstract List<String> getExtensions();

    protected void addExtensionFilter(List<String> extensions) {
        // The filter is built from the extensions field, labelled IMG.
        FileChooser.ExtensionFilter f1 = new FileChooser.ExtensionFilter("IMG", this.extensions);
        fileChooser.getExtensionFilters().add(f1);
    }

    protected void updateButtons() {
        // In this class the preview is shown only while an image is set.
        imageView.setVisible(hasImage.get());
        imageView.setManaged(hasImage.get());

        if (addButton == null) {
            return;
        }

        if (hasImage.get()) {
            addButton.setText(Messages.translate("InputImageFile.remove"));
        } else {
            addButton.setText(Messages.translate("InputImageFile.add"));
        }
    }

    public void setSvgEnabled(boolean svgEnabled) {
        if (svgEnabled) {
            // The contains check keeps "*.svg" from being added twice.
            if (!extensions.contains("*.svg")) {
                extensions.add("*.svg");
            }
        } else {
            extensions.remove("*.svg");
        }
    }

    /**
     * Whether the path ends with one of the chooser's extensions ("*.png" accepts "a.PNG"), so
     * "*.svg" counts only while SVG is enabled.
     */
    public boolean isSupportedFile(String path) {
        for (String extension : extensions) {
            if (path.toLowerCase().endsWith(extension.substring(1).toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public String getImagePath() {
        return imagePath.get();
    }

    public void addPathListener(ChangeListener<String> listener) {
        imagePath.addListener(listener);
    }

    public void setImage(String url) {
        applyImage(url, null);
    }

    public Image applyImage(String url, String imageName) {
        Image image = null;
        if (imagePath == null && url == null) {
            return image;
        }

        // Traced: a URL that loads sets hasImage true and stores it as the path. One that returns
        // null sets hasImage false and the path "", yet still records the given name. A null or
        // empty URL resets the flag, the name and the path.
        if (url != null && !url.equals("")) {
            image = loadImage(url);
            hasImage.set(image != null);
            this.imageName = imageName;
            imagePath.setValue( (image != null) ? url : "");
        } else {
            hasImage.set(false);
            this.imageName = "";
            imagePath.setValue("");
        }
       
        
        // Runs in every branch, so the preview and the button label always follow the new state.
        updateBackground(image);

        updateButtons();

        return image;
    }

    public void updateBackground(Image image) {
        Background newBkg=null;
        Background bkg = backgroundProperty.getValue();
        // The first background is built fresh at full opacity. After that, the image is swapped
        // into the existing first layer, keeping its repeat, position and size.
        if(bkg == null || bkg.getImages().get(0) == null){
            newBkg = createBackground(image);
            imageOpacity = 1;
        }else{
            newBkg = replaceBackgroundImage(bkg, image);
        }
        
        setImageBackground(newBkg);
    }

    public LinkLabel getAddButton() {
        return addButton;
    }

    public Region getImageRegion() {
        return imageView.getImageRegion();
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setAddEnabled(boolean enabled) {
        NodeThemes.setVisibleManaged(addButton, enabled);
    }

    public void setImageBackground(Background background) {
        this.backgroundProperty.setValue(background);
        // The image opacity is applied to the preview region. A null background shows the default
        // one at full opacity.
        if (background != null) {
            // A non-null background is shown with the current imageOpacity.
            this.imageView.applyBackground(background);
            this.imageView.applyOpacity(imageOpacity);
        } else {
            this.imageView.applyBackground(getDefaultBackground());
            this.imageView.applyOpacity(1);
        }

    }

    public void setImageEnabled(boolean enabled) {
        this.imageView.setTrianglesVisible(enabled);
    }

    /**
     * Property Storing the background of the image.
     *
     * @return SimpleObjectProperty<Background>
     */
    public SimpleObjectProperty<Background> imageBackgroundProperty() {
        return backgroundProperty;
    }
    
    public static Background createBackground(Image image) {
        if (image == null) {
            return null;
        }
        // Auto width and height with contain set: the image is scaled to fit inside the region,
        // keeping its ratio, centred and not repeated.
        BackgroundSize size = new BackgroundSize(BackgroundSize.AUTO, BackgroundSize.AUTO, false, false, true, false);

        return new Background(new BackgroundImage[]{new BackgroundImage(image, BackgroundRepeat.NO_REPEAT, BackgroundRepeat.NO_REPEAT, BackgroundPosition.CENTER, size)});
    }

    private Background replaceBackgroundImage(Background bkg, Image image) {
        if (image == null) {
            return null;
        }
        // Only the first image layer survives; its settings are reused for the new image.
        BackgroundImage backgroundImage = bkg.getImages().get(0);
        BackgroundImage newBkgImage = new BackgroundImage(image, backgroundImage.getRepeatX(), backgroundImage.getRepeatY(), backgroundImage.getPosition(), backgroundImage.getSize());
        return new Background(new BackgroundImage[]{newBkgImage});
    }

    /**
     * Null by default, so a cleared image leaves no default background unless a subclass overrides
     * this.
     */
    protected Background getDefaultBackground() {
        return null;
    }
}

/*
 * Large image picker. The preview spans two rows of column 0, with a toolbar at column 1 row 0 and
 * the add/remove link beneath it at row 1. The preview stays shown even without an image, so an
 * empty control displays the default background image. The link text is fixed English rather than
 * translated messages.
 */
package com.synezo.pcontrols.biginputimagefile;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptoolbar.HorizontalToolbar;

import javafx.geometry.HPos;
import javafx.geometry.Side;
import javafx.scene.image.Image;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;

/**
 * Interactive element to import and display images. Forces the add button
 * to go below the image and contains a toolbar.
 */
public abstract class BigInputImageFile extends AbstractInputImageFile {

    public static final String ID = "BigInputImageFile";

    private HorizontalToolbar toolbar;

    @Override
    public void initialize() {
        super.initialize();
        // Overrides the hiding done during super.initialize when no image is set.
        imageView.setVisible(true);
        imageView.setManaged(true);
        imageView.setCanvasVisible(false);
        
        toolbar = ControlFactory.createNode(HorizontalToolbar.class);
        toolbar.setSectionSpacing(1,HPos.LEFT);
        toolbar.setSectionSpacing(1,HPos.CENTER);
        toolbar.setSectionSpacing(1,HPos.RIGHT);
        this.add(toolbar, 1, 0);
            
        // addButton exists only now, so this call brings its text in line with an image loaded
        // earlier in initialize.
        updateButtons();
    }

    @Override
    protected void layoutAddButton() {
        add(addButton, 1, 1);
    }

    @Override
    protected void layoutImageView() {
        add(imageView, 0, 0, 1, 2);
    }

    /**
     * Unlike the base version, this never hides the preview, so the default image stays visible
     * when empty.
     */
    @Override
    protected void updateButtons() {
        if (addButton == null) {
            return;
        }

        if (hasImage.get()) {
            addButton.setText("Remove image");
        } else {
            addButton.setText("Add image");
        }
    }

    public HorizontalToolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected Background getDefaultBackground() {
        // Looked up next to this class and passed to loadImage as a file path.
        Image image = loadImage(getClass().getResource("base-big-image.png").getFile());
        BackgroundPosition position = new BackgroundPosition(Side.LEFT, 0, false, Side.TOP, 0, false);
        // -1 is BackgroundSize.AUTO. Contain is false and cover true, so the image fills the
        // region anchored at the top left and may be cropped.
        BackgroundSize size = new BackgroundSize(-1, -1, false, false, false, true);
        return new Background(new BackgroundImage[]{new BackgroundImage(image, BackgroundRepeat.NO_REPEAT, BackgroundRepeat.NO_REPEAT, position, size)});
    }

}

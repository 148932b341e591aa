/*
 * Builds an image-picker control. It is a stack holding a bordered slot that shows either
 * placeholder content or a clipped image, a remove link below the slot, and an edit icon floating
 * over everything. One boolean property records whether an image is set. That property drives a
 * CSS pseudo-class and, through updateVisibility, decides which of the content pane, the image and
 * the remove link are shown. Subclasses supply the edit icon's image and its click handler.
 * setImage, setImagePath and clearImage change the property.
 */
package com.synezo.pcontrols.biginputimagefile;

import com.synezo.Messages;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.plink.LinkLabel;

import java.io.File;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.BooleanPropertyBase;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.css.PseudoClass;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Ellipse;
import javafx.scene.shape.Rectangle;

public abstract class BigInputImage extends StackPane {
	public static final String ID = "inputImage";
	public static final String IMAGE_VIEW_STYLE = "imageViewContent";
	public static final String EDIT_BUTTON_STYLE = "editImageButton";
	public static final String REMOVE_BUTTON_STYLE = "removeImageButton";
	
	/**
	 * Pseudo-class toggled by hasImageProperty, so stylesheets can style the control differently
	 * once an image is set.
	 */
	public static PseudoClass HAS_IMAGE = PseudoClass.getPseudoClass("hasimage");

	protected PGridPane contentPane;
	protected ImageView imageView;
	protected ImageView editButton;
	protected LinkLabel removeButton;
	
	private VBox container;
	/**
	 * Read only inside updateVisibility, so a change takes effect at the next setImage, clearImage
	 * or setContent call.
	 */
	protected boolean editable = true;
	
	public static final double IMAGE_WIDTH = 95;
	public static final double IMAGE_HEIGHT = 95;

	/**
	 * Each invalidation copies the new value onto the HAS_IMAGE pseudo-class. getBean and getName
	 * identify the property to listeners.
	 */
	protected BooleanProperty hasImageProperty = new BooleanPropertyBase(false) {
		@Override
		public void invalidated() {
			pseudoClassStateChanged(HAS_IMAGE, get());
		}
		
		@Override
		public Object getBean() {
			return BigInputImage.this;
		}

		@Override
		public String getName() {
			return "hasimage";
		}
	};

	/**
	 * getEditHandler and getDefaultImage are called from here, inside the superclass constructor.
	 * Subclass implementations therefore run before subclass field initializers and must not
	 * depend on those fields.
	 */
	public BigInputImage() {
		buildLayout();
		setMinHeight(125);
	}

	/**
	 * Order matters: every node must exist before initEditImage, the clip and the visibility
	 * update use them, and children are attached only at the end.
	 */
	private void buildLayout() {
		contentPane = createContentPane();
		container = createContainer();		
		imageView = createImageView();
		editButton = createEditButton();
		removeButton = createRemoveButton();
		
		initEditImage();
		clipImageToRectangle();
		bindHasImage();
		// Setting false on a property that is already false fires no change event, so the explicit
		// updateVisibility call below applies the initial no-image state.
		hasImageProperty.set(false);
		updateVisibility(hasImageProperty.get());

		this.setAlignment(Pos.CENTER);
		container.setAlignment(Pos.TOP_CENTER);
		
		// The translation shifts the edit icon from its centred StackPane position, 30 px right
		// and 20 px down.
		setEditButtonPosition(30, 20);
		
		HBox imageContainer = ControlFactory.createNode(HBox.class);
		imageContainer.setAlignment(Pos.CENTER);
		imageContainer.getStyleClass().add("imageBorder");
		imageContainer.setSpacing(8);
		imageContainer.getChildren().addAll(contentPane, imageView);

		container.getChildren().addAll(imageContainer, removeButton);
		this.getChildren().addAll(container, editButton);
		
	}
	
	private PGridPane createContentPane() {
		PGridPane contentPane = ControlFactory.createNode(PGridPane.class);
		contentPane.setPrefSize(IMAGE_WIDTH, IMAGE_HEIGHT);
		return contentPane;	
	}

	private ImageView createImageView() {
		ImageView imageView = ControlFactory.createNode(ImageView.class);
		imageView.getStyleClass().add(IMAGE_VIEW_STYLE);
		imageView.setFitWidth(IMAGE_WIDTH);
		imageView.setFitHeight(IMAGE_HEIGHT);
		return imageView;
	}

	private ImageView createEditButton() {
		ImageView button = ControlFactory.createNode(ImageView.class);
		button.getStyleClass().add(EDIT_BUTTON_STYLE);
		button.setCursor(Cursor.HAND);
		button.setFitWidth(27);
		button.setFitHeight(27);		
		button.setOnMouseClicked(getEditHandler());
		return button;
	}
	
	private LinkLabel createRemoveButton() {
		LinkLabel label = ControlFactory.createNode(LinkLabel.class);
		label.getStyleClass().add(REMOVE_BUTTON_STYLE);
		label.setText(Messages.translate("InputImageFile.remove"));
		label.setOnMouseClicked(v -> clearImage());
		return label;
	}
	
	private VBox createContainer() {
		VBox container = ControlFactory.createNode(VBox.class);
		container.setSpacing(8);
		return container;
	}

	private void initEditImage() {
		editButton.setImage(getDefaultImage());
	}

	/**
	 * Rounded rectangle sized from the image view's current fit size (95 by 95 by default) with 10
	 * px corner arcs.
	 */
	private void clipImageToRectangle() {
		Rectangle clip = new Rectangle();
		clip.setWidth(imageView.getFitWidth());
		clip.setHeight(imageView.getFitHeight());
		clip.setArcHeight(10);
		clip.setArcWidth(10);
		imageView.setClip(clip);
	}

	private void bindHasImage() {
		hasImageProperty.addListener((obs, oldVal, newVal) -> {
			updateVisibility(newVal);
		});
	}

	/**
	 * The content pane and the image are mutually exclusive: content shows only without an image,
	 * the image only with one. The remove link additionally requires editable.
	 */
	private void updateVisibility(Boolean newVal) {
		NodeThemes.setVisibleManaged(contentPane, !newVal);
		NodeThemes.setVisibleManaged(imageView, newVal);
		NodeThemes.setVisibleManaged(removeButton, newVal && editable);
	}

	/**
	 * With the default 95 px fit size the ellipse is centred at 47.5, 47.5 with both radii 47.5,
	 * giving a circle. Passing false restores the rounded rectangle.
	 */
	public void setCircular(boolean circular) {
		if (circular) {
			Ellipse clip = new Ellipse();
			clip.setCenterX(imageView.getFitWidth() * 0.5);
			clip.setRadiusX(imageView.getFitWidth() * 0.5);
			clip.setCenterY(imageView.getFitHeight() * 0.5);
			clip.setRadiusY(imageView.getFitHeight() * 0.5);
			imageView.setClip(clip);
		} else {
			clipImageToRectangle();
		}
	}

	public void setImageSize(double width, double height) {
		imageView.setFitWidth(width);
		imageView.setFitHeight(height);
	}

	public void setEditButtonSize(int size1, int size2) {
		editButton.setFitWidth(size1);
		editButton.setFitHeight(size2);
	}
	
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean hasImage() {
		return hasImageProperty.get();
	}

	/**
	 * Returns an empty string when no image is set, otherwise the URL of the displayed image.
	 */
	public String getImageUrl() {
		return hasImageProperty.get() ? imageView.getImage().getUrl() : "";
	}

	/**
	 * A path that does not exist is ignored and the current image stays. An existing file is
	 * loaded through createImage using its absolute path.
	 */
	public void setImagePath(String imagePath) {
		File file = new File(imagePath);

		if (file != null && file.exists()) {
			setImage(createImage(file.getAbsolutePath()));
		}
	}
	
	
	/**
	 * Prefixes the path with the file: scheme so Image treats it as a local file URL. Subclasses
	 * may override this to load differently.
	 */
	protected Image createImage(String filePath) {
		return new Image("file:"+filePath);
	}
	

	/**
	 * The explicit visibility update covers the case where the property was already true, so its
	 * listener does not fire, for example after setEditable changed.
	 */
	public void setImage(Image image) {
		imageView.setImage(image);
		this.hasImageProperty.set(true);
		updateVisibility(hasImageProperty.get());
	}

	/**
	 * Only the flag is reset; the image view keeps its image but is hidden by the visibility
	 * update.
	 */
	public void clearImage() {
		this.hasImageProperty.set(false);
		updateVisibility(hasImageProperty.get());
	}

	/**
	 * Replaces any earlier placeholder content with the given region and reapplies visibility.
	 */
	public void setContent(Region value) {
		contentPane.getChildren().clear();
		contentPane.getChildren().add(value);
		updateVisibility(hasImageProperty.get());
	}
	
	public PGridPane getContentPane() {
		return contentPane;
	}

	public ReadOnlyBooleanProperty editHoverProperty() {
		return editButton.hoverProperty();
	}
	
	public void setEditButtonPosition(double x, double y){
		editButton.setTranslateX(x);
		editButton.setTranslateY(y);
	}

	/**
	 * Handler attached to the edit icon's mouse clicks; it is fetched once, during construction.
	 */
	public abstract EventHandler<? super MouseEvent> getEditHandler();
	
	/**
	 * Image shown on the edit icon; it is fetched once, during construction.
	 */
	protected abstract Image getDefaultImage();
}

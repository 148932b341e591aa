package com.synezo.pcontrols.pbutton;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.utils.gifLoader.GifPlayer;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

/**
 * Button with animated image
 */
public class PXButtonAnimated extends StackPane {

	/**
	 * FXMl tag
	 */
	public static final String ID = "PButtonAnimated";

	// Internal structures
	private StyledButton button = ControlFactory.createNode(StyledButton.class);
	/**
	 * The GIF must sit beside this class on the classpath. Otherwise getResource returns null and
	 * construction fails.
	 */
	private GifPlayer animation = new GifPlayer(this.getClass().getResource("charging_animation_button.gif").toExternalForm());
	private ImageView imageView;

	private String text;
	private ColorType colorType;

	// Color types
	public enum ColorType {
		BLACK_WHITE, WHITE_BLACK;
	}

	/**
	 * Constructor
	 */
	public PXButtonAnimated() {
		// Force animation time
		animation.setAnimationDuration(4000);
		// The image stays hidden and unmanaged, so it takes no layout space until startAnimation.
		imageView = animation.getImageView();
		imageView.setVisible(false);
		imageView.setManaged(false);

		// A negative left margin shifts the animation 20 px to the left inside the stack.
		StackPane.setMargin(imageView, new Insets(0, 0, 0, -20));
		
		getChildren().addAll(new Node[] { button, imageView });
	}

	/**
	 * Set button text
	 * 
	 * @param text
	 *            Text to show
	 */
	public void setText(String text) {
		// The text is kept so stopAnimation can restore it after the running state blanks the
		// button.
		this.text = text;
		this.button.setText(text);
	}

	/**
	 * Set button size
	 * @param width Button width
	 * @param height Button height
	 */
	public void setSize(double width, double height){
		this.button.setPrefHeight(height);
		this.button.setMinHeight(height);
		
		this.button.setPrefWidth(width);
		this.button.setMinWidth(width);
	}
	
	/**
	 * Set size for button, and animation
	 * @param width Button width
	 * @param height Button height
	 * @param iWidth Animation width
	 * @param iHeight Animation height
	 */
	public void setSizeWithImage(double width, double height, double iWidth, double iHeight){
		this.button.setPrefHeight(height);
		this.button.setMinHeight(height);
		imageView.setFitHeight(iHeight);
		
		this.button.setPrefWidth(width);
		this.button.setMinWidth(width);
		imageView.setFitWidth(iWidth);
	}
	
	/**
	 * Set color type
	 * 
	 * @param colorType
	 *            Color type to apply
	 */
	public void setColorType(ColorType colorType) {
		// Only the class for the given type is added. Classes from earlier calls stay, and null
		// adds nothing. The type is stored so clearColorStyle and stopAnimation can undo or
		// reapply it.
		this.colorType = colorType;
		if (this.colorType == ColorType.BLACK_WHITE) {
			getStyleClass().add("PButtonAnimatedBlackWhite");
		} else if (this.colorType == ColorType.WHITE_BLACK) {
			getStyleClass().add("PButtonAnimatedWhiteBlack");
		}
	}

	/**
	 * Clear the color style
	 */
	public void clearColorStyle() {
		// Every occurrence of the class for the stored type is removed, if any is present.
		if (this.colorType == ColorType.BLACK_WHITE) {
			this.getStyleClass().removeAll("PButtonAnimatedBlackWhite");
		} else if (this.colorType == ColorType.WHITE_BLACK) {
			this.getStyleClass().removeAll("PButtonAnimatedWhiteBlack");
		}
	}

	/**
	 * Start animation State: Animation running
	 */
	public void startAnimation() {
		// While running, the image takes layout space and the text is blanked, so only the
		// animation shows.
		imageView.setManaged(true);
		imageView.setVisible(true);
		button.setText("");

		// Set style
		if (!getStyleClass().contains("PButtonAnimationRunning")) {
			getStyleClass().add("PButtonAnimationRunning");
			clearColorStyle();
		}

		// Start animation
		animation.play();
	}

	/**
	 * Stop animation State: Animation stopped
	 */
	public void stopAnimation() {
		// Set style
		if (getStyleClass().contains("PButtonAnimationRunning")) {
			getStyleClass().remove(getStyleClass().indexOf("PButtonAnimationRunning"));
			// Reapplies the colour style that startAnimation cleared.
			setColorType(colorType);
		}

		imageView.setManaged(false);
		imageView.setVisible(false);
		// Restores the text saved by setText.
		button.setText(text);

		animation.stop();

	}

	public StyledButton getButton() {
		return button;
	}
}

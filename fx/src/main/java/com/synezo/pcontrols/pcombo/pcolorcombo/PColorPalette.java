package com.synezo.pcontrols.pcombo.pcolorcombo;

import com.synezo.Messages;
import com.synezo.ImageResources;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.ControlUtils;
import com.synezo.pcontrols.plabel.StyledLabel;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.pcontrols.separator.PSeparator;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javafx.beans.InvalidationListener;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tooltip;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Paint;
import javafx.scene.paint.RadialGradient;
import javafx.scene.paint.Stop;
import javafx.util.Pair;

/**
 * Expanded color picker: edits a solid color, a linear gradient or a radial gradient,
 * and keeps a list of custom color swatches.
 */
public class PColorPalette extends AbstractColorPalette {
	public static final String ID = "PColorPalette";
	
	//Model holding the edited paint
	private ColorModel model;
	private ChangeListener<? super Number> positionListener;
	private boolean selectingSwatch = false;
	
	private ChangeListener<Paint> paintListener = null;
	
	private double padding = 10; //The side padding to give some air on the sides
	
	public static final double BOX_WIDTH = 210;
	public static final double PALETTE_HEIGHT = 486;
	public static final double ITEM_SIZE = 32;

	public PColorPalette(){
		
	}
	
	public void applyHexInput(KeyEvent event) {
		final String input = hexField.getText();
		// Only exactly six hex digits are applied; any other text is ignored and the key event is
		// left unconsumed. The alpha control holds a percentage, so an alpha of 50 is passed to
		// toOpacity as 0.5.
		if(input.length() == 6 && input.matches("[a-fA-F0-9]+")) {
			colorProperty.get().set(Color.web(input, toOpacity(alphaProperty.get() / 100.0)));
			updateFromColor();
			updatePaintFromControls();
			
			// Null when called from the focus-lost listener, where there is no key event to
			// consume.
			if(event != null) {
				event.consume();
			}
		}
	}
	
	@Override
	public double getPaletteHeight() {
		// 486 + 32 = 518.
		return PALETTE_HEIGHT + 32;
	}

	@Override
	public double getPaletteWidth() {
		return 242;
	}

	@Override
	public void buildLayout() {
		this.setPrefWidth(242);
		setMinWidth(242);
		this.setAlignment(Pos.CENTER);
		
		VBox mainBox = ControlFactory.createNode(VBox.class);
		mainBox.getStyleClass().add("main-box"); //Container styling class
		mainBox.setPrefWidth(BOX_WIDTH);
		mainBox.setMinHeight(BOX_WIDTH);
		mainBox.setMaxWidth(BOX_WIDTH);
		mainBox.setPadding(new Insets(0, 0, 19, 0)); //Add the padding at the bottom of the window
		
		//Create the basic elements
		VBox colorPreviewBox = createPreviewSection(mainBox, true);
		VBox paintTypes = createPaintTypeSection(mainBox);
		// The gap below the preview is there only while the paint type section is shown.
		paintTypes.visibleProperty().addListener((ChangeListener) (ov, old, val)->{
			VBox.setMargin(colorPreviewBox, new Insets(0, 0, (boolean) val ? 10 : 0, 0));
		});
		VBox.setMargin(paintTypes, new Insets(0, 0, 10, 0));
		paintTypes.setPadding(new Insets(0, padding, 0, padding)); //Add horizontal padding
		
		VBox colorTabs = createColorTabs(mainBox);
		titleLabel.setPadding(new Insets(0, padding, 0, padding)); //Add horizontal padding on the title
		indicator.getStyleClass().add("palette-indicator"); //Container styling class
		
		//Listener that applies hex value when hitting 'enter'
		EventHandler<KeyEvent> keyHandler = (ev)->{
			if(ev.getCode() == KeyCode.ENTER) {
				applyHexInput(ev);
			}
		};
		
		//Applies the hex value when the focus is lost
		ChangeListener<Boolean> focusListener = (obs, old, val)->{
			if(!val) {
				applyHexInput(null);
			}
		};
		
		HBox hexBox = createHexSection(mainBox, keyHandler);
		hexBox.setPadding(new Insets(0, padding, 0, padding)); //Add horizontal padding
		HBox alphaBox = createAlphaSection(mainBox, keyHandler, focusListener);
		alphaBox.setPadding(new Insets(0, padding, 0, padding)); //Add horizontal padding
		
		//Separator
		HBox separatorBox = ControlFactory.createNode(HBox.class);
		separatorBox.setPadding(new Insets(0, padding, 0, padding)); //Add horizontal padding on the separator
		
		PSeparator separator = ControlFactory.createNode(PSeparator.class);
		HBox.setHgrow(separator, Priority.ALWAYS);
		separator.setOrientation(Orientation.HORIZONTAL);
		VBox.setMargin(separatorBox, new Insets(5, 0, 10, 0));
		separatorBox.getChildren().add(separator);
		
		//Custom colors section
		VBox customColorsBox = createCustomColorsSection(mainBox);
		customColorsBox.setPadding(new Insets(0, padding, 0, padding)); //Add horizontal padding on the custom colors
		
		//Handle swatch selection
		selectedSwatch.addListener((obs, old, val)->{
			//Remove blue rectangle selection from the old one
			for(Node node : swatchPane.getChildren()) {
				((ColorPalette) node).getStyleClass().remove("selected");
			}
			//Add blue rectangle where it was clicked
			if(val != null) {
				// The loop above casts every child to ColorPalette, so the swatch pane must hold
				// nothing else.
				val.getStyleClass().add("selected");
			}
		});
		mainBox.getChildren().addAll(paintTypes, colorTabs, hexBox, alphaBox, separatorBox, customColorsBox);
		getChildren().add(mainBox);
		
		finishLayout();
	}
	
	@Override
	protected void commitPaint() {
		//Reset the last selected swatch when making changes
		model.setUpdating(true);	
		// Clearing the variable first makes applyPaint treat the current paint as a new custom
		// color. The updating flag is raised around the call and lowered after it.
		model.setSelectedVariable(null); //Mark as 'new color'
		model.applyPaint(model.paintProperty.get(), model.selectedVariable);		
		model.setUpdating(false);
	}
	
	private VBox createCustomColorsSection(VBox pane) {		
		VBox container = ControlFactory.createNode(VBox.class);
		
		HBox labelBox = ControlFactory.createNode(HBox.class);
		labelBox.setAlignment(Pos.CENTER_LEFT);
		
		StyledLabel label = ControlFactory.createNode(StyledLabel.class);
		label.setText(Messages.translate("ColorPalette.customcolors"));
		
		Pane labelSpacer = new Pane();
		HBox.setHgrow(labelSpacer, Priority.ALWAYS);
		
		IconButton addColorButton = ControlFactory.createNode(IconButton.class);
		addColorButton.setSize(IconButtonSize.SMALL);
		addColorButton.addImageStyle(ImageResources.ADD_CUSTOM_COLOR.name());
		
		labelBox.getChildren().addAll(label, labelSpacer, addColorButton);
		
		//On Click event, add a new swatch with the current paint
		addColorButton.setOnAction((ev)->{
			//Add custom color, append unnamed
			ColorPalette swatch = createNamedSwatch(model.paintProperty.get(), null);
			// A swatch added here has no name, so its tooltip shows the paint's CSS string in
			// upper case.
			swatchPane.getChildren().add(swatch);
		});
		
		//Swatches of custom colors
		ScrollPane scrollPane = ControlFactory.createNode(ScrollPane.class);
		VBox.setMargin(scrollPane, new Insets(11, 0, 0, 0));
		scrollPane.setMaxHeight(205);
		scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
		
		swatchPane = ControlFactory.createNode(FlowPane.class);
		swatchPane.setOrientation(Orientation.HORIZONTAL);
		swatchPane.setHgap(3.48);
		swatchPane.setVgap(3.48);
		swatchPane.setPrefWrapLength(190);

		scrollPane.setContent(swatchPane);
		
		//Change the preferred wrap length when items grow too much
		InvalidationListener updateSizeListener = (ev)->{
			//Y size has increased
			if(swatchPane.getChildren().size() > 81) {
				swatchPane.setPrefWrapLength(170);
			}else {
				swatchPane.setPrefWrapLength(190);
			}
		};
		swatchPane.getChildren().addListener((ListChangeListener<Node>) (ev)->{
			updateSizeListener.invalidated(null);
		});
		
		container.getChildren().addAll(labelBox, scrollPane);
		return container;
	}
	
	/**
	 * Bind the model to the control
	 */
	public void bindModel(ColorModel model) {
		// Must run before anything else that reads the model. The visibility update and position
		// listener are set up while initializing is still true, so updatePaintFromControls does
		// not apply paint to the model during setup.
		this.model = model;
		
		updateControlVisibility(); //Tabs visibility
		setPositionListener(model.getPositionListener());
		
		initializing = false;
		
		//Listen to color changes
		colorProperty.addListener((ChangeListener) (obs, old, val)->{
			updateFromColor();
		});
	}
		
	private ColorPalette createSwatch(Paint color) {
		ColorPalette colorSquare = ControlFactory.createNode(ColorPalette.class);
		colorSquare.setRectangleSize(ColorRectangleSizes.NORMAL);
		if(color instanceof RadialGradient) {
			//For radial gradients, we need to normalize the position to square size and resize it proportionally to fit in...
			RadialGradient g = (RadialGradient) color;
			
			double cx = g.getCenterX();
			double cy = g.getCenterY();
			double r = g.getRadius();
			
			// Non-proportional coordinates are in model units. They are divided by the model size
			// and then scaled to the swatch size, so the model width and height must be non-zero.
			// For example, a 200x100 model with center (100, 50) and radius 50 gives (0.5, 0.5)
			// and 50/100 = 0.5, each then multiplied by the NORMAL size.
			if(!g.isProportional()) {
				//Proportional gradients are simpler since they don't define a range... we can simply scale the gradient as much as we want
				//Non proportional must be normalized to a known box range
				double propCX = cx / model.getWidth();
				double propCY = cy / model.getHeight();
				double propRadius = r / Math.min(model.getWidth(), model.getHeight());
									
				cx = propCX * ColorRectangleSizes.NORMAL.getSize();
				cy = propCY * ColorRectangleSizes.NORMAL.getSize();
				r = propRadius * ColorRectangleSizes.NORMAL.getSize();
			}
			
			// Focus, cycle method, stops and the proportional flag are kept; only the center and
			// radius may change.
			color = new RadialGradient(g.getFocusAngle(), g.getFocusDistance(), cx, cy, r, g.isProportional(), g.getCycleMethod(), g.getStops());				
		}
		colorSquare.setPaint(color);
		colorSquare.palette = this;
		return colorSquare;
	}
	
	/**
	 * Updates visible controls depending on the model's mask
	 */
	public void updateControlVisibility() {
		//Show each section depending on the mask
		int mask = model.getPaintTypeMask();
		// Mask bits: 2 shows the linear controls, 4 the radial controls, 8 the default toggle.
		NodeThemes.setVisibleManaged(linearControls.getParent(), (mask & 2) == 2);
		boolean isRadio = (mask & 4) == 4;
		NodeThemes.setVisibleManaged(radialControls.getParent(), isRadio);
		
		//The pre-generated swatches
		for(Node n : swatchPane.getChildrenUnmodifiable()) {
			ColorPalette color = (ColorPalette) n;
			if(color.paint instanceof LinearGradient || color.paint  instanceof RadialGradient) {
				// Linear swatches follow bit 2, radial swatches follow bit 4.
				NodeThemes.setVisibleManaged(color, color.paint instanceof LinearGradient ? (mask & 2) == 2 : isRadio);
			}
		}
		
		//Default button
		NodeThemes.setVisibleManaged(defaultToggle, (mask & 8) == 8);
	}
	
	public void addPaintListener(Consumer<? super Paint> callback) {
		// A null callback leaves any existing listener in place. Otherwise the new callback
		// replaces the previous one, so at most one is registered.
		if(callback == null) {
			return;
		}
		if(paintListener != null) {
			model.paintProperty.removeListener(paintListener);
		}
		paintListener = (obs, old, val)->{
			if(updatingFromModel) {
				return; //Do not propagate value if it's being updated already
			}
			callback.accept(val);
		};
		model.paintProperty.addListener(paintListener);
	}
	
	/**
	 * Sets a listener to position changes in the gradient spectrum
	 * @param listener
	 */
	public void setPositionListener(ChangeListener<? super Number> listener) {
		// Only one position listener is attached at a time, and passing null just detaches the
		// current one.
		if(positionListener != null) {
			stopIndex.removeListener(positionListener);
		}
		if(listener != null) {
			stopIndex.addListener(listener);
		}
		positionListener = listener;
	}

	@Override
	public void updatePaintFromControls() {
		if(!paintTypeBox.getValue().equals(PaintTypes.COLOR)) {
			//Update gradient preview "background"
			List<Stop> previewStops = new ArrayList<>();
			for(Pair<SimpleObjectProperty<Color>, Double> pair : stopPairs) {
				// Stops keep the order of stopPairs, and Stop takes the offset first, then the
				// color.
				previewStops.add(new Stop(pair.getValue(), pair.getKey().get()));
			}
			
			// The preview strip always runs horizontally across the full width, whatever the
			// actual gradient direction.
			LinearGradient gradient = new LinearGradient(0, 0, 1, 0, true, CycleMethod.NO_CYCLE, previewStops);
			
			gradientPreview.setBackground(new Background(new BackgroundFill(gradient, null, null)));
			Paint paint = null;
			//Update final paint computation
			if(paintTypeBox.getValue().equals(PaintTypes.LINEARGRADIENT)) {					
				paint = new LinearGradient(linearPoints.startX, linearPoints.startY, linearPoints.endX, linearPoints.endY, true, CycleMethod.NO_CYCLE, previewStops);
			}else if(paintTypeBox.getValue().equals(PaintTypes.RADIALGRADIENT)) {	
				// Focus angle and distance are always 0 and the gradient is proportional, so
				// radialCenter and radialRadius must be fractions of the bounds. The swatch click
				// handler normalizes them to fractions for this reason.
				paint = new RadialGradient(0, 0, radialCenter.getX(), radialCenter.getY(), radialRadius, true, CycleMethod.NO_CYCLE, previewStops);
			}
			
			//Update the model (silently)
			model.setUpdating(true);
			model.paintProperty.set(paint);		
			model.setUpdating(false);
			
			//Same number of stops: refresh them, otherwise rebuild the markers
			if(previewStops.size() == previousStops.size()) {
				refreshStops(previewStops);
			}else {				
				rebuildStopMarkers(paint);
			}
			
			//Re-apply the selected color based on the stop index
			if(stopIndex.get() < stopPairs.size()) {
				colorProperty.set(stopPairs.get(stopIndex.get()).getKey());
			}
		}else {
			//Update only the paint
			model.paintProperty.set(solidPaint.get());
		}
		
		//If it's not initializing/updating from model, uncheck the currently selected swatch, since 
		// this probably came from a user codified color
		if(!updatingFromModel && !initializing) {
			// During a swatch click selectingSwatch is true, so the variable just chosen from the
			// swatch is kept.
			if(!selectingSwatch && model.hasSelectedVariable()) {	
				model.setSelectedVariable(null); //Assume it's custom color unless otherwise specified
			}
			
			// Runs only for user edits, not while loading from the model or initializing.
			model.applyPaint(model.paintProperty.get(), model.selectedVariable); //Apply the color update
		}
	}
	
	public void setSwatches(List<Paint> colors) {
		// Replaces every swatch; all of the new ones are unnamed.
		swatchPane.getChildren().clear();
		for(Paint p : colors) {
			ColorPalette square = createNamedSwatch(p, null);
			swatchPane.getChildren().add(square);
		}
	}
	
	public void addSwatches(List<Pair<Paint, Pair<String, String>>> colorsAndVars) {
		for(Pair<Paint, Pair<String, String>> pair : colorsAndVars) {
			// The second string of the variable pair becomes the tooltip text.
			ColorPalette color = createNamedSwatch(pair.getKey(), pair.getValue().getValue());
			color.setVariable(pair.getValue());
			// Variable swatches lose the "Remove color" menu, so they cannot be removed here.
			color.setOnContextMenuRequested(null);
			swatchPane.getChildren().add(color);
		}
	}
	
	private ColorPalette createNamedSwatch(Paint paint, String name) {
		ColorPalette cr = createSwatch(paint);
		
		//Add tooltip to the rectangle
		StyledTooltip tooltip = ControlFactory.createNode(StyledTooltip.class);
		tooltip.setText(name != null ? name : ControlUtils.toCssString(paint).toUpperCase());
		Tooltip.install(cr, tooltip);
		
		cr.setOnMouseClicked((ev)->{
			//On click event, update color and previewers
			//TODO preserve colors in different indexes, go to last visible index
			if(ev.getButton() == MouseButton.PRIMARY){
				// Must stay true until the updates below finish, or updatePaintFromControls would
				// clear the variable just selected.
				selectingSwatch = true; //To prevent unselecting the swatch since we will affect the controls
				model.setSelectedVariable(cr.getVariable());
				
				selectedSwatch.set(cr); //Mark this swatch selected
				if(paint instanceof Color) {
					Color c = (Color) paint;
					// A new Color with the same components is set.
					colorProperty.get().set(new Color(c.getRed(), c.getGreen(), c.getBlue(), c.getOpacity()));
				}else if(paint instanceof LinearGradient || paint instanceof RadialGradient) {
					paintTypeBox.getSelectionModel().select(paint instanceof LinearGradient ? PaintTypes.LINEARGRADIENT : PaintTypes.RADIALGRADIENT);
					
					// Clicking a gradient swatch replaces all current stops with the swatch's
					// stops.
					stopPairs.clear();
					List<Stop> stops = paint instanceof LinearGradient ? ((LinearGradient) paint).getStops() : ((RadialGradient) paint).getStops();
					for(Stop stop : stops) {
						SimpleObjectProperty<Color> val = new SimpleObjectProperty<Color>(stop.getColor());
						stopPairs.add(new Pair<>(val, stop.getOffset()));
					}
					
					//Select the first color in the stop
					colorProperty.get().set(stopPairs.get(0).getKey().get());
					
					if(paint instanceof LinearGradient) {
						linearPoints.startX = ((LinearGradient) paint).getStartX();
						linearPoints.startY = ((LinearGradient) paint).getStartY();
						linearPoints.endX = ((LinearGradient) paint).getEndX();
						linearPoints.endY = ((LinearGradient) paint).getEndY();
					}else if(paint instanceof RadialGradient) {
						double cx = ((RadialGradient) paint).getCenterX();
						double cy = ((RadialGradient) paint).getCenterY();
						double radius = ((RadialGradient) paint).getRadius();
						// Converts model units to the 0..1 range expected by
						// updatePaintFromControls. Example: a center of (100, 50) in a 200x100
						// model becomes (0.5, 0.5).
						if(!((RadialGradient) paint).isProportional()) {							
							//Normalize position
							cx = cx / model.getWidth();
							cy = cy / model.getHeight();
							
							//Normalize radius to not totally ignore it
							radius = radius / (double) Math.min(model.getWidth(), model.getHeight());
						}
						radialCenter = new Point2D(cx, cy);
						radialRadius = radius; 
					}
				}
				updateFromColor();
				updatePaintFromControls();
				selectingSwatch = false;
			}
		});
		
		//Add extra context menu for "remove color"
		ContextMenu menu = new ContextMenu();
		cr.setOnContextMenuRequested(new EventHandler<ContextMenuEvent>() {
			public void handle(ContextMenuEvent ev) {
				menu.show(cr, ev.getScreenX(), ev.getScreenY());
			}
		});
		menu.getStyleClass().add("remove-color-context-menu");
		MenuItem item = new MenuItem("Remove color");
		item.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent ev) {
				swatchPane.getChildren().remove(cr);
			}
		});
		menu.getItems().addAll(item);
		return cr;
	}
	
	public List<Paint> getSwatchPaints(){
		List<Paint> paints = new ArrayList<>();
		for(Node n : swatchPane.getChildrenUnmodifiable()) {
			ColorPalette square = (ColorPalette) n;
			// Variable swatches are left out, so only custom colors are returned.
			if(!square.isVariable()) {
				paints.add(square.paint);
			}
		}
		return paints;
	}
		
	public ColorModel getModel() {
		return model;
	}
	
	@Override
	public void resetToDefault() {
		super.resetToDefault();
		// The model's default paint is set after the base class reset.
		model.paintProperty.set(model.defaultPaintProperty().get());
		defaultToggle.setSelected(false);
	}

	@Override
	protected void handleKeyPressed(KeyEvent event) {
		// The event is consumed only when the model reports that it used the key.
		if(model.handleKey(event.getCode(), event.isShiftDown())){
			event.consume(); //The key was meant to move the stop, consume it
		} //Otherwise, forward the event
	}

	@Override
	protected void handleAction(Event event) {
		model.fireAction();
	}
}

package com.synezo.pcontrols.pcombo;

import com.synezo.evc.igu.main.editor.actions.NavigationPanAction;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * A combo that shows a color, a gradient or transparency in its body and opens the shared
 * {@link ColorPalette} in a drop-down shell. The palette offers the item types its
 * {@link PaletteConfig} allows; a pick updates the combo, then the combo's listener and its
 * SWT.Selection listeners hear it. A color is held as its integer value 0xRRGGBB.
 */
public class ColorCombo extends PComposite {

	/** width of the drop-down button at the right end, in pixels */
	private static final int DROP_DOWN_WIDTH = 8 + 9;
	/** margin between the border and the swatch, in pixels */
	private static final int SWATCH_MARGIN = 3;
	private static final int DEFAULT_HEIGHT = 22;
	private static final int DEFAULT_WIDTH = 60;
	private static final int[] FOCUS_OUT_EVENTS = { SWT.Move, SWT.Resize };

	/** the drop-down button and its arrow */
	private Canvas dropDown;
	Label iconLabel;
	/** a system color selector, when the combo edits through one */
	ColorSelector colorSelector;
	/** hears every pick */
	Listener changeListener;

	private PaletteConfig config;
	private ColorPalette picker;
	private Shell popup;
	private Listener comboListener;
	private Listener shellFilter;
	private Listener colorEventListener;
	/** the palette's eyedropper on the layout editor's canvas, which its Capture button runs */
	private NavigationPanAction captureAction;

	private PaletteItemType type;
	/** the color value 0xRRGGBB; the palette hands it over as its selected index */
	private Integer colorValue;
	private Gradient gradient;
	private boolean pickerOpen;
	private boolean modified;
	private int height;

	public ColorCombo(Composite parent, int style, Listener listener, PaletteConfig config) {
		super(parent, style, (ThemeVariant) null);
		this.changeListener = listener;
		this.config = config;
		this.height = DEFAULT_HEIGHT;
		colorEventListener = new ColorEventListener(this);
		shellFilter = new ShellEventListener(this);
		addListener(SWT.Dispose, comboListener);
		addListener(SWT.MouseDown, comboListener);
		addListener(SWT.KeyDown, comboListener);
		addListener(SWT.Traverse, comboListener);
		for (int eventType : FOCUS_OUT_EVENTS) {
			getShell().addListener(eventType, comboListener);
		}
	}

	@Override
	protected void createComposition() {
		comboListener = new ComboEventListener(this);
		addPaintListener(new BackgroundPaintListener(this));
		dropDown = new Canvas(this, SWT.NO_BACKGROUND);
		dropDown.setLayout(new FillLayout());
		dropDown.addPaintListener(new ImagePaintListener(this));
		iconLabel = new Label(dropDown, SWT.CENTER);
		iconLabel.setImage(getIcon());
		dropDown.addListener(SWT.MouseDown, comboListener);
		iconLabel.addListener(SWT.MouseDown, comboListener);
		addListener(SWT.Resize, event -> layoutDropDown());
	}

	private void layoutDropDown() {
		Point size = getSize();
		dropDown.setBounds(Math.max(0, size.x - DROP_DOWN_WIDTH), 0, Math.min(size.x, DROP_DOWN_WIDTH), size.y);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		return new Point(wHint != SWT.DEFAULT ? wHint : DEFAULT_WIDTH, hHint != SWT.DEFAULT ? hHint : height);
	}

	public void setHeight(int height) {
		this.height = height;
		getParent().layout(true);
	}

	public void setComboHeight(int height) {
		setHeight(height);
	}

	public void setItemHeight(int height) {
		setHeight(height);
	}

	/** the item types the palette offers from now on */
	public void setPaletteConfig(PaletteConfig config) {
		this.config = config;
	}

	/** hands the event to the combo's listeners of its type, as if the combo had sent it */
	public void fireEvent(int eventType, Event event) {
		notifyListeners(eventType, event);
	}

	public Image getIcon() {
		return getTheme().getArrowImage();
	}

	// ------------------------------------------------------------------ value

	public void setColor(RGB rgb) {
		if (rgb == null) {
			clearColor();
			return;
		}
		type = PaletteItemType.COLOR;
		colorValue = toColorValue(rgb);
		redraw();
	}

	public void setRGB(RGB rgb) {
		setColor(rgb);
	}

	public void setSelectedColor(RGB rgb) {
		setColor(rgb);
	}

	public void setRgb(RGB rgb) {
		setColor(rgb);
	}

	/** the color shown, or null when the combo shows no plain color */
	public EVCColor getColor() {
		if (type != PaletteItemType.COLOR || colorValue == null) {
			return null;
		}
		RGB rgb = toRGB(colorValue);
		return new EVCColor(rgb.red, rgb.green, rgb.blue);
	}

	public EVCColor getSelectedColor() {
		return getColor();
	}

	public void setGradient(Gradient gradient) {
		this.gradient = gradient;
		type = gradient != null ? PaletteItemType.GRADIENT : null;
		redraw();
	}

	public Gradient getGradient() {
		return type == PaletteItemType.GRADIENT ? gradient : null;
	}

	public Gradient getSelectedGradient() {
		return getGradient();
	}

	public void setTransparent() {
		type = PaletteItemType.TRANSPARENT;
		redraw();
	}

	/** shows nothing: no color, gradient or transparency is selected */
	public void setNone() {
		type = null;
		colorValue = null;
		gradient = null;
		redraw();
	}

	public void clearColor() {
		setNone();
	}

	public void clearSelectedColor() {
		setNone();
	}

	public void clearSelection() {
		setNone();
	}

	public PaletteItemType getType() {
		return type;
	}

	public void setType(PaletteItemType type) {
		this.type = type;
	}

	public PaletteItemType getSelectedType() {
		return type;
	}

	public PaletteItemType getItemType() {
		return type;
	}

	public PaletteItemType getSelectedItemType() {
		return type;
	}

	public boolean hasSelection() {
		return type != null;
	}

	public boolean isColorSelected() {
		return type == PaletteItemType.COLOR && colorValue != null;
	}

	public boolean isColorSet() {
		return isColorSelected();
	}

	public boolean hasColorSelection() {
		return isColorSelected();
	}

	public boolean isChanged() {
		return modified;
	}

	public boolean isColorModified() {
		return modified;
	}

	/** the color value picked in the palette */
	public Integer getIndex() {
		return colorValue;
	}

	public void setIndex(Integer index) {
		colorValue = index;
		modified = true;
	}

	public Integer getColorValue() {
		return colorValue;
	}

	public void setColorValue(Integer colorValue) {
		this.colorValue = colorValue;
		modified = true;
	}

	void setPickerOpen(boolean pickerOpen) {
		this.pickerOpen = pickerOpen;
	}

	// ------------------------------------------------------------------ drop-down

	public ColorPalette getPicker() {
		return picker;
	}

	public boolean isPopupVisible() {
		return popup != null && !popup.isDisposed() && popup.isVisible();
	}

	/**
	 * Opening moves the shared palette into this combo's drop-down shell below the combo, shows the
	 * combo's value in it and makes this combo hear its picks.
	 */
	public void setPopupVisible(boolean visible) {
		if (visible == isPopupVisible()) {
			return;
		}
		if (!visible) {
			getDisplay().removeFilter(SWT.MouseDown, shellFilter);
			popup.setVisible(false);
			return;
		}
		if (popup == null || popup.isDisposed()) {
			popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
			popup.setLayout(new FillLayout());
		}
		picker = ColorPalette.getInstance(popup, getTheme().getVariant(), config);
		picker.setLayout(new GridLayout());
		picker.replaceListener(colorEventListener);
		picker.setListener(event -> firePick());
		picker.setEditorAction(captureAction());
		picker.setColorMode(type != null ? type : PaletteItemType.COLOR);
		picker.setSelectedGradient(gradient);
		picker.setSelectedColor(type == PaletteItemType.COLOR ? colorValue : null);
		popup.pack();
		Rectangle bounds = getBounds();
		Point location = getParent().toDisplay(bounds.x, bounds.y + bounds.height);
		Rectangle area = getMonitor().getClientArea();
		Point size = popup.getSize();
		location.x = Math.max(area.x, Math.min(location.x, area.x + area.width - size.x));
		if (location.y + size.y > area.y + area.height) {
			location.y = getParent().toDisplay(bounds.x, bounds.y).y - size.y;
		}
		popup.setLocation(location);
		popup.setVisible(true);
		popup.setActive();
		getDisplay().addFilter(SWT.MouseDown, shellFilter);
	}

	/**
	 * @return the eyedropper, made once on the layout editor's edit domain (null while no editor is open): the colour
	 *         its tool picks on the canvas is picked in this combo
	 */
	private NavigationPanAction captureAction() {
		if (captureAction == null && EditorManager.getMainViewer2() != null) {
			captureAction = new NavigationPanAction(EditorManager.getMainViewer2().getEditDomain());
			captureAction.addPropertyChangeListener(event -> {
				if ("colorpicked".equals(event.getProperty()) && captureAction.getPickedColor() != null && !isDisposed()) {
					setColor(captureAction.getPickedColor());
					modified = true;
					firePick();
				}
			});
		}
		return captureAction;
	}

	void toggleDropdown() {
		setPopupVisible(!isPopupVisible());
	}

	/**
	 * Hides the drop-down when the combo loses the user's attention; a click on the combo itself is
	 * left to the drop-down button.
	 */
	void hideForEvent(int eventType) {
		if (eventType != SWT.FocusOut || isDisposed() || !isPopupVisible()) {
			return;
		}
		Control cursorControl = getDisplay().getCursorControl();
		if (cursorControl == this || cursorControl == dropDown || cursorControl == iconLabel) {
			return;
		}
		setPopupVisible(false);
	}

	/**
	 * tells the combo's listener and its SWT.Selection listeners of a pick in the palette, each once: a listener both
	 * given to the combo and added for SWT.Selection (the tool bar's colour items) hears it as a selection
	 */
	private void firePick() {
		Event event = new Event();
		event.widget = this;
		if (changeListener != null && !java.util.Arrays.asList(getListeners(SWT.Selection)).contains(changeListener)) {
			changeListener.handleEvent(event);
		}
		notifyListeners(SWT.Selection, new Event());
	}

	/** the combo shows no text field: its events come to {@link #handleComboEvent(Event)} */
	void handleTextEvent(Event event) {
		handleComboEvent(event);
	}

	void handleComboEvent(Event event) {
		switch (event.type) {
		case SWT.MouseDown:
			toggleDropdown();
			break;
		case SWT.KeyDown:
			if (event.character == SWT.CR || event.character == ' ' || event.keyCode == SWT.ARROW_DOWN) {
				setPopupVisible(true);
			} else if (event.character == SWT.ESC) {
				setPopupVisible(false);
			}
			break;
		case SWT.Traverse:
			if (event.detail == SWT.TRAVERSE_ESCAPE && isPopupVisible()) {
				event.doit = false;
				setPopupVisible(false);
			}
			break;
		case SWT.Dispose:
			getDisplay().removeFilter(SWT.MouseDown, shellFilter);
			if (!getShell().isDisposed()) {
				for (int eventType : FOCUS_OUT_EVENTS) {
					getShell().removeListener(eventType, comboListener);
				}
			}
			if (popup != null && !popup.isDisposed()) {
				popup.dispose();
			}
			break;
		default:
			break;
		}
	}

	// ------------------------------------------------------------------ painting

	void paintBackground(GC gc) {
		Point size = getSize();
		gc.setBackground(getBackground());
		gc.fillRectangle(0, 0, size.x, size.y);
		gc.setForeground(getTheme().getBorderColor());
		gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
	}

	/**
	 * Paints the value in the area (x, y, width, height) less a margin: a color fills it, a gradient
	 * runs from its first to its second color (top to bottom for direction 0, else left to right),
	 * transparency shows a white swatch crossed by a red line.
	 */
	void paintContent(GC gc, int x, int y, int width, int height) {
		if (type == null) {
			return;
		}
		int left = x + SWATCH_MARGIN, top = y + SWATCH_MARGIN;
		int swatchWidth = width - 2 * SWATCH_MARGIN - DROP_DOWN_WIDTH, swatchHeight = height - 2 * SWATCH_MARGIN;
		if (swatchWidth <= 0 || swatchHeight <= 0) {
			return;
		}
		switch (type) {
		case COLOR:
			if (colorValue == null) {
				return;
			}
			Color color = new Color(gc.getDevice(), toRGB(colorValue));
			gc.setBackground(color);
			gc.fillRectangle(left, top, swatchWidth, swatchHeight);
			color.dispose();
			break;
		case GRADIENT:
			if (gradient == null) {
				return;
			}
			Color first = toColor(gc, gradient.getFirstColor()), second = toColor(gc, gradient.getSecondColor());
			gc.setForeground(first);
			gc.setBackground(second);
			gc.fillGradientRectangle(left, top, swatchWidth, swatchHeight, gradient.getDirection() == 0);
			first.dispose();
			second.dispose();
			break;
		case TRANSPARENT:
			gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
			gc.fillRectangle(left, top, swatchWidth, swatchHeight);
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_RED));
			gc.drawLine(left, top + swatchHeight - 1, left + swatchWidth - 1, top);
			break;
		default:
			return;
		}
		gc.setForeground(getTheme().getBorderColor());
		gc.drawRectangle(left, top, swatchWidth - 1, swatchHeight - 1);
	}

	private static Color toColor(GC gc, EVCColor color) {
		return new Color(gc.getDevice(), color.getRed(), color.getGreen(), color.getBlue());
	}

	// ------------------------------------------------------------------ color values

	public static Integer toColorValue(RGB rgb) {
		return (rgb.red << 16) | (rgb.green << 8) | rgb.blue;
	}

	public static RGB toRGB(Integer colorValue) {
		return toRgb(colorValue.intValue());
	}

	public static RGB toRgb(int colorValue) {
		return new RGB((colorValue >> 16) & 0xFF, (colorValue >> 8) & 0xFF, colorValue & 0xFF);
	}

	/** the value the palette's swatches hold for the color */
	public static Integer getColorIndex(RGB rgb) {
		return toColorValue(rgb);
	}

	// Accessors used by the listener classes of this package

	/** the combo shows no text field, so no event comes from one */
	static Control textWidgetOf(ColorCombo combo) {
		return null;
	}

	static Control dropDownWidgetOf(ColorCombo combo) {
		return combo.dropDown;
	}

	static void setColorValue(ColorCombo combo, int colorValue) {
		combo.type = PaletteItemType.COLOR;
		combo.colorValue = colorValue;
		combo.redraw();
	}

	static void setModified(ColorCombo combo, boolean modified) {
		combo.modified = modified;
	}
}

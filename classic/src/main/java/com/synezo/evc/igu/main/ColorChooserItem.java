/*
 * A toolbar button that, when selected, builds and opens a new pop-up menu of colour choices. The
 * menu holds an optional pipette capture entry, transparent and no-border entries allowed by the
 * item category, a fixed palette, and up to ten recent colours and gradients read from the plugin
 * preference store. Default, more colours and create gradient entries close it. Every menu item
 * gets an internal ColorMenuListener plus the caller's selection listener. The setters update the
 * fill mode, the stored value and the button image, and saving a custom colour or gradient pushes
 * it to the front of the preference list.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.dialogs.events.EventsDialog;
import com.synezo.evc.igu.main.editor.actions.ColorPickerToolAction;
import com.synezo.evc.igu.dialogs.templateDefaults.TemplateDefaultsDialog;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.gef.EditDomain;
import org.eclipse.gmf.runtime.diagram.ui.actions.internal.l10n.DiagramUIActionsMessages;
import org.eclipse.gmf.runtime.draw2d.ui.figures.FigureUtilities;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A color chooser item for a color selection action.
 */
public class ColorChooserItem extends ToolItem {
	/**
	 * Standard palette entries; populateMenu adds them in its own order rather than declaration
	 * order, and each RGB becomes the menu item's data.
	 */
	private static final ColorEntry colorWhite = new ColorEntry(new RGB(255,
			255, 255),
			DiagramUIActionsMessages.ColorPropertyChangeAction_white);

	private static final ColorEntry colorBlack = new ColorEntry(new RGB(0, 0, 0),
			DiagramUIActionsMessages.ColorPropertyChangeAction_black);

	private static final ColorEntry colorLightGray = new ColorEntry(new RGB(192,
			192, 192),
			DiagramUIActionsMessages.ColorPropertyChangeAction_lightGray);

	private static final ColorEntry colorGray = new ColorEntry(new RGB(128, 128,
			128),
			DiagramUIActionsMessages.ColorPropertyChangeAction_gray);

	private static final ColorEntry colorDarkGray = new ColorEntry(new RGB(64,
			64, 64),
			DiagramUIActionsMessages.ColorPropertyChangeAction_darkGray);

	private static final ColorEntry colorRed = new ColorEntry(new RGB(255, 0, 0),
			DiagramUIActionsMessages.ColorPropertyChangeAction_red);

	private static final ColorEntry colorGreen = new ColorEntry(new RGB(0, 255,
			0),
			DiagramUIActionsMessages.ColorPropertyChangeAction_green);

	private static final ColorEntry colorBlue = new ColorEntry(new RGB(0, 0,
			255),
			DiagramUIActionsMessages.ColorPropertyChangeAction_blue);

	private static final ColorEntry colorYellow = new ColorEntry(new RGB(255,
			255, 0),
			DiagramUIActionsMessages.ColorPropertyChangeAction_yellow);

	private static final ColorEntry colorMagenta = new ColorEntry(new RGB(184,
			151, 192),
			DiagramUIActionsMessages.ColorPropertyChangeAction_magenta);

	private static final ColorEntry colorCyan = new ColorEntry(new RGB(0, 255,
			255),
			DiagramUIActionsMessages.ColorPropertyChangeAction_cyan);

	private static final ColorEntry colorPink = new ColorEntry(new RGB(228,
			179, 179),
			DiagramUIActionsMessages.ColorPropertyChangeAction_pink);

	private static final ColorEntry colorOrange = new ColorEntry(new RGB(237,
			201, 122),
			DiagramUIActionsMessages.ColorPropertyChangeAction_orange);

	/** listener delegate to receive menu events */
	private Listener defaultListener;

	/** image used to create normal button image */
	private ImageData imageData;

	/** image used to create the disabled button image */
	private ImageData disabledImageData;

	/** image used to paint the disabled button */
	private Image disabledImage;

	/** image currently painted on the button */
	private Image normalImage;

	/**
	 * Data keys set on the non-colour menu items, so a selection handler can tell them apart from
	 * items whose data is an RGB or a Gradient.
	 */
	private static final String DEFAULT_ITEM = "Default";

	private static final String CHOOSE_ITEM = "Choose";

	private static final String CLEAR_COLORS_ITEM = "ClearColors";

	private static final String CLEAR_GRADIENTS_ITEM = "ClearGradients";

	private static final String GRADIENT_ITEM = "Gradient";

	private static final String TRANSPARENT_ITEM = "Transparent";

	private static final String NO_BORDER_ITEM = "NoBorder";

	/** the chosen color as an integer */
	private Integer colorValue;

	/**
	 * Last gradient passed to setGradient; a later colour, transparent or no-border choice only
	 * changes fillMode and leaves this value in place.
	 */
	private Gradient gradient;

	/**
	 * Colours already placed on the menu: addColorItem appends each palette colour, and
	 * addCustomColorItem and saveCustomColors skip anything listed here, so a palette colour is
	 * never shown or saved as a custom one.
	 */
	private List<RGB> customColors = new ArrayList<RGB>();

	/**
	 * Swatch images keyed by RGB, reused across menu openings and released in dispose.
	 */
	private HashMap<RGB, Image> colorImages = new HashMap<RGB, Image>();

	/** The menu that this button brings up */
	private Menu menu;

	/**
	 * Gradient images; addGradientItem finds a cached one by comparing keys with equals one at a
	 * time.
	 */
	private HashMap<Gradient, Image> gradientImages = new HashMap<Gradient, Image>();

	/**
	 * Shared black value handed to package classes through getBlackRgb.
	 */
	private static final RGB blackRgb = new RGB(0, 0, 0);

	/**
	 * Caller's listener, added to every menu item and to the capture item's custom event; may be
	 * null, in which case only the internal handling runs.
	 */
	private Listener selectionListener = null;

	/**
	 * Cleared each time the menu opens and set true by ColorChangeListener after a captured colour
	 * is applied.
	 */
	private boolean menuShown;

	/**
	 * Decides which optional entries (transparent, no border, gradients) populateMenu adds.
	 */
	private ItemCategory itemMode;

	/**
	 * Starts as COLOR before any colour is set, which is why isColorSelected also checks
	 * colorValue.
	 */
	private FillType fillMode = FillType.COLOR;


	
	/**
	 * Package visible so ColorChangeListener can fire the capture event on it; rebuilt on each
	 * menu opening outside the template defaults dialog.
	 */
	MenuItem captureItem;

	
	/**
	 * Pipette action and its listener are created for each menu opening; dispose detaches the
	 * listener and deactivates the tool.
	 */
	ColorPickerToolAction captureAction;

	
	ColorChangeListener captureListener;

	/** if true, the menu only opens from the drop-down arrow */
	private boolean dropdownOnly = false;

	/**
	 * Constructor for ColorChooserItem.
	 */
	public ColorChooserItem(ToolBar parent, int style, int index,
			ImageData imageData, ImageData disabledImage, Listener listener) {
		super(parent, style, index);
		// The forwarding listener routes selection events to onSelect and dispose events to
		// dispose.
		addListener(SWT.Selection, getListener());

		assert imageData != null;
		this.imageData = imageData;
		this.disabledImageData = disabledImage;
		// Needs both image data fields set first, since both button images are built from them.
		refreshImages();
		selectionListener = listener;
		// The mode is DEFAULT here; the longer constructors overwrite it after this one returns.
		itemMode = ItemCategory.DEFAULT;
	}

	public ColorChooserItem(ToolBar parent, int style, int index,
			ImageData imageData, ImageData disabledImage, Listener listener,
			ItemCategory mode) {
		this(parent, style, index, imageData, disabledImage, listener);
		this.itemMode = mode;
	}

	public ColorChooserItem(ToolBar parent, int style, int index,
			ImageData imageData, ImageData disabledImage, Listener listener,
			ItemCategory mode, boolean dropdownOnly) {
		// Chains through the mode constructor, so dropdownOnly is the last field set.
		this(parent, style, index, imageData, disabledImage, listener, mode);
		this.dropdownOnly = dropdownOnly;
	}

	/**
	 * Builds both button images with no colour overlay, so the button shows the plain icon
	 * whatever colour is currently held.
	 */
	public void refreshImages() {
		normalImage = new OverlayImageDescriptor(getImageData(), null)
				.createImage();
		disabledImage = new OverlayImageDescriptor(disabledImageData, null)
				.createImage();
		setImage(normalImage);
		setDisabledImage(disabledImage);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Widget#checkSubclass()
	 */
	protected void checkSubclass() {
		// This subclass is OK with being a subclass
	}

	/**
	 * Created lazily and kept, so the instance added in the constructor is the same one removed in
	 * dispose.
	 */
	protected Listener getListener() {
		if (defaultListener == null) {
			defaultListener = createListener();
		}
		return defaultListener;
	}

	protected Listener createListener() {
		return new EventForwarder(this);
	}

	protected void handleEvent(Event event) {
		if (event.type == SWT.Selection) {
			// While the editor is suppressed, focus moves to the toolbar before the menu opens.
			if (GefResources.editorSuppressed) {
				this.getParent().forceFocus();
			}
			onSelect(event);
		} else if (event.type == SWT.Dispose)
			dispose();
	}

	public void onSelect(Event se) {
		// With dropdownOnly, a click on the button body (any detail other than SWT.ARROW) is
		// ignored and only the arrow opens the menu.
		if (dropdownOnly && se.detail != SWT.ARROW)
			return;
		if (isEnabled())
			showMenu();
	}

	private void showMenu() {
		// Each opening replaces the previous menu, so its items and the capture objects are
		// rebuilt every time.
		if (null != menu && !menu.isDisposed())
			menu.dispose();
		menu = new Menu(getParent());
		Rectangle buttonBounds = getBounds();
		Point location;
		// Menus driven by a ColorContributionItem open under the button, others at its top-left
		// corner: for bounds x=10, y=5, height=22 that is toolbar point (10,27) versus (10,5),
		// then converted to display coordinates.
		if (selectionListener instanceof ColorContributionItem)
			location = this.getParent().toDisplay(
					new Point(buttonBounds.x, buttonBounds.y
							+ buttonBounds.height));
		else
			location = this.getParent()
					.toDisplay(new Point(buttonBounds.x, buttonBounds.y));

		menu.setLocation(location.x, location.y);
		menu.setVisible(true);
		assert (null != menu) : "failed to create menu";
		populateMenu(menu);
		// Reset after the menu is filled; only a completed pipette capture sets it back to true.
		menuShown = false;

	}

	private void populateMenu(Menu parentMenu) {
		// the capture color item is not offered in the template defaults dialog
		Object parentMenuData = parentMenu.getParent().getData();
		if (!(parentMenuData instanceof TemplateDefaultsDialog)) {
			captureItem = new MenuItem(parentMenu, SWT.PUSH);
			captureItem.setText("Capture color");
			captureItem.setImage(ResourceManager.a(GefResources.PIPETTE_ICON));
			
			if (selectionListener != null) {
				// custom event type fired when a color has been captured
				captureItem.addListener(56789, selectionListener);
			}
	
			// initialize capture color action
			EditDomain editDomain = EditorManager.getMainViewer2()
					.getEditDomain();
			// Inside an events dialog the pipette works on that dialog's edit domain instead of
			// the main viewer's.
			if (parentMenu.getParent().getData() instanceof EventsDialog) {
				EventsDialog dialog = (EventsDialog) parentMenu.getParent()
						.getData();
				editDomain = dialog.getEditDomain2();
			}
			captureAction = new ColorPickerToolAction(editDomain);
			// The pipette reports its picked colour through this listener, which applies it to
			// this item.
			captureListener = new ColorChangeListener(ColorChooserItem.this, null);
			captureAction.addPropertyChangeListener(captureListener);
			captureItem.addSelectionListener(new RunSelectionListener(ColorChooserItem.this));
		}
		if (itemMode.canCreateSpecificItem(FillType.TRANSPARENT))
			addTransparentItem(parentMenu);
		if (itemMode.canCreateSpecificItem(FillType.NO_BORDER))
			addNoBorderItem(parentMenu);
		addColorItem(parentMenu, colorWhite);
		addColorItem(parentMenu, colorBlack);
		addColorItem(parentMenu, colorLightGray);
		addColorItem(parentMenu, colorGray);
		addColorItem(parentMenu, colorDarkGray);
		addColorItem(parentMenu, colorRed);
		addColorItem(parentMenu, colorGreen);
		addColorItem(parentMenu, colorBlue);
		addColorItem(parentMenu, colorYellow);
		addColorItem(parentMenu, colorCyan);
		addColorItem(parentMenu, colorMagenta);
		addColorItem(parentMenu, colorPink);
		addColorItem(parentMenu, colorOrange);
		IPreferenceStore store = EVCPlugin.getDefault().getPreferenceStore();
		RGB firstColor = PreferenceConverter.getColor(store,
				"EVCColor.customColor0");
		// The recent-colours block appears only when slot 0 holds a colour not already in the
		// palette; all ten slots are then offered, with nulls and palette duplicates skipped by
		// addCustomColorItem.
		if (firstColor != null && !customColors.contains(firstColor)) {
			addSeparator(parentMenu);
			for (int i = 0; i < 10; ++i) {
				RGB customColor = PreferenceConverter.getColor(store,
						"EVCColor.customColor" + i);
				addCustomColorItem(parentMenu, customColor);
			}
			addClearColorsItem(parentMenu);
		}
		if (itemMode.canCreateSpecificItem(FillType.GRADIENT)) {
			Gradient firstGradient = Gradient.fromString(store
					.getString("Gradient.customGradient0"));
			// Gradients appear only when slot 0 yields a gradient; slots that give null are
			// skipped by addGradientItem.
			if (firstGradient != null) {
				addSeparator(parentMenu);
				for (int i = 0; i < 10; ++i) {
					Gradient customGradient = Gradient.fromString(store
							.getString("Gradient.customGradient" + i));
					addGradientItem(parentMenu, customGradient);
				}
				addClearGradientsItem(parentMenu);
			}
		}
		// Fixed tail: Default and More Colors always, Create Gradient only when the mode allows
		// gradients.
		addSeparator(parentMenu);
		addDefaultItem(parentMenu);
		addMoreColorsItem(parentMenu);
		if (itemMode.canCreateSpecificItem(FillType.GRADIENT)) {
			addCreateGradientItem(parentMenu);
		}

	}

	private void addTransparentItem(Menu menu) {
		addMenuItem(menu, "Transparent",
				ResourceManager.a(GefResources.TRANSPARENT_COLOR_ICON)).setData(
				TRANSPARENT_ITEM);
	}

	private void addNoBorderItem(Menu menu) {
		addMenuItem(menu, "No border",
				ResourceManager.a(GefResources.TRANSPARENT_COLOR_ICON)).setData(
				NO_BORDER_ITEM);
	}

	private void addSeparator(Menu menu) {
		new MenuItem(menu, SWT.SEPARATOR);
	}

	/**
	 * Palette swatches are cached by RGB, and each call also records the colour in customColors.
	 */
	private void addColorItem(Menu menu, ColorEntry color) {
		RGB rgb = color.rgb;
		Image image = colorImages.get(rgb);
		if (image == null) {
			image = new BorderedImageDescriptor(color.rgb).createImage();
			colorImages.put(rgb, image);
		}
		addMenuItem(menu, color.label, image).setData(rgb);
		customColors.add(rgb);
	}

	private void addCustomColorItem(Menu menu, RGB rgb) {
		if (rgb != null && !customColors.contains(rgb)) {
			Image image = colorImages.get(rgb);
			if (image == null) {
				image = new BorderedImageDescriptor(rgb).createImage();
				colorImages.put(rgb, image);
			}
			// Custom entries are labelled with the RGB's toString text rather than a name.
			addMenuItem(menu, rgb.toString(), image).setData(rgb);
		}
	}

	private void addGradientItem(Menu menu, Gradient gradient) {
		if (gradient != null) {
			Image image = null;
			for (Gradient grad : gradientImages.keySet()) {
				if (grad.equals(gradient)) {
					image = gradientImages.get(grad);
					break;
				}
			}
			if (image == null) {
				image = new GradientCompositeImageDescriptor(gradient)
						.createImage();
				gradientImages.put(gradient, image);
			}
			// The Gradient itself is the item data, so a selection handler can read it back from
			// the item.
			addMenuItem(menu, "Custom Gradient", image).setData(gradient);
		}
	}

	private void addDefaultItem(Menu menu) {
		addMenuItem(menu,
				DiagramUIActionsMessages.ColorPropertyChangeAction_default,
				null).setData(DEFAULT_ITEM);
	}

	private void addMoreColorsItem(Menu menu) {
		addMenuItem(menu,
				DiagramUIActionsMessages.ColorPropertyChangeAction_moreColors,
				null).setData(CHOOSE_ITEM);
	}

	private void addClearColorsItem(Menu menu) {
		addMenuItem(menu,
				DiagramUIActionsMessages.ColorPropertyChangeAction_clearColors,
				null).setData(CLEAR_COLORS_ITEM);
	}

	private void addClearGradientsItem(Menu menu) {
		addMenuItem(menu, "Clear Custom Gradients", null).setData(
				CLEAR_GRADIENTS_ITEM);
	}

	private void addCreateGradientItem(Menu menu) {
		addMenuItem(menu, "Create Gradient...", null).setData(GRADIENT_ITEM);
	}

	/**
	 * Text and image are optional; a null image gives a text-only item such as Default.
	 */
	private MenuItem addMenuItem(Menu menu, String name, Image image) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		if (name != null)
			item.setText(name);
		if (image != null)
			item.setImage(image);
		// The internal listener is registered before the caller's, so SWT runs it first on each
		// selection.
		item.addListener(SWT.Selection, new ColorMenuListener(ColorChooserItem.this,
				null));
		if (selectionListener != null)
			item.addListener(SWT.Selection, selectionListener);
		return item;
	}

	/**
	 * @return Returns the imageData.
	 */
	protected ImageData getImageData() {
		return imageData;
	}

	public void dispose() {
		// The pipette listener is detached and its tool deactivated before any images are
		// released.
		if (null != captureAction) {
			if (null != captureListener) {
				captureAction.removePropertyChangeListener(captureListener);
			}
			captureAction.deactivateTool();
		}
		if (null != normalImage && !normalImage.isDisposed()) {
			normalImage.dispose();
			normalImage = null;
		}
		if (null != menu && !menu.isDisposed()) {
			menu.dispose();
			menu = null;
		}
		for (Image image : colorImages.values()) {
			if (!image.isDisposed())
				image.dispose();
		}
		for (Image image : gradientImages.values()) {
			if (!image.isDisposed())
				image.dispose();
		}
		if (null != disabledImage && !disabledImage.isDisposed()) {
			disabledImage.dispose();
			disabledImage = null;
		}
		// Replacing the maps drops the references to the images just disposed.
		colorImages = new HashMap<RGB, Image>();
		gradientImages = new HashMap<Gradient, Image>();
		// The forwarding listener is removed only while the widget is still alive, then ToolItem's
		// own disposal runs.
		if (!isDisposed())
			removeListener(SWT.Selection, defaultListener);
		super.dispose();
	}

	/**
	 * @return the chosen color, or null if no color was chosen
	 */
	public EVCColor getColor() {
		// colorValue holds the integer form made by FigureUtilities.RGBToInteger in setColor; it
		// is turned back into an RGB and copied channel by channel into a new EVCColor.
		if (colorValue == null)
			return null;
		RGB rgb = FigureUtilities.integerToRGB(colorValue);
		EVCColor evcColor = new EVCColor();
		evcColor.setRed(rgb.red);
		evcColor.setGreen(rgb.green);
		evcColor.setBlue(rgb.blue);
		return evcColor;
	}

	/**
	 * @return Gradient object in which the chosen gradient is returned, null
	 *         otherwise
	 */
	public Gradient getGradient() {
		return gradient;
	}

	public FillType getFillMode() {
		return fillMode;
	}

	private void saveCustomColors(RGB rgb) {
		IPreferenceStore store = EVCPlugin.getDefault().getPreferenceStore();
		List<RGB> newCustomColors = new ArrayList<RGB>();
		for (int i = 0; i < 10; ++i) {
			newCustomColors.add(PreferenceConverter.getColor(store,
					"EVCColor.customColor" + i));
		}
		for (RGB color : newCustomColors) {
			if (color != null && color.equals(rgb))
				return;
		}
		if (!customColors.contains(rgb)) {
			RGB currentRGB = rgb;
			for (int i = 0; i < 10; ++i) {
				PreferenceConverter.setValue(store, "EVCColor.customColor" + i,
						currentRGB);
				currentRGB = newCustomColors.get(i);
			}
		}

	}

	/**
	 * Uses no colour overlay; colorValue and gradient keep their old values, so getColor can still
	 * return a colour.
	 */
	public void setTransparent() {
		fillMode = FillType.TRANSPARENT;
		changed = true;
		if (null != normalImage)
			normalImage.dispose();
		normalImage = new OverlayImageDescriptor(getImageData(), null)
				.createImage();
		setImage(normalImage);
	}

	/**
	 * Same as setTransparent but records the no-border mode.
	 */
	public void setNoBorder() {
		fillMode = FillType.NO_BORDER;
		changed = true;
		if (null != normalImage)
			normalImage.dispose();
		normalImage = new OverlayImageDescriptor(getImageData(), null)
				.createImage();
		setImage(normalImage);
	}

	/**
	 * The old button image is disposed before the icon is redrawn with the colour overlay, and the
	 * colour is stored as an integer for getColor.
	 */
	public void setColor(RGB color) {
		if (null != normalImage)
			normalImage.dispose();
		normalImage = new OverlayImageDescriptor(getImageData(), color)
				.createImage();

		setImage(normalImage);
		colorValue = FigureUtilities.RGBToInteger(color);
		fillMode = FillType.COLOR;
		changed = true;
	}

	/**
	 * Same most-recent-first shift as saveCustomColors, but with no palette check, and a null slot
	 * is written back as an empty string.
	 */
	private void saveCustomGradients(Gradient aGradient) {
		IPreferenceStore store = EVCPlugin.getDefault().getPreferenceStore();
		List<Gradient> newCustomGradients = new ArrayList<Gradient>();
		for (int i = 0; i < 10; ++i) {
			newCustomGradients.add(Gradient.fromString(store
					.getString("Gradient.customGradient" + i)));
		}
		for (Gradient gradient : newCustomGradients) {
			if (gradient != null && gradient.equals(aGradient))
				return;
		}
		Gradient currentGradient = aGradient;
		for (int i = 0; i < 10; ++i) {
			if (currentGradient == null)
				store.setValue("Gradient.customGradient" + i, "");
			else
				store.setValue("Gradient.customGradient" + i,
						currentGradient.toString());
			currentGradient = newCustomGradients.get(i);
		}

	}

	/**
	 * Gradient buttons use GradientImageDescriptor; colorValue is left as it was.
	 */
	public void setGradient(Gradient gradient) {
		if (null != normalImage)
			normalImage.dispose();
		normalImage = new GradientImageDescriptor(getImageData(), gradient)
				.createImage();
		setImage(normalImage);
		this.gradient = gradient;
		fillMode = FillType.GRADIENT;
		changed = true;
	}

	/**
	 * Resolves the main viewer's selection and looks only at the first part: its model is returned
	 * if the part is an AbstractModelEditPart holding a GraphicalLook, and an empty selection or
	 * any other case gives null.
	 */
	public GraphicalLook getSelectedLook() {
		List<?> selectedPartList = EditPartGroupUtils
				.resolveSelection(EditorManager.getMainViewer2()
						.getSelectedEditParts());

		if (selectedPartList.isEmpty())
			return null;

		return selectedPartList.get(0) instanceof AbstractModelEditPart
				&& ((AbstractModelEditPart) selectedPartList.get(0)).getModel() instanceof GraphicalLook ? (GraphicalLook) ((AbstractModelEditPart) selectedPartList
				.get(0)).getModel() : null;
	}

	public boolean isMenuShown() {
		return menuShown;
	}

	/**
	 * These static accessors let package helpers such as ColorChangeListener reach this item's
	 * private state and methods.
	 */
	static void setMenuShown(ColorChooserItem colorcooseritem, boolean flag) {
		colorcooseritem.menuShown = flag;
	}

	static void applyCustomColor(ColorChooserItem colorcooseritem, RGB rgb) {
		colorcooseritem.saveCustomColors(rgb);
	}

	static void applyCustomGradient(ColorChooserItem colorcooseritem, Gradient gradient) {
		colorcooseritem.saveCustomGradients(gradient);
	}

	static RGB getBlackRgb() {
		return blackRgb;
	}

	/** Whether a value (colour, gradient, transparent, no border) has been set on the item. */
	private boolean changed;

	/**
	 * Set true by each of the four value setters and never cleared in this class.
	 */
	public boolean isChanged() {
		return changed;
	}

	/** Whether the item holds a colour and shows it (colour fill mode). */
	public boolean isColorSelected() {
		return fillMode == FillType.COLOR && colorValue != null;
	}

	/** Whether the item holds any choice: a colour, a gradient, transparent or no border. */
	public boolean hasSelection() {
		return colorValue != null || gradient != null || fillMode == FillType.TRANSPARENT
				|| fillMode == FillType.NO_BORDER;
	}
}

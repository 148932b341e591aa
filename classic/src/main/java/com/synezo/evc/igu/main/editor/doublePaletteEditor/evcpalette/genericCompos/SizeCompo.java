/*
 * Builds a width and height editor with an optional auto-fit check box, optional per-axis lock
 * handles and an optional proportion lock, and converts its entries to and from a DimensionStyle.
 * applyStyle reads a DimensionStyle plus the look given to setLook, then decides which fields,
 * handles and toggles are enabled or visible and fills the fields. getStyles2 reads the fields
 * back into one new DimensionStyle, scaling the other axis when the proportion lock applies. Each
 * field's zoom holds the baseline size that scaling multiplies. Listener classes of the package
 * reach the private widgets, image arrays and lock flags through the static accessors at the end.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NumericTextField;
import com.synezo.evc.Messages2;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.ITableCell;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle.ResizeProperties;
import com.synezo.evc.model.lookAndFeel.ColoredLookAndFeel;
import com.synezo.evc.model.lookAndFeel.BorderedTextLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFEllipse;
import com.synezo.evc.model.lookAndFeel.PlainBorderedTextLookAndFeel;
import com.synezo.evc.model.lookAndFeel.TextSizedLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.LnFTextCell;
import com.synezo.evc.model.lookAndFeel.TriangleStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.ToggleImageType;
import com.synezo.pcontrols.pdropitem.DropItem2;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;

/**
 * Composite to change the size of a component. The width and the height can be
 * changed separately. An auto-fit button can be added to fit the size to the
 * content.
 * 
 */
public class SizeCompo extends PropertyChangeComposite implements StyleProvider {

	/**
	 * Resize axes copied from the last style. getStyles2 writes this value back unchanged, while
	 * applyStyle disables fields and handles based on the incoming style's own value.
	 */
	private ResizeProperties resizeDimension;

	/**
	 * Last size pushed in by the first constructor or by setHeight and setWidth. getHeight and
	 * getWidth read the fields instead, and applyStyle tests width > 0 before resetting the zoom
	 * baselines.
	 */
	private int height, width;

	private NumericTextField widthField;
	private NumericTextField heightField;

	private PButton autoFitButton;

	private PLabel widthLabel;
	private PLabel heightLabel;

	/**
	 * Starts false and changes only through setSizeSet. While it is true, getStyles2 may scale
	 * proportionally and applyStyle resets the zoom baselines and clamps the fields.
	 */
	private boolean sizeSet;

	private DropItem2 lockToggle;

	/**
	 * Proportion toggle images in the order normal, hover, an empty null slot, and disabled; the
	 * two handle arrays use the same layout.
	 */
	private Image[] lockImages = new Image[4];

	/**
	 * Element being edited, set by setLook. When it is null, applyStyle decides auto-fit
	 * visibility from the style's owner instead.
	 */
	private GraphicalLook look;

	private PComposite lockPanel;
	private PComposite sizePanel;
	private PComposite handlePanel;

	// Configurable parameters
	private boolean showLock = true;
	/**
	 * These flags are read only by applyStyle, so their setters take effect on its next call;
	 * showLock also decides, during initialize, whether the lock panel is built at all.
	 */
	private boolean editable;
	private boolean heightEnabled;
	private boolean widthEnabled;
	private boolean withHandles = false;

	private DropItem2 heightHandle;
	private DropItem2 widthHandle;

	/**
	 * Slot 0 is swapped between the normal and selected lock image to show the lock state, and
	 * setImages is called again after each swap.
	 */
	private Image[] heightHandleImages = new Image[4];
	private Image[] widthHandleImages = new Image[4];
	private GridData autoFitData;
	/**
	 * Mirrors the look's lock type after applyStyle, and is also changed by the lock listeners
	 * through setWidthLocked and setHeightLocked.
	 */
	private boolean widthLocked;
	private boolean heightLocked;

	/** This links belongs to the lock panel, on the side **/
	private static final Image LINK_SELECTED_IMAGE = ResourceManager
			.a(EVCPlugin.getImageDescriptor(ThemeResources.propertiesDir
					+ "link_icon_selected.png"));
	private static final Image LINK_NORMAL_IMAGE = ResourceManager
			.a(EVCPlugin.getImageDescriptor(ThemeResources.propertiesDir
					+ "link_icon_normal.png"));
	private static final Image LINK_SELECTED_OVER_IMAGE = ResourceManager
			.a(EVCPlugin.getImageDescriptor(ThemeResources.propertiesDir
					+ "link_icon_selected_over.png"));
	private static final Image LINK_NORMAL_OVER_IMAGE = ResourceManager
			.a(EVCPlugin.getImageDescriptor(ThemeResources.propertiesDir
					+ "link_icon_normal_over.png"));
	private static final Image LINK_DISABLED_IMAGE = ResourceManager
			.a(EVCPlugin.getImageDescriptor(ThemeResources.propertiesDir
					+ "link_icon_disabled.png"));

	private static final Image LOCK_SELECTED_IMAGE = ResourceManager
			.a(EVCPlugin.getImageDescriptor(ThemeResources.propertiesDir
					+ "lock_mini_icon_selected.png"));
	private static final Image LOCK_NORMAL_IMAGE = ResourceManager
			.a(EVCPlugin.getImageDescriptor(ThemeResources.propertiesDir
					+ "lock_mini_icon_normal.png"));
	private static final Image LOCK_OVER_IMAGE = ResourceManager
			.a(EVCPlugin.getImageDescriptor(ThemeResources.propertiesDir
					+ "lock_mini_icon_over.png"));
	private static final Image LOCK_DISABLED_IMAGE = ResourceManager
			.a(EVCPlugin.getImageDescriptor(ThemeResources.propertiesDir
					+ "lock_mini_icon_disabled.png"));

	public static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.ic";
	public static final String CUSTOM_LOCKED_STYLE = "CustomLocked";

	/**
	 * Constructor
	 * 
	 * @param parent
	 * @param style
	 * @param withHandles
	 */
	public SizeCompo(PComposite parent, DimensionStyle style,
			boolean withHandles) {
		// The cast truncates the style's double sizes toward zero, so 120.9 becomes 120; the
		// proportion lock stays shown, and the handles follow the argument.
		super(parent);
		this.width = (int) style.getWidth();
		this.height = (int) style.getHeight();
		this.resizeDimension = style.getResizeProperties();
		this.sizeSet = false;
		editable = true;

		widthEnabled = true;
		heightEnabled = true;
		this.withHandles = withHandles;

		initialize();
	}

	/**
	 * Constructor
	 * 
	 * @param parent
	 */
	public SizeCompo(PComposite parent) {
		// Starts at 0 x 0 with every resize axis allowed, no handles and no proportion lock, so
		// lockPanel and lockToggle are never created.
		super(parent);
		this.height = 0;
		this.width = 0;
		this.resizeDimension = ResizeProperties.ALL;

		this.sizeSet = false;
		this.showLock = false;
		editable = true;
		widthEnabled = true;
		heightEnabled = true;
		withHandles = false;
		initialize();
	}

	/**
	 * Initialize the composite.
	 * 
	 */
	private void initialize() {

		// The outer grid starts with one column and gains one for the handle panel and one for the
		// lock panel, so it holds one to three columns.
		GridLayout gl_composite = new GridLayout(1, false);
		gl_composite.marginHeight = 0;
		gl_composite.marginWidth = 0;
		gl_composite.horizontalSpacing = 0;
		this.setLayout(gl_composite);

		sizePanel = new PComposite(this);
		GridLayout panelLayout = new GridLayout(2, false);
		panelLayout.marginHeight = 0;
		panelLayout.marginWidth = 0;
		panelLayout.horizontalSpacing = 0;
		panelLayout.verticalSpacing = 9;
		sizePanel.setLayout(panelLayout);
		sizePanel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		widthLabel = new PLabel(sizePanel);
		GridData gd_widthLabel = new GridData();
		gd_widthLabel.widthHint = 40;
		widthLabel.setLayoutData(gd_widthLabel);
		widthLabel.setText("Width");

		// Both fields accept 0 to 10000000 here, but the four-character text limit caps typed
		// input at 9999, the same bound getStyles2 checks. applyStyle later raises the minimum.
		widthField = new NumericTextField(sizePanel, 10000000, 0, this,StyleProperty.P_DIMENSION_ALL.getPropertyName());
		widthField.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SizeCompo.widthEntry");
		GridData gd_entry_width = new GridData();
		gd_entry_width.widthHint = 48;
		widthField.setLayoutData(gd_entry_width);
		widthField.setTextLimit(4);
		widthField.setSelectionSilently(width);

		heightLabel = new PLabel(sizePanel);
		GridData gd_heightLabel = new GridData();
		gd_heightLabel.widthHint = 40;
		heightLabel.setLayoutData(gd_heightLabel);
		heightLabel.setText("Height");

		heightField = new NumericTextField(sizePanel, 10000000, 0, this,StyleProperty.P_DIMENSION_ALL.getPropertyName());
		heightField.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SizeCompo.heightEntry");
		widthField.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SizeCompo.widthEntry");
		GridData gd_entry_height = new GridData();
		gd_entry_height.widthHint = 48;
		heightField.setLayoutData(gd_entry_height);
		heightField.setTextLimit(4);
		heightField.setSelectionSilently(height);

		// The check box is a direct child of this composite rather than of sizePanel, so it takes
		// its place in the outer grid; DependentWidgetsToggleListener reacts to its selection.
		autoFitButton = new PButton(this, SWT.CHECK, ToggleImageType.CHECK_SQUARED);
		autoFitButton.setText("AutoFit text");

		// The span of 2 is the only layout tie to the growing column count.
		autoFitData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		autoFitData.horizontalSpan = 2;
		autoFitData.verticalIndent = 2;
		autoFitButton.setLayoutData(autoFitData);
		autoFitButton.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SizeCompo.checkBoxStyle");
		autoFitButton.addSelectionListener(new DependentWidgetsToggleListener(this));

		// In case the lock handles are displayed
		if (withHandles) {
			gl_composite.numColumns++;
			handlePanel = new PComposite(this);
			handlePanel.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
			GridLayout gl_handlePanel = new GridLayout();
			gl_handlePanel.marginHeight = 3;
			gl_handlePanel.marginWidth = 0;
			gl_handlePanel.marginBottom = 1;
			gl_handlePanel.verticalSpacing = 0;
			handlePanel.setLayout(gl_handlePanel);

			// The height handle gets HorizontalLockListener and the width handle gets
			// VerticalLockListener. Matching this pairing, applyStyle shows the selected image on
			// the height handle when the width is locked, and on the width handle when the height
			// is locked.
			heightHandle = new DropItem2(handlePanel, SWT.NONE);
			heightHandle.setToolTipText(Messages2.getMessage("SizeCompo.2")); //$NON-NLS-1$
			heightHandle.setMarginWidth(0);
			heightHandle.setMarginHeight(0);
			heightHandleImages[0] = LOCK_NORMAL_IMAGE;
			heightHandleImages[1] = LOCK_OVER_IMAGE;
			heightHandleImages[2] = null;
			heightHandleImages[3] = LOCK_DISABLED_IMAGE;
			heightHandle.setImages(heightHandleImages);

			heightHandle.setLayoutData(new GridData(15, 15));
			heightHandle.addSelectionListener(new HorizontalLockListener(this));
			widthHandle = new DropItem2(handlePanel, SWT.NONE);
			widthHandle.setToolTipText(Messages2.getMessage("SizeCompo.3")); //$NON-NLS-1$
			widthHandle.setMarginWidth(0);
			widthHandle.setMarginHeight(0);
			widthHandleImages[0] = LOCK_NORMAL_IMAGE;
			widthHandleImages[1] = LOCK_OVER_IMAGE;
			widthHandleImages[2] = null;
			widthHandleImages[3] = LOCK_DISABLED_IMAGE;
			widthHandle.setImages(widthHandleImages);
			GridData gd_handle = new GridData(SWT.BEGINNING, SWT.END, false, true);
			widthHandle.setLayoutData(gd_handle);
			((GridData) widthHandle.getLayoutData()).widthHint = 15;
			((GridData) widthHandle.getLayoutData()).heightHint = 15;

			widthHandle.addSelectionListener(new VerticalLockListener(this));
		}

		// Display the proportion lock or not
		if (showLock) {
			gl_composite.numColumns++;
			// Two 8 x 16 canvases flank the proportion toggle and are drawn by IconPaintListener
			// and DropdownArrowPainter; applyStyle redraws them for text boxes.
			lockPanel = new PComposite(this);
			GridData gd_imageComposite = new GridData(SWT.BEGINNING, SWT.BEGINNING,
					false, false);
			lockPanel.setLayoutData(gd_imageComposite);

			GridLayout gl_lockPanel = new GridLayout();
			gl_lockPanel.marginHeight = 0;
			gl_lockPanel.marginWidth = 0;
			gl_lockPanel.verticalSpacing = 0;
			lockPanel.setLayout(gl_lockPanel);

			Canvas imageCanvas0 = new Canvas(lockPanel, SWT.NONE);
			GridData gd_imageCanvas = new GridData(SWT.BEGINNING, SWT.BEGINNING, false,
					false);
			gd_imageCanvas.widthHint = 8;
			gd_imageCanvas.heightHint = 16;
			imageCanvas0.setLayoutData(gd_imageCanvas);
			imageCanvas0.addPaintListener(new IconPaintListener(this));

			lockToggle = new DropItem2(lockPanel, SWT.NONE);
			lockToggle.setToolTipText(Messages2.getMessage("SizeCompo.1")); //$NON-NLS-1$
			lockToggle.setMarginWidth(0);
			lockToggle.setMarginHeight(0);
			lockImages[0] = LINK_NORMAL_IMAGE;
			lockImages[1] = LINK_NORMAL_OVER_IMAGE;
			lockImages[2] = null;
			lockImages[3] = LINK_DISABLED_IMAGE;
			lockToggle.setImages(lockImages);

			GridData gd_changeSize = new GridData(15, 18);

			lockToggle.setLayoutData(gd_changeSize);
			// The enabled state of this toggle is what gates proportional scaling in getStyles2.
			lockToggle.addSelectionListener(new SpacingSelectionListener(this));

			Canvas imageCanvas1 = new Canvas(lockPanel, SWT.NONE);
			GridData gd_imageCanvas1 = new GridData(SWT.BEGINNING, SWT.BEGINNING,
					false, false);
			gd_imageCanvas1.widthHint = 8;
			gd_imageCanvas1.heightHint = 16;
			imageCanvas1.setLayoutData(gd_imageCanvas1);
			imageCanvas1.addPaintListener(new DropdownArrowPainter(this));
		}
	}

	/**
	 * Read from the field rather than the cached height, so the result reflects what the user
	 * typed, which may differ from the last value passed to setHeight.
	 */
	public int getHeight() {
		return heightField.getValue();
	}

	public int getWidth() {
		return widthField.getValue();
	}

	/**
	 * Updates the cached height and the displayed value without touching the zoom baseline used
	 * for proportional scaling.
	 */
	public void setHeight(int value) {
		this.height = value;
		heightField.setSelectionSilently(value);
	}

	public void setWidth(int value) {
		this.width = value;
		widthField.setSelectionSilently(value);
	}

	/**
	 * Builds one new DimensionStyle from the fields. With sizeSet true and the proportion toggle
	 * enabled, a changed height takes priority over a changed width, and the other axis is scaled
	 * by the same ratio. Otherwise both values are copied as typed. Example: a height changed to
	 * 300 with numberPattern() returning 200 gives a ratio of 1.5, so a width zoom of 120 becomes
	 * 180.
	 */
	@Override
	public java.util.List<CssStyle> getStyles2() {
		DimensionStyle style = new DimensionStyle();
		// Determine the the priority
		if (heightField.hasSelectionChanged() && sizeSet
				&& lockToggle.isEnabled()) {
			// The height entry has priority
			style.setHeight(heightField.getValue());
			// Scale the width by the same ratio as the height
			double zoom = heightField.getValue() / (double) heightField.numberPattern();
			double value = widthField.getZoom() * zoom;
			// The unrounded product becomes the width's new zoom while the field shows the rounded
			// value, so repeated scaling starts from the exact figure. A result above 9999 leaves
			// the width field as it was and skips style.setWidth.
			int intValue = (int) Math.round(value);
			// If the new value of the width is bigger that the max allowed
			// doesn't change it.
			if (intValue <= 9999) {
				style.setWidth(intValue);
				widthField.setZoom(value);
				widthField.setSelectionSilently(intValue);
			}
			// The height's baseline moves to its new value whether or not the width was scaled,
			// and then clamp is applied to both fields' current values.
			heightField.setZoom(heightField.getValue());
			widthField.clamp(widthField.getValue());
			heightField.clamp(heightField.getValue());
		} else {
			if (widthField.hasSelectionChanged() && sizeSet
					&& lockToggle.isEnabled()) {
				// The width entry has priority
				style.setWidth(widthField.getValue());
				// Scale the height by the same ratio as the width
				double zoom = widthField.getValue() / (double) widthField.numberPattern();
				// Mirrors the height branch, except that the width's baseline is reset only when
				// the scaled height fits within 9999.
				double value = heightField.getZoom() * zoom;
				int intValue = (int) Math.round(value);
				// If the new value of the height is bigger that the max allowed
				// doesn't change it.
				if (intValue <= 9999) {
					style.setHeight(intValue);
					heightField.setZoom(value);
					heightField.setSelectionSilently(intValue);
					widthField.setZoom(widthField.getValue());
				}
				widthField.clamp(widthField.getValue());
				heightField.clamp(heightField.getValue());
			} else {
				// With no proportional change, both values are copied as typed and each zoom
				// baseline follows its field, so a later locked edit scales from these sizes.
				style.setHeight(heightField.getValue());
				style.setWidth(widthField.getValue());
				widthField.setZoom(widthField.getValue());
				heightField.setZoom(heightField.getValue());
			}
		}

		// The resize axes and the auto-fit selection pass straight through, and the returned list
		// always holds exactly this one style.
		style.setResizeDimension(resizeDimension);
		style.setAutoFit(autoFitButton.getSelection());
		ArrayList<CssStyle> listStyle = new ArrayList<CssStyle>(1);
		listStyle.add(style);
		return listStyle;
	}

	/**
	 * Ignores any style that is not a DimensionStyle. The steps run in order: lock type and look
	 * rules, then resize properties, then the heightEnabled and widthEnabled flags, then the
	 * proportion toggle and text-box rules. Each step can disable what an earlier step enabled.
	 * When a look is used, setLook must come first, since look is read throughout.
	 */
	public void applyStyle(CssStyle cssStyle) {
		if (cssStyle instanceof DimensionStyle) {
			DimensionStyle style = (DimensionStyle) cssStyle;
			resizeDimension = style.getResizeProperties();

			if (editable) {

				// With any look, the auto-fit box is hidden and excluded from layout; without a
				// look, its visibility is decided further down from the style's owner.
				if (look != null) {
					autoFitButton.setVisible(false);
					autoFitData.exclude = true;
				}

				// The switch runs only for an IItem look whose lock type is not NONE, on a
				// composite built with handles; every case leaves both handles enabled.
				if (look != null && look instanceof IItem
						&& ((IItem) look).getLockType() != LockType.NONE && withHandles) {
					// The component width and the height is fixed
					switch (((IItem) look).getLockType()) {
					// Width and height are both fixed, so both fields are disabled and both
					// handles show the selected image.
					case ALL:
						heightField.setEnabled(false);
						widthField.setEnabled(false);
						if (heightHandle != null) {
							heightLocked = true;
							widthLocked = true;
							widthHandleImages[0] = LOCK_SELECTED_IMAGE;
							widthHandle.setImages(widthHandleImages);
							heightHandleImages[0] = LOCK_SELECTED_IMAGE;
							heightHandle.setImages(heightHandleImages);

							widthHandle.setEnabled(true);
							heightHandle.setEnabled(true);
						}
						break;
					// Handled exactly like ALL.
					case BOTHSIZES:
						// TODO consider autofit text
						heightField.setEnabled(false);
						widthField.setEnabled(false);
						if (heightHandle != null) {
							heightLocked = true;
							widthLocked = true;
							widthHandleImages[0] = LOCK_SELECTED_IMAGE;
							widthHandle.setImages(widthHandleImages);
							heightHandleImages[0] = LOCK_SELECTED_IMAGE;
							heightHandle.setImages(heightHandleImages);

							widthHandle.setEnabled(true);
							heightHandle.setEnabled(true);
						}
						break;
					// Width fixed: the height handle, which carries HorizontalLockListener, shows
					// the selected image, while the width handle shows the normal one.
					case HORIZONTAL:
					case POSITIONHORIZONTAL:
						// The component size height can be changed however
						// the width can't
						heightField.setEnabled(true);
						widthField.setEnabled(false);
						if (heightHandle != null) {
							heightLocked = false;
							widthLocked = true;
							widthHandleImages[0] = LOCK_NORMAL_IMAGE;
							widthHandle.setImages(widthHandleImages);
							heightHandleImages[0] = LOCK_SELECTED_IMAGE;
							heightHandle.setImages(heightHandleImages);

							widthHandle.setEnabled(true);
							heightHandle.setEnabled(true);
						}
						break;
					// Height fixed: the mirror case, with the width handle selected instead.
					case VERTICAL:
					case POSITIONVERTICAL:
						// The component size width can be changed however
						// the height can't
						heightField.setEnabled(false);
						widthField.setEnabled(true);
						if (heightHandle != null) {
							heightLocked = true;
							widthLocked = false;
							widthHandleImages[0] = LOCK_SELECTED_IMAGE;
							widthHandle.setImages(widthHandleImages);
							heightHandleImages[0] = LOCK_NORMAL_IMAGE;
							heightHandle.setImages(heightHandleImages);

							widthHandle.setEnabled(true);
							heightHandle.setEnabled(true);
						}
						break;
					// Any other lock type unlocks and enables everything.
					default:
						heightField.setEnabled(true);
						widthField.setEnabled(true);
						if (heightHandle != null) {
							heightLocked = false;
							widthLocked = false;
							widthHandleImages[0] = LOCK_NORMAL_IMAGE;
							widthHandle.setImages(widthHandleImages);
							heightHandleImages[0] = LOCK_NORMAL_IMAGE;
							heightHandle.setImages(heightHandleImages);
							widthHandle.setEnabled(true);
							heightHandle.setEnabled(true);
						}
						break;
					}
				} else {
					// To make sure enable the button
					if (heightHandle != null) {
						heightLocked = false;
						widthLocked = false;
						widthHandleImages[0] = LOCK_NORMAL_IMAGE;
						widthHandle.setImages(widthHandleImages);
						heightHandleImages[0] = LOCK_NORMAL_IMAGE;
						heightHandle.setImages(heightHandleImages);

						widthHandle.setEnabled(true);
						heightHandle.setEnabled(true);
					}
					heightField.setEnabled(true);
					widthField.setEnabled(true);

					if (look == null) {
						// Show the auto-fit option only for text-like looks
						if (style.getOwner() instanceof LnFTextCell) {
							autoFitButton.setVisible(false);
							autoFitData.exclude = true;
						} else if (style.getOwner() instanceof LnFTextBox ||
								style.getOwner() instanceof TextSizedLookAndFeel||
								style.getOwner() instanceof ColoredLookAndFeel ||
								style.getOwner() instanceof PlainBorderedTextLookAndFeel ||
								style.getOwner() instanceof LnFEllipse ||
								style.getOwner() instanceof TriangleStyle ||
								style.getOwner() instanceof BorderedTextLookAndFeel
								) {
							// For these owners, an active auto-fit disables both fields because
							// the size follows the content.
							heightField.setEnabled(!style.isAutoFit());
							widthField.setEnabled(!style.isAutoFit());
							autoFitButton.setSelection(style.isAutoFit());
							autoFitButton.setVisible(true);
							autoFitData.exclude = false;
						} else {
							autoFitButton.setVisible(false);
							autoFitData.exclude = true;
						}
					}

					// The size locks can't be used for these components
					if (look instanceof NavigationItem
							|| look instanceof RowCell
							|| look instanceof ITableCell
							|| (look instanceof ItemGroup && ((ItemGroup) look)
									.getItem() instanceof Cell)) {
						// Navigation items, row and table cells, and groups holding a Cell cannot
						// be size-locked, so their handles are reset to normal and disabled.
						if (heightHandle != null) {
							heightLocked = false;
							widthLocked = false;
							widthHandleImages[0] = LOCK_NORMAL_IMAGE;
							widthHandle.setImages(widthHandleImages);
							heightHandleImages[0] = LOCK_NORMAL_IMAGE;
							heightHandle.setImages(heightHandleImages);
							widthHandle.setEnabled(false);
							heightHandle.setEnabled(false);
						}
					}
				}

				// The default minimum is 1 with a step of 10. A data grid raises these to its
				// column and row counts: for example, 4 columns give a width minimum of 4 and a
				// step of 40.
				int wMin = 1;
				int wIncr = 10;
				int hMin = 1;
				int hIncr = 10;

				if (look instanceof DataGridComponent) {
					wMin = ((DataGridComponent) look).getColumnCount();
					wIncr = 10 * wMin;
					hMin = ((DataGridComponent) look).getRowCount();
					hIncr = 10 * hMin;
				}

				widthField.setMin(wMin);
				widthField.setIncrement(wIncr);

				heightField.setMin(hMin);
				heightField.setIncrement(hIncr);

			} else {
				// A non-editable composite only disables the two fields; the handles and the
				// auto-fit box keep their current state.
				heightField.setEnabled(false);
				widthField.setEnabled(false);
			}

			// In case has a look and feel the size of the style is fixed
			setHeight((int) style.getHeight());
			setWidth((int) style.getWidth());
			// A GridView's own size overrides the size taken from the style.
			if (look instanceof GridView) {
				Size size = ((GridView) look).getSize();
				setHeight((int) size.height);
				setWidth((int) size.width);
			}
			// The dataGrid has always the lock false
			showLock = !(look instanceof DataGridComponent);
			
			// showLock is recomputed on every call, overriding setShowLock. EAST_WEST freezes the
			// height and NORTH_SOUTH freezes the width, each also disabling the handle paired with
			// the frozen axis under the pairing above; the lock flags are left unchanged.
			if (style.getResizeProperties().equals(ResizeProperties.EAST_WEST)) {
				heightField.setEnabled(false);
				if (widthHandle != null) {
					// Prohibit the change only in one axes
					widthHandleImages[0] = LOCK_NORMAL_IMAGE;
					widthHandle.setImages(widthHandleImages);
					widthHandle.setEnabled(false);
				}
			} else {
				if (style.getResizeProperties().equals(ResizeProperties.NORTH_SOUTH)) {
					widthField.setEnabled(false);
					if (heightHandle != null) {
						// Prohibit the change only in one axes
						heightHandleImages[0] = LOCK_NORMAL_IMAGE;
						heightHandle.setImages(heightHandleImages);
						heightHandle.setEnabled(false);
					}
				} else if (style.getResizeProperties().equals(ResizeProperties.NONE)){
					// NONE freezes both axes, except for an ItemGroup whose getCell() is non-null,
					// which keeps the enablement set above.
					if (!(look instanceof ItemGroup && ((ItemGroup) look).getCell() != null)) {
						heightField.setEnabled(false);
						widthField.setEnabled(false);
						if (heightHandle != null) {
							// Prohibit the change only in both axes
							widthHandleImages[0] = LOCK_NORMAL_IMAGE;
							widthHandle.setImages(widthHandleImages);
							heightHandleImages[0] = LOCK_NORMAL_IMAGE;
							heightHandle.setImages(heightHandleImages);
							widthHandle.setEnabled(false);
							heightHandle.setEnabled(false);
						}
					}
				}
			}

			// Check if all the field has been configured
			if (sizeSet && width > 0) {
				// At this point width holds the value just set from the style or the GridView; the
				// displayed sizes become the new zoom baselines for later proportional edits.
				heightField.setZoom(heightField.getValue());
				widthField.setZoom(widthField.getValue());
				heightField.clamp(heightField.getValue());
				widthField.clamp(widthField.getValue());
			}

			// Check if the height field is enabled
			if (!heightEnabled) {
				// These flags are applied after every earlier field rule, so they take precedence
				// over any of its enables.
				heightField.setEnabled(false);
			}
			// Check if the width field is enabled
			if (!widthEnabled) {
				widthField.setEnabled(false);
			}

			if (lockPanel != null) {
				// Shows or hides the whole lock panel, so a data grid's lock disappears even
				// though the panel still exists.
				lockPanel.setVisible(showLock);
			}

			if (showLock && lockToggle != null) {
				if (heightField.isEnabled() && widthField.isEnabled()
						&& !heightField.getText().equals("0")
						&& !widthField.getText().equals("0")) {
					// The toggle is enabled only when both sizes are editable and non-zero, which
					// keeps proportional scaling in getStyles2 off whenever either size is zero or
					// frozen.
					lockToggle.setEnabled(true);
				} else
					lockToggle.setEnabled(false);
			}

			// Redrawing the lock panel's canvases refreshes their painted icons. This branch uses
			// lockPanel, both handles and lockToggle without null checks, so a text box requires a
			// composite built with handles and the proportion lock.
			if (look instanceof TextBox) {
				for (Control child : lockPanel.getChildren()) {
					if (child instanceof Canvas)
						child.redraw();
				}
				// In textboxes with autofit text only the width of multi-line
				// rich texts can be changed
				if (((TextBox) look).getLookNFeel().getDimensionStyle()
						.isAutoFit()) {
					// A multi-line RichText keeps the width field as set above and disables only
					// the height field and the width handle; any other auto-fit text box freezes
					// every size control.
					if(look instanceof RichText && !((RichText)look).isSingleLine()){
						heightField.setEnabled(false);
						widthHandle.setEnabled(false);
					}
					else{
						heightField.setEnabled(false);
						widthField.setEnabled(false);
						widthHandle.setEnabled(false);
						heightHandle.setEnabled(false);
						lockToggle.setEnabled(false);
					}
				}
			}
		}
	}

	@Override
	public void setBackground(Color color) {
		// The null checks let this run before initialize has built the children; only the labels,
		// the lock panel with its children, and the size panel are recoloured here.
		super.setBackground(color);
		if (heightLabel != null)
			heightLabel.setBackground(color);
		if (widthLabel != null)
			widthLabel.setBackground(color);
		if (lockPanel != null) {
			lockPanel.setBackground(color);
			for (Control c : lockPanel.getChildren())
				c.setBackground(color);
		}
		if (sizePanel != null)
			sizePanel.setBackground(color);
	}

	@Override
	public boolean isModified() {
		// True when either field reports a changed selection; the auto-fit box and the locks are
		// not considered.
		if (heightField.hasSelectionChanged()
				|| widthField.hasSelectionChanged())
			return true;
		else
			return false;
	}

	/**
	 * Set the look to the component
	 * 
	 * @param look
	 */
	public void setLook(GraphicalLook look) {
		// The look's size becomes the unrounded zoom baseline for both fields. A null look throws
		// here, and applyStyle relies on look being set afterwards.
		this.look = look;
		heightField.setZoom(this.look.getSize().height);
		widthField.setZoom(this.look.getSize().width);
	}

	/**
	 * Set the sizes in the case no style is present
	 * 
	 * @param rawWidth
	 * @param rawHeight
	 */
	public void setSize(double rawWidth, double rawHeight) {
		// Only the zoom baselines change; the displayed values and the cached sizes stay as they
		// were.
		heightField.setZoom(rawHeight);
		widthField.setZoom(rawWidth);
	}

	/**
	 * Sets whether the proportion lock is shown
	 * 
	 * @param showLock
	 */
	public void setShowLock(boolean showLock) {
		// initialize has already run in the constructor, so this cannot create or remove the lock
		// panel, and applyStyle overwrites the value from the look.
		this.showLock = showLock;
	}

	public void setEditable(boolean editable) {
		// Read on the next applyStyle call, where false disables both fields.
		this.editable = editable;
	}

	public void setHeightEnabled(boolean heightEnabled) {
		this.heightEnabled = heightEnabled;
	}

	public void setWidthEnabled(boolean widthEnabled) {
		this.widthEnabled = widthEnabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Covers the labels, the fields and the auto-fit box before the composite itself; the
		// handles and the proportion toggle are not set here.
		widthLabel.setEnabled(enabled);
		heightLabel.setEnabled(enabled);
		widthField.setEnabled(enabled);
		heightField.setEnabled(enabled);
		autoFitButton.setEnabled(enabled);
		super.setEnabled(enabled);
	}

	public boolean isWidthLocked() {
		return widthLocked;
	}
	
	public boolean isHeightLocked() {
		return heightLocked;
	}

	// Accessors used by the listener classes of this package.
	static PButton getAutoFitButton(SizeCompo owner) {
		return owner.autoFitButton;
	}

	static NumericTextField getHeightField(SizeCompo owner) {
		return owner.heightField;
	}

	static DropItem2 getHeightHandle(SizeCompo owner) {
		return owner.heightHandle;
	}

	static Image[] getHeightHandleImages(SizeCompo owner) {
		// Returns the array itself rather than a copy, so a listener's change to slot 0 is shared
		// with applyStyle's later swaps.
		return owner.heightHandleImages;
	}

	static Image[] getLockImages(SizeCompo owner) {
		return owner.lockImages;
	}

	static DropItem2 getLockToggle(SizeCompo owner) {
		return owner.lockToggle;
	}

	static GraphicalLook getLook(SizeCompo owner) {
		return owner.look;
	}

	static NumericTextField getWidthField(SizeCompo owner) {
		return owner.widthField;
	}

	static DropItem2 getWidthHandle(SizeCompo owner) {
		return owner.widthHandle;
	}

	static Image[] getWidthHandleImages(SizeCompo owner) {
		return owner.widthHandleImages;
	}

	static boolean isSizeSet(SizeCompo owner) {
		return owner.sizeSet;
	}

	static void setSizeSet(SizeCompo owner, boolean sizeSet) {
		// Setting this to true enables proportional scaling in getStyles2 and baseline resets in
		// applyStyle.
		owner.sizeSet = sizeSet;
	}

	static void setWidthLocked(SizeCompo owner, boolean locked) {
		owner.widthLocked = locked;
	}

	static void setHeightLocked(SizeCompo owner, boolean locked) {
		owner.heightLocked = locked;
	}

	static Image getLockSelectedImage() {
		return LOCK_SELECTED_IMAGE;
	}

	static Image getLockNormalImage() {
		return LOCK_NORMAL_IMAGE;
	}

	static Image getLinkSelectedImage() {
		return LINK_SELECTED_IMAGE;
	}

	static Image getLinkNormalImage() {
		return LINK_NORMAL_IMAGE;
	}

	static Image getLinkSelectedOverImage() {
		return LINK_SELECTED_OVER_IMAGE;
	}

	static Image getLinkNormalOverImage() {
		return LINK_NORMAL_OVER_IMAGE;
	}
}

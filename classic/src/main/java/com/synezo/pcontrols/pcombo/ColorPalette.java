/*
 * Builds and runs a color picker panel that shows a fixed grid of default color and gradient
 * swatches, a side panel of custom colors and gradients, a capture button, a six-digit hex field
 * and two action buttons. One shared instance is kept and handed out by getInstance, which moves
 * it to the requested parent and reapplies the PaletteConfig flags controlling gradients,
 * transparency and the capture button. Selection state (colorMode, selectedColor,
 * selectedGradient) is set from outside or by listener classes of this package, and
 * updateSelection then marks matching swatches through per-label data keys. Custom lists are
 * filled by the setters, and their rows are rebuilt only by refresh or reset. Selection changes
 * reach listeners through fireChange.
 */
package com.synezo.pcontrols.pcombo;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.GradientDialog;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.actions.NavigationPanAction;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.gradient.LinearGradient;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdropitem.DropItem2;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.scroll.ScrollPolicy;
import com.synezo.pcontrols.scroll.ScrollableComposite2;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.gmf.runtime.common.ui.util.WindowUtil;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * ColorPalette is a panel with all the default color swatches and the section
 * of custom colors.
 */
public class ColorPalette extends PComposite {

	/**
	 * On reuse, reset clears the hex field and rebuilds custom rows and selection marks for the
	 * new config; a fresh instance only needs updateButtons, because the constructor has already
	 * built the swatches.
	 */
	public static ColorPalette getInstance(Composite parent, ThemeVariant v, PaletteConfig options){
        if(ColorPalette.instance!=null && !ColorPalette.instance.isDisposed()){
		    ColorPalette.instance.setParent(parent);
		    ColorPalette.instance.applyConfig(options);
		    ColorPalette.instance.reset();
		} else {
		    ColorPalette.instance = new ColorPalette(parent, v, options);
		    ColorPalette.instance.applyConfig(options);
		    ColorPalette.instance.updateButtons();
		}
		return ColorPalette.instance;
	}
	/**
	 * canCreateGradient and canCreateTransparent are cached here so later layout and button code
	 * can read them without the config; the constructor calls this before refreshSwatches, which
	 * reads canCreateGradient.
	 */
	private void applyConfig(PaletteConfig options){
	    this.options = options;
	    
		canCreateGradient = options.canCreateSpecificItem(PaletteItemType.GRADIENT);
		canCreateTransparent = options.canCreateSpecificItem(PaletteItemType.TRANSPARENT);
	}

    /**
     * Shared across all callers of getInstance; a disposed instance is replaced rather than
     * reused.
     */
    private static ColorPalette instance=null;
	/**
	 * Folder that holds the swatch and icon images, built from the theme's controls folder plus
	 * "pcombo" and "pcolorcombo" with platform separators.
	 */
	public static final String resourcePath = ThemeResources.pcontrolsDir + "pcombo"
            + File.separator + "pcolorcombo" + File.separator; 

	/**
	 * Every listener here receives each ColorSelectionEvent, regardless of the flag passed to
	 * fireChange.
	 */
	private List<Listener> listeners = new ArrayList<Listener>();

	// type of color selected
	PaletteItemType colorMode;
	
	//value of the selected color, or null
	Integer selectedColor;
	
	//selected gradient, or null
	Gradient selectedGradient;

	//PaletteConfig
	private PaletteConfig options; 
	
	//can the user create a custom gradient
	boolean canCreateGradient = false;
	//can the user assign the transparency value?
	boolean canCreateTransparent = false;
	
	/**
	 * Anchored on both ends, so the whole string must be one or more hex digits; an empty string
	 * does not match.
	 */
	private static final String HEX_PATTERN_TEXT = "^[0-9A-Fa-f]+$";
	private static final Pattern HEX_PATTERN = Pattern.compile(HEX_PATTERN_TEXT);
	/**
	 * Width and height hint in pixels for each swatch cell and for the remove cross; the custom
	 * row height used by updateLayout is 18, one more than this.
	 */
	private static final int SWATCH_SIZE = 17;
	
	protected static final Image emptyColorImage = ResourceManager.getImage
	(resourcePath + "emptyColor.png");
	protected static final Image captureIconNormal = ResourceManager.getImage
	(resourcePath + "capture_icon_normal.png");
	protected static final Image captureIconOver = ResourceManager.getImage
	(resourcePath + "capture_icon_over.png");
	protected static final Image crossImage = ResourceManager.getImage
	(resourcePath + "cross.png");
	protected static final Image hexSymbolImage = ResourceManager
		.getImage(resourcePath + "hex_symbol.png");
	
	/**
	 * Shared by all instances; an entry with a null color becomes the transparent swatch when the
	 * grid is built.
	 */
	private static final ArrayList<ColorItem> defaultColors
	= new DefaultColorList();
	private static final ArrayList<ColorItem> defaultGradients
	= new ColorPaletteList();
	/**
	 * Each entry must have a non-null color, because addCustomColor formats its red, green and
	 * blue values into the row text.
	 */
	private ArrayList<ColorItem> customColors = new ArrayList<ColorItem>();
	private ArrayList<GradientItem> customGradients
	= new ArrayList<GradientItem>();
	private Composite defaultColorsGrid;
	private Composite defaultGradientsGrid;
	private PComposite customPanel;
	private PComposite customColorsGrid;
	private PComposite customGradientsGrid;
	private ScrollableComposite2 customColorsScroll;
	private ScrollableComposite2 customGradientsScroll;
	private PText hexText;
	private Listener listener;
	
	private NavigationPanAction editorAction;
	
	private PLabel customColorsLabel;
	private PLabel customGradientsLabel;
	private PButton okButton;
	private DropItem2 captureButton;
	private Label transparentSwatch;
	
	/**
	 * Clears the hex field first so updateSelection can refill it from selectedColor through
	 * updateSwatchSelection.
	 */
	public void reset() {
		if (this.hexText != null)
			hexText.setText("");
		updateButtons();
		refresh();
		updateSelection();
	}
	
	/**
	 * Relies on okButton, transparentSwatch and captureButton already being built, so it must run
	 * after createContents. Setting exclude together with visibility makes the hidden widget leave
	 * no empty space in the grid.
	 */
	private void updateButtons () {
		okButton.setVisible(canCreateGradient);
		((GridData)okButton.getLayoutData()).exclude =
			!canCreateGradient;
		// When transparency is not allowed, the swatch is shown as plain background and tagged
		// COLOR with no color value, so updateSwatchSelection never marks it selected.
		if (canCreateTransparent) {
			transparentSwatch.setImage(emptyColorImage);
			transparentSwatch.setData("colorType",
					PaletteItemType.TRANSPARENT);
		} else {
			transparentSwatch.setImage(null);
			transparentSwatch.setBackground(
					ThemeResources.BACKGROUND_COLOR);
			transparentSwatch.setData("colorType",
			PaletteItemType.COLOR);
			transparentSwatch.setData("color", null);
		}
		captureButton.setVisible(
				!options.canCreateSpecificItem(PaletteItemType.NOEYEDROPPER));
		((GridData)captureButton.getLayoutData()).exclude =
			options.canCreateSpecificItem(PaletteItemType.NOEYEDROPPER);
	}
	
	/**
	 * Refreshes everything that is shown in the panel
	 */
	private void refresh() {
		refreshSwatches();
	}
	
	/**
	 * Custom gradient rows are rebuilt only when gradients are allowed and the list is non-empty;
	 * otherwise updateLayout hides their grid, so stale rows are never shown.
	 */
	private void refreshSwatches() {
		rebuildCustomColors();
		if (canCreateGradient && customGradients.size() > 0)
			rebuildCustomGradients();
		updateLayout();
	}
	
	/**
	 * Shows or hides the section titles and scroll areas, then shares a height of 180 pixels
	 * between the two scroll areas by row count. Each row counts as 18 pixels, and 90 is half of
	 * the total.
	 */
	private void updateLayout() {
		if (customColors.size() > 0) {
			customColorsLabel.setVisible(true);
			((GridData)customColorsLabel.getLayoutData()).exclude = false;
		} else {
			customColorsLabel.setVisible(false);
			((GridData)customColorsLabel.getLayoutData()).exclude = true;
		}
		if (canCreateGradient && customGradients.size() > 0) {
			customGradientsLabel.setVisible(true);
			((GridData)customGradientsLabel.getLayoutData()).exclude = false;
			customGradientsGrid.setVisible(true);
			((GridData)customGradientsGrid.getLayoutData()).exclude = false;
			customGradientsScroll.setVisible(true);
			((GridData)customGradientsScroll.getLayoutData()).exclude = false;
		} else {
			customGradientsLabel.setVisible(false);
			((GridData)customGradientsLabel.getLayoutData()).exclude = true;
			customGradientsGrid.setVisible(false);
			((GridData)customGradientsGrid.getLayoutData()).exclude = true;
			customGradientsScroll.setVisible(false);
			((GridData)customGradientsScroll.getLayoutData()).exclude = true;
		}

		customPanel.layout();
		customGradientsGrid.layout();
		// Example: 3 colors and 8 gradients give 54 and 144; max is 180-144-54, clamped to 0; only
		// gradients reach 90, so colors keep 54 and gradients get 180-54=126. With 10 colors and 2
		// gradients, colors get 180-36=144 and gradients 36. When both are below 90 each keeps its
		// own height.
		if (canCreateGradient && customGradients.size() > 0) {
			int colorsHeight = 18 * this.customColors.size();
			int gradientsHeight = 18 * this.customGradients.size();
			int colorsHintHeight = colorsHeight;
			int gradientsHintHeight = gradientsHeight;
			int proportion = 90 * 2;
			int max = proportion - gradientsHintHeight - colorsHintHeight;
			if (max < 0) max = 0;
			//both need at least half of the height
			if (colorsHeight >= 90 && gradientsHeight >= 90) {
				colorsHintHeight = 90;
				gradientsHintHeight = 90;
			//only colorHeight is greater
			} else if (colorsHeight >= 90) {
				gradientsHintHeight += max;
				colorsHintHeight = proportion - gradientsHintHeight;
			//only gradientHeight is greater
			} else if (gradientsHeight >= 90) {
				colorsHintHeight += max;
				gradientsHintHeight = proportion - colorsHintHeight;
			}
			((GridData)customColorsScroll.getLayoutData()).heightHint =
				colorsHintHeight;
			((GridData)customGradientsScroll.getLayoutData()).heightHint =
				gradientsHintHeight;
		} else {
			((GridData)customColorsScroll.getLayoutData()).heightHint = 198;
		}
		customColorsScroll.getParent().layout();
	}
	
	/**
	 * Replaces the custom color model only; the rows on screen change after refresh or reset.
	 * Items are named from message keys with their position appended, for example
	 * "InventoryColorDescriptor.custom0" for the first entry.
	 */
	public void setCustomColors(List<RGB> colorsList) {
		customColors.clear();
		int itemCount = 0;
		Iterator<RGB> i = colorsList.iterator();
		while (i.hasNext()) {
			RGB color = i.next();
			customColors.add(new ColorItem(color,
					Messages2.getMessage("InventoryColorDescriptor.custom"
							+ itemCount)));
			++itemCount;
		}
	}

	/**
	 * Null entries are skipped, and each gradient is copied into a GradientItem with its two end
	 * colors, direction and double flag. As with setCustomColors, the widgets are rebuilt only by
	 * refresh or reset.
	 */
	public void setCustomGradients(List<Gradient> gradientsList) {
		customGradients.clear();
		Iterator<Gradient> i = gradientsList.iterator();
		while (i.hasNext()) {
			Gradient gradient = i.next();
			if (gradient == null) 
				continue;
			RGB start = new RGB(gradient.getFirstColor().getRed(),
					gradient.getFirstColor().getGreen(), gradient.getFirstColor()
					.getBlue());
			RGB end = new RGB(gradient.getSecondColor().getRed(), gradient
					.getSecondColor().getGreen(), gradient.getSecondColor()
					.getBlue());
			customGradients.add(new GradientItem(start, end, gradient
					.getDirection(), gradient.isDoubleGradient()));
		}
	}

	/**
	 * Private so that getInstance controls creation. The config is applied before createContents
	 * and refreshSwatches because refreshSwatches reads canCreateGradient.
	 */
	private ColorPalette(Composite parent,
            ThemeVariant v, PaletteConfig options) {

        super(parent, SWT.NONE, true, v);

		// INHERIT_FORCE makes child widgets paint with this panel's background unless they set
		// their own.
		setBackgroundMode(SWT.INHERIT_FORCE);
        setBackground(ThemeResources.BACKGROUND_COLOR);
        applyConfig(options);
		createContents();
		refreshSwatches();
	}
	
	/**
	 * Two columns: the default swatch section on the left and the custom panel on the right.
	 */
	private void createContents() {
		Composite container = new Composite(this, SWT.NONE);
		final GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		container.setLayout(layout);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		createDefaultSection(container);
		createCustomPanel(container);
	}

	/**
	 * The custom panel's first column is a 2-pixel-wide composite filled with the separator color,
	 * which draws a vertical divider; the second column stacks the colors section above the
	 * gradients section.
	 */
	private void createCustomPanel(Composite parent) {
		customPanel = new PComposite(parent, SWT.NONE, ThemeVariant.LIGHT);
		final GridLayout layout = new GridLayout(2, false);
		layout.verticalSpacing = 3;
		layout.horizontalSpacing = 15;
		customPanel.setLayout(layout);
		customPanel.setLayoutData(new GridData(GridData.FILL_BOTH));
		customPanel.setBackground(ThemeResources.BACKGROUND_COLOR);
		
		final Composite line = new Composite(customPanel, SWT.NONE);
		final GridData gridData = new GridData(SWT.BEGINNING, SWT.FILL, false, true);
		gridData.widthHint = 2;
		line.setLayoutData(gridData);
		line.setBackground(ThemeResources.SEPARATOR_COLOR);
		
		final PComposite container = new PComposite(customPanel, SWT.NONE);
		final GridLayout layout2 = new GridLayout();
		layout2.marginWidth = 0;
		layout2.marginHeight = 0;
		layout2.verticalSpacing = 4;
		container.setLayout(layout2);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		container.setBackground(ThemeResources.BACKGROUND_COLOR);
		createCustomColorsSection(container);
		createCustomGradientsSection(container);
	}

	/**
	 * The grid lives inside a scroll area with horizontal scrolling turned off, so long lists
	 * scroll vertically within the height set by updateLayout. The right margin of 7 keeps rows
	 * clear of the vertical scrollbar.
	 */
	private void createCustomColorsSection(PComposite parent) {
		customColorsLabel = new PLabel(parent);
		customColorsLabel.setText("Custom Colors");
		customColorsLabel.setFont(ThemeResources.TITLE_FONT);
		customColorsLabel.setBackground(ThemeResources.BACKGROUND_COLOR);
		customColorsLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,
				true, false));
		customColorsScroll = new ScrollableComposite2(parent);
		customColorsScroll.getHorizontalScrollBar().setPolicy(ScrollPolicy.NEVER);
		GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		customColorsScroll.setLayoutData(gridData);
		customColorsScroll.setBackground(ThemeResources.BACKGROUND_COLOR);
		customColorsGrid = new PComposite(customColorsScroll.getContents(),
				SWT.NONE);
		customColorsGrid.setBackground(ThemeResources.BACKGROUND_COLOR);
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 1;
		layout.horizontalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginRight = 7;
		customColorsGrid.setLayout(layout);
		customColorsScroll.setContent(customColorsGrid);
		customColorsGrid.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,
				true, false));
	}

	/**
	 * Disposes every existing row before adding new ones, and each remove button finds its entry
	 * through the "customIndex" value set here, so the index always matches the list position.
	 */
	private void rebuildCustomColors() {
		for (Control c: customColorsGrid.getChildren())
			c.dispose();
		for (int index = 0; index < customColors.size(); ++index)
			addCustomColor(customColorsGrid, customColors.get(index),
					index);
	}

	/**
	 * Builds a 17-pixel cell holding a Label inside a 1-pixel margin; the container paints the
	 * selection frame and the label paints the swatch. updateSelection depends on this structure,
	 * reading the label as the container's first child. The data keys "colorType", "color" and
	 * "selected" set here are what the mouse, paint and selection code read.
	 */
	private Label createColorSwatch(Composite parent, ColorItem colorItem) {
		GridData gridData = new GridData(2, 2);
		gridData.widthHint = SWATCH_SIZE;
		gridData.heightHint = SWATCH_SIZE;
		
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 1;
		layout.marginWidth = 1;
		container.setLayout(layout);
		container.setLayoutData(gridData);
		
		Label label = new Label(container, SWT.NONE);
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		label.addMouseListener(new ColorMouseListener(this, null));
		label.addPaintListener(new SwatchPaintListener(this, null));
		label.setData("selected", false);
		
		container.addPaintListener(new SelectedPaintListener(this, null));
		
		// A null color marks the transparent entry; that label is kept in transparentSwatch so
		// updateButtons can switch it between transparent and plain background.
		RGB rgb = colorItem.color;
		if (rgb != null) {
			// The label's background is set from a temporary Color that is disposed right after
			// use, and the packed value in "color" is what selection matching compares against.
			Color color = new Color(null, rgb.red, rgb.green, rgb.blue);
			label.setBackground(color);
			label.setData("colorType", PaletteItemType.COLOR);
			label.setData("color", ColorCombo.toColorValue(rgb));
			color.dispose();
		} else {
			//transparent color
			this.transparentSwatch = label;
			transparentSwatch.setImage(emptyColorImage);
			transparentSwatch.setData("colorType",
					PaletteItemType.TRANSPARENT);
		}
		return label;
	}

	/**
	 * Each row has three columns: the swatch, the uppercase hex text (for example RGB 255,128,0
	 * gives "#FF8000") and a remove cross. The text carries the same color data as the swatch, so
	 * clicking either one selects the color.
	 */
	private void addCustomColor(PComposite parent, ColorItem colorItem,
			int customId) {
		PComposite container = new PComposite(parent, SWT.NONE);
		container.setBackground(ThemeResources.BACKGROUND_COLOR);
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 8;
		container.setLayout(layout);
		container.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		GridData smallSwatchGridData = new GridData(SWT.BEGINNING, SWT.BEGINNING,
				false, false);
		smallSwatchGridData.widthHint = SWATCH_SIZE;
		smallSwatchGridData.heightHint = SWATCH_SIZE;
		Label label = createColorSwatch(container, colorItem);
		label.setData("customIndex", customId);
		PLabel text = new PLabel(container);
		text.setText(String.format("#%02x%02x%02x", colorItem.color.red,
				colorItem.color.green, colorItem.color.blue)
				.toUpperCase());
		text.setBackground(ThemeResources.BACKGROUND_COLOR);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true,
				false);
		text.setLayoutData(gridData);
		RGB rgb = colorItem.color;
		text.setData("colorType", PaletteItemType.COLOR);
		text.setData("color", ColorCombo.toColorValue(rgb));
		text.addMouseListener(new ColorMouseListener(this, null));
		// cross button
		Label removelabel = new Label(container, SWT.NONE);
		removelabel.setLayoutData(smallSwatchGridData);
		removelabel.setImage(crossImage);
		removelabel.setBackground(ThemeResources.BACKGROUND_COLOR);
		removelabel.addMouseListener(new CustomColorRemoveListener(this));
	}

	private void createCustomGradientsSection(PComposite parent) {
		customGradientsLabel = new PLabel(parent);
		customGradientsLabel.setText("Custom Gradients");
		customGradientsLabel.setFont(ThemeResources.TITLE_FONT);
		customGradientsLabel.setBackground(ThemeResources.BACKGROUND_COLOR);
		customGradientsLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,
				true, false));
		customGradientsScroll = new ScrollableComposite2(parent);
		customGradientsScroll.getHorizontalScrollBar().setPolicy(ScrollPolicy.NEVER);
		customGradientsScroll.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,
				true, false));
		customGradientsScroll.setBackground(ThemeResources.BACKGROUND_COLOR);
		customGradientsGrid = new PComposite(customGradientsScroll.getContents(),
				SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 1;
		layout.horizontalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginRight = 7;
		customGradientsGrid.setLayout(layout);
		customGradientsGrid.setBackground(ThemeResources.BACKGROUND_COLOR);
		customGradientsScroll.setContent(customGradientsGrid);
		customGradientsGrid.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,
				true, false));
	}

	/**
	 * Mirrors rebuildCustomColors: existing rows are disposed and each new swatch gets its list
	 * position as "customIndex" for the remove listener.
	 */
	private void rebuildCustomGradients() {
		for (Control c: customGradientsGrid.getChildren())
			c.dispose();
		for (int index = 0; index < customGradients.size(); ++index)
			addCustomGradient(customGradientsGrid,
					customGradients.get(index), index);
	}

	/**
	 * Works like createColorSwatch but tags the label as GRADIENT with both end colors, direction
	 * and double flag. When either end color is null, no data beyond "selected" is set.
	 */
	private Label createGradientSwatch(Composite parent, GradientItem cItem) {
		GridData gridData = new GridData(2, 2);
		gridData.widthHint = SWATCH_SIZE;
		gridData.heightHint = SWATCH_SIZE;
		
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout2 = new GridLayout();
		layout2.marginHeight = 1;
		layout2.marginWidth = 1;
		container.setLayout(layout2);
		container.setLayoutData(gridData);
		
		Label label = new Label(container, SWT.NONE);
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		label.addMouseListener(new ColorMouseListener(this, null));
		label.addPaintListener(new SwatchPaintListener(this, null));
		label.setData("selected", false);
		
		container.addPaintListener(new SelectedPaintListener(this, null));
		
		RGB start = cItem.firstColor;
		RGB end = cItem.secondColor;
		if (start != null && end != null) {
			label.setData("colorType", PaletteItemType.GRADIENT);
			label.setData("color", ColorCombo.toColorValue(start));
			label.setData("color2", ColorCombo.toColorValue(end));
			label.setData("direction", cItem.direction);
			label.setData("double", cItem.doubleGradient);
		}
		return label;
	}

	/**
	 * The row text shows both ends in hex, for example "#000000 - #FFFFFF", and the text label
	 * carries the same gradient data as the swatch so that either one can be clicked.
	 */
	private void addCustomGradient(PComposite parent,
			GradientItem gradientItem, int index) {
		
		PComposite container = new PComposite(parent, SWT.NONE);
		container.setBackground(ThemeResources.BACKGROUND_COLOR);
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 8;
		container.setLayout(layout);
		container.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		GridData smallSwatchGridData = new GridData(SWT.BEGINNING, SWT.BEGINNING,
				false, false);
		smallSwatchGridData.widthHint = SWATCH_SIZE;
		smallSwatchGridData.heightHint = SWATCH_SIZE;
		Label labelSwatch = createGradientSwatch(container, gradientItem);
		labelSwatch.setData("customIndex", index);
		PLabel label = new PLabel(container);
		String start = String.format("#%02x%02x%02x",
				gradientItem.firstColor.red, gradientItem.firstColor.green,
				gradientItem.firstColor.blue).toUpperCase();
		String end = String.format("#%02x%02x%02x",
				gradientItem.secondColor.red, gradientItem.secondColor.green,
				gradientItem.secondColor.blue).toUpperCase();
		label.setText(start +" - "  + end);
		label.setBackground(ThemeResources.BACKGROUND_COLOR);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true,
				false);
		label.setLayoutData(gridData);
		label.setData("colorType", PaletteItemType.GRADIENT);
		label.setData("color", ColorCombo.toColorValue(gradientItem.firstColor));
		label.setData("color2", ColorCombo.toColorValue(gradientItem.secondColor));
		label.setData("direction", gradientItem.direction);
		label.setData("double", gradientItem.doubleGradient);
		label.addMouseListener(new ColorMouseListener(this, null));
		// cross button
		Label removeButton = new Label(container, SWT.NONE);
		removeButton.setLayoutData(smallSwatchGridData);
		removeButton.setImage(crossImage);
		removeButton.setBackground(ThemeResources.BACKGROUND_COLOR);
		removeButton.addMouseListener(new CustomGradientRemoveListener(this));
	}

	/**
	 * Stacks four parts vertically: a ten-column equal-width grid of default colors, the default
	 * gradient grid, a row with the capture button and hex field, and a row with the two action
	 * buttons. With ten columns, 30 swatches fill three rows.
	 */
	private void createDefaultSection(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout();
		layout.verticalSpacing = 3;
		container.setLayout(layout);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false,
				false));
		defaultColorsGrid = new Composite(container, SWT.NONE);
		final GridLayout layout2 = new GridLayout(10, true);
		layout2.horizontalSpacing = 0;
		layout2.verticalSpacing = 0;
		defaultColorsGrid.setLayout(layout2);
		final GridData gridData = new GridData(GridData.CENTER, SWT.BEGINNING, false, false);
		defaultColorsGrid.setLayoutData(gridData);
		populateDefaultColors(defaultColorsGrid);
		defaultGradientsGrid = new Composite(container, SWT.NONE);
		final GridLayout layout4 = new GridLayout(10, true);
		layout4.horizontalSpacing = 0;
		layout4.verticalSpacing = 0;
		defaultGradientsGrid.setLayout(layout4);
		final GridData gridData2 = new GridData(GridData.CENTER, SWT.BEGINNING, false, false);
		defaultGradientsGrid.setLayoutData(gridData2);
		defaultGradientsGrid.setLayout(layout2);
		populateDefaultGradients(defaultGradientsGrid);
		PComposite buttons = new PComposite(container, SWT.NONE, ThemeVariant.LIGHT
		);
		final GridLayout layout3 = new GridLayout(2, false);
		layout3.marginWidth = 5;
		layout3.marginHeight = 0;
		layout3.horizontalSpacing = 0;
		buttons.setLayout(layout3);
		final GridData buttonsGridData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false,
				false);
		buttonsGridData.widthHint = 180;
		buttons.setLayoutData(buttonsGridData);
		buttons.setBackground(ThemeResources.BACKGROUND_COLOR);
		createCaptureButton(buttons);
		PComposite okAndAccept = new PComposite(container, SWT.NONE, ThemeVariant.LIGHT
		);
		final GridLayout layout5 = new GridLayout(2, false);
		layout5.marginWidth = 0;
		layout5.marginHeight = 0;
		layout5.marginLeft = 2;
		layout5.marginRight = 2;
		layout5.horizontalSpacing = 2;
		okAndAccept.setLayout(layout5);
		final GridData okGridData = new GridData(SWT.FILL, SWT.BEGINNING, false,
				false);
		okAndAccept.setLayoutData(okGridData);
		okAndAccept.setBackground(ThemeResources.BACKGROUND_COLOR);
		createActionButtons(okAndAccept);
	}

	/**
	 * The hex field is created in the same row right after the capture button, so the two share
	 * the two-column layout of their parent.
	 */
	private void createCaptureButton(PComposite parent) {
		GridData gridData = new GridData(SWT.BEGINNING, GridData.CENTER, false, false);
		gridData.widthHint = 75;
		captureButton = new DropItem2(parent, SWT.LEFT);
		captureButton.setMarginWidth(0);
		captureButton.setText("Capture");
		captureButton.setImages(new Image[] {captureIconNormal,
				captureIconOver, null});
		captureButton.setLayoutData(gridData);
		captureButton.setBackground(ThemeResources.BACKGROUND_COLOR);
		captureButton.setFont(ThemeResources.BUTTON_FONT);
		captureButton.addSelectionListener(new SelectionCallbackListener(this));
		createHexField(parent);
	}

	/**
	 * The field holds at most six characters with no leading "#", since the "#" is shown as its
	 * left image. Typed input is checked by HexInputVerifier, and keys are handled by
	 * HexKeyListener.
	 */
	private void createHexField(PComposite parent) {
		GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
		hexText = new PText(parent, SWT.LEFT);
		hexText.setTextLimit(6);
		hexText.setBorderColor(ThemeResources.BORDER_COLOR);
		hexText.setLeftImage(hexSymbolImage);
		hexText.setLayoutData(gridData);
		hexText.addVerifyListener(new HexInputVerifier(this));
		hexText.addKeyListener(new HexKeyListener(this));
	}

	/**
	 * The first button is wired to ColorSelectListener and the second, okButton, to
	 * GradientSelectListener; updateButtons hides okButton when gradients are not allowed.
	 */
	private void createActionButtons(PComposite parent) {
		GridData okGridData = new GridData(SWT.FILL, SWT.BEGINNING, true,
				false);
		okGridData.widthHint = 80;
		PButton cancelButton = new PButton(parent, SWT.NONE);
		cancelButton.setText(Messages2.getMessage("EVCColorItem.7"));
		cancelButton.setLayoutData(okGridData);
		cancelButton.setFont(ThemeResources.BUTTON_FONT);
		cancelButton.addSelectionListener(new ColorSelectListener(this));
		GridData okGridData2 = new GridData(SWT.FILL, SWT.BEGINNING, true,
				false);
		okGridData2.widthHint = 93;
		okButton = new PButton(parent, SWT.NONE);
		okButton.setText(Messages2.getMessage("EVCColorItem.3"));
		okButton.setLayoutData(okGridData2);
		okButton.setFont(ThemeResources.BUTTON_FONT);
		okButton.addSelectionListener(new GradientSelectListener(this));
	}

	/**
	 * Each of these setters immediately refreshes every swatch's selection mark, so setting mode,
	 * color and gradient one after another runs updateSelection three times.
	 */
	public void setSelectedColor(Integer colorIndex) {
		this.selectedColor = colorIndex;
		updateSelection();
	}	

	public void setColorMode(PaletteItemType i) {
		this.colorMode = i;
		updateSelection();
	}
	
	public void setSelectedGradient(Gradient gradient) {
		this.selectedGradient = gradient;
		updateSelection();
	}	
	
	/**
	 * Sets the label's "selected" flag by checking the current mode and the label's "colorType";
	 * colorMode must be set before this runs, because it is dereferenced first. In COLOR mode, a
	 * match compares the packed "color" value with selectedColor.
	 */
	public void updateSwatchSelection(Control label) {
		if (colorMode.equals(PaletteItemType.COLOR) && 
				((Label)label).getData("colorType")
		.equals(PaletteItemType.COLOR) && 
				((Label)label).getData("color") != null) {
			//automatically fills the hex field
			if (hexText.getText().equals("") && selectedColor != null) {
				RGB rgb = ColorCombo.toRGB(selectedColor);
				String hexCode = String.format("%02x%02x%02x", rgb.red, 
						rgb.green, rgb.blue).toUpperCase();
				hexText.setText(hexCode);
			}
			if (((Label)label).getData("color").equals(selectedColor)) { 
				((Label)label).setData("selected", true);
				RGB rgb = ColorCombo.toRGB(selectedColor);
				String hexCode = String.format("%02x%02x%02x", rgb.red,
						rgb.green, rgb.blue).toUpperCase();
				hexText.setText(hexCode);
			} else {
				((Label)label).setData("selected", false);
			}
		} else if (colorMode.equals(PaletteItemType.GRADIENT) && 
				((Label)label).getData("colorType")
		.equals(PaletteItemType.GRADIENT) && 
				selectedGradient != null) {
			RGB first = new RGB(selectedGradient.getFirstColor().getRed(),
					selectedGradient.getFirstColor().getGreen(),
					selectedGradient.getFirstColor().getBlue());
			RGB second = new RGB(selectedGradient.getSecondColor().getRed(),
					selectedGradient.getSecondColor().getGreen(),
					selectedGradient.getSecondColor().getBlue());
			selectedGradient.getSecondColor();
			// Gradient swatches match on the packed values of both end colors only; direction and
			// the double flag are not compared.
			if (((Label)label).getData("color")
					.equals(ColorCombo.toColorValue(first)) &&
					((Label)label).getData("color2")
			.equals(ColorCombo.toColorValue(second))) {
				((Label)label).setData("selected", true);
			} else {
				((Label)label).setData("selected", false);
			}
		} else if (colorMode.equals(PaletteItemType.TRANSPARENT)) {
			if (((Label)label).getData("colorType").equals(PaletteItemType.TRANSPARENT))
				((Label)label).setData("selected", true);
			else
				((Label)label).setData("selected", false);
		} else {
			((Label)label).setData("selected", false);
		}		
	}
	
	/**
	 * Walks each grid using the widget nesting built by createColorSwatch and the add-row methods:
	 * a default cell's first child is the label, while a custom row's first child is the swatch
	 * container, whose first child is the label. Changing that nesting would break this lookup.
	 */
	public void updateSelection() {
		//updates every default color swatch
		for (Control c: defaultColorsGrid.getChildren())
			updateSwatchSelection(((Composite)c).getChildren()[0]);
		// same for every default gradient
		for (Control c: defaultGradientsGrid.getChildren())
			updateSwatchSelection(((Composite)c).getChildren()[0]);
		// same for every custom color
		for (Control c: customColorsGrid.getChildren())
			updateSwatchSelection(((Composite)((Composite)c).getChildren()[0])
			.getChildren()[0]);
		if (canCreateGradient) {
			// same for every custom gradient
			for (Control c: customGradientsGrid.getChildren())
				updateSwatchSelection(((Composite)((Composite)c).getChildren()[0])
				.getChildren()[0]);
		}
	}

	private void populateDefaultColors(Composite parent) {
		for (int index = 0; index < defaultColors.size(); ++index) {
			// add color swatch
			createColorSwatch(parent, defaultColors.get(index));
		}
	}

	private void populateDefaultGradients(Composite parent) {
		for (int index = 0; index < defaultGradients.size(); ++index) {
			// add color swatch
			createColorSwatch(parent, defaultGradients.get(index));
		}
	}
	
    @Override
    public void dispose() {
        super.dispose();
    }	
    
	public List<Listener> getListeners() {
		return listeners;
	}

	public void addListener(Listener l) {
		listeners.add(l);
	}

	public void replaceListener(Listener l) {
		listeners.clear();
		listeners.add(l);
	}

	public void removeListener(Listener l) {
		listeners.remove(l);
	}
	
	/**
	 * Builds one event carrying the mode, selected color value and gradient. All registered
	 * listeners get it first; the single listener set through setListener gets it only when
	 * fireListener is true.
	 */
	private void fireChange(boolean fireListener) {
		final ColorSelectionEvent colorEvent = new ColorSelectionEvent(this);
		colorEvent.widget = this;
		colorEvent.type = colorMode;
		colorEvent.index = selectedColor;
		colorEvent.gradient = selectedGradient;
		//multi listener support
		for (Listener l: listeners) {
			l.handleEvent(colorEvent);
		}
		//single listener fallback
		if (fireListener && listener!=null)
			listener.handleEvent(colorEvent);

	}
	
	public void setCustomPanelVisible(boolean visible) {
		customPanel.setVisible(visible);
	}
	
	/**
	 * Returns a new list of default colors, then default gradients, then custom colors; custom
	 * gradients are not included.
	 */
	public List<ColorItem> getAllColors() {
		List<ColorItem> allColors = new ArrayList<ColorItem>();
		allColors.addAll(defaultColors);
		allColors.addAll(defaultGradients);
		allColors.addAll(customColors);
		return allColors;
	}
	
	public Listener getListener() {
		return listener;
	}

	public void setListener(Listener l) {
		listener = l;
	}

	public void setEditorAction(NavigationPanAction editorAction) {
		this.editorAction=editorAction;
	}

	/**
	 * Seeds the gradient dialog from the first BackgroundStyle of the look selected in the editor,
	 * defaulting to black to white, vertical and not double. The first style branch uses the
	 * background color for both ends; the second copies the existing gradient, with direction 0
	 * giving vertical. It returns null unless the dialog ends with OK.
	 */
	protected Gradient chooseGradient() {
		GradientDialog gd = null;
		Color firstColor = ColorConstants.black;
		Color secondColor = ColorConstants.white;
		boolean vertical = true, doubleG=false, gradient = false;
		if (getSelectedLook() != null) {
			Iterator ib = getSelectedLook().getStyles().iterator();
			while (ib.hasNext()) {
				CssStyle style = (CssStyle) ib.next();
				if (style instanceof BackgroundStyle) {
					if (((BackgroundStyle) style)
							.isBackgroundType(1)) {
						EVCColor backgroundColor = ((BackgroundStyle) style)
								.getBackgroundColor();
						firstColor = SWTResourceManager.getColor(backgroundColor.getRed(),
								backgroundColor.getGreen(), backgroundColor.getBlue());
						secondColor = SWTResourceManager.getColor(backgroundColor.getRed(),
								backgroundColor.getGreen(), backgroundColor.getBlue());
						gradient = true;
					} else if (((BackgroundStyle) style)
							.isBackgroundType(2)) {
						Gradient aux = ((BackgroundStyle) style)
								.getBackgroundGradient();
						EVCColor aux1 = aux.getFirstColor();
						EVCColor aux2 = aux.getSecondColor();
						firstColor = SWTResourceManager.getColor(aux1.getRed(), aux1
								.getGreen(), aux1.getBlue());
						secondColor = SWTResourceManager.getColor(aux2.getRed(), aux2
								.getGreen(), aux2.getBlue());
						vertical = aux.getDirection() == 0;
						doubleG = aux.isDoubleGradient();
						gradient = false;
					}
					// only the first background style is taken into account
					break;
				}
			}
		}
		gd = new GradientDialog(Application.getMainShell(),
				firstColor, secondColor, vertical, doubleG, gradient);
		
		// Open the gradient dialog and build the gradient from its result
		Gradient g = null;
		if (gd.open() == IDialogConstants.OK_ID) {
			g = new LinearGradient();
			g.setFirstColor(gd.getFirstColor());
			g.setSecondColor(gd.getSecondColor());
			g.setDirection(gd.getStyle());
			g.setDoubleGradient(gd.isDoubleGradient());
		}
		return g;
	}

	/**
	 * Only the first resolved edit part is checked; null is returned when the selection is empty
	 * or its model is not a GraphicalLook.
	 */
	public GraphicalLook getSelectedLook() {
		List es=EditPartGroupUtils.resolveSelection(EditorManager.getCanvasViewer().getSelectedEditParts());
		if(es.isEmpty()) return null;
		if(es.get(0) instanceof AbstractModelEditPart) {
			if(((AbstractModelEditPart) es.get(0)).getModel() instanceof GraphicalLook) {
				return (GraphicalLook)((AbstractModelEditPart) es.get(0)).getModel();
			}
		}
		return null;
	}

	/**
	 * A temporary shell, sized and centered over this panel's shell, parents the system color
	 * dialog so the dialog opens near the palette. The shell is disposed once the dialog returns.
	 */
	protected RGB chooseColor() {
		
		Shell s = new Shell(this.getShell());
		ColorDialog cd = new ColorDialog(s);
		s.setSize(222, 306);
		WindowUtil.centerDialog(s, this.getShell());
		cd.open();
		s.dispose();
		return cd.getRGB();
	}
	
	/**
	 * Guarded so that callers can update the field before creation or after disposal without
	 * error.
	 */
	public void setHexText(String hexValue) {
		if (hexText != null && !hexText.isDisposed())
			hexText.setText(hexValue);
	}

	// Accessors used by the listener classes of this package

	static void notifyChange(ColorPalette palette, boolean fireListener) {
		palette.fireChange(fireListener);
	}

	static ArrayList<ColorItem> getCustomColors(ColorPalette palette) {
		return palette.customColors;
	}

	static void relayout(ColorPalette palette) {
		palette.updateLayout();
	}

	static ScrollableComposite2 getCustomColorsScroll(ColorPalette palette) {
		return palette.customColorsScroll;
	}

	static ArrayList<GradientItem> getCustomGradients(ColorPalette palette) {
		return palette.customGradients;
	}

	static NavigationPanAction getEditorAction(ColorPalette palette) {
		return palette.editorAction;
	}

	static Pattern getHexPattern() {
		return HEX_PATTERN;
	}

	static PText getHexText(ColorPalette palette) {
		return palette.hexText;
	}

}

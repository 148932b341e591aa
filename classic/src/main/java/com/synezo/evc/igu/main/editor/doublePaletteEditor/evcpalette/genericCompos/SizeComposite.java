/*
 * Edits the width and height of a graphical item through two numeric entries, with an optional
 * chain toggle that keeps the two sizes in proportion. The constructor stores the starting size
 * and resize mode and builds the widgets once. applyStyle pushes a DimensionStyle into the entries
 * and decides which of them, and the chain button, are enabled. getStyles2 reads the entries back
 * into a new DimensionStyle and, when proportional, scales the other axis. setLook or setRawSizes
 * seed the unrounded values that this scaling starts from, and package-level static accessors
 * expose the private state to the chain button's listener.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.FilterTextField;
import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Control for the size of an igu widget
 */

public class SizeComposite extends PropertyChangeComposite implements StyleProvider {
	/**
	 * Set by the constructors, setHeight and setWidth; getStyles2 reads the entries and never
	 * writes these fields, so getHeight and getWidth return the last value set, not the last value
	 * typed.
	 */
	private int height;
	private int width;

	private FilterTextField heightEntry;
	private FilterTextField widthEntry;
	private Label widthLabel;
	private Label heightLabel;

	/**
	 * Defaults to true and is kept by the three-argument constructor; createControls reads it only
	 * while the constructor runs, so it decides whether the chain panel and button exist.
	 */
	private boolean proportionVisible = true;
	/**
	 * Starts false in both constructors and changes only through setProportional; when true and
	 * the button is enabled, getStyles2 scales the other axis.
	 */
	private boolean proportional;
	/**
	 * When false, applyStyle disables both entries whatever the look or resize mode.
	 */
	private boolean editable;
	/**
	 * Applied after every other rule in applyStyle, so these flags can only disable an entry,
	 * never enable one.
	 */
	private boolean heightEnabled;
	private boolean widthEnabled;

	/**
	 * Stays null when proportionVisible was false during construction.
	 */
	private ToolItem proportionButton;

	/**
	 * Null until setLook is called; applyStyle uses it for the locked check and the
	 * group-in-a-cell exception.
	 */
	private GraphicalLook look;

	private Composite proportionPanel;
	private Composite sizePanel;

	/**
	 * Copied unchanged into every DimensionStyle that getStyles2 builds.
	 */
	private DimensionStyle.ResizeProperties resizeDimension;

	/**
	 * Static images are loaded once when the class loads and are shared by every instance.
	 */
	private static final Image heightIcon = ResourceManager.getImage(
                EVCPlugin.getImageDescriptor(
                "icons" + File.separator + "altura.png"));
	private static final Image widthIcon = ResourceManager.getImage(
                EVCPlugin.getImageDescriptor(
                "icons" + File.separator + "anchura.png"));
	private static final Image topLineImage = ResourceManager.getImage(
                EVCPlugin.getImageDescriptor(
                "icons" + File.separator + "EvcPalette icons"
                + File.separator + "topLine.gif"));
	private static final Image bottomLineImage = ResourceManager.getImage(
                EVCPlugin.getImageDescriptor(
                "icons" + File.separator + "EvcPalette icons"
                + File.separator + "bottomLine.gif"));
	private static final Image chainImage = ResourceManager.getImage(
                EVCPlugin.getImageDescriptor("icons" + File.separator + "EvcPalette icons"
                    + File.separator + "chain.png"));
	private static final Image chainLinkImage = ResourceManager.getImage(
                EVCPlugin.getImageDescriptor("icons" + File.separator + "EvcPalette icons"
                    + File.separator + "chain2.png"));

	private static final String CLASS_NAME =
                "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.gc";//$NON-NLS-1$

	/**
	 * Constructor from super
	 *
	 * @param parent parent composite
	 * @param style SWT style bits
	 * @param dimension initial size and resize mode
	 */
	public SizeComposite(Composite parent, int style,
                DimensionStyle dimension) {

            super(parent, style);

            // The casts truncate toward zero, so a stored size of 120.7 shows as 120.
            height = (int) dimension.getHeight();
            width = (int) dimension.getWidth();
            resizeDimension = dimension.getResizeProperties();

            proportional = false;
            editable = true;
            widthEnabled = true;
            heightEnabled = true;

            createControls();
	}

	/**
	 * Constructor from super
	 *
	 * @param parent parent composite
	 * @param style SWT style bits
	 */
	public SizeComposite(Composite parent, int style) {
            super(parent, style);
            height = 0;
            width = 0;
            // Without a DimensionStyle the size starts at 0 by 0, and ALL leaves both entries
            // enabled by the resize rules in applyStyle.
            resizeDimension = DimensionStyle.ResizeProperties.ALL;
            proportional = false;
            // Cleared before createControls runs, so this constructor never builds the chain panel
            // or button.
            proportionVisible = false;
            editable = true;
            widthEnabled = true;
            heightEnabled = true;
            createControls();
	}

	/**
	 * Creates the control's subcomponents
	 *
	 */
	private void createControls() {
            GridLayout layout;
            GridData gdata;

            //Main layout

            layout = new GridLayout(2, false);
            layout.marginHeight = 0;
            layout.marginWidth = 0;
            this.setLayout(layout);

            sizePanel = new Composite(this, SWT.NONE);
            sizePanel.setLayout(layout);
            sizePanel.setLayoutData(new GridData(GridData.FILL_BOTH));

            // Icon labels and entries:

            gdata = new GridData();
            gdata.heightHint = 16;
            gdata.widthHint = 16;

            // The entry width hint depends on the platform: 60 on Cocoa, 35 on Carbon, otherwise
            // 25; both entries share this object.
            GridData textData = new GridData();
            if (GefResources.isCocoa) {
                textData.widthHint = 60;
            } else if (GefResources.isCarbon) {
                textData.widthHint = 35;
            } else {
                textData.widthHint = 25;
            }

            widthLabel = new Label(sizePanel, SWT.NONE);
            widthLabel.setLayoutData(gdata);
            widthLabel.setImage(widthIcon);

            // Both entries report changes through this composite under the P_DIMENSION_ALL
            // property name, so a width edit and a height edit are one dimension change.
            widthEntry = new FilterTextField(sizePanel, SWT.SINGLE
                | SWT.BORDER | SWT.LEFT, 10000000, false, this,
                StyleProperty.P_DIMENSION_ALL.getPropertyName());
            widthEntry.setData("name",//$NON-NLS-1$
                "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SizeCompo.widthEntry");//$NON-NLS-1$
            widthEntry.setLayoutData(textData);
            // The four-character limit keeps typed sizes at 9999 or less, the same bound
            // getStyles2 checks before writing a scaled value.
            widthEntry.setTextLimit(4);
            widthEntry.setMinimum(0);
            widthEntry.setMaximum(10000000);
            widthEntry.setSelection(this.width);

            heightLabel = new Label(sizePanel, SWT.NONE);
            heightLabel.setLayoutData(gdata);
            heightLabel.setImage(heightIcon);

            heightEntry = new FilterTextField(sizePanel, SWT.SINGLE
                | SWT.BORDER | SWT.LEFT, 10000000, false, this,
                StyleProperty.P_DIMENSION_ALL.getPropertyName());
            heightEntry.setData("name",//$NON-NLS-1$
                "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SizeCompo.heightEntry");//$NON-NLS-1$
            heightEntry.setLayoutData(textData);
            heightEntry.setTextLimit(4);
            heightEntry.setMinimum(0);
            heightEntry.setMaximum(10000000);
            heightEntry.setSelection(this.height);

            //Proportion

            if (proportionVisible) {

                // Stacks a top line image, the chain toggle and a bottom line image vertically in
                // the outer grid's second column, beside the two entries.
                proportionPanel = new Composite(this, SWT.NONE);
                GridLayout lineLayout = new GridLayout();
                lineLayout.marginHeight = 3;
                lineLayout.marginWidth = 0;
                lineLayout.verticalSpacing = 0;
                proportionPanel.setLayout(lineLayout);

                new Label(proportionPanel, SWT.NONE)
                    .setImage(topLineImage);

                ToolBar proportionBar = new ToolBar(proportionPanel, SWT.FLAT);
                // SWT.CHECK gives the tool item a pressed state; it starts with chainLinkImage and
                // its listener receives this composite to reach the state through the static
                // accessors.
                proportionButton = new ToolItem(proportionBar, SWT.CHECK);
                proportionButton.setData("name",//$NON-NLS-1$
                    "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SizeCompo.proportion");//$NON-NLS-1$
                proportionButton.setToolTipText(Messages2
                    .getMessage("SizeCompo.1"));//$NON-NLS-1$
                proportionButton.setImage(chainLinkImage);
                proportionButton
                    .addSelectionListener(new ImageToggleListener(this));

                Label line2 = new Label(proportionPanel, SWT.NONE);
                line2.setImage(bottomLineImage);
            }

    }

    /**
     *
     * @return height
     */
    public int getHeight() {
        return height;
    }

    /**
     *
     * @return width
     */
    public int getWidth() {
        return width;
    }

    /**
     *
     * @param i height to set
     */
    public void setHeight(int i) {
        height = i;
        // The field and the displayed entry are updated together so getHeight matches what the
        // user sees.
        heightEntry.setSelection(i);
    }

    /**
     *
     * @param i width to set
     */
    public void setWidth(int i) {
        width = i;
        widthEntry.setSelection(i);
    }

    /**
     * Builds the dimension style from the entries. When the proportion button
     * is checked, the edited size is applied to the other one, rounded to an
     * integer.
     *
     * @return list with the dimension style
     */
    public List<CssStyle> getStyles2() {
        // These locals shadow the fields, which is why the height and width fields keep their old
        // values here.
        int height, width;
        DimensionStyle dimension = new DimensionStyle();

        // Height is tested first, so if both entries changed, the height edit drives the scaling
        // and the typed width is overwritten.
        if (heightEntry.hasChanged() && proportional
                && proportionButton.isEnabled()) {
            height = heightEntry.getSelectedValue();
            dimension.setHeight(height);
            // The factor is the typed value over the saved one: height saved 100 and typed 150
            // gives 1.5; with a raw width of 80.4 the new width is 120.6, shown as 121.
            double factor = (double) heightEntry.getSelectedValue()
                    / heightEntry.getSavedValue();
            // The raw double, not the displayed integer, is scaled so repeated proportional edits
            // do not pile up rounding error.
            double newInternalHeight = widthEntry.getRawValue()
                    * factor;
            width = (int) Math.round(newInternalHeight);
            // A scaled width above 9999 does not fit the entry, so it is not set on the style and
            // the width entry keeps its previous raw and shown values.
            if (width <= 9999) {
                dimension.setWidth(width);
                widthEntry.setRawValue(newInternalHeight);
                widthEntry.setSelection(width);
            }
            // The edited axis's raw value is reset to its integer and both saved values move to
            // the current ones, so the next factor is measured from these sizes.
            heightEntry.setRawValue((double) heightEntry.getSelectedValue());
            widthEntry.setSavedValue(widthEntry.getSelectedValue());
            heightEntry.setSavedValue(heightEntry.getSelectedValue());
        } else if (widthEntry.hasChanged() && proportional
                && proportionButton.isEnabled()) {
            width = widthEntry.getSelectedValue();
            dimension.setWidth(width);
            double factor = (double) widthEntry.getSelectedValue()
                    / widthEntry.getSavedValue();
            double newInternalHeight = heightEntry.getRawValue()
                    * factor;
            height = (int) Math.round(newInternalHeight);
            if (height <= 9999) {
                dimension.setHeight(height);
                heightEntry.setRawValue(newInternalHeight);
                heightEntry.setSelection(height);
                widthEntry.setRawValue((double) widthEntry.getSelectedValue());
            }
            widthEntry.setSavedValue(widthEntry.getSelectedValue());
            heightEntry.setSavedValue(heightEntry.getSelectedValue());
        } else {
            // Without proportional scaling both shown values are taken as typed and the raw values
            // are reset to them; saved values are not updated in this branch.
            dimension.setHeight(heightEntry.getSelectedValue());
            dimension.setWidth(widthEntry.getSelectedValue());
            widthEntry.setRawValue((double) widthEntry.getSelectedValue());
            heightEntry.setRawValue((double) heightEntry.getSelectedValue());
        }
        dimension.setResizeDimension(resizeDimension);
        // The list always holds exactly one DimensionStyle.
        List<CssStyle> result = new ArrayList<CssStyle>(1);
        result.add(dimension);
        return result;
    }

    /**
     *
     * @param style to apply
     */
    public void applyStyle(CssStyle style) {
        // Styles of any other type are ignored, leaving the entries untouched.
        if (style instanceof DimensionStyle) {
            DimensionStyle dimension = (DimensionStyle) style;
            if (editable) {
                // A locked look disables both entries and leaves their shown values as they were.
                if (look != null && look instanceof IItem &&
                        ((IItem)look).isLocked()) {
                    heightEntry.setEnabled(false);
                    widthEntry.setEnabled(false);
                } else {
                    heightEntry.setEnabled(true);
                    setHeight((int) dimension.getHeight());

                    widthEntry.setEnabled(true);
                    setWidth((int) dimension.getWidth());

                    // EAST_WEST allows only width, NORTH_SOUTH only height; NONE disables both
                    // unless the look is an ItemGroup placed in a cell; any other mode keeps both
                    // enabled.
                    if (dimension.getResizeProperties().equals(
                            DimensionStyle.ResizeProperties.EAST_WEST)) {
                        heightEntry.setEnabled(false);
                    } else if (dimension.getResizeProperties().equals(
                            DimensionStyle.ResizeProperties.NORTH_SOUTH)) {
                        widthEntry.setEnabled(false);
                    } else if (dimension.getResizeProperties().equals(
                            DimensionStyle.ResizeProperties.NONE)) {
                        if (look instanceof ItemGroup &&
                               ((ItemGroup)look).getCell() != null) {
                            // group in a cell: entries stay enabled
                        } else {
                            heightEntry.setEnabled(false);
                            widthEntry.setEnabled(false);
                        }
                    }
                }
            } else {
                heightEntry.setEnabled(false);
                widthEntry.setEnabled(false);
            }

            if (! heightEnabled) {
                heightEntry.setEnabled(false);
            }

            if (! widthEnabled) {
                widthEntry.setEnabled(false);
            }

            // The chain is enabled only when both entries are enabled and neither shows "0"; for
            // example a width of 0 or a locked look disables it.
            if (proportionVisible) {
                if (heightEntry.isEnabled() && widthEntry.isEnabled()
                        && !heightEntry.getText().equals("0") //$NON-NLS-1$
                        && !widthEntry.getText().equals("0")) { //$NON-NLS-1$
                    proportionButton.setEnabled(true);
                } else {
                    proportionButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * @param color the color to set as background
     */
    @Override
    public void setBackground(Color color) {
        // The toolbar and line labels inside proportionPanel are colored one by one, along with
        // the icon labels and the size panel.
        super.setBackground(color);
        if (heightLabel != null) {
            heightLabel.setBackground(color);
        }
        if (widthLabel != null) {
            widthLabel.setBackground(color);
        }
        if (proportionPanel != null) {
            proportionPanel.setBackground(color);
            for (Control child : proportionPanel.getChildren()) {
                child.setBackground(color);
            }
        }
        if (sizePanel != null) {
            sizePanel.setBackground(color);
        }
    }

    /**
     * It checks that control data is valid.
     *
     * @return TRUE: control data is valid
     */
    public boolean isModified() {
        // Returns true when at least one entry reports a valid value, and false only when neither
        // does.
        if (heightEntry.isValidValue() || widthEntry.isValidValue()) {
            return true;
        }
        return false;
    }

    /**
     * Sets the look corresponding to the control
     *
     * @param look the look whose size is shown
     */
    public void setLook(GraphicalLook look) {
        // The look must not be null; the entries' raw values are seeded from the model size so
        // proportional scaling starts from the exact size rather than the rounded display.
        this.look = look;
        heightEntry.setRawValue(this.look.getSize().height);
        widthEntry.setRawValue(this.look.getSize().width);
    }

    /**
     * Sets the raw sizes
     *
     * @param width
     *            raw value of width
     * @param height
     *            raw value of height
     */
    public void setRawSizes(double width, double height) {
        // Note the parameter order, width then height, while the entries are set height first.
        heightEntry.setRawValue(height);
        widthEntry.setRawValue(width);
    }

    /**
     * * show/hide proportion button **
     *
     * @param visible whether the proportion button is created
     */
    public void setProportionVisible(boolean visible) {
        // The controls were built in the constructor, so this changes only the check at the end of
        // applyStyle, not whether the chain button exists.
        this.proportionVisible = visible;
    }

    /**
     * Sets whether editable
     *
     * @param editable whether the entries can be edited
     */
    public void setEditable(boolean editable) {
        // Takes effect on the next applyStyle call; entries already enabled stay so until then.
        this.editable = editable;
    }

    /**
     * Sets whether Height is editable
     *
     * @param enabled whether the height entry can be edited
     */
    public void setHeightEnabled(boolean enabled) {
        this.heightEnabled = enabled;
    }

    /**
     * Sets whether Width is editable
     *
     * @param enabled whether the width entry can be edited
     */
    public void setWidthEnabled(boolean enabled) {
        this.widthEnabled = enabled;
    }

    // Accessors used by the proportion button listener

    static boolean isProportional(SizeComposite compo) {
        // These static helpers take the composite as a parameter and give the package's listener
        // access to private fields.
        return compo.proportional;
    }

    static void setProportional(SizeComposite compo, boolean proportional) {
        compo.proportional = proportional;
    }

    static ToolItem getProportionButton(SizeComposite compo) {
        return compo.proportionButton;
    }

    /**
     * The button is given chainLinkImage when it is created; chainImage is the other icon exposed
     * to the listener.
     */
    static Image getChainImage() {
        return chainImage;
    }

    static Image getChainLinkImage() {
        return chainLinkImage;
    }

    static FilterTextField getHeightEntry(SizeComposite compo) {
        return compo.heightEntry;
    }

    static FilterTextField getWidthEntry(SizeComposite compo) {
        return compo.widthEntry;
    }

}

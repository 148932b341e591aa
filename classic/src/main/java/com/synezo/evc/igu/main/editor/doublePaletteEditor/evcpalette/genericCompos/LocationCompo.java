/*
 * Edits a top/left location as a composite with a "center" radio button, a "custom" radio button
 * and a hidden panel holding one text field for top and one for left. The int fields hold the
 * values. setTop and setLeft write both the int and its text field. getStyles2 and applyStyle
 * convert between these ints and a PositioningStyle. Package-level static accessors at the end let
 * other classes in this package reach the panel, the fields and the raw ints.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Global Composite for TOP and LEFT selections.
 * 
 */
public class LocationCompo extends PropertyChangeComposite implements StyleProvider {

    /**
     * left and top are the stored location. setLeft and setTop also refresh the matching text
     * field, but setLeftValue and setTopValue change only the int.
     */
    private int left;
    private int top;
    private Text leftText;
    private Text topText;
    private Label topLabel;
    private Label leftLabel;
    private Label customLabel;
    private Button centerButton;
    private Button customButton;
    private Composite customPanel;
    /**
     * Matches any run of one or more zeros, such as "0" or "000".
     */
    private static final String ZERO_PATTERN = "[0]+";
    private static final String CLASS_ID = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.cc";

    /**
     * The int casts drop any fractional part of the style's values. The values are set before
     * buildUi because buildUi writes them into the text fields.
     */
    public LocationCompo(Composite parent, int style, PositioningStyle positionStyle) {
        super(parent, style);
        this.top = (int) positionStyle.getTop();
        this.left = (int) positionStyle.getLeft();
        buildUi();
    }

    /**
     * Instantiates a new LocationCompo with default values.
     */
    public LocationCompo(Composite parent, int style) {
        // Both coordinates start at 0, so the custom fields first show "0".
        super(parent, style);
        this.left = 0;
        this.top = 0;
        buildUi();
    }

    /**
     * Creates the composite ui: two buttons that allow to select if the location
     * is centered or a custom one.
     * When the location is customized two textboxes are shown, they allow the
     * user to set the top and left of the object.
     * 
     */
    private void buildUi() {

        // The grid has two columns. The heading spans both, each radio button sits in the first
        // column, and customPanel spans two rows in the second column beside both buttons.
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        this.setLayout(layout);

        Label l = new Label(this, SWT.NONE);
        l.setText(Messages2.getMessage("LocationCompo.0")); // $NON-NLS-1$

        if (!GefResources.isMacPlatform) {
            l.setBackground(GefResources.GRAY_219);
        }
        GridData gd = new GridData();
        gd.horizontalSpan = 2;
        l.setLayoutData(gd);

        centerButton = new Button(this, SWT.RADIO);
        centerButton.setData("name","com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.LocationCompo.centerScreen");
        centerButton.setText(Messages2.getMessage("LocationCompo.1")); // $NON-NLS-1$

        if (!GefResources.isMacPlatform) {
            centerButton.setBackground(GefResources.GRAY_219);
        }
        // At start the centre option is selected and the custom panel is hidden.
        centerButton.setSelection(true);


        customPanel = new Composite(this, SWT.NONE);
        GridLayout panelLayout = new GridLayout(2, false);
        panelLayout.marginWidth = 0;
        panelLayout.marginHeight = 0;
        customPanel.setLayout(panelLayout);
        customPanel.setVisible(false);

        if (!GefResources.isMacPlatform) {
            customPanel.setBackground(GefResources.GRAY_219);
        }
        GridData panelGD = new GridData();
        // The vertical span keeps the panel next to both radio buttons. Without it, customButton
        // would move to the row under the panel.
        panelGD.verticalSpan = 2;
        customPanel.setLayoutData(panelGD);

        customButton = new Button(this, SWT.RADIO);
        customButton.setData("name","com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.LocationCompo.customLocation");
        customButton.setText(Messages2.getMessage("LocationCompo.2"));
        customButton.setSelection(false);

        if (!GefResources.isMacPlatform) {
            customButton.setBackground(GefResources.GRAY_219);
        }

        customButton.addSelectionListener(new PanelShowListener(this));
        centerButton.addSelectionListener(new HidePanelSelectionListener(this));

        customLabel = new Label(customPanel, SWT.NONE);
        GridData labelGD = new GridData();
        // labelGD is shared by both labels, so the wider Mac hint applies to each of them.
        labelGD.widthHint = 45;
        if (GefResources.isMacPlatform) {
            labelGD.widthHint = 58;
        }
        labelGD.heightHint = 16;
        customLabel.setLayoutData(labelGD);

        customLabel.setText(Messages2.getMessage("LocationCompo.3"));

        topText = new Text(customPanel, SWT.LEFT | SWT.BORDER);
        GridData gridData = new GridData();
        // gridData is also used by leftText, so both fields are 40 pixels wide.
        gridData.widthHint = 40;

        topText.setLayoutData(gridData);
        topText.setText(Integer.toString(top));
        // top and left each have their own focus and key listener classes, and each receives this
        // compo.
        topText.addFocusListener(new PositionFocusListener(this));
        topText.addKeyListener(new PositionKeyListener(this));

        leftLabel = new Label(customPanel, SWT.NONE);
        leftLabel.setLayoutData(labelGD);
        leftLabel.setText(Messages2.getMessage("LocationCompo.4"));

        leftText = new Text(customPanel, SWT.LEFT | SWT.BORDER);
        leftText.setLayoutData(gridData);
        leftText.setText(Integer.toString(left));
        leftText.addKeyListener(new SecondPositionKeyListener(this));
        leftText.addFocusListener(new SecondPositionFocusListener(this));

        if (!GefResources.isMacPlatform) {
            this.setBackground(GefResources.BUTTON_FACE);
        }

    }

    @Override
    public void dispose() {
        leftText.dispose();
        topText.dispose();

        super.dispose();
    }

    /**
     * Returns the X position
     * 
     * @return the left
     */
    public int getLeft() {
        return left;
    }

    /**
     * Returns the Y position
     * 
     * @return the top
     */
    public int getTop() {
        return top;
    }

    /**
     * Sets the x position
     * 
     * @param left
     *            the x value to set
     */
    public void setLeft(int left) {
        this.left = left;
        leftText.setText(Integer.toString(left));
    }

    /**
     * Sets the y position
     * 
     * @param top
     *            The top to set.
     */
    public void setTop(int top) {
        this.top = top;
        topText.setText(Integer.toString(top));
    }

    /**
     * Returns a <code>PositioningStyle</code> holding the current top and the
     * current left
     */
    public List<CssStyle> getStyles2() {

        // A new style is built on every call from the current ints, so it does not reflect text
        // typed but not yet stored.
        PositioningStyle result = new PositioningStyle();
        result.setTop(top);
        result.setLeft(left);

        List<CssStyle> resultList = new ArrayList<CssStyle>(1);
        resultList.add(result);
        return resultList;
    }

    /**
     * {@inheritDoc}
     */
    public void applyStyle(CssStyle styleToApply) {

        // Other style types are ignored. The values go through setTop and setLeft so the text
        // fields update too. The centre/custom selection is left unchanged.
        if (styleToApply instanceof PositioningStyle) {

            setTop((int) ((PositioningStyle) styleToApply).getTop());
            setLeft((int) ((PositioningStyle) styleToApply).getLeft());
        }
    }

    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        // Each child label is recoloured along with the composite and is skipped while it is null.
        if (topLabel != null) {
            topLabel.setBackground(color);
        }
        if (customLabel != null) {
            customLabel.setBackground(color);
        }
        if (leftLabel != null) {
            leftLabel.setBackground(color);
        }
    }

    /** Retrieves true if the center location radio button has been selected */
    public boolean isCenterScreen() {
        // Only the radio state is reported. top and left keep their values while the location is
        // centred.
        return centerButton.getSelection();
    }

    /** Sets the center location screen */
    public void setCenterScreen(boolean centerScreen) {
        // Button.setSelection sends no selection event, so the panel listeners do not run. The
        // custom branch therefore shows the panel and lays it out itself. The center branch hides
        // the panel itself.
        if (centerScreen) {
            centerButton.setSelection(true);
            customButton.setSelection(false);
            customPanel.setVisible(false);
        } else {
            customButton.setSelection(true);
            customPanel.setVisible(true);
            customPanel.layout(true);
            centerButton.setSelection(false);
        }
    }

	@Override
	public boolean isModified() {
		// Returns true on every call, whatever the state of the fields.
		return true;
	}

    /**
     * These static accessors give classes in the package direct access to the compo's internals.
     */
    static Composite getCustomPanel(LocationCompo compo) {
        return compo.customPanel;
    }

    static Text getTopText(LocationCompo compo) {
        return compo.topText;
    }

    static int topValue(LocationCompo compo) {
        return compo.top;
    }

    /**
     * Only the int changes here, so topText keeps its old text until setTop runs.
     */
    static void setTopValue(LocationCompo compo, int top) {
        compo.top = top;
    }

    static Text getLeftText(LocationCompo compo) {
        return compo.leftText;
    }

    static int leftValue(LocationCompo compo) {
        return compo.left;
    }

    /**
     * Only the int changes here. leftText is not refreshed, unlike with setLeft.
     */
    static void setLeftValue(LocationCompo compo, int left) {
        compo.left = left;
    }
}

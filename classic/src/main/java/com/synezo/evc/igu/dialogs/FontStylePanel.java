/*
 * Builds a four-column panel for editing a text style: font name, bold/italic style, size, colour,
 * decoration and alignment. Each setter turns a stored value into a combo selection or into the
 * colour swatch background. Each getter turns the current widget state back into a value, so a
 * caller loads a style with the setters and reads the edit back with the getters. Style uses the
 * combo index as two bits, and size is parsed from the editable combo with a fallback. Decoration
 * and alignment share one mapping between localized labels and integer codes.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.swtdesigner.SWTResourceManager;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gmf.runtime.diagram.ui.internal.util.FontHelper;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class FontStylePanel extends Composite {

    private Label fontLabel = null;

    private Label fontStyleLabel = null;

    private Label fontSizeLabel = null;

    private Label fontColorLabel = null;

    private Label decorationLabel = null;

    private Combo decorationCombo = null;

    private Label spacerLabel = null;

    private Combo fontNameCombo = null;

    private Combo fontStyleCombo = null;

    private Combo fontSizeCombo = null;
    
    private Label alignmentLabel = null;
    
    private Combo alignmentCombo = null;

    /**
     * Fallback for getFontSize: the last value passed to setFontSize, or 0 if none was passed.
     */
    private int defaultSize;

    private Label colorSwatch = null;

    private Button colorButton = null;

    /**
     * These are static, so both bundles are loaded once, with the locale that is current when the
     * class is first initialised.
     */
    private static final ResourceBundle mainWindowBundle = ResourceBundle
            .getBundle("locale.MainWindow", SXDLocale.getCurrent());

    private static final ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations",
			SXDLocale.getCurrent());

    public FontStylePanel( Composite parent, int style ) {
        super(parent, style);
        // Also paints the parent, not only this panel.
        parent.setBackground(GefResources.BUTTON_FACE);
        initControls();
    }

    /**
     * This method initializes this
     * 
     */
    private void initControls() {
        // GridLayout fills the four cells of each row in creation order. Row 1 is the font label
        // (2 cells), style label and size label. Row 2 is the name combo (2), style combo and size
        // combo. Row 3 is three blanks plus the spacer. Row 4 is the colour label (2), decoration
        // label and alignment label. Row 5 is the swatch, button, decoration combo and alignment
        // combo.
        this.setBackground(GefResources.BUTTON_FACE);
        // Fill the cell
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.verticalAlignment = GridData.FILL;

        // Span two columns
        GridData twoColumns = new GridData();
        twoColumns.horizontalSpan = 2;

        GridData toprightData = new GridData();
        toprightData.horizontalAlignment = GridData.END;
        toprightData.verticalAlignment = GridData.BEGINNING;

        GridData bottomLeftData = new GridData();
        bottomLeftData.horizontalAlignment = GridData.BEGINNING;
        bottomLeftData.horizontalSpan = 2;
        bottomLeftData.verticalAlignment = GridData.CENTER;

        // /////////////////////////////////////
        // Create labels along top of grid
        // /////////////////////////////////////
        this.fontLabel = new Label(this, SWT.NONE);
        this.fontLabel.setBackground(GefResources.BUTTON_FACE);
        this.fontLabel.setText(operationsBundle.getString("font"));
        this.fontLabel.setLayoutData(twoColumns);

        this.fontStyleLabel = new Label(this, SWT.NONE);
        this.fontStyleLabel.setBackground(GefResources.BUTTON_FACE);
        this.fontStyleLabel.setText(mainWindowBundle.getString("fontStyle"));

        this.fontSizeLabel = new Label(this, SWT.NONE);
        this.fontSizeLabel.setText(operationsBundle.getString("fontSize"));
        this.fontSizeLabel.setBackground(GefResources.BUTTON_FACE);

        createFontNameCombo();
        createFontStyleCombo();
        createFontSizeCombo();

        // Empty label placeholders
        new Label(this, SWT.NONE);
        // These blanks plus spacerLabel fill the third row, so the colour label starts the fourth
        // row.
        new Label(this, SWT.NONE);
        new Label(this, SWT.NONE);

        this.spacerLabel = new Label(this, SWT.NONE);
        this.spacerLabel.setText("");
        this.fontColorLabel = new Label(this, SWT.NONE);
        this.fontColorLabel.setBackground(GefResources.BUTTON_FACE);
        this.fontColorLabel.setText(mainWindowBundle.getString("fontColor"));
        this.fontColorLabel.setLayoutData(bottomLeftData);
        this.decorationLabel = new Label(this, SWT.NONE);
        this.decorationLabel.setBackground(GefResources.BUTTON_FACE);
        this.decorationLabel.setText(mainWindowBundle.getString("fontDecoration"));
        alignmentLabel = new Label(this, SWT.NONE);
        alignmentLabel.setBackground(GefResources.BUTTON_FACE);
        alignmentLabel.setText(mainWindowBundle.getString("fontAlignment"));
        // Color swatch
        this.colorSwatch = new Label(this, SWT.BORDER);
        // The spaces give the swatch its width; its background, not its text, holds the colour.
        this.colorSwatch.setText("         ");
        this.colorSwatch.setLayoutData(gridData);
        this.colorButton = new Button(this, SWT.NONE);
        this.colorButton.setText("...");
        // The listener gets this panel; getColorSwatch at the end of the class exposes the swatch
        // to classes in this package.
        this.colorButton.addSelectionListener(new ColorPickSelectionListener(
                this));

        createDecorationCombo();
        createAlignmentCombo();
        this.setSize(new Point(373, 149));
        GridLayout grid = new GridLayout();
        grid.numColumns = 4;
        grid.marginWidth = 12;
        grid.horizontalSpacing = 15;
        // The layout is set after the children exist; the creation order above is what fixes the
        // row order.
        this.setLayout(grid);
    }

    private void createDecorationCombo() {
        this.decorationCombo = new Combo(this, SWT.READ_ONLY);
        this.decorationCombo.add(mainWindowBundle.getString("none"));
        this.decorationCombo.add(mainWindowBundle.getString("underline"));
        this.decorationCombo.add(mainWindowBundle.getString("line-through"));
        this.decorationCombo.select(0);
    }

    private void createFontNameCombo() {
        String names[] = FontHelper.getFontNames();
        GridData data = new GridData();
        data.horizontalSpan = 2;
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        this.fontNameCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
        this.fontNameCombo.setVisibleItemCount(20);
        this.fontNameCombo.setLayoutData(data);
        // No item is selected here. getFontName called before setFontName or a user choice asks
        // for getItem(-1), which SWT rejects with an exception.
        this.fontNameCombo.setItems(names);
    }

    private void createFontStyleCombo() {
        this.fontStyleCombo = new Combo(this, SWT.READ_ONLY);
        this.fontStyleCombo.add(mainWindowBundle.getString("normal"));
        this.fontStyleCombo.add(mainWindowBundle.getString("bold"));
        this.fontStyleCombo.add(mainWindowBundle.getString("italic"));
        this.fontStyleCombo.add(mainWindowBundle.getString("boldItalic"));
        this.fontStyleCombo.select(0);
    }

    private void createFontSizeCombo() {
        // Not READ_ONLY, so the user can type any size; getFontSize parses that text.
        this.fontSizeCombo = new Combo(this, SWT.DROP_DOWN);
        this.fontSizeCombo.setVisibleItemCount(20);
        this.fontSizeCombo.setItems(FontHelper.getFontSizes());
        this.fontSizeCombo.select(0);
    }
    
    private void createAlignmentCombo() {
    	this.alignmentCombo = new Combo(this, SWT.READ_ONLY);
    	alignmentCombo.add(mainWindowBundle.getString("left"));
    	alignmentCombo.add(mainWindowBundle.getString("center"));
    	alignmentCombo.add(mainWindowBundle.getString("right"));
		alignmentCombo.select(1);
    }
    public String getFontName() {
        return this.fontNameCombo.getItem(this.fontNameCombo
                .getSelectionIndex());
    }

    public void setFontName(String fontName) {
        // An unknown name gives indexOf -1, and SWT ignores select(-1), so the previous selection
        // stays.
        this.fontNameCombo.select(this.fontNameCombo.indexOf(fontName));
    }

    // bold is reported as 2 and italic as 1
    public int getBoldStyle() {
        // The item order normal, bold, italic, boldItalic makes bit 0 of the index mean bold;
        // boldItalic (3) gives 3 & 1 = 1, which returns 2.
        return ((this.fontStyleCombo.getSelectionIndex() & 1) != 0) ? 2
                : SWT.NORMAL;
    }

    public int getItalicStyle() {
        // Bit 1 of the index means italic: italic (2) and boldItalic (3) give 1, while normal and
        // bold give SWT.NORMAL.
        return ((this.fontStyleCombo.getSelectionIndex() & 2) != 0) ? 1
                : SWT.NORMAL;
    }

    public void setFontStyle(int boldStyle, int italicStyle) {
        // This is the inverse of the getters: setFontStyle(2, 1) gives 1 + 2 = 3, boldItalic. Any
        // other bold or italic value counts as off.
        int cindex = 0;
        if (boldStyle == 2) {
            cindex++;
        }
        if (italicStyle == 1) {
            cindex += 2;
        }
        this.fontStyleCombo.select(cindex);
    }

    public int getFontSize() {
        try {
            // "12" gives 12. Empty or non-numeric text such as "12pt" makes parseInt throw, and
            // defaultSize is returned instead.
            return Integer.parseInt(this.fontSizeCombo.getText());
        } catch (Exception e) {
            return this.defaultSize;
        }
    }

    public void setFontSize(int newSize) {
        // Remembered as the fallback for getFontSize as well as shown in the combo.
        this.defaultSize = newSize;
        this.fontSizeCombo.setText(Integer.toString(newSize));
    }

    /**
     * Maps a localized label back to a code by comparing it with each bundle string in turn. none,
     * underline and line-through give 10, 11 and 12; left, center and right give 1, 2 and 3; any
     * other text gives 10. If two keys share a translation, the first match wins.
     */
    private static int decorationCodeOf(String label) {
        if (mainWindowBundle.getString("none").equals(label))
            return 10;
        else if (mainWindowBundle.getString("underline").equals(label))
            return 11;
        else if (mainWindowBundle.getString("line-through").equals(label))
            return 12;
        else if (mainWindowBundle.getString("left").equals(label))
            return 1;
        else if (mainWindowBundle.getString("center").equals(label))
            return 2;
        else if (mainWindowBundle.getString("right").equals(label))
            return 3;
        else
            return 10;
    }

    /**
     * The bundle key of a decoration or alignment code, the reverse of decorationCodeOf; an
     * unknown code gives "none".
     */
    private static String decorationKeyOf(int code) {
        switch (code) {
            case 11:
                return "underline";
            case 12:
                return "line-through";
            case 1:
                return "left";
            case 2:
                return "center";
            case 3:
                return "right";
            default:
                return "none";
        }
    }

    public int getDecoration() {
        return FontStylePanel.decorationCodeOf(this.decorationCombo.getText());
    }

    public void setDecoration(int decoration) {
        // For example, 11 maps to underline, whose localized text indexOf finds. An unknown code
        // falls back to none, at index 0.
        this.decorationCombo.select(this.decorationCombo.indexOf(mainWindowBundle.getString(decorationKeyOf(decoration))));
    }

    public int getAlignment() {
        // The alignment labels give 1, 2 or 3 through the shared mapping; for example, center
        // gives 2.
        return FontStylePanel.decorationCodeOf(this.alignmentCombo.getText());
    }

    public void setAlignment(int decoration) {
        // An unknown code maps to none, which is not an alignment item. indexOf then gives -1, and
        // SWT leaves the selection unchanged.
        this.alignmentCombo.select(this.alignmentCombo.indexOf(mainWindowBundle.getString(decorationKeyOf(decoration))));
    }
    
    public void setFontColor(EVCColor color) {
        org.eclipse.swt.graphics.Color colorAWT = SWTResourceManager.getColor(color
                .getRed(), color.getGreen(), color.getBlue());
        this.colorSwatch.setBackground(colorAWT);
    }

    public EVCColor getFontColor() {
        EVCColor toReturn = new EVCColor();

        // Copies the swatch background into a new EVCColor; before any setFontColor call this is
        // the label's default background.
        org.eclipse.swt.graphics.Color colorAWT = this.colorSwatch
                .getBackground();
        toReturn.setRed(colorAWT.getRed());
        toReturn.setGreen(colorAWT.getGreen());
        toReturn.setBlue(colorAWT.getBlue());
        return toReturn;
    }

    static Label getColorSwatch(FontStylePanel panel) {
        return panel.colorSwatch;
    }
}

/*
 * Edits the default look of separation lines through its own section layout: onEmptyFeel builds a
 * dimensions block, with a SizeCompo and a PaletteCompo for the top border, plus a transparency
 * section. loadFrom caches border and width values from a FullLookAndFeel and pushes them into
 * those controls; buildLookNFeel reads them back into a fresh look. Horizontal and vertical lines
 * share one section, and the vertical line only keeps its own dimension style.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.igu.dialogs.templateDefaults.styleCompos.PaletteCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SizeCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TransparencyComposite;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.FullLookAndFeel;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;

public class SeparationLineDefaults extends AbstractTemplateDefaultCompo {

    /**
     * Created in onEmptyFeel with dimensionCombo; buildLookNFeel, loadFrom and applyToControls
     * need onEmptyFeel to have run first.
     */
    private PaletteCompo styleComposite;

    private SizeCompo dimensionCombo;

    /**
     * topStyle, topWidth, topColor and dimensionWidth hold the values loadFrom last read until
     * applyToControls pushes them into the controls.
     */
    private int topStyle;

    private int topWidth;

    private RGB topColor;

    private int dimensionWidth;

    /**
     * The vertical line's look as loaded; it takes the section's edits over its own dimensions.
     */
    private FullLookAndFeel verticalLine;

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("separationLine");
    }

    @Override
    protected void onEmptyFeel() {

        setTitle(getBundleKey());

        // Section labels come from the main window bundle in the current locale, not from
        // resourceBundle.
        ResourceBundle rbMain = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

        PComposite dimensionComposite = new PComposite(sectionsComposite, ThemeVariant.LIGHT);
        PLabel lblDimensions = new PLabel(dimensionComposite, SWT.NONE);
        lblDimensions.setText(rbMain.getString("dimensions"));

        // Two columns with no side margin, so the title label and the separator can each span the
        // full width.
        GridLayout gl = new GridLayout(2, false);
        gl.marginWidth = 0;
        gl.marginHeight = 10;
        dimensionComposite.setLayout(gl);

        GridData gdLbl = new GridData();
        gdLbl.horizontalSpan = 2;
        lblDimensions.setLayoutData(gdLbl);

        PComposite separatorMiddle = new PComposite(dimensionComposite, SWT.NONE);
        separatorMiddle.setBackground(ThemeResources.colorHexC7CED2);

        // A height hint of 1 with horizontal fill makes this empty composite a one-pixel rule
        // under the title.
        GridData gdSep = new GridData(SWT.FILL, SWT.FILL, true, false);
        gdSep.grabExcessHorizontalSpace = true;
        gdSep.horizontalSpan = 2;
        gdSep.heightHint = 1;

        separatorMiddle.setLayoutData(gdSep);

        PComposite dimensions = new PComposite(dimensionComposite, SWT.NONE);
        // A default GridLayout has one column, so the SizeCompo sits above the PaletteCompo.
        GridLayout gl2 = new GridLayout();
        gl2.marginWidth = 10;
        dimensions.setLayout(gl2);

        RowData gdDimensons = new RowData();
        dimensionComposite.setLayoutData(gdDimensons);

        dimensionCombo = new SizeCompo(dimensions);

        styleComposite = new PaletteCompo(dimensions, false);

        // transparencyCompo is the inherited field that buildLookNFeel and loadFrom also use.
        PComposite transparencyComposite = createSection(rbMain.getString("transparency"));
        transparencyCompo = new TransparencyComposite(transparencyComposite);

    }

    @Override
    protected ElementLookAndFeel createNewFeel() {
        return new FullLookAndFeel();
    }

    public FullLookAndFeel buildLookNFeel(){

        // The cast holds because createNewFeel here returns FullLookAndFeel; a subclass
        // returning another type would throw ClassCastException.
        FullLookAndFeel parent = (FullLookAndFeel) createNewFeel();
        // The list needs at least four entries, or the reads below throw
        // IndexOutOfBoundsException; entry 0 is not read.
        List<OperationParameter> params = styleComposite.getParameters();

        BorderStyle borderStyle = new BorderStyle(parent);

        // parameter positions: 1 = width, 2 = style, 3 = color
        borderStyle.setTopStyle((Integer) params.get(2).getValue());
        borderStyle.setTopWidth((Integer) params.get(1).getValue());
        borderStyle.setTopColor((EVCColor) params.get(3).getValue());

        parent.setBorderStyle(borderStyle);

        // Only the first style from each control is used.
        parent.setDimensionStyle((DimensionStyle) dimensionCombo.getStyles2().get(0));

        parent.setTransparencyStyle((TransparencyStyle) transparencyCompo.getStyles2().get(0));

        return parent;
    }

    public void loadFrom(FullLookAndFeel parent){

        // The look must carry a border style with a top color and a dimension style; unlike
        // transparency, these are read without null checks.
        BorderStyle borderStyle = parent.getBorderStyle();

        topStyle = borderStyle.getTopType();
        // If the width is fractional, the cast truncates it, so 2.7 becomes 2.
        topWidth = (int) borderStyle.getTopWidth();

        EVCColor evcborderColor = borderStyle.getTopColor();
        topColor = new RGB(evcborderColor.getRed(), evcborderColor.getGreen(), evcborderColor.getBlue());

        dimensionWidth = (int) parent.getDimensionStyle().getWidth();

        // Without a transparency style, the control keeps what it showed before.
        if (parent.getTransparencyStyle() != null){
            transparencyCompo.setStyle(parent.getTransparencyStyle());
        }

        applyToControls(parent);

    }

    /**
     * Shows the horizontal line's look in the section's editors.
     */
    public void loadHorizontalLine(FullLookAndFeel line){
        // A null line leaves the editors unchanged.
        if (line != null)
            applyLookNFeel(line);
    }

    public void loadVerticalLine(FullLookAndFeel line){
        // Only stored; buildVerticalLine later reads its dimensions.
        verticalLine = line;
    }

    /**
     * The horizontal line's look from the section's editors.
     */
    public FullLookAndFeel buildHorizontalLine(){
        // This is the base class's build, not the buildLookNFeel above, so the palette parameters
        // read there are not used.
        return (FullLookAndFeel) super.buildLookNFeel();
    }

    /**
     * The section's look with the vertical line's own dimensions, when it had one.
     */
    public FullLookAndFeel buildVerticalLine(){
        // Example: with a vertical line loaded that has a dimension style, the result takes that
        // style and everything else from the section; with none, it equals a horizontal build.
        FullLookAndFeel line = buildHorizontalLine();
        if (verticalLine != null && verticalLine.getDimensionStyle() != null)
            line.setDimensionStyle(verticalLine.getDimensionStyle());
        return line;
    }

    private void applyToControls(FullLookAndFeel parent){

        styleComposite.setTopStyleValue(topStyle);
        styleComposite.setTopWidthValue(topWidth);
        styleComposite.setTopColor(topColor);
        styleComposite.applyResize(dimensionWidth, false);

        dimensionCombo.applyStyle(parent.getDimensionStyle());

        styleComposite.refresh(false);
    }

}

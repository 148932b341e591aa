/*
 * Edits the colour of an SVG background style through a single colour combo. setStyle loads the
 * combo from an existing style. getStyles2 turns the current state back into a new one-element
 * style list that is always flagged as SVG. A colour is included only when the combo holds a
 * colour item.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.PaletteConfig;
import com.synezo.pcontrols.pcombo.PaletteItemType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

/**
 * This compo allows to edit a SVGBackground style
 */



public class SVGBackgroundCompo extends PropertyChangeComposite implements StyleProvider{

    /**
     * Holds the last colour loaded by setStyle; it starts as black and is set to null by dispose.
     */
    protected RGB selectedColor=new RGB(0,0,0);
    protected ColorCombo colorCombo ;

    private static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.kc";
    

    public SVGBackgroundCompo(PComposite parent) {
        super(parent);
        initComponents();
    }
    public void initComponents()    {
        GridLayout layout = new GridLayout(1, false);
        setLayout(layout);

        // The same listener instance is handed to the combo's constructor and also registered for
        // SWT.Selection.
        SvgBackgroundColorListener cl=new SvgBackgroundColorListener(this);

        colorCombo= new ColorCombo(this , SWT.NONE, cl, PaletteConfig.BACKGROUND);
        GridData gridData = new GridData(SWT.BEGINNING, SWT.FILL, true, true);
        gridData.widthHint=60;
        colorCombo.setLayoutData(gridData);
        colorCombo.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SVGBackgroundCompo.selColor");
        colorCombo.addListener(SWT.Selection,cl);
        // The combo starts without a colour, so until setStyle runs, getStyles2 yields a style
        // whose hasColor is false.
        colorCombo.clearColor();
    }

    public void setStyle(SVGBackgroundStyle styleForPale){
        // When the style has no colour, selectedColor keeps its previous value and only the combo
        // is cleared.
        if (styleForPale.hasColor()) {
            selectedColor=new RGB(styleForPale.getColor().getRed(),styleForPale.getColor().getGreen(),styleForPale.getColor().getBlue());
            colorCombo.setColor(selectedColor);
        }else{
            colorCombo.clearColor();
        }
        colorCombo.setVisible(true);
        layout();
    }

    /**
     * Always reports a modification, so callers asking for styles always receive one.
     */
    @Override
    public boolean isModified() {
        return true;
    }

    @Override
    public List<CssStyle> getStyles2() {
        List<CssStyle> list=new ArrayList<CssStyle>();
        SVGBackgroundStyle svgBackgroundStyle=new SVGBackgroundStyle();
        // The branch follows the combo's item type, not selectedColor, so a stale selectedColor is
        // ignored when the combo holds no colour item.
        if(colorCombo.getItemType()==PaletteItemType.COLOR){
            svgBackgroundStyle.setColor(new EVCColor(selectedColor.red,selectedColor.green,selectedColor.blue));
            svgBackgroundStyle.setSvg(true);
            svgBackgroundStyle.setHasColor(true);
        }else{
            svgBackgroundStyle.setSvg(true);
            svgBackgroundStyle.setHasColor(false);

        }
        list.add(svgBackgroundStyle);
        return list;
    }

    @Override
    public void dispose(){
        // The combo is disposed before super.dispose.
        colorCombo.dispose();
        selectedColor=null;
        super.dispose();
    }
}

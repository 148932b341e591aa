/*
 * Edits the horizontal and vertical values of a spacing style with two numeric fields laid out in
 * one row. The int fields cache values pushed in through the constructor or the setters, and the
 * spinners display them. getStyles2 reads the spinners directly and writes their values into a
 * copy of the stored SpacingStyle. isModified depends on the spinners' own first-key-input state.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NumericTextField;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.SpacingStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

/**
 * Compo to edit spacing attributes.
 *
 */
public class SpacingCompo extends PropertyChangeComposite implements StyleProvider{

     protected NumericTextField horizontalSpinner;
     protected NumericTextField verticalSpinner;
     /**
      * These cached values change only in the constructors and setters, not when the user types,
      * so getHorizontal and getVertical can differ from the spinners.
      */
     protected int horizontal;
     protected int vertical ;
     protected PLabel horizontalLabel;
     protected PLabel verticalLabel;
     protected GraphicalLook look;
     protected SpacingStyle spacingStyle;

     private static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.jc";


    /**
     * The values are copied before initComponents because that method seeds the spinners from
     * them.
     */
    public SpacingCompo(PComposite parent, SpacingStyle spacingStyle) {
        super(parent);
        this.spacingStyle=spacingStyle;
        horizontal=spacingStyle.getHorizontal();
        vertical=spacingStyle.getVertical();
        initComponents();
    }

    /**
     * This constructor leaves spacingStyle null, so setSpacingStyle or setLook must run before
     * getStyles2, which calls spacingStyle.copy().
     */
    public SpacingCompo(PComposite parent) {
        super(parent);
        vertical =0;
        horizontal=0;
        initComponents();
    }

    protected void initComponents(){

        // Four columns hold label, spinner, label, spinner on a single row.
        GridLayout gridLayout = new GridLayout(4, false);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        setLayout(gridLayout);

        // each spinner gets its own layout data
        GridData gd=new GridData(GridData.BEGINNING,GridData.CENTER,false,false);
        gd.widthHint=48;
        horizontalLabel=new PLabel(this);
        horizontalLabel.setText(Messages2.getMessage("SpacingCompo.0"));

        horizontalSpinner=new NumericTextField(this,10000000, 0,this,StyleProperty.P_SPACING_HORIZONTAL.getPropertyName());

        horizontalSpinner.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SpacingCompo.horizontalSpinner"); //$NON-NLS-1$

        horizontalSpinner.setLayoutData(gd);
        // Typing is capped at three characters, while min and max bound the value between 0 and
        // 10000000.
        horizontalSpinner.setTextLimit(3);
        horizontalSpinner.setMin(0);
        horizontalSpinner.setMax(10000000);
        // The spinner shows the cached horizontal value, which is 0 when the parameterless
        // constructor was used.
        horizontalSpinner.setSelectionSilently(horizontal);

        verticalLabel=new PLabel(this);
        verticalLabel.setText(Messages2.getMessage("SpacingCompo.1"));

        verticalSpinner=new NumericTextField(this,10000000, 0,this,StyleProperty.P_SPACING_VERTICAL.getPropertyName());

        verticalSpinner.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SpacingCompo.verticalSpinner");
        GridData verticalGd=new GridData(GridData.BEGINNING,GridData.CENTER,false,false);
        verticalGd.widthHint=48;
        verticalSpinner.setLayoutData(verticalGd);
        verticalSpinner.setTextLimit(3);
        verticalSpinner.setMin(0);
        verticalSpinner.setMax(10000000);
        verticalSpinner.setSelectionSilently(vertical);

    }

    public int getHorizontal() {
        return horizontal;
    }
    public int getVertical() {
        return vertical;
    }
    /**
     * Updates both the cache and the displayed spinner value.
     */
    public void setHorizontal(int horizontal) {
        this.horizontal = horizontal;
        horizontalSpinner.setSelectionSilently(horizontal);
    }

    public void setVertical(int vertical) {
        this.vertical = vertical;
        verticalSpinner.setSelectionSilently(vertical);
    }


    @Override
    public List<CssStyle> getStyles2(){
        // The stored style is copied so that reading the editor's values never alters it; only the
        // two spacing values are replaced on the copy.
        SpacingStyle spacingStyleClone=spacingStyle.copy();

        spacingStyleClone.setHorizontal(horizontalSpinner.getValue());
        spacingStyleClone.setVertical(verticalSpinner.getValue());
        ArrayList<CssStyle> list=new ArrayList<CssStyle>(1);
        list.add(spacingStyleClone);
        return list;
    }

    /**
     * The new style becomes the base for later getStyles2 calls, and its values are pushed into
     * the cache and the spinners.
     */
    public void setSpacingStyle(SpacingStyle spacingStyle) {
        this.spacingStyle=spacingStyle;

        setHorizontal(spacingStyle.getHorizontal());
        setVertical(spacingStyle.getVertical());
    }

    @Override
    public boolean isModified() {
        // True once either spinner reports first key input.
        return (horizontalSpinner.isFirstKeyInput() || verticalSpinner.isFirstKeyInput());
    }

        public void setLook(GraphicalLook look) {
            this.look = look;

            // The style looked up by SpacingStyle.class in the look's look-and-feel is cast and
            // loaded through setSpacingStyle.
            setSpacingStyle((SpacingStyle) look.getLookNFeel().getStyle(SpacingStyle.class));

        }

        public NumericTextField getHorizontalSpinner() {
            return horizontalSpinner;
        }

        public NumericTextField getVerticalSpinner() {
            return verticalSpinner;
        }


}

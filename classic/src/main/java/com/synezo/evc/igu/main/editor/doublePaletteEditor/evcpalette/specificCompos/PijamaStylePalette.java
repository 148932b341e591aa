/*
 * Edits the odd and even row backgrounds of a grid view's pijama style through two color combos.
 * setPijamaStyle loads both BackgroundStyle objects and mirrors each one into its combo plus local
 * state: a none flag, an RGB color or a gradient copy. The combos' listeners, built with this
 * pane, can update that local state through the package-level static accessors at the end.
 * getParameters and getStyles2 rebuild each background from the flag, the combo's selected item
 * type and the stored color or gradient. setLook or setPijamaStyle must run before either of them,
 * or the style fields are still null.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.ModifiableBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.gradient.LinearGradient;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.PaletteConfig;
import com.synezo.pcontrols.pcombo.PaletteItemType;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Listener;

/**
 * Properties pane for the pijama (alternating odd/even row background) style of a data view.
 * Contains all the widgets needed to modify the desired PijamaStyle properties in order to
 *  set up how this component will look like.
 * 
 */
public class PijamaStylePalette extends AbstractSpecificPropertiesCompo {

	
	/**
	 * Last color loaded or set for each row. It keeps its old value while that row's background is
	 * none or a gradient.
	 */
	private RGB oddColor;
	private RGB evenColor;


    /**
     * Style objects taken from the loaded PijamaStyle. getParameters writes into them directly,
     * while getStyles2 works on copies.
     */
    private BackgroundStyle oddStyle;
    private ModifiableBackgroundStyle evenStyle;

 
    protected ColorCombo oddCombo;
    protected ColorCombo evenCombo;
    /**
     * True when the row has no background (type 0). It is checked before the combo's selected
     * type.
     */
    private boolean oddNone;
    private boolean evenNone;

   
    /**
     * Each is a new LinearGradient filled with copyFrom, so the combo is given this new object
     * rather than the loaded style's own gradient.
     */
    private Gradient oddGradient;
    private Gradient evenGradient;
    
    private static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos";

	/**
     * Constructor that sets the parent Composite and some other graphics objects.
     * 
     * 
     * @param composite Parent Composite
     */
    public PijamaStylePalette(PComposite composite) {
        super(composite);
        createLayout();
    }
    
    @Override
    protected void createLayout() {
        ((GridLayout)getLayout()).numColumns= 2;
        ((GridLayout)getLayout()).verticalSpacing= 1;
      
        // Build the odd row
        buildOddRow(this);
        
        // Build the even row
       buildEvenRow(this);
      
        
    }
    
    /**
     * Creates an initialized color combo (or other color chooser); subclasses may override it.
     */
    protected ColorCombo createColorCombo(PComposite composite,Listener fillTypeListener){
    	// Both rows are built through this hook, so an override changes the chooser used for both.
    	return new ColorCombo(composite, SWT.NONE, fillTypeListener, PaletteConfig.BACKGROUND);
    }
    
    private void buildOddRow(PComposite oddPane) {
        PLabel oddLabel = new PLabel(oddPane);
        GridData gridData = new GridData(GridData.BEGINNING,GridData.CENTER,false,true);
        // Fixed width of 80 for the first column. The even label shares this column, so it needs
        // no hint of its own.
        gridData.widthHint= 80;
        oddLabel.setLayoutData(gridData);
        oddLabel.setText(Messages2.getMessage("PijamaCompo.1"));
        
        // The odd combo gets a FillTypeListener and the even combo a ColorPickerListener, and both
        // listeners hold this pane.
        oddCombo = createColorCombo(oddPane,new FillTypeListener(this));
        oddCombo.setData("name", CLASS_NAME + ".selOddColor");
        GridData comboGridData = new GridData(GridData.BEGINNING, GridData.FILL, false, true);
        comboGridData.widthHint= 60;
        oddCombo.setLayoutData(comboGridData);
        
        
    }
    
  
    
    private void buildEvenRow(PComposite evenPane) {

        // Name
        PLabel evenLabel = new PLabel(evenPane);
        evenLabel.setText(Messages2.getMessage("PijamaCompo.2"));
        
        evenCombo = createColorCombo(evenPane,new ColorPickerListener(this));
        evenCombo.setData("name", CLASS_NAME + ".selEvenColor");
        GridData comboGridData = new GridData(GridData.BEGINNING, GridData.FILL, false, true);
        comboGridData.widthHint= 60;
        evenCombo.setLayoutData(comboGridData);      

    }

    
    
    
    
    /**
     * Creates the list of parameters which will be needed to execute an operation from this
     * properties pane in the site.
     * 
     */
    @Override
    public List<OperationParameter> getParameters() {

        List<OperationParameter> params= new ArrayList<OperationParameter>();
        
        BackgroundStyle newOddStyle;              
        OperationParameter oddParam= new OperationParameter();        
       	// The none flag is checked first, then the combo's item type. Any other item type leaves
       	// the style as it was loaded. Here the stored style object itself is changed, not a copy.
       	if (oddNone) oddStyle.setBackgroundType(0);
    	else if (oddCombo.getSelectedType() == PaletteItemType.COLOR ){
    		oddStyle.setBackgroundColor(new EVCColor(oddColor.red,oddColor.green , oddColor.blue ));
    	}else if (oddCombo.getSelectedType() == PaletteItemType.GRADIENT ){
    		oddStyle.setBackgroundGradient(oddGradient);
    	}
    	newOddStyle= oddStyle;       
       	oddParam.setValue(newOddStyle);      
       	oddParam.setName("");
       	// Index 0 holds the odd background and index 1 the even one, both with an empty name.
       	params.add(oddParam);
        
        OperationParameter evenParam= new OperationParameter();
        if (evenNone) evenStyle.setBackgroundType(0);
    	else if (evenCombo.getSelectedType() == PaletteItemType.COLOR ){
    		evenStyle.setBackgroundColor(new EVCColor(evenColor.red,evenColor.green , evenColor.blue ));
    	}else if (evenCombo.getSelectedType() == PaletteItemType.GRADIENT ){
    		evenStyle.setBackgroundGradient(evenGradient);
    	}
    	// newOddStyle is reused for the even style; it only carries the value into the parameter.
    	newOddStyle= evenStyle;
        evenParam.setValue(newOddStyle);      
        evenParam.setName("");
        params.add(evenParam);        
        
        return params;
    }
    
    @Override
    public List<CssStyle> getStyles2() {
    	// Returns a single PijamaStyle. The loaded styles are duplicated first, the odd one with
    	// getClone and the even one with copy, so the stored objects stay as loaded.
    	List<CssStyle> styles = new  ArrayList<CssStyle>();        
        PijamaStyle pijamaStyle = new PijamaStyle();
        
	   	BackgroundStyle newOddStyle= oddStyle.getClone();
	   	if (oddNone) newOddStyle.setBackgroundType(0);
		else if (oddCombo.getSelectedType() == PaletteItemType.COLOR ){
			newOddStyle.setBackgroundColor(new EVCColor(oddColor.red,oddColor.green , oddColor.blue ));
		}else if (oddCombo.getSelectedType() == PaletteItemType.GRADIENT ){
			newOddStyle.setBackgroundGradient(oddGradient);
		}
		pijamaStyle.setOddBackground(newOddStyle);       
		
	
		ModifiableBackgroundStyle newEvenStyle = evenStyle.copy();
		if (evenNone) newEvenStyle.setBackgroundType(0);
		else if (evenCombo.getSelectedType() == PaletteItemType.COLOR ){
			newEvenStyle.setBackgroundColor(new EVCColor(evenColor.red,evenColor.green , evenColor.blue ));
		}else if (evenCombo.getSelectedType() == PaletteItemType.GRADIENT ){
			newEvenStyle.setBackgroundGradient(evenGradient);
		}
		pijamaStyle.setEvenBackground(newEvenStyle);       
   
        styles.add(pijamaStyle);       
        
        return styles;
    }
    
    
    /**
     * Paints the widgets using the information obtained from the selected object.
     */
    @Override
    public void setLook(GraphicalLook look){

        GridView room = (GridView)look;
        setPijamaStyle(room.getLookNFeel().getPijamaStyle());
    }


	public void setPijamaStyle(PijamaStyle pijamaStyle) {
		oddStyle = pijamaStyle.getOddStyle();
		// Background type 0 is handled as none, 1 as a plain color and 2 as a gradient. Any other
		// type leaves that row's combo and none flag unchanged.
		if (oddStyle.isBackgroundType(0)){
   			oddNone= true;
	   		oddCombo.setNone();
			
   		}else if (oddStyle.isBackgroundType(1)){
   			// Copied into an SWT RGB. For example, a color of 255, 0, 0 becomes RGB(255, 0, 0),
   			// which the getters later turn back into an EVCColor.
   			oddColor= new RGB(oddStyle.getBackgroundColor().getRed(),
   					oddStyle.getBackgroundColor().getGreen(),
   					oddStyle.getBackgroundColor().getBlue());
   			oddCombo.setColor(oddColor);
   			oddNone= false;
			
   		}else if (oddStyle.isBackgroundType(2)){
   			oddGradient= new LinearGradient();
			oddGradient.copyFrom(oddStyle.getBackgroundGradient());
			oddCombo.setGradient(oddGradient);
			oddNone= false;
		}
		
		evenStyle = pijamaStyle.getEvenStyle();
		if (evenStyle.isBackgroundType(0)){
   			evenNone= true;
	   		evenCombo.setNone();
			
   		}else if (evenStyle.isBackgroundType(1)){
   			evenColor= new RGB(evenStyle.getBackgroundColor().getRed(),
   					evenStyle.getBackgroundColor().getGreen(),
   					evenStyle.getBackgroundColor().getBlue());
   			evenCombo.setColor(evenColor);
   			evenNone= false;
			
   		}else if (evenStyle.isBackgroundType(2)){
   			evenGradient= new LinearGradient();
			evenGradient.copyFrom(evenStyle.getBackgroundGradient());
			evenCombo.setGradient(evenGradient);
			evenNone= false;
		}
		
	}
	

    @Override
    public void dispose() {
    	// Both combos are disposed explicitly before the base class dispose.
    	this.oddCombo.dispose();
    	this.evenCombo.dispose();
        super.dispose();
    }

    /**
     * Static accessors that listener classes in this package can use to read and set the private
     * color, none and gradient fields.
     */
    static RGB getOddColor(PijamaStylePalette owner) {
        return owner.oddColor;
    }

    static void setOddColor(PijamaStylePalette owner, RGB rgb) {
        owner.oddColor = rgb;
    }

    static void setOddNone(PijamaStylePalette owner, boolean none) {
        owner.oddNone = none;
    }

    static void setOddGradient(PijamaStylePalette owner, Gradient gradient) {
        owner.oddGradient = gradient;
    }

    static RGB getEvenColor(PijamaStylePalette owner) {
        return owner.evenColor;
    }

    static void setEvenColor(PijamaStylePalette owner, RGB rgb) {
        owner.evenColor = rgb;
    }

    static void setEvenNone(PijamaStylePalette owner, boolean none) {
        owner.evenNone = none;
    }

    static void setEvenGradient(PijamaStylePalette owner, Gradient gradient) {
        owner.evenGradient = gradient;
    }
    
}

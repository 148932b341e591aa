/*
 * Edits an x/y offset pair in two spinners and turns it into a positioning style. The constructors
 * seed the left and top fields, and createControls then builds the spinners from them. The setters
 * and applyPositioning keep the fields and spinners in step, while applyStyle writes only to the
 * spinners. getStyles2 reads the spinners' current values rather than the fields, so user edits
 * show up there even though getLeft2 and getTop2 still return the last values set.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ValueSpinner;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.pcontrols.PComposite;

import java.util.ArrayList;
import java.util.List;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class OffsetCompo extends PropertyChangeComposite implements StyleProvider{

	private int left;
	private int top;
	private ValueSpinner leftEntry;
	private ValueSpinner topEntry;
	private Label xLabel;
	private Label yLabel;
	/**
	 * Set by setActive and read only in applyStyle, so the spinners' enabled state changes only at
	 * the next applyStyle call.
	 */
	private boolean enabled;
	private static final String className = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.dc";

	
	public OffsetCompo(PComposite parent, PositioningStyle positioningStyle) {
		super(parent);
		top = (int) positioningStyle.getTop();
		left = (int) positioningStyle.getLeft();
		enabled = true;
		createControls();
	}
	
	public OffsetCompo(PComposite parent) {
		super(parent);
		top=0;
		left=0;
		enabled = true;
		createControls();
	}

	
	/**
	 * The same GridLayout instance goes to this composite and to the inner one. The outer
	 * composite has a single child, while the inner one's two columns put "x:" and the left
	 * spinner on one row and "y:" and the top spinner on the next.
	 */
	private void createControls() {
		
		GridLayout gridLayout = new GridLayout(2,false);
		gridLayout.marginHeight =0;
		gridLayout.marginWidth=0;
		this.setLayout(gridLayout);
		
		Composite paragraphStyle = new Composite(this,SWT.NONE);
		paragraphStyle.setLayout(gridLayout);
		final GridData gridData3 = new GridData(GridData.FILL_BOTH);
		paragraphStyle.setLayoutData(gridData3);
		
		GridData gridData = new GridData();
		gridData.heightHint = 16;
		gridData.widthHint = 16;
		GridData gridData2 = new GridData();
		// When GefUtilities.macPlatform is set, the spinners get a width hint of 35 instead of 25.
		if(GefUtilities.macPlatform){
			gridData2.widthHint = 35;
		}else{
			gridData2.widthHint = 25;
		}
		
		xLabel = new Label(paragraphStyle,SWT.NONE);
		xLabel.setLayoutData(gridData);
		xLabel.setText("x:");

		// Each spinner is tied to this composite and a property name, so left edits are reported
		// under the position-left property. The bounds of plus or minus 10000000 are passed here
		// and set again below.
		leftEntry = new ValueSpinner(paragraphStyle, SWT.SINGLE | SWT.BORDER | SWT.LEFT, 10000000, -10000000, this, StyleProperty.P_POSITION_LEFT.getPropertyName());
		leftEntry.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.OffsetCompo.leftEntry");		leftEntry.setLayoutData(gridData2);
		leftEntry.setTextLimit(4);
		leftEntry.setMinimum(-10000000);
		leftEntry.setMaximum(10000000);
		leftEntry.setSelectionSilently(this.left);
		
		yLabel = new Label(paragraphStyle,SWT.NONE);
		yLabel.setLayoutData(gridData);
		yLabel.setText("y:");

		topEntry = new ValueSpinner(paragraphStyle, SWT.SINGLE | SWT.BORDER | SWT.LEFT, 10000000, -10000000, this, StyleProperty.P_POSITION_TOP.getPropertyName());
		topEntry.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.OffsetCompo.topEntry");
		topEntry.setLayoutData(gridData2);
		topEntry.setTextLimit(4);
		topEntry.setMinimum(-10000000);
		topEntry.setMaximum(10000000);
		topEntry.setSelectionSilently(this.top);


	}	

	public int getLeft2() {
		return left;
	}

	public int getTop2() {
		return top;
	}

	public void setLeft(int left) {
		this.left = left;
		leftEntry.setSelectionSilently(left);
	}
	
	public void setTop(int top) {
		this.top = top;
		topEntry.setSelectionSilently(top);
	}
	
	/**
	 * @return la lista de estilos que aplica a este panel. 
	 */
	@Override
	public List<CssStyle> getStyles2(){

		PositioningStyle positioningStyle = new PositioningStyle();
		// Reads the spinners, not the left and top fields, so a value typed by the user is
		// returned even if setLeft or setTop was never called.
		positioningStyle.setTop(topEntry.getCurrentValue());
		positioningStyle.setLeft(leftEntry.getCurrentValue());
		List<CssStyle> ret = new ArrayList<CssStyle>(1);
		ret.add(positioningStyle);
		return ret;
	}
	


	/**
	 * Aplica el estilo de posicionamiento pasado como parámetro en los widgets correspondientes
	 */
	public void applyPositioning(PositioningStyle positioningStyle) {
		setTop((int) positioningStyle.getTop());
		setLeft((int) positioningStyle.getLeft());

	}



	/**
	 * Aplica el estilo recibido como parámetro
	 */
	public void applyStyle(CssStyle cssStyle) {		
		if(cssStyle instanceof PositioningStyle){
			
			// When inactive, both spinners are disabled and show 0 instead of the style's values;
			// in both branches the left and top fields stay unchanged.
			if(enabled){
				topEntry.setEnabled(true);
				leftEntry.setEnabled(true);
				topEntry.setSelectionSilently((int) ((PositioningStyle)cssStyle).getTop());
				leftEntry.setSelectionSilently((int) ((PositioningStyle)cssStyle).getLeft());
			}else{
				topEntry.setEnabled(false);
				leftEntry.setEnabled(false);
				topEntry.setSelectionSilently(0);
				leftEntry.setSelectionSilently(0);
			}
		}
	}

	@Override
    public void setBackground(Color color) {
     
	    super.setBackground(color);
	    if (this.yLabel != null) {
	        this.yLabel.setBackground(color);
	    }
	    if (this.xLabel != null) {
	        this.xLabel.setBackground(color);
	    }
    }

	@Override
    public boolean isModified() {
		if (topEntry.isPendingNotify() || leftEntry.isPendingNotify()) {
			return true;
		} else
			return false;
    }
	

	public void setActive(boolean active){
		this.enabled = active;
	}
}

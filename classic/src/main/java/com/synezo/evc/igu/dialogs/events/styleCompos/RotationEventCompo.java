/*
 * Builds the event-dialog rotation editor as a two-column grid without margins. The grid holds one
 * numeric angle field, 45 pixels wide, bound to the angle property name. The field is created with
 * the bounds 36000 and 0, accepts at most three typed characters, and is loaded with the inherited
 * angle through setSelectionSilently.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NumericTextField;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.RotationCompo;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class RotationEventCompo extends RotationCompo
{
    private static final String ROTATION_COMPO_NAME = "com.synezo.evc.igu.dialogs.events.styleCompos.db";

	public RotationEventCompo(PComposite parent, RotationStyle style)
	{
		super(parent, style);
	}


	/** 
	 * {@inheritDoc}
	 */
	@Override
	protected void buildUi()
	{
	    GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
	    this.setLayout(gl);

		this.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
	    
	    angleEntry = new NumericTextField(this, 36000, 0, this, StyleProperty.P_ANGLE.getPropertyName());

	    // The "name" data gives the field a fixed identifier.
	    angleEntry.setData("name", "com.synezo.evc.igu.dialogs.events.styleCompos.RotationEventCompo.rotationAngle");
	    
	    angleEntry.setTextLimit(3);
		GridData gridData = new GridData();
		gridData.widthHint = 45;
		angleEntry.setLayoutData(gridData);

		
		// The cast drops any fraction, so an angle of 45.9 shows as 45.
		angleEntry.setSelectionSilently( (int) angle );

	}
	
    
}

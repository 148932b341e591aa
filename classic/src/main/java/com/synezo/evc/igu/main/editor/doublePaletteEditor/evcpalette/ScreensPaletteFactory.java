/*
 * Creates screen palette viewers, either directly through the base factory or inside the first of
 * two growing composites added to a given palette.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ScreensPaletteFactory extends BasePaletteFactory 
{
    public ScreensPaletteFactory(EditDomain domain)
    {
        super(domain);
    }

    @Override
	protected EvcPaletteViewer createNewPaletteViewer(EVCProjectModel evcProjectModel) {
		return new ScreensPaletteViewer(evcProjectModel);
	}
    
	/**
	 * Both composites fill and grab space in both directions, get a zero-margin grid layout and
	 * the button-face background, and only comp1 receives the viewer, so comp2 stays empty.
	 */
	public PaletteViewer createSplitPaletteViewer(AbstractEvcPalette evcPalette,
			EditDomain editDomain,
			EVCProjectModel evcProjectModel) {
		evcPalette.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    	
    	Composite comp1 = new Composite(evcPalette, SWT.NONE);
		comp1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Composite comp2 = new Composite(evcPalette, SWT.NONE);
		comp2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		GridLayout paletteLayout = new GridLayout();
		paletteLayout.marginHeight = 0;
		paletteLayout.marginWidth = 0;

		comp1.setLayout(paletteLayout);
		comp2.setLayout(paletteLayout);

		comp1.setBackground(GefResources.BUTTON_FACE);
		comp2.setBackground(GefResources.BUTTON_FACE);
        
    	// The base factory builds the viewer with comp1 as its parent and wires it to the edit
    	// domain's command stack.
    	return super.createPaletteViewer(comp1, editDomain, evcProjectModel);
    }
}

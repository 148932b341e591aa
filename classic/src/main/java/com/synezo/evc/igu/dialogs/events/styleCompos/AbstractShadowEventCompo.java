/*
 * Builds the compact shadow editor for event dialogs as a one-column grid holding a 105 by 75
 * preview canvas above an edit button. When shadowStyle is present, the preview takes that style,
 * and its box and text highlights follow whether each shadow kind is enabled. A double-click
 * listener is attached to the preview. The edit button's listener calls the static refreshShadow,
 * which runs the inherited editShadow.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.igu.dialogs.shadow.ShadowPreviewCanvas;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.ShadowCompo;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.Messages2;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdropitem.DropItem2;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public abstract class AbstractShadowEventCompo extends ShadowCompo
{
	private static final String SHADOW_COMPO_NAME = "com.synezo.evc.igu.dialogs.events.styleCompos.ShadowEventCompo";

	public AbstractShadowEventCompo(PComposite owner, EffectStyle style)
	{
		super(owner, style);
	}
	
	public AbstractShadowEventCompo(PComposite owner)
	{
		super(owner);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	protected void buildUi()
	{
		GridLayout shadowGrid = new GridLayout(1,false);
		shadowGrid.marginHeight = 0;
		shadowGrid.marginWidth = 0;
		shadowGrid.verticalSpacing = 2;
		this.setLayout(shadowGrid);
		this.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		
		preview = new ShadowPreviewCanvas(this, shadowStyle);
        preview.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING,false,false));

        // Ancho y alto exactos para el preview
        ((GridData) preview.getLayoutData()).widthHint = 105;
        ((GridData) preview.getLayoutData()).heightHint = 75;
		
		// With a null style the preview is left as constructed and no highlight is set.
		if(shadowStyle != null)
		{
		    preview.applyStyle(shadowStyle);
		    preview.setBoxHighlight(shadowStyle.isBoxShadowEnabled());
		    preview.setTextHighlight(shadowStyle.isTextShadowEnabled());
		}		
		
		preview.addMouseListener(new DoubleClickListener(this));

		
		editButton = new DropItem2(this, 1);
		editButton.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "gear_icon_normal.png")));
       
		// The "name" data gives the button an identifier made of the compo name constant plus
		// ".editButton".
		editButton.setData("name", SHADOW_COMPO_NAME + ".editButton");
		editButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		((GridData)editButton.getLayoutData()).heightHint = 24;
		// The same message serves as both tooltip and label.
		editButton.setToolTipText(Messages2.getMessage("ShadowCompo.2"));
		editButton.setText(Messages2.getMessage("ShadowCompo.2"));
		
		editButton.addSelectionListener(new ShadowEditListener(this));
		
	}

	/**
	 * Only forwards the colour to the preview canvas, which is assigned in buildUi.
	 */
	public void setShadowColor(Color c){
		preview.setShadowColor(c);
	}
	
	/**
	 * Static entry point so listeners in this package can open the shadow editor.
	 */
	static void refreshShadow(AbstractShadowEventCompo owner){
		owner.editShadow();
	}
}

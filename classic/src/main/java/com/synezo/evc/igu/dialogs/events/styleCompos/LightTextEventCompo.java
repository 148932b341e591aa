/*
 * Text event panel with an ultra-light theme: it supplies its own font row composite, recolors the
 * three toolbars, and builds its color picker with the TEXT palette instead of the default one.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.PaletteConfig;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;

public class LightTextEventCompo extends AbstractTextEventCompo {
	
	public LightTextEventCompo( PComposite parent, FontStyle fs, TextStyle ts ) {
		super( parent, fs, ts );
	}
	
	public LightTextEventCompo( PComposite parent, boolean compact ) {
		super( parent, compact );
	}
	

	@Override
	protected void buildControls() {
		// Assigned before super.buildControls so that createFontControls keeps this ULTRALIGHT
		// composite instead of creating its LIGHT default.
		fontComposite = 	new PComposite( this, ThemeVariant.ULTRALIGHT );
		super.buildControls();
		// These lines must follow the super call, which is where the three toolbars are created;
		// before it, the fields would still be null.
		styleBar.setBackground(ThemeResources.ultraLightBackground);
		horizontalAlignBar.setBackground(ThemeResources.ultraLightBackground);
		verticalAlignBar.setBackground(ThemeResources.ultraLightBackground);
		
	}

	/**
	 * Same contract as the base hook: it must assign colorTool, which the base then configures.
	 */
	@Override
	protected void createColorTool( PComposite parentCompo, Listener listener ) {
		colorTool = new ColorCombo( parentCompo, SWT.NONE, listener, PaletteConfig.TEXT );
	}
	
}

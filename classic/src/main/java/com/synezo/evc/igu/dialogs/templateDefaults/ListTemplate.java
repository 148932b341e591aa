/*
 * Makes the section edit an LnFListado default look, titled by the listado key and shown with the
 * list widget icon. The base class builds the editor groups from that look's styles.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFListado;
import com.synezo.evc.model.widgets.EPanelWidgets;

import org.eclipse.swt.graphics.Image;

public class ListTemplate extends TemplateDefault {

	@Override
	protected ElementLookAndFeel createLookNFeel() {
		return new LnFListado();
	}
	
	@Override
	public LnFListado buildLookNFeel(){
		return (LnFListado) super.buildLookNFeel();
	}
	
	@Override
	protected String getDisplayName() {
		return bundle.getString("listado");
	}

	@Override
	protected Image getIcon() {
		return EPanelWidgets.LIST.getIcon();
	}
}

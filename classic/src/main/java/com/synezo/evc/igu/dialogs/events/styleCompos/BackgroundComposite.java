package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.LineCompo;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.widgets.Composite;

/**
 * @see BackgroundEventCompo
 *
 */
public class BackgroundComposite extends LineCompo {

	/**
	* Constructor.
	* @param parent
	 */
	public BackgroundComposite(final PComposite parent) {
		super(parent);
	}

	/**
	* Constructor
	* @param parent
	* @param bi15bordersAvailable
	 */
	public BackgroundComposite(final PComposite parent, final boolean bi15bordersAvailable) {
		super(parent, bi15bordersAvailable);
	}
	
	@Override
	protected void createLayout() {
		super.createLayout();
		// Colours the composite that contains borderToolBar, not the toolbar itself. borderToolBar
		// must exist once super.createLayout returns, or this throws NullPointerException.
		final Composite previousParent = borderToolBar.getParent();
		previousParent.setBackground(ThemeResources.PANEL_BACKGROUND);	
	}
}

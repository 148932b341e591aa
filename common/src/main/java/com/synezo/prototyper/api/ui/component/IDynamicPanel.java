package com.synezo.prototyper.api.ui.component;

import java.util.List;

/**
 * Children are only panels, and getApiDefault picks one of them as the default.
 */
public interface IDynamicPanel extends ICanvasComponent {
	/**
	 * @return the panels of the dynamic panel (see {@link IPanel}).
	 */
	@Override
	List<IPanel> getApiChildren();
	
	/**
	 * @return the default panel of the dynamic panel (see {@link IPanel}).
	 */
	IPanel getApiDefault();
	
}

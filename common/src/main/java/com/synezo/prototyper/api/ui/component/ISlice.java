/*
 * A component with string pairs, image names, trim and background flags, and a background style.
 */
package com.synezo.prototyper.api.ui.component;

import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.util.Pair;

import java.util.List;

public interface ISlice extends ICanvasComponent {

	List<Pair<String, String>> getApiSlices();
	
	List<String> getApiImageNames();
	
	boolean isApiTrim();
	
	boolean isApiBackground();
	
	IStyle getApiBackground();

}

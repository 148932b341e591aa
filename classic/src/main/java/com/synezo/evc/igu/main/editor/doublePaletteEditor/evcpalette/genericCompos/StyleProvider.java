package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.CssStyle;

import java.util.List;

/**
 * Interface that everything that provides a style instances must respect.
 * 
 */
public interface StyleProvider {
	
	/**
	 * @return the styles provided
	 */
	List<CssStyle> getStyles2();
	
    
	/**
	 *  Implementers of this methods ust return true if the user modified the value of the composite.
	 *  Otherwise, return false.
	 *  This could happen if the object's style was changed during runtime, and we need to change the style, but we don't want to appy it.
	 *  We could leave the default value for that property when we still don't have the real value.
	 *  Style providers implement this to avoid the default style to be applied when there is a real value already. 
	 * 
	 * @return true if the object's style should be applied.
	 */
	public boolean isModified();
}

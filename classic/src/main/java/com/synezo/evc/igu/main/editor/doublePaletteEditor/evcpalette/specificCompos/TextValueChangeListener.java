package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.swtwidgets.TextCallback;

/**
 * Stores the given value when it is empty, or when it changed and
 * image data can be loaded for it.
 * 
 */
class TextValueChangeListener implements TextCallback{

	final TreeItemSpecificCompo tisc;
	TextValueChangeListener(TreeItemSpecificCompo tisc) {
		this.tisc = tisc;
	}
	
	@Override
	public void accept(String newValue) {
		// Null or empty clears the value and always fires. Otherwise values are compared by
		// reference, not equals, and a value whose image data fails to load is ignored.
		if (newValue == null || newValue.equals("")) {
			TreeItemSpecificCompo.setExpandPath(tisc, null);
			tisc.firePropertyChange("Operation", null, null);
		}else if (TreeItemSpecificCompo.getExpandPath(tisc)!=newValue && FigureStyleUtil.loadImageData(newValue)!=null){
			//Set the real value if it changes
			TreeItemSpecificCompo.setExpandPath(tisc, newValue);
			tisc.firePropertyChange("Operation", null, null);
		}
	}

}

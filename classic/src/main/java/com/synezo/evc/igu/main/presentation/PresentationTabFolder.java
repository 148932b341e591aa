package com.synezo.evc.igu.main.presentation;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.internal.presentations.defaultpresentation.DefaultTabFolder;
import org.eclipse.ui.internal.presentations.util.AbstractTabItem;

/**
 * TabFolder adapted to evc needs
 */
public class PresentationTabFolder extends DefaultTabFolder {

	public PresentationTabFolder(Composite parent, int filter_, boolean hasInnerBorder, boolean hasOuterBorder) {
		super(parent, filter_, hasInnerBorder, hasOuterBorder);
	}
	
    /**
     * Creates the new tab with the 0x40 style bit toggled
     */
    @Override
    public AbstractTabItem add(int index, int style) {
        // XOR flips bit 0x40 whatever the caller passed: style 0x40 becomes 0, style 0 becomes
        // 0x40.
        AbstractTabItem item = super.add(index, style  ^ 0x40);
        return item;
    }

}

/*
 * Combo whose entries are editor parts, each shown by its upper-cased part name and carrying its
 * EditorType as the value. setItems resolves each type to its part through EditorManager. Focus
 * drawing is turned off, and a cursor change is passed on to the text field unless the field keeps
 * a fixed cursor.
 */
package com.synezo.pcontrols.pcombo;

import java.util.List;

import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.EditorPart;

/**
 *Composite que nos monta un combo con los nombres de los editorparts
 *
 */
public class EditorPartComposite extends ComboBase<EditorType>
{
    
    public EditorPartComposite(Composite parent, int style, ThemeVariant themeVariant)
    {
	    super(parent, style, themeVariant);
    }
    
    @Override
    public void setItems(List list)
    {
        EditorPart part;
        // Entries that are not EditorType are skipped, and items are appended without clearing the
        // list first.
        for(Object object : list)
        {
			if (object instanceof EditorType)
			{
				part = (EditorPart) EditorManager.getEditor((EditorType)object);
			
				addItem(null, part.getPartName().toUpperCase(), (EditorType)object);
			}
		}
    }
    
    @Override
    protected void drawFocus(boolean haveFocus)
    {
    }
    
    @Override
    public void setCursor(Cursor cursor)
    {
        super.setCursor(cursor);

        if (!textField.hasFixedCursor())
        {
            textField.setCursor(cursor);
        }
    }
    
    @Override
    protected void refreshStyle()
    {
        super.refreshStyle();
    }
    
    
}

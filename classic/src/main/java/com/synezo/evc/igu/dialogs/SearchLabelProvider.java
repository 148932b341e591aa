/*
 * Supplies the columns of a SearchDialog result table: column 0 holds a localized kind of element,
 * column 1 its user id, and column 2 its text, default value or name. It returns no images, keeps
 * no listeners and needs no disposal. Because isLabelProperty answers false, property changes
 * never ask the viewer to relabel an element.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * {@link LabelProvider} for objects in the search dialog.
 * 
 * 
 */
class SearchLabelProvider implements ITableLabelProvider
{
	final SearchDialog owner;

	SearchLabelProvider(SearchDialog owner) { this.owner = owner; }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getColumnText(Object element, int columnIndex)
    {
        switch(columnIndex)
        {
        // The type checks run in order and the first match wins, so an element that matched both
        // Screen and IItem would be labelled as a Screen.
        case 0:
            if(element instanceof Screen)
            {
                return Messages2.getMessage("SearchDialog.17");  //$NON-NLS-1$
            }
            else if(element instanceof BusinessObject)
            {
                return Messages2.getMessage("SearchDialog.18");  //$NON-NLS-1$
            }
            else if(element instanceof ActivityScenarioModel)
            {
                return Messages2.getMessage("SearchDialog.19");  //$NON-NLS-1$
            }
            else if(element instanceof IItem
                || element instanceof ItemContainer)
            {
                return Messages2.getMessage("SearchDialog.20");  //$NON-NLS-1$
            }
            else if(element instanceof Template)
            {
                return Messages2.getMessage("SearchDialog.21");  //$NON-NLS-1$
            }
            else if(element instanceof CustomComponent)
            {
                return Messages2.getMessage("SearchDialog.22");  //$NON-NLS-1$
            }

            // An element of none of these types gets an empty kind column.
            return ""; //$NON-NLS-1$
        case 1:
            if (element instanceof AbstractIdentifiedModel)
                return ((AbstractIdentifiedModel) element).getUserId();
        case 2:
            // A TextBox shows its text, a CategoryItem the string form of its default value, and
            // an AttributeForm its default value cast to String. Any other element must be an
            // AbstractModel and shows its name.
            if (element instanceof TextBox)
            {
                return ((TextBox)element).getText();
            }
            else if (element instanceof CategoryItem)
            {
                return ((CategoryItem)element).getDefaultValue().toString();
            }
            else if (element instanceof AttributeForm)
            {
                return (String)((AttributeForm)element).getDefaultValue();
            }
            else
            {
                return ((AbstractModel)element).getName();
            }
        // Columns past 2 are blank.
        default:
            return ""; //$NON-NLS-1$
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Image getColumnImage(Object arg0, int arg1)
    {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addListener(ILabelProviderListener arg0)
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose()
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLabelProperty(Object arg0, String arg1)
    {
        // No property name ever marks a label as stale.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeListener(ILabelProviderListener arg0)
    {
    }
}

/*
 * Inserts a new menu item directly after a given menu item: the item's parent navigation component
 * goes to NewMenuItemOperation, and the item itself becomes previousItem, the item the new entry
 * follows.
 */
package com.synezo.evc.operations.actions.navigationComponents;

import com.synezo.evc.model.actions.navigationComponents.MenuItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

public class AddMenuItemAfterOperation extends NewMenuItemOperation {

    // /**********************/
    // CONSTRUCTOR
    // /**********************/
    public AddMenuItemAfterOperation(AbstractModel model)
    {
        super(((MenuItem) model).getParentNavigationComponent());
        // The model must be a MenuItem; the same cast in the super call fails first otherwise.
        previousItem = (MenuItem) model;
    }

    // /**********************/
    // IMPLEMENTATION METHODS
    // /**********************/

    public String getName()
    {
        return "addMenuItemAfter";
    }


    public String getTitle()
    {
        return "addMenuItemAfterTitle";
    }


    public int getType()
    {
        return 52;
    }
}

/*
 * Inserts a new menu item directly before a given menu item by turning the request into an insert
 * after that item's predecessor in the parent's navigation item list.
 */
package com.synezo.evc.operations.actions.navigationComponents;

import com.synezo.evc.model.actions.navigationComponents.MenuItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

public class AddMenuItemBeforeOperation extends NewMenuItemOperation {

    // /**********************/
    // CONSTRUCTOR
    // /**********************/
    public AddMenuItemBeforeOperation(AbstractModel model)
    {
        super(((MenuItem) model).getParentNavigationComponent());
        {
            // Example: for a chosen item at index 3, previousItem becomes the item at index 2, so
            // the new item goes between indices 2 and 3.
            int currentIndx = ((MenuItem) model).getParentNavigationComponent()
                    .getNavigationItems().indexOf(model);
            if (currentIndx <= 0)
                // if currentIndx is 0 (or the item is not found) newMenuItem will be the first element.
                previousItem = null;
            else
                previousItem = (MenuItem) ((MenuItem) model).getParentNavigationComponent()
                        .getNavigationItems().get(currentIndx - 1);
        }
    }

    // /**********************/
    // IMPLEMENTATION METHODS
    // /**********************/

    public String getName()
    {
        return "addMenuItemBefore";
    }


    public String getTitle()
    {
        return "addMenuItemBeforeTitle";
    }


    public int getType()
    {
        return 53;
    }
}

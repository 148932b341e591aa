/*
 * Routes an edit request to the editor that fits the category of the target's group. COLORS and
 * FONTS use their category edit actions and ASSETS uses EditWidgetAction, each run at once with
 * its status passed back.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.libraries.categories.EditColorCategoryAction;
import com.synezo.evc.gui.main.actions.libraries.categories.EditFontCategoryAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.WidgetLibraryCategory;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.libraries.CssStyleWidget;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class EditWidgetContentAction2 extends Action
{
    private BaseWidget target;

    public EditWidgetContentAction2(BaseWidget target)
    {
        this.target = target;
    }

    @Override
    public ActionStatus run()
    {
        // Reached through the group, then its category, then that category's WidgetLibraryCategory
        // value, so a null anywhere on this chain throws.
        WidgetLibraryCategory wCategory = target.getGroup().getCategory().getCategory();

        switch (wCategory)
        {
        case COLORS:
            return new EditColorCategoryAction(target).executeNow();
        case FONTS:
            return new EditFontCategoryAction(target).executeNow();
        case ASSETS:
        	return new EditWidgetAction(target).executeNow();
        default:
            break;
        }

        // Any other category returns null rather than a status, so callers must allow for a null
        // result.
        return null;
    }

    /* (non-Javadoc)
     * @see com.synezo.evc.gui.main.actions.Action#getMenuLabel()
     */
    @Override
    public String getMenuLabel()
    {
        // CssStyleWidget targets get the plain edit label, and all other targets get the design label.
        String key = target instanceof CssStyleWidget
                          ? "editWidgetContent"
                          : "editDesignWidgetContent";
        return Messages.getMessage(key);
    }

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.EDIT_WIDGET_CONTENT;
	}
}

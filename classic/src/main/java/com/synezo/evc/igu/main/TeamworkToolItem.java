/*
 * Tool bar button for one teamwork unit. A selection, while the item is enabled and no menu is
 * flagged visible, disposes the previous drop-down and builds a new one below the button with
 * commit and revert entries made from actions for that unit and project. Entry labels come from
 * the Operations bundle, keyed by each action's getErrorMessage value, and an entry is enabled
 * only when its action's isConnected holds. Selection events reach onMenuRequest through a
 * DelegatingEventListener created on first use, and the visible flag is set from outside through
 * the static setMenuVisible.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.teamwork.CommitUnitAction;
import com.synezo.teamwork.TeamworkRevertAction;
import com.synezo.usernote.UsernoteActionResult;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * ToolItem that, when selected, shows a drop-down menu with the Teamwork
 * actions available for a teamwork unit.
 */
public class TeamworkToolItem extends ToolItem{
    /**
     * Created once by getListener and reused afterwards.
     */
    private Listener listener;
    /**
     * Only the latest menu is kept, and the old one is disposed before a new one is built.
     */
    private Menu menu;

    private ITeamworkUnit teamworkUnit;
    private ScenarioProjectModel viewModel;
      private static final String CLASS_NAME = "com.synezo.evc.igu.main.bi";
    /**
     * Guards onMenuRequest; it is reset to false at the end of rebuildMenu and otherwise set
     * through setMenuVisible.
     */
    private boolean menuVisible;

    /**
     * Loaded once per class, with the locale that is current when the class loads.
     */
    private static final ResourceBundle operationsBundle;
    static{
        operationsBundle= ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    }

    public TeamworkToolItem(ToolBar parent, int style, int index, ScenarioProjectModel vModel, ITeamworkUnit teamworkUnit1) {
        super(parent, style, index);

        teamworkUnit = teamworkUnit1;
        viewModel = vModel;

        addListener(SWT.Selection, getListener());
    }

    private void rebuildMenu() {
        if (menu != null && !menu.isDisposed()) {
            menu.dispose();
        }
        menu = new Menu(getParent());

        // Bounds are relative to the toolbar, so the button's bottom-left corner, for example (40,
        // 22) for a 22-pixel-high button at (40, 0), is converted to display coordinates before
        // the menu is placed there.
        final Rectangle rect = getBounds();
        Point location = new Point(rect.x, rect.y + rect.height);
        location = getParent().toDisplay(location);
        menu.setLocation(location.x, location.y);
        // The menu is made visible before populateMenu adds its entries.
        menu.setVisible(true);
        assert menu != null : "failed to create menu";

        populateMenu(menu);
        menuVisible = false;
    }

    private void populateMenu(Menu menu) {
        CommitUnitAction commitAction = new CommitUnitAction(viewModel, teamworkUnit);
        TeamworkRevertAction revertAction = new TeamworkRevertAction(viewModel, teamworkUnit);

        // Commit is added first and revert second.
        addMenuItem(menu, commitAction,0);
        addMenuItem(menu, revertAction,1);
    }

    private void addMenuItem(Menu menu, UsernoteActionResult action, int index) {
        MenuItem item = new MenuItem(menu, SWT.NONE);
        // A label key missing from the bundle makes getString throw MissingResourceException.
        item.setText(operationsBundle.getString(action.getErrorMessage()));
        item.setEnabled(action.isConnected());
        item.addSelectionListener(new RunnableSelectionListener(this,action));
    }

    public boolean isMenuVisible() {
        return menuVisible;
    }

    /**
     * SWT's default check rejects subclasses of its widgets outside its own package; leaving it
     * empty permits this subclass.
     */
    protected void checkSubclass() {
        // Nothing to do
    }

    protected Listener getListener() {
        if (listener == null) {
            listener = createListener();
        }

        return listener;
    }

    protected Listener createListener() {
        return new DelegatingEventListener(this);
    }

    protected void handleEvent(Event event) {
        if (event.type == SWT.Selection) {
            onMenuRequest(event);
        } else if (event.type == SWT.Dispose) {
            dispose();
        }
    }


    public void onMenuRequest(Event evt) {
               // A disabled item, or one whose menu is flagged visible, ignores the request.
               if (!menuVisible && isEnabled()) {
            rebuildMenu();
        }
    }

    /**
     * Package-private static setter for the flag that onMenuRequest reads.
     */
    static void setMenuVisible(TeamworkToolItem tbi, boolean v) {
        tbi.menuVisible = v;
    }

}

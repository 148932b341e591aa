/*
 * A JFace MenuManager that can be chained to a parent manager and keeps its own list of added
 * contribution items. With a parent, path lookups try the parent first and updates refresh the
 * parent before this manager. A newly created context menu is also filled at once. After every
 * update, the application's main menu bar, when present, re-syncs its entries' visibility with
 * this manager, and setVisible passes down to each recorded item.
 */
package com.synezo.pcontrols.pmenu;

import com.synezo.evc.igu.main.actions.ApplicationActionContributionManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public class PMenuManager extends MenuManager {

	protected List<IContributionItem> items;

	private MenuManager parentManager;

	public PMenuManager() {
		items = new ArrayList<IContributionItem>();
	}

	public PMenuManager( MenuManager parent ) {
		parentManager = parent;
		items = new ArrayList<IContributionItem>();
	}

	@Override
	public Menu createContextMenu( Control parent ) {
		if( parentManager != null ) {
			Menu menu = super.createContextMenu( parent );
			updateAll( true );// Carico con gli elementi del parent
			return menu;
		} else {
			return super.createContextMenu( parent );
		}
	}

	public PMenuManager( String text, String id ) {
		super( text, id );
		items = new ArrayList<IContributionItem>();
	}

	@Override
	public void setVisible( boolean visible ) {
		for( int i = 0; i < items.size(); i++ ) {
			items.get( i ).setVisible( visible );
		}
		super.setVisible( visible );
	}

	@Override
	public void add( IContributionItem item ) {
		super.add( item );
		// Each item is recorded once even if added repeatedly, while super.add still receives
		// every call.
		if( !items.contains( item ) )
			items.add( item );
	}

	@Override
	public IMenuManager findMenuUsingPath( String path ) {
		if( parentManager != null ) {
			IMenuManager res = parentManager.findMenuUsingPath( path );
			if( res != null ) {
				return res;
			}
		}
		return super.findMenuUsingPath( path );
	}

	@Override
	public void updateAll( boolean forceVisibility ) {
		if( parentManager != null ) { // Prima recupera gli aggiornamenti dal parent
			parentManager.updateAll( forceVisibility );
		}
		super.updateAll( forceVisibility );
		if( ApplicationActionContributionManager.applicationMainMenu != null ) {
			ApplicationActionContributionManager.applicationMainMenu.updateVisibility( this );
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// Contributions are removed after the menu is disposed; items is cleared as well, so a
		// later setVisible reaches no items.
		removeAll();
		items.clear();
	}
}

/*
 * A horizontal bar of menu entries on a 13-column grid with the theme's menu background. Only the
 * constructor that takes a theme applies this layout; the one taking a PComposite parent leaves it
 * unset. updateVisibility matches each child entry to the manager item whose id it stored, copies
 * that item's visibility, then relays out the parent so that hidden entries collapse.
 */
package com.synezo.pcontrols.pmenu;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class MenuBar extends PComposite {

	public MenuBar( PComposite parent ) {
		super( parent );
	}

	public MenuBar( Composite parent, ThemeVariant theme ) {
		super( parent, theme );
		initLayout();
	}

	protected void initLayout() {
		setLayoutData( new GridData( SWT.FILL, SWT.FILL, false, true ) );
		setBackground( ContrastBase.forContrast( ApplicationWorkbenchWindowAdvisor.currentTheme ).getMenuBackground() );
		GridLayout layout = new GridLayout( 13, false );
		layout.marginHeight = 0;
		layout.marginBottom = 0;
		layout.marginLeft = 1;
		layout.horizontalSpacing = 0;
		setLayout( layout );
	}

	public void handleKey( int direction, KeyEvent e ) {
		// The key is read, but no navigation between entries is performed
		Control el = (Control)e.widget;
		if( e.keyCode != SWT.ARROW_LEFT ) {
			int keyCode = e.keyCode;
		}
	}

	public void updateVisibility( PMenuManager mgr ) {
		for( Control ctrl : getChildren() ) {
			// Every child must be a MenuEntry, or this cast throws.
			MenuEntry menu = (MenuEntry)ctrl;
			IMenuManager found = mgr.findMenuUsingPath( (String)menu.getData( "name" ) );
			if( found != null ) {
				menu.setVisible( found.isVisible() );
			}
			menu.update();
		}
		update();
		getParent().layout( true, true );
	}
}

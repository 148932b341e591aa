/*
 * One clickable caption in a MenuBar: a themed label whose clicks, hover and keys open or
 * highlight the JFace menu bound to it. bind must run before any click, because the click listener
 * reads the stored MenuManager. bind also records the manager's id under the "name" data key,
 * which MenuBar.updateVisibility looks up. Visibility is tied to layout exclusion, so a hidden
 * entry takes no space in the bar.
 */
package com.synezo.pcontrols.pmenu;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ContrastBase;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class MenuEntry extends PComposite {

	private PLabel l;

	private MenuManager menuManager;

	public MenuEntry( MenuBar parent, int style ) {
		super( parent, style );
		init();
	}

	protected void init() {
		setBackground( getParent().getBackground() );
		setLayout( new GridLayout() );
		setLayoutData( new GridData( SWT.FILL, SWT.FILL, false, false ) );
		l = new PLabel( this, SWT.NONE );
		l.setBackground( getParent().getBackground() );
		l.setForeground( ContrastBase.forContrast( ApplicationWorkbenchWindowAdvisor.currentTheme ).getMenuTextColor() );
		l.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );
		registerListeners();
	}

	/**
	 * Mouse and key listeners go on both the composite and its label, because the label receives
	 * its own events. Every entry also adds its key listener to the application's main control, so
	 * key presses there reach each entry.
	 */
	private void registerListeners() {
		MouseListener ml = new MenuClickListener( this );
		MouseTrackListener mtl = new MenuHoverListener( this );
		KeyListener kl = new MenuKeyListener( this );
		l.addMouseListener( ml );
		addMouseListener( ml );
		l.addMouseTrackListener( mtl );
		addMouseTrackListener( mtl );
		Application.getMainControl().addKeyListener( kl );
		l.addKeyListener( kl );
		addKeyListener( kl );
	}

	public void setText( String text ) {
		l.setText( text );
	}

	@Override
	public void setVisible( boolean visible ) {
		super.setVisible( visible );
		if( visible ) {
			((GridData)getLayoutData()).exclude = false;
		} else {
			((GridData)getLayoutData()).exclude = true;
		}
	}

	/**
	 * Stores the manager for the click listener and hides the entry at once when the manager
	 * starts out invisible.
	 */
	public void bind( MenuManager mgr ) {
		this.menuManager = mgr;
		setData( "name", mgr.getId() );
		if( !mgr.isVisible() ) {
			((GridData)getLayoutData()).exclude = true;
			setVisible( false );
		}
		mgr.createContextMenu( getParent().getShell() );
	}

	public MenuBar getMenuBar() {
		return (MenuBar)getParent();
	}

	static MenuManager getMenuManager( MenuEntry entry ) {
		return entry.menuManager;
	}

	static PLabel getLabel( MenuEntry entry ) {
		return entry.l;
	}
}

/*
 * Builds a horizontal control panel whose only child is a left menu that owns every section pane.
 * buildUi registers the sections in menu order: Recents, My projects, Team with an Invite entry
 * tied to Team, and Settings, with separators between groups. It then selects Recents. It also
 * subscribes to the connection status controller and to UsernotePermissions. Connection changes
 * enable or disable the Invite entry and pass the new state to every pane. Permission changes call
 * onDeselected on every pane. The menu field is null until buildUi runs, so the other methods
 * depend on it having run first.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.types.ControlPanelEditor;
import com.synezo.evc.gui.main.UsernotePermissions;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.UsernotePermissions.Listener;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.Attachable;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.ConnectionListener;
import com.synezo.AppPaths;

import javafx.scene.layout.HBox;

/**
 * Control panel with a left menu of sections; each menu item shows its
 * content pane.
 */
public class ControlPanel extends HBox implements Attachable {
	private static final String CONTROL_PANEL_STYLE = "control-panel";

	/**
	 * Connection callbacks pass forced as false, while buildUi and reload pass true.
	 */
	private ConnectionListener noteListener = connected -> updateEntries( connected, false );

	/**
	 * Runs when UsernotePermissions notifies its listeners.
	 */
	private Listener refreshAction = () -> refreshEntries();

	LeftMenuPane menu;

	@Override
    public void buildUi() {
		getStyleClass().add( CONTROL_PANEL_STYLE );
		getStylesheets().add( getStylesheet() );

		menu = ComponentFactory.create( LeftMenuPane.class );
		menu.setContainer( this );

		getChildren().add( menu );

		menu.addContent( ControlPanelContentEnum.RECENTS,
		        Messages.getMessage( "ControlPanel.recents" ),
		        ImageResources.CONTROL_PANEL_MENU_RECENTS,
		        ComponentFactory.create( RecentsSection.class ) );

		menu.addContent( ControlPanelContentEnum.MY_PROJECTS,
		        Messages.getMessage( "ControlPanel.myProjects" ),
		        ImageResources.CONTROL_PANEL_MENU_PROJECTS,
		        ComponentFactory.create( MyProjectsSection.class ) );

		menu.addSeparator();

        menu.addContent( ControlPanelContentEnum.TEAM,
                Messages.getMessage( "ControlPanel.team" ),
                ImageResources.CONTROL_PANEL_MENU_TEAM,
                ComponentFactory.create( TeamControlPanel.class ) );
        // Adds a menu entry for INVITE with no pane of its own, passing TEAM as its target.
        menu.addContentLink( ControlPanelContentEnum.INVITE,
                Messages.getMessage( "ControlPanel.addUsers" ),
                ImageResources.CONTROL_PANEL_MENU_INVITE,
                ControlPanelContentEnum.TEAM );


		menu.addSeparator();

		menu.addContent( ControlPanelContentEnum.SETTINGS,
                Messages.getMessage( "ControlPanel.settings" ),
                ImageResources.CONTROL_PANEL_MENU_SETTINGS, ComponentFactory.create( PaneSettings.class ) );

        // Recents is selected before the listeners below are attached, so it is the first view
        // shown.
        menu.selectContent( ControlPanelContentEnum.RECENTS );

		// listen for connection changes
		UserNoteManager.getInstance().getConnectionStatusController().addListener( noteListener );
		// Applies the current connection state at once instead of waiting for the next change.
		updateEntries( UserNoteManager.getInstance().getConnectionStatusController().isConnected(), true );

        UsernotePermissions.getInstance().addListener( refreshAction );
	}

    public ControlPanelContentPane getEntry( ControlPanelContentEnum cpce )
    {
        return menu.getContent( cpce );
    }

    public void selectContent( ControlPanelContentEnum cpce )
    {
        menu.selectContent( cpce );
    }

	protected String getStylesheet() {
		return AppPaths.getCssUrl( "controlpanel/control-panel.css" );
	}

	public LeftMenuPane getMenu() {
		return menu;
	}

	/** Whether the control panel editor is the editor shown. */
	public boolean isOpen() {
		// Also false when there is no current editor, because instanceof is false on null.
		return Application.instance.getEditorManager().getCurrentEditor() instanceof ControlPanelEditor;
	}

	/** Gives every pane the connection state again and shows the view. */
	public void reload( ControlPanelContentEnum view ) {
		// Pushes the current connection state to every pane before switching, so the view is shown
		// with fresh state.
		updateEntries( UserNoteManager.getInstance().getConnectionStatusController().isConnected(), true );
		selectContent( view );
	}

	protected void updateEntries(boolean connected, boolean forced) {
	    // Disables Invite when the perspective is FREE or nothing is connected.
	    menu.getMenuItem( ControlPanelContentEnum.INVITE ).updateForPerspective( connected );

	    for ( ControlPanelContentPane pane : menu.getContents().values() ) {
	        // Each pane also receives the content key that is selected at the time of the call.
	        pane.onContentChanged( connected, menu.getSelectedContent() );
	    }
	}

	private void refreshEntries()
	{
        // Calls onDeselected on every pane, whether or not it is the selected one.
        for ( ControlPanelContentPane pane : menu.getContents().values() ) {
            pane.onDeselected();
        }
	}
}

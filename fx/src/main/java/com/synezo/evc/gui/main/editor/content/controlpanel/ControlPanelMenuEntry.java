/*
 * A single row in the control panel's left menu, laid out as an icon, a label and a small crown
 * icon. The crown starts out hidden and takes no layout space. The row's disabled state comes from
 * two inputs: whether the crown applies and whether a connection exists. The row is disabled when
 * either the crown applies or there is no connection. setCrownVisible reads the connection state
 * from UserNoteManager, while updateForPerspective takes it as an argument and treats a FREE
 * perspective as the crown case.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.picon.Icon;
import com.synezo.pcontrols.picon.HelpIcon;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.perspectives.ApplicationPerspectiveType;
import com.synezo.usernote.UserNoteManager;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * Each of the items in the left section of the {@link ControlPanel}
 */
public class ControlPanelMenuEntry extends HBox {
    private static final String MENU_ENTRY_STYLE = "menu-entry";

    private HelpIcon icon;
    private PLabel label;
    private Icon crown;

    public ControlPanelMenuEntry() {
        // Lets the row grow to fill the width of its horizontal parent.
        HBox.setHgrow( this, Priority.ALWAYS );

        setCursor( Cursor.HAND );

        getStyleClass().add( MENU_ENTRY_STYLE );
        setSpacing( 8.0 );
        setAlignment( Pos.CENTER_LEFT );
        setPadding( new Insets( 0, 16, 0, 16 ) );
        setPrefHeight( 35.0 );

        icon = ComponentFactory.create( HelpIcon.class );
        icon.setTintEffect( TintEffectFactory.TintEffectType.CONTROL_PANEL );
        icon.setIconSize( 20, 20 );

        label = ComponentFactory.create( PLabel.class );

        crown = ComponentFactory.create( Icon.class );
        crown.setIcon( ImageResources.CONTROL_PANEL_UPGRADE_CROWN_SMALL.getResourceName() );
        crown.setIconSize( 14, 11 );
        // Hides the crown and also removes it from layout, so the label is not pushed aside by an
        // empty slot.
        NodeThemes.setVisibleManaged( crown, false );

        getChildren().addAll( icon, label, crown );
    }

    public void setIcon( String path ) {
        icon.setIcon( path );
    }

    public void setLabelText( String label ) {
        this.label.setText( label );
    }

    public void setCrownVisible( boolean value ) {
        NodeThemes.setVisibleManaged( crown, value );
        // Showing the crown also disables the row, whatever the connection state. Hiding it leaves
        // the row disabled only when there is no connection.
        applyDisabled( value, UserNoteManager.getInstance().getConnectionStatusController().isConnected() );
    }

    public void updateForPerspective( boolean anyConnected ) {
        // Only the FREE perspective counts as the crown case here. The crown icon's visibility is
        // not changed by this method.
        boolean crown = Application.instance.getPerspective().getPerspectiveType().equals( ApplicationPerspectiveType
                .FREE );
        applyDisabled( crown, anyConnected );
    }

    private void applyDisabled( boolean crown, boolean anyConnected ) {
        // For example, crown false with anyConnected true enables the row, and any other
        // combination disables it.
        setDisable( crown || !anyConnected );
    }

}

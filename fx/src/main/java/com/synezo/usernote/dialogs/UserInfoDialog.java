/*
 * Pop-up card for the signed-in user: an avatar, an optional edit-profile icon, the name and
 * email, a licence label and a plan label, an account settings link, and a sign-out link.
 * createBodyBox builds everything from UserSession and the license field, then adds a window-focus
 * listener that closes the card when it loses focus. The active flag stops that listener from
 * closing the card while edit-profile or sign-out runs. The card is registered with UserSession in
 * its constructor. handleChange refreshes the avatar and name on connection-state events, using
 * nodes that createBodyBox creates.
 */
package com.synezo.usernote.dialogs;

import com.synezo.AppPaths;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.utils.ActionOriginUtils;
import com.synezo.util.BrowserUtils;
import com.synezo.login.LoginSession;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pdialog.BaseDialog;
import com.synezo.pcontrols.pdialog.PDialogPane;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.separator.PSeparator;
import com.synezo.perspectives.ApplicationPerspectiveType;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.ConnectionListener;
import com.synezo.usernote.UserSession;
import com.synezo.usernote.actions.EditProfileAction;
import com.synezo.usernote.actions.SignOutAction;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.Cursor;
import javafx.scene.control.ContentDisplay;
import javafx.scene.effect.Blend;
import javafx.scene.effect.BlendMode;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * Dialog that displays information about the user.
 */
public class UserInfoDialog extends PDialogPane implements PropertyChangeListener {

	// Attributes.

	private UsernoteUser user;
	private UsernoteAccount license;
	private boolean active = true;
	/**
	 * Read once when the dialog is constructed. Later changes to the login session do not affect
	 * it.
	 */
	private boolean accountSettingsVisible = LoginSession.canOpenAccountSettings();

	// Components.

	private ImageView avatarView;
	private PLabel nameLabel;
	private LinkLabel accountSettingsLink;
	private ConnectionListener disableListener;

	// Constructor.

	public UserInfoDialog() {

		super();
		setControlFlags( 2 );
		setSize( 420, 179 );
		getStyleClass().add( "user-info-dialog" );

		// handleChange writes to avatarView and nameLabel, both of which are created in
		// createBodyBox.
		UserSession.getInstance().addListener( this );

	}

	@Override
	protected List<String> getExtraStylesheets() {
		return Arrays.asList( AppPaths.getCssUrl( "dialog/common-dialog.css" ) );
	}

	/**
	 * Adds a listener to the window focus to close the dialog when the window loses the focus.
	 */
	private void addWindowFocusListener() {
		// Needs the dialog to already sit in a scene with a window. That is why it is only called
		// at the end of createBodyBox.
		getScene().getWindow().focusedProperty().addListener( ( observable, oldValue, newValue ) -> {
			// Only a focus loss (newValue false) while active is true closes the card. Gaining
			// focus is ignored.
			if ( active && !newValue ) {
				closeWithConfirm( BUTTON_CANCEL );
			}
		} );
	}

	/**
	 * An empty override, so the base class's spacing is not applied to this card.
	 */
	public void applySpacing( BaseDialog spacing ) {
		// not needed
	}

	// Inherited methods.

	/** {@inheritDoc} */
	@Override
	public VBox createBodyBox() {

		VBox mainBox = super.createBodyBox();

		// Horizontal box that contains the layouts of the dialog.

		HBox parent = ComponentFactory.create( HBox.class );
		// The 29-pixel gap separates the avatar column from the details column.
		parent.setSpacing( 29 );
		mainBox.getChildren().add( parent );

		// Left layout: Avatar.

		VBox avatarBox = ComponentFactory.create( VBox.class );
		StackPane stackPane = ComponentFactory.create( StackPane.class );

		try {
			buildAvatarPane( stackPane );
		} catch ( Exception e ) {
			// Any exception while building the avatar shows an error dialog. The body is still
			// built, with whatever the stack pane held at that point.
			IconMessageDialog.showError( Messages.getMessage( "UserInfoDialogPane.errorTitle" ),
					Messages.getMessage( "UserInfoDialogPane.errorMessage" ) );
		}

		avatarBox.getChildren().add( stackPane );

		// Right layout: User data.

		VBox detailsBox = ComponentFactory.create( VBox.class );
		detailsBox.setFillWidth( true );
		buildDetailsPanel( detailsBox );
		// Lets the details column take all spare width in the row, so the avatar column keeps its
		// natural size.
		HBox.setHgrow( detailsBox, Priority.ALWAYS );
		parent.getChildren().addAll( avatarBox, detailsBox );

		addWindowFocusListener(); // Add listener after everything is built

		return mainBox;

	}

	/**
	 * Always adds the avatar to the stack. The edit icon is added on top only when the session
	 * user's name is null.
	 */
	private void buildAvatarPane( StackPane stackPane ) throws Exception {

		avatarView = ComponentFactory.create( ImageView.class );
		StackPane.setMargin( this.avatarView, new Insets( 20, 0, 0, 12 ) );
		// Must come after avatarView is assigned, since refreshAvatar sets its image.
		refreshAvatar();
		avatarView.setFitHeight( 100 );
		avatarView.setFitWidth( 100 );

		if ( UserSession.getInstance().getUser().getName() == null ) {

			ImageView editIconView = ComponentFactory.create( ImageView.class );
			editIconView.getStyleClass().add( "edit" );
			editIconView.setImage( new Image( Thread.currentThread().getContextClassLoader()
					.getResourceAsStream( "resources/dialogs/loginwindow/user-card-edit-icon@2x.png" ) ) );
			// StackPane centres its children, so these offsets move the 37-pixel icon 48 pixels
			// right and down, toward the avatar's lower-right corner.
			editIconView.setTranslateX( 48 );
			editIconView.setTranslateY( 48 );
			editIconView.setFitHeight( 37 );
			editIconView.setFitWidth( 37 );
			editIconView.setCursor( Cursor.HAND );

			// Arguments are hue, saturation, brightness and contrast, so only brightness is
			// raised, by 0.8. This lightening is applied only while the icon is disabled.
			ColorAdjust desaturate = new ColorAdjust( 0, 0, 0.8f, 0 );
			Blend desaturateEffect = new Blend( BlendMode.SRC_ATOP, null, desaturate );

			// Kept in a field so it stays reachable. It disables the edit icon whenever the
			// connection status reports it is disconnected.
			disableListener = connected -> editIconView.setDisable( !connected );
			editIconView.disabledProperty().addListener( ( observable, oldValue, newValue ) -> {
				editIconView.setEffect( newValue ? desaturateEffect : null );
			} );
			UserNoteManager.getInstance().getConnectionStatusController().addListener( disableListener );
			// Seeds the disabled state from the current connection status, since the listener only
			// covers later updates.
			editIconView.setDisable( !UserNoteManager.getInstance().getConnectionStatusController().isConnected() );

			editIconView.setOnMouseClicked( event -> {
				// Clears active before hiding, so the focus loss caused by the edit action does
				// not also fire the focus listener's close.
				active = false;
				setVisible( false );
				new EditProfileAction().executeNow();
				closeWithConfirm( BUTTON_CANCEL );
			} );

			stackPane.getChildren().addAll( avatarView, editIconView );

		} else {
			stackPane.getChildren().addAll( avatarView );
		}

	}

	/**
	 * Empties the box before the details are built into it.
	 */
	private void prepareContentBox( VBox box ) {
		box.getChildren().clear();
	}

	private void buildDetailsPanel( VBox detailsBox ) {

		// Clears the box so that building into it again does not duplicate the rows.
		prepareContentBox( detailsBox );

		VBox container = ComponentFactory.create( VBox.class );
		container.setSpacing( 7 );
		VBox.setMargin( container, new Insets( 4, 15, 0, 0 ) );

		// User name and mail.
		{
			VBox vbox = ComponentFactory.create( VBox.class );
			vbox.setSpacing( 3 );

			nameLabel = ComponentFactory.create( PLabel.class );
			nameLabel.getStyleClass().add( "name" );
			// The name label is kept in a field so handleChange can update it. The email label is
			// set once.
			nameLabel.setText( UserSession.getInstance().getUser().getDisplayName() );

			PLabel mailLabel = ComponentFactory.create( PLabel.class );
			mailLabel.getStyleClass().add( "email" );
			mailLabel.setText( UserSession.getInstance().getUser().getEmail() );

			vbox.getChildren().addAll( nameLabel, mailLabel );

			PSeparator cuttedSeparator = ComponentFactory.create( PSeparator.class );
			cuttedSeparator.setOrientation( Orientation.HORIZONTAL );
			VBox.setMargin( cuttedSeparator, new Insets( 6.5, 0, 4.5, 0 ) );

			// Right panel: account info.

			VBox accountVBox = ControlFactory.createNode(VBox.class);
			accountVBox.setSpacing( 4.5 );

			PLabel licenseLabel = ComponentFactory.create( PLabel.class );
			licenseLabel.getStyleClass().add( "type" );
			// Both this label and the plan label read license, so setLicense must be called before
			// the body is built.
			licenseLabel.setText( getLicenseLabel() );
			PLabel accountLabel = ComponentFactory.create( PLabel.class );
			accountLabel.getStyleClass().add( "type" );
			// On site the key gets the ".onsite" suffix, e.g. "UserInfoDialogPane.account.onsite".
			// The plan name is then appended after a space.
			accountLabel.setText( Messages.getMessage( "UserInfoDialogPane.account" + ( LoginSession.isOnSite() ? ".onsite" : "" ) )
					+ " " + license.getPlanName() );
			accountVBox.getChildren().addAll( licenseLabel, accountLabel );
			accountSettingsLink = ComponentFactory.create( LinkLabel.class );
			accountSettingsLink
					.setText( Messages.getMessage( "UserInfoDialogPane.accountSettings" + ( LoginSession.isOnSite() ? ".onsite" : "" ) ) );
			accountSettingsLink.addLinkStyle( ImageResources.OPEN_EXTERNAL_BLUE_ICON.getResourceName(), ContentDisplay.RIGHT );
			accountSettingsLink.setLinkType( LinkLabel.LinkType.TRANSPARENT );
			accountSettingsLink.getStyleClass().add( "account" );

			accountSettingsLink.setOnMouseClicked( e -> {
				// The current login token is fetched on each click, so the URL is built with
				// whatever token is current at that moment.
				String token = UsernoteClient.getInstance().getLoginToken();
				BrowserUtils.openUrl( UsernoteClient.getInstance().buildUrl( token, "userinfodialog", "accountname" ) );

			} );

			accountVBox.getChildren().addAll( accountSettingsLink );

			// The link keeps its layout space even when hidden, because only visibility changes.
			accountSettingsLink.setVisible( accountSettingsVisible && !( LoginSession.isOnSite() ) );

			container.getChildren().addAll( vbox, cuttedSeparator, accountVBox );

		}

		// Bottom box with the sign out link.
		{
			HBox buttonHbox = ComponentFactory.create( HBox.class );
			buttonHbox.setAlignment( javafx.geometry.Pos.CENTER_LEFT );
			buildSignOutRow( buttonHbox );
			container.getChildren().add( buttonHbox );
		}

		detailsBox.getChildren().add( container );

	}

	private void buildSignOutRow( HBox buttonHbox ) {

		HBox filler = ComponentFactory.create( HBox.class );
		// The growing filler takes all spare width, which pushes the sign-out link to the right
		// edge.
		HBox.setHgrow( filler, Priority.ALWAYS );

		LinkLabel signOutButton = ComponentFactory.create( LinkLabel.class );
		signOutButton.setText( Messages.getMessage( "UserInfoDialogPane.signOut" ) );
		signOutButton.setOnMouseClicked( e -> {
			// Closes the card first. The sign-out then runs later on the FX thread, with active
			// cleared so focus changes during sign-out cannot trigger another close, and it is set
			// back to true afterwards.
			closeWithConfirm( BUTTON_CANCEL );
			Platform.runLater( () -> {
				active = false;
				new SignOutAction().executeNow();
				active = true;
			} );

		} );
		buttonHbox.getChildren().addAll( filler, signOutButton );

	}

	// Getters & Setters.

	public void setUser( UsernoteUser user ) {
		this.user = user;
	}

	public void setLicense( UsernoteAccount license ) {
		this.license = license;
	}

	/**
	 * FREE gives "Free" and TRIAL gives "Enterprise - TRIAL". STANDARD, PROFESSIONAL and
	 * ENTERPRISE give their tier name, and off site a suffix is added based on the license's email
	 * value. For example, PROFESSIONAL with email "SUBSCRIPTION" gives "Professional -
	 * SUBSCRIPTION". Any other perspective type starts from an empty string.
	 */
	private String getLicenseLabel() {

		if ( Application.instance.getPerspective().getPerspectiveType().equals(ApplicationPerspectiveType.FREE) ) return "Free";
		if ( Application.instance.getPerspective().getPerspectiveType().equals(ApplicationPerspectiveType.TRIAL) ) return "Enterprise - TRIAL";

		String type = "";
		if ( Application.instance.getPerspective().getPerspectiveType().equals( ApplicationPerspectiveType.STANDARD ) ) type = "Standard";
		else if ( Application.instance.getPerspective().getPerspectiveType().equals( ApplicationPerspectiveType.PROFESSIONAL ) )
			type = "Professional";
		else if ( Application.instance.getPerspective().getPerspectiveType().equals( ApplicationPerspectiveType.ENTERPRISE ) ) type = "Enterprise";

		if ( !LoginSession.isOnSite() ) {

			// Only the exact values "LICENSES" and "SUBSCRIPTION" add a suffix. Any other email
			// leaves the tier name as it is.
			if ( this.license.getEmail().equals( "LICENSES" ) ) type += " - PERPETUAL LICENSE";
			else if ( this.license.getEmail().equals( "SUBSCRIPTION" ) ) type += " - SUBSCRIPTION";

		}

		return type;

	}

	@Override
	public void handleChange( PropertyChangeEvent event ) {

		// Every other event name is ignored.
		if ( event.getName().equals( "p_connection_state_change" ) ) {
			refreshAvatar();
			nameLabel.setText( UserSession.getInstance().getUser().getDisplayName() );
		}

	}

	private void refreshAvatar() {

		UsernoteUser u = UserSession.getInstance().getUser();
		// With true as the second argument, a remote picture loads in the background. Users
		// without an image get an initials image built from their first name and email.
		Image img = u.hasImage() ? new Image( u.getImage(), true ) : ActionOriginUtils.createInitialsImage( u.getFirstName(), u.getEmail() );
		avatarView.setImage( img );

	}

}

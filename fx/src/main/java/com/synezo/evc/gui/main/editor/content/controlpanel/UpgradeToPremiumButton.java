/*
 * A crown-and-label button with two modes. The contact mode applies when the current user's role
 * is not owner and contactMode is true. In contact mode the label asks the user to contact the
 * owner, and a click opens a mail to the team account's email address. Otherwise the label reads
 * buy or premium depending on the license and perspective. A click then opens a pricing URL built
 * from the action origin and perspective name, and logs an upgrade metrics event. buildUi,
 * getButtonText and performUpgradeAction each check the contact condition separately. contactName,
 * contactCompany and origin must be set before the click to take effect.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel;

import com.synezo.usernote.UserSession;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.OpenUrlAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.login.LoginSession;
import com.synezo.metrics.MetricsReporter;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.picon.HelpIcon;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.perspectives.ApplicationPerspectiveType;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javafx.geometry.Pos;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

public class UpgradeToPremiumButton extends HBox implements Attachable {

    private static final String UPGRADE_STYLE_CLASS = "upgradeToPremiumButton";

    /**
     * Both start empty, which selects the generic mail subject until setContactInfo supplies both
     * values.
     */
    private String contactName = "";
    private String contactCompany = "";

	ActionOriginEnum origin = ActionOriginEnum.UNDEFINED;
	private boolean contactMode = true;

	private PLabel label;
	private HelpIcon icon;

	@Override
    public void buildUi() {
		getStyleClass().add( UPGRADE_STYLE_CLASS );
		setSpacing(10);
		setAlignment( Pos.CENTER );

		// The contact-owner style class is decided once here, so a later setContactMode call
		// changes the text but not this style.
		if ( !UserSession.getInstance().getUser().getRole().isOwner() && contactMode )
		{
		    getStyleClass().add( "contact-owner" );
		}

		icon = ComponentFactory
				.create( HelpIcon.class );
		styleIcon( icon );
		icon.setIcon(
				ImageResources.CONTROL_PANEL_UPGRADE_CROWN.getResourceName() );
		icon.setIconSize( 15, 15 );

		label = ComponentFactory.create( PLabel.class );
		label.setText( getButtonText() );

		getChildren().addAll( icon, label );

		setOnMouseClicked( ( MouseEvent event ) -> {
			performUpgradeAction();
		} );
	}

	public void setContactMode(boolean contactMode) {
		// label is created in buildUi, so this must be called after buildUi.
		this.contactMode = contactMode;
		label.setText(getButtonText());
	}

	protected void styleIcon( HelpIcon icon ) {
		icon.setTintEffect( TintEffectFactory.TintEffectType.CONTROL_PANEL );
	}

	protected String getButtonText() {

	    if ( !UserSession.getInstance().getUser().getRole().isOwner() && contactMode )
	    {
	        return Messages.getMessage( "UpgradePlanDialogPane.buttonContact" );
	    }

        // Shows the buy text only when the license allows buying and the perspective is not
        // premium. Otherwise it falls back to the premium text.
        if ( Application.instance.getLicenseStatus().canBuy() && !Application.instance.getPerspective().isPremium() )
        {
            return Messages.getMessage( "ControlPanel.buyButton" );
        }

		return Messages.getMessage( "ControlPanel.premiumButton" );
	}

	protected void performUpgradeAction() {

        if ( !UserSession.getInstance().getUser().getRole().isOwner() && contactMode ) {

            // Open Mail
            final String subject;

            // Needs both values to be non-empty. A name with an empty company still falls back to
            // the generic subject, which is formatted with the enterprise perspective's name.
            if ( !contactName.isEmpty() && !contactCompany.isEmpty() )
            {
                MessageFormat format = new MessageFormat(Messages.getMessage("UpgradePlanDialogPane.mailSubject"));
                subject = format.format(new Object[] {contactName, contactCompany});
            }
            else
            {
                subject = new MessageFormat(Messages.getMessage("Mailto.upgrade.generic")).format(
                        new Object[] {ApplicationPerspectiveType.ENTERPRISE.getName()});
            }

            // Sends the mail with an empty body.
            LoginSession.openMail( TeamworkManager.getInstance().getAccount().getEmail(), subject, "" );
        }
        else
        {
            String originString = MetricsReporter.getInstance().originToString( origin );
            // An origin that converts to an empty string is replaced by a fixed fallback.
            if ( originString.equals( "" ) ) {
                originString = "featurenotavailable";
            }

            // The base URL comes from the server when LoginSession.useServerPricingUrl is true,
            // and from a fixed address otherwise. The last argument is upgradenow_ followed by the
            // perspective name in lowercase, so a perspective named Pro gives upgradenow_pro.
            String redirectURL = UsernoteClient.getInstance().buildUrl( LoginSession.useServerPricingUrl() ?
                    UsernoteClient.getInstance().getPricingUrl() :
                    "https://www.product.example/pricing", originString,
                    "upgradenow_"
                            + Application.instance.getPerspective().getPerspectiveType().getName()
                            .toLowerCase() );
            OpenUrlAction action = new OpenUrlAction( redirectURL );
            action.executeNow();

            // Event for metrics
            HashMap < String, Object > keyValues = new HashMap <>();
            // Every upgrade event carries the operation name and the app tag.
            keyValues.put( "op", MetricActionNames.UPGRADE_PLAN.name() );
            keyValues.put( "app", "desktop" );
            // "where" is added only when origin is non-null and converts to a non-null string. The
            // URL's empty-origin fallback above is not applied here.
            if ( origin != null ) {
                String where = MetricsReporter.getInstance()
                        .originToString( origin );

                if ( where != null ) {
                    keyValues.put( "where", where );
                }
            }

            MetricsReporter.getInstance()
                    .logEventWithData( MetricTypes.USERNOTE_OP, keyValues );
        }
	}

	public HelpIcon getIcon() {
		return icon;
	}

	public void setOrigin(ActionOriginEnum origin) {
		this.origin = origin;
	}

    public void setContactInfo( String contactName, String contactCompany )
    {
        this.contactName = contactName;
        this.contactCompany = contactCompany;
    }

}

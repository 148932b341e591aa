/*
 * Upgrade banner that adds an upgrade button under the base banner's title and description, fixes
 * the content size and tints the image to match the theme. The button exists only after
 * initialize() has run, so setOrigin() and setPlan() must be called after it. The plan and custom
 * description fields feed getDescriptionText(), which the base class reads once during
 * initialize(). Changing them later leaves the label as it was until refreshDescription() is
 * called.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.perspectives.ApplicationPerspectiveType;

import java.text.MessageFormat;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

/**
 * UpgradePlanPane
 */
public class UpgradePlanPane extends BannerPane implements Attachable
{

    public static final String ID = "upgrade-plan-pane";
    /**
     * Components
     */
    private UpgradeToPremiumButton upgradeButton;

    /**
     * Properties
     */
    private ActionOriginEnum origin = ActionOriginEnum.UNDEFINED;
    private ApplicationPerspectiveType plan;
    private String planSuffix = "";
    /**
     * When set, this text is used as the description ahead of anything derived from plan; when
     * both are null, the generic message is shown.
     */
    private String customDescription = null;

    @Override
    public void initialize() {
        super.initialize();

        // 350 by 241.5 becomes both the minimum and the preferred size of the content box; the
        // call goes to any subclass override.
        setPaneSize(350d, 241.5);

        // Replaces the centred alignment set by the base class, so the image sits at the top.
        contentBox.setAlignment(Pos.TOP_CENTER);

        VBox.setMargin(imagePane, new Insets(24.5, 0d, 0d, 0d));

        observeTheme();

        upgradeButton = ComponentFactory.create(UpgradeToPremiumButton.class);
        // The button starts with the origin field's value; setOrigin() later updates both.
        upgradeButton.setOrigin(origin);

        backgroundBox.setPadding(new Insets(15,0,5,0));

        VBox.setMargin(upgradeButton, new Insets(15, 0, 0, 0));
        getBackgroundBox().getChildren().addAll(upgradeButton);
    }

    /**
     * observeTheme()
     */
    protected void observeTheme()
    {
        //Observe the current theme and update the image tint on change
        NodeThemes.getThemeProperty(this).addListener((observable, oldValue, newValue)->{
            // A dark or missing theme gets no effect; any other theme gets a 250 by 250 tint for
            // that theme. Being a change listener, this runs only when the theme changes, not for
            // the theme current at registration.
            imagePane.setEffect((newValue == null || newValue.equals(ThemeType.DARK)) ? null : TintEffectFactory.createSizedTintEffects(TintEffectFactory.TintEffectType.PALETTE_UPGRADE_BUTTON, 250d, 250d).getIdleEffect(newValue));
        });
    }

    /**
     * setPaneSize()
     *
     * @param width Width
     * @param height Height
     */
    protected void setPaneSize(double width, double height)
    {
        getContentBox().setMinSize(width, height);
        getContentBox().setPrefSize(width, height);
    }

    /**
     * setOrigin()
     *
     * @param origin ActionOriginEnum type
     */
    public void setOrigin(ActionOriginEnum origin)
    {
        this.origin = origin;

        upgradeButton.setOrigin(origin);
    }

    /**
     * setDescription()
     *
     * @param description Description to set to the description label
     */
    public void setDescription(String description)
    {
        descriptionLabel.setText(description);
    }

    /**
     * getImageStyleClass()
     *
     * @return Image style class
     */
    @Override
    public String getImageStyleClass()
    {
        return ImageResources.CONTROL_PANEL_FREE_PLAN.getResourceName();
    }

    /**
     * getTitleText()
     *
     * @return Title text
     */
    @Override
    public String getTitleText()
    {
        // Built from the first message part, a space, the running application's perspective name,
        // a space and the second part; the plan field plays no part.
        return Messages.getMessage("ControlPanel.upgradeplan.title.1") + " " + Application.instance.getPerspective().getPerspectiveType().getName() + " " + Messages.getMessage("ControlPanel.upgradeplan.title.2");
    }

    /**
     * getDescriptionText()
     *
     * @return Description text
     */
    @Override
    public String getDescriptionText()
    {
        if( this.customDescription != null) {
            return this.customDescription;
        } else {
            if(this.plan == null){
                return Messages.getMessage("ControlPanel.upgradeplan.description.generic");
            }
            // The plan name fills the first placeholder of the message pattern.
            return new MessageFormat(Messages.getMessage("ControlPanel.upgradeplan.description")).format(new Object[]{plan.getName()});
        }
    }

    /**
     * getPlan()
     *
     * @return plan
     */
    public ApplicationPerspectiveType getPlan() {
        return this.plan;
    }

    /**
     * setPlan()
     *
     * @param plan Plan to set
     */
    public void setPlan(ApplicationPerspectiveType plan, String planSuffix, String customDesc)
    {
        this.plan = plan;
        this.planSuffix = planSuffix;
        this.customDescription = customDesc;
        String planName = (plan == null) ? "" : plan.getName();
        // A null plan passes an empty name to the button along with the suffix.
        upgradeButton.setContactInfo(planName, this.planSuffix);
    }

    public void refreshDescription(){
        setDescription(getDescriptionText());
    }
}

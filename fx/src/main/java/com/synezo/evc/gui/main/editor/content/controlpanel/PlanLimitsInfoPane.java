/*
 * Builds a side panel showing the account's project slot usage: a title with an alert tag, a
 * separator line, a limit box with used and allowed counts plus a trash row, a description, and an
 * upgrade button. buildUi registers a TeamworkManager listener that re-reads the account on slot
 * refresh events, lays out the children, then refreshes once. refreshProjectSlots reads the
 * UsernoteAccount and hands plain values to updateLimitTexts, which sets every text and decides
 * which parts are visible. The labels it updates are created in buildUi and createLimitBox, so
 * those must run before any refresh.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.controlpanel.ui.RefreshMyProjectsAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.picon.HelpIcon;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.HashMap;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

/**
 * Project slots info pane for the left menu
 */
public class PlanLimitsInfoPane extends VBox implements Attachable{
	private static final String PLAN_INFO_STYLE = "plan-limits-info";
	private static final String PLAN_TITLE_STYLE = "plan-limits-title";
	private static final String PLAN_ALERT_TAG_STYLE = "plan-alert-tag";
	private static final String CRITICAL_STYLE = "critical";
	private static final String PLAN_DESCRIPTION_STYLE = "plan-limits-description";
	private static final String PLAN_LIMIT_TEXT_STYLE = "plan-limit-text";
	private static final String VIEW_TRASH_STYLE = "view-trash";
	private static final String PLAN_LIMIT_TEXT_TRASH_STYLE = "plan-limit-text-trash";
	protected PLabel titleLabel;
	protected PLabel alertTag;
	protected PLabel descriptionLabel;
	protected PLabel limitsLabel;
	protected Pane separatorPane;
	/**
	 * Upgrade button at the bottom of the panel, set to non-contact mode and tagged with the
	 * control panel left-menu origin.
	 */
	private UpgradeToPremiumButton leftMenu;
	
	/**
	 * Text label per limit type, filled by createLimitBox; PROJECT_SLOTS is the only type.
	 */
	private HashMap<LIMIT_TYPE, PLabel> limitLabels = new HashMap<LIMIT_TYPE, PLabel>();
	private LinkLabel viewTrashLink;
	private PLabel trashCountLabel;
	private HelpIcon arrowIcon;
	private HBox limitRow;
	
	private enum LIMIT_TYPE {
		PROJECT_SLOTS
	};
    /**
     * Registers the slot refresh listener, builds the children from top to bottom, and fills them
     * with a first refreshProjectSlots call.
     */
    @Override
    public void buildUi() {
    	TeamworkManager.getInstance().addListener(new PropertyChangeListener() {
		
			@Override
			public void handleChange(PropertyChangeEvent evt) {
				if (evt.getName() == "CloudDataRefreshProjectSlots") {
					refreshProjectSlots();
				}
			}
		});
		
    	
    	this.getStyleClass().add(PLAN_INFO_STYLE);
    	this.setSpacing(11);
    	this.setPadding(new Insets(17,13,15,13));
    	this.setAlignment(Pos.CENTER);
    	
    	HBox titleBox = ComponentFactory.create(HBox.class);
    	titleBox.setSpacing(8);
		titleLabel = ComponentFactory.create(PLabel.class);
		titleLabel.getStyleClass().add(PLAN_TITLE_STYLE);
		// Title combines the current perspective type's name with the subtitle message.
		titleLabel.setText(Application.instance.getPerspective().getPerspectiveType().getName() + " " + Messages.getMessage("UpgradePlanDialogPane.subtitle"));
		titleLabel.setTextAlignment(TextAlignment.LEFT);
		alertTag = ComponentFactory.create(PLabel.class);
		alertTag.getStyleClass().add(PLAN_ALERT_TAG_STYLE);
		titleBox.getChildren().addAll(titleLabel,alertTag);
		
		HBox separation = ComponentFactory.create(HBox.class);
		separation.setAlignment(Pos.CENTER_LEFT);
		Pane separatorPane = ComponentFactory.create(Pane.class);
		separatorPane.getStyleClass().add("menu-separation");
		separatorPane.setPrefHeight(1.0);
		HBox.setHgrow(separation, Priority.ALWAYS);
		HBox.setHgrow(separatorPane, Priority.ALWAYS);
		separation.getChildren().add(separatorPane);
		
		descriptionLabel = ComponentFactory.create(PLabel.class);
		descriptionLabel.getStyleClass().add(PLAN_DESCRIPTION_STYLE);
		descriptionLabel.setText(Messages.getMessage("ControlPanel.planlimits.description"));
		descriptionLabel.setTextAlignment(TextAlignment.LEFT);
		descriptionLabel.setWrapText(true);
		descriptionLabel.setPrefHeight(92);
		
		leftMenu = ComponentFactory.create(UpgradeToPremiumButton.class);
		leftMenu.setContactMode(false);
		   
		leftMenu.setOrigin(ActionOriginEnum.CONTROL_PANEL_LEFT_MENU);
		getChildren().addAll(titleBox,separation);
		getChildren().add(createLimitBox(LIMIT_TYPE.PROJECT_SLOTS));
		getChildren().addAll(descriptionLabel,leftMenu);
		refreshProjectSlots();
    }
    
    /**
     * Builds the text label and a trash row made of an arrow icon, a count label and a link. The
     * row, icon, count label and link are single fields, so a second call would replace the ones
     * updateLimitTexts uses; only the text label is stored per type.
     */
    private VBox createLimitBox(LIMIT_TYPE type) {
    	VBox limitBox = ComponentFactory.create(VBox.class);
    	limitBox.setSpacing(3);
    	VBox.setMargin(limitBox, new Insets(0,0,6,0));
    	
		PLabel limitLabel = ComponentFactory.create(PLabel.class);
    	limitLabel.getStyleClass().add(PLAN_LIMIT_TEXT_STYLE);
    	FlowPane.setMargin(limitLabel, new Insets(0,0,1,0));
    	
    	limitRow = ComponentFactory.create(HBox.class);
    	limitRow.setSpacing(3);
    	VBox.setMargin(limitRow, new Insets(0,0,0,5));
    	
    	arrowIcon = ComponentFactory.create(HelpIcon.class);
    	arrowIcon.setIcon(ImageResources.CONTROL_PANEL_LIMIT_ENTRY_ARROW.name());
    	arrowIcon.setIconSize(8, 8);
    	arrowIcon.setTintEffect(TintEffectFactory.TintEffectType.CONTROL_PANEL);
    	
    	trashCountLabel = ComponentFactory.create(PLabel.class);
    	trashCountLabel.getStyleClass().add(PLAN_LIMIT_TEXT_TRASH_STYLE);
    	HBox.setMargin(trashCountLabel, new Insets(0,0,0,0));
    	
    	viewTrashLink = ComponentFactory.create(LinkLabel.class);
    	viewTrashLink.getStyleClass().add(VIEW_TRASH_STYLE);
    	viewTrashLink.setLetterSpacing(0.2);
    	// Clicking the link runs RefreshMyProjectsAction immediately.
    	viewTrashLink.setOnMouseClicked(evt->{new RefreshMyProjectsAction().executeNow();});
    	HBox.setMargin(viewTrashLink, new Insets(0,0,0,0));
    	
    	limitRow.getChildren().addAll(arrowIcon, trashCountLabel, viewTrashLink);
    	
    	limitBox.getChildren().addAll(limitLabel,limitRow);
    	
    	limitLabels.put(type, limitLabel);
    	return limitBox;
    }
    
    private void refreshProjectSlots() {
    	UsernoteAccount account = TeamworkManager.getInstance().getAccount();
    	// Negates the account checks: not within limit means exceeded, and no free slot means
    	// full. The counts become strings, and the trash count is the size of
    	// getAccessibleEntries.
    	updateLimitTexts(!account.isWithinLimit(),!account.hasFreeSlot(),account.getUsedSlots()+"",account.getLicenseLimit()+"",account.getAccessibleEntries().size());
    }
    
    private void updateLimitTexts(boolean limitExceeded, boolean isFull, String numUsed, String limit, int trashed) { 
    	// Example: exceeded false and full true gives a visible tag with the full message;
    	// exceeded true gives the locked message whatever isFull is.
    	alertTag.setText(limitExceeded ? Messages.getMessage("ControlPanel.planlimits.lockedTag") : Messages.getMessage("ControlPanel.planlimits.fullTag"));
    	// The description is shown only when the account is over its limit; the alert tag also when it is full.
    	NodeThemes.setVisibleManaged(descriptionLabel, limitExceeded);
    	NodeThemes.setVisibleManaged(alertTag, limitExceeded || isFull);
    	// The trash row appears only when the count is above zero.
    	NodeThemes.setVisibleManaged(limitRow, trashed>0);
    	// With 3 used of 5 allowed this reads the usedProjects message followed by ": 3 / 5".
    	limitLabels.get(LIMIT_TYPE.PROJECT_SLOTS).setText(Messages.getMessage("ControlPanel.planlimits.limit.usedProjects") + ": " + numUsed + " / " + limit);
    	// The count gets a leading space and the singular message for 1, the plural one above 1;
    	// at 0 the row is already hidden.
    	trashCountLabel.setText(" " + trashed + " " + (trashed > 1 ? Messages.getMessage("ControlPanel.planlimits.limit.multiProjects") : Messages.getMessage("ControlPanel.planlimits.limit.singleProject")));
    	viewTrashLink.setText(Messages.getMessage("ControlPanel.planlimits.limit.trashLink"));
    }
}

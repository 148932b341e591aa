/*
 * Builds the Control Panel's settings view as a header-less tab folder with one tab per top-level
 * settings section. Each tab is backed by a settings pane created through ComponentFactory, and
 * all panes share one SettingsContext. Panes are attached to their tabs lazily and shown or hidden
 * as the selected tab changes; the fonts section also exposes a font table placed beside the tabs.
 * Listeners on TeamworkManager and the user session reload the branding, SAML, fonts and profile
 * panes when their data refreshes. Login state decides whether the branding, SAML and account tabs
 * are present, and this is checked again each time the pane is deselected.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel;

import com.synezo.AppPaths;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.UsernotePermissions;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.AbstractSettingsPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.AutomaticUpdatesSettingsPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.AutosaveBackupsPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.BrandingSettingsPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.CacheSettingsPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.CanvasSettingsPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.ExportHtmlSettingsPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.FontSettingsPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.GeneralSettingsPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.LoadingSettingsPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.ProfileSettingsPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.ProxySettingsPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.RequirementsSettingsPane2;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.SamlSettingsPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.SettingsContext;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.SettingsTabsPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.ControlPanelTable;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.util.BrowserUtils;
import com.synezo.login.LoginSession;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.ptabfolder.PXTabFolderStyle;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.perspectives.ApplicationPerspective;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.UserSession;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * Settings content pane for the Control Panel
 */
public class PaneSettings extends ControlPanelContentPane {
	
	/**
	 * Each constant pairs a localized label, read once when the enum is initialized, with the pane
	 * class that createTabFolder instantiates. Only the sections in getSectionOrder get top-level
	 * tabs; any other constant can only be resolved through createSubSettings, createTab or
	 * hasSubSection of those panes.
	 */
	public static enum SettingsSection {
		GENERAL(Messages.getMessage("ControlPanel.Settings.general"), SettingsTabsPane.class),
		BRANDING(Messages.getMessage("ControlPanel.Settings.branding"), BrandingSettingsPane.class),
		REQUIREMENTS(Messages.getMessage("ControlPanel.Settings.requirements"), RequirementsSettingsPane2.class),
		FONTS(Messages.getMessage("ControlPanel.Settings.fonts"), FontSettingsPane.class),
		SAML(Messages.getMessage("ControlPanel.Settings.saml"), SamlSettingsPane.class),
	
		WORKSPACES(Messages.getMessage("ControlPanel.Settings.workspaces"), GeneralSettingsPane.class),
		PROXY(Messages.getMessage("ControlPanel.Settings.proxy"), ProxySettingsPane.class),
		PROFILE(Messages.getMessage("ControlPanel.Settings.personal"), ProfileSettingsPane.class),
		UPDATES(Messages.getMessage("ControlPanel.Settings.updates"), AutomaticUpdatesSettingsPane.class),
		AUTOSAVE_BACKUPS(Messages.getMessage("ControlPanel.Settings.autosave"), AutosaveBackupsPane.class),
		
		CANVAS(Messages.getMessage("ControlPanel.Settings.canvas"), CanvasSettingsPane.class),
		
		CACHE(Messages.getMessage("ControlPanel.Settings.cache"), CacheSettingsPane.class),
		EXPORT_HTML(Messages.getMessage("ControlPanel.Settings.exportHTML"), ExportHtmlSettingsPane.class);
		
		private String label;
		private Class className;
		
		private SettingsSection(String label,Class className){
			this.label = label;
			this.className = className;
		}
	
		public String getName(){
			return label;
		}
		
		public Class getClassName(){
			return className;
		}
		
	}
	/**
	 * Single context handed to every section pane in createTabFolder, so all panes share it.
	 */
	private SettingsContext settingsContext;
	protected PTabFolder sectionTabs;
	/**
	 * Maps each top-level section tab to its pane; the account tab has no entry, so selecting it
	 * resolves to a null pane.
	 */
	protected HashMap<PTabItem,AbstractSettingsPane> sectionPanes = new HashMap<PTabItem,AbstractSettingsPane>();
	private PButton accountButton;
	/**
	 * Kept so onDeselected can remove these tabs when no user is logged in and put branding and
	 * account back later.
	 */
	private PTabItem brandingTab;
	private PTabItem accountTab;
	private PTabItem samlTab;
	/** The font padding table while the fonts section is shown, else null. */
	private ControlPanelTable fontMenuTable;
	
	private static final String PANE_STYLE_CLASS = "SettingsPane";
	private static final String TAB_FOLDER_STYLE_CLASS = "SettingsTabFolder";
	private static final String ACCOUNT_BUTTON_STYLE_CLASS = "AccountSettingsButton";
	public static final String SUB_TAB_FOLDER_STYLE_CLASS = "SubTabFolder";
	
	public PaneSettings() {
		settingsContext = new SettingsContext();
	}
	
	/**
	 * Adds the settings stylesheet and registers the cloud-data and user listeners. The listeners
	 * find panes through getSectionPane, so they only see panes after createTabFolder has filled
	 * sectionPanes.
	 */
	@Override
	public void initialize() {
		super.initialize();
		//Add stylesheets
	    getStylesheets().addAll(Arrays.asList(AppPaths.getCssUrl("controlpanel/settings.css")));
		this.getStyleClass().add(PANE_STYLE_CLASS);
		
		// Branding and SAML refreshes go through refreshSection with the current editing flag,
		// while a fonts refresh only reloads data. Each case is skipped when the pane is missing
		// or is not a LoadingSettingsPane.
		TeamworkManager.getInstance().addListener(new PropertyChangeListener() {
			
			@Override
			public void handleChange(PropertyChangeEvent evt) {
				boolean editing = TeamworkManager.getInstance().isEditing();
				if (evt.getName().equals("CloudDataRefreshBranding")) {
					AbstractSettingsPane pane = getSectionPane(SettingsSection.BRANDING);
					if (pane != null && pane instanceof LoadingSettingsPane) {
						PaneSettings.this.refreshSection(editing,pane);
					}
				} else if (evt.getName() == "CloudDataRefreshSAML") {
					AbstractSettingsPane pane = getSectionPane(SettingsSection.SAML);
					if (pane != null && pane instanceof LoadingSettingsPane) {
						PaneSettings.this.refreshSection(editing,pane);
					}
				} else if (evt.getName().equals("CloudDataRefreshFonts")) {
					AbstractSettingsPane pane = getSectionPane(SettingsSection.FONTS);
					if (pane != null && pane instanceof LoadingSettingsPane) {
						((LoadingSettingsPane)pane).loadData();
					}
				} 
			}
		});
		// Reloads the profile section when the user record refreshes.
		UserSession.getInstance().getUser().addListener(new PropertyChangeListener() {
			@Override
			public void handleChange(PropertyChangeEvent evt) {
				if (evt.getName() == "UsernoteUserRefresh") {
					AbstractSettingsPane pane = getSectionPane(SettingsSection.PROFILE);
					if (pane != null && pane instanceof ProfileSettingsPane) {
						((ProfileSettingsPane)pane).loadData();
					}
				}
			}
		});
	}
	/**
	 * Sections live as tabs inside the pinnable box instead, matching isTabbed returning false.
	 */
	@Override
	protected void buildTabs() {
		//No tabs
	}
	/**
	 * Creates the section tab folder before calling super, then takes the fonts pane's table. The
	 * table itself joins the content column hidden, and its header table sits under the tabs in
	 * the pinnable box. The FONTS lookup and cast depend on createTabFolder having already built
	 * the fonts pane.
	 */
	@Override
	protected void buildPinnableBox() {
		sectionTabs = createTabFolder();
		VBox.setVgrow(sectionTabs, Priority.ALWAYS);
		AnchorPane.setTopAnchor(sectionTabs, 0.0);
		AnchorPane.setBottomAnchor(sectionTabs, 0.0);
		AnchorPane.setLeftAnchor(sectionTabs, 0.0);
		AnchorPane.setRightAnchor(sectionTabs, 0.0);
		super.buildPinnableBox();
		ControlPanelTable padding = ((FontSettingsPane)getSectionPane(SettingsSection.FONTS)).getFontTable();
		NodeThemes.setVisibleManaged(padding, false);
		getContentColumn().getChildren().addAll(padding);
		getPinnableBox().setMinHeight(195);
		getPinnableBox().getChildren().addAll(sectionTabs,padding.getHeaderTable());
	}
	/**
	 * Precondition: pane is a LoadingSettingsPane, which both callers check. While editing, only
	 * showContent(true) runs and nothing is reloaded; otherwise the content is reset with
	 * showContent(false) and its data is loaded again.
	 */
	private void refreshSection(boolean editing, AbstractSettingsPane pane){
		if (editing) {
			((LoadingSettingsPane)pane).showContent(true);
		}
		else {
			//Reset
			((LoadingSettingsPane)pane).showContent(false);
			((LoadingSettingsPane)pane).loadData();
		}
	}
	/**
	 * Builds one tab per section in getSectionOrder and wires the selection listener that swaps
	 * the visible pane. It then appends the account tab when a user is logged in.
	 */
	private PTabFolder createTabFolder() {
		//Tabs for sections
		PTabFolder tabFolder = ComponentFactory.create(PTabFolder.class);
		tabFolder.getStyleClass().add(TAB_FOLDER_STYLE_CLASS);
		tabFolder.applyStyle(PXTabFolderStyle.UNDERLINE);
		tabFolder.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
		tabFolder.setHeaderVisible(false);
		//Sections
		List<SettingsSection> sectionOrder = getSectionOrder();
		List<SettingsSection> hiddenSections = getHiddenSections();
		for(SettingsSection section : sectionOrder) {
			
			// Panes are created from the class stored in the section constant, so that class must
			// extend AbstractSettingsPane or this cast fails.
			AbstractSettingsPane settingsPane = (AbstractSettingsPane) ComponentFactory.create(section.getClassName());
			settingsPane.setContext(settingsContext);
			if (hiddenSections.contains(section))
				settingsPane.setActive(true);
			// A very large preferred height lets every pane except fonts stretch to whatever
			// height its container gives it; the fonts pane keeps its own preferred size.
			if (!section.equals(SettingsSection.FONTS))
				settingsPane.setPrefHeight(9999999);
			PTabItem folderTab = ComponentFactory.create(PTabItem.class);
			folderTab.getStyleClass().add("SettingsTab");
			folderTab.setText(section.getName());
			// Only GENERAL gets its content now; every other tab receives its pane the first time
			// it is selected.
			if (section.equals(SettingsSection.GENERAL))
				folderTab.setContent(settingsPane);
			sectionPanes.put(folderTab, settingsPane);
			tabFolder.getTabs().add(folderTab);
			if (section.equals(SettingsSection.BRANDING))
				brandingTab = folderTab;
			if(section.equals(SettingsSection.SAML))
				samlTab=folderTab;
			
		}
		//Show associated content pane when switching
		tabFolder.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Tab>() {
			// Shows only the pane of the newly selected tab and hides all others. For a tab with
			// no pane, such as the account tab, every pane and the font table are hidden and the
			// left menu is cleared. On first selection the pane is attached as the tab's content;
			// it then takes this pane's theme and reapplies CSS so it renders with the current
			// styling.
			public void changed(ObservableValue<? extends Tab> ov, Tab old_val, Tab new_val) {
				AbstractSettingsPane settingsPane = sectionPanes.get(new_val);
				for(AbstractSettingsPane pane : sectionPanes.values()) {
					NodeThemes.setVisibleManaged(pane,pane == settingsPane);
				}
				if (settingsPane != null) {
					if (new_val.getContent() == null)
						new_val.setContent(settingsPane);
					NodeThemes.setTheme(settingsPane,NodeThemes.getTheme(PaneSettings.this));
					settingsPane.applyCss();
					// Forces the font table to redraw its cells whenever the fonts section becomes
					// the selected one.
					if (settingsPane.getSettingsSection().equals(SettingsSection.FONTS))
						((FontSettingsPane)settingsPane).getFontTable().getTable().refresh();
					if (settingsPane instanceof LoadingSettingsPane) {
						((LoadingSettingsPane) settingsPane).hideContent(UserNoteManager.getInstance().getSettings().isEnabled());
					}
				}
				// The font table is visible, and serves as the left menu, only while the fonts
				// section is selected. The cast assumes the fonts pane exists.
				NodeThemes.setVisibleManaged(((FontSettingsPane)getSectionPane(SettingsSection.FONTS)).getFontTable(), settingsPane instanceof FontSettingsPane);
				setLeftMenu(settingsPane instanceof FontSettingsPane ? ((FontSettingsPane)settingsPane).getFontTable() : null);
		    }
		});
		//Account settings button, shown in the account tab
		HBox box = ComponentFactory.create(HBox.class);
		accountButton = ComponentFactory.create(PButton.class);
		accountButton.getStyleClass().add(ACCOUNT_BUTTON_STYLE_CLASS);
		// On-site sessions use the label key with an .onsite suffix, and the account tab below
		// follows the same rule.
		accountButton.setText(Messages.getMessage("ControlPanel.Settings.accountSettings"+(LoginSession.isOnSite() ? ".onsite" : "")));
		accountButton.setIcon(ImageResources.OPEN_EXTERNAL_ICON.getResourceName());
		accountButton.setContentDisplay(ContentDisplay.RIGHT);
		accountButton.hoverProperty().addListener(new ChangeListener<Boolean>() {
			@Override
		    public void changed(ObservableValue<? extends Boolean> observableValue, Boolean oldValue, Boolean newValue) {
		        // While hovered, the button gets a control panel tint sized to its current width
		        // and height in its current theme; leaving removes the effect.
		        if(newValue) {
		        	accountButton.setEffect(TintEffectFactory.createSizedTintEffects(TintEffectFactory.TintEffectType.CONTROL_PANEL,accountButton.widthProperty().get(),accountButton.heightProperty().get()).getIdleEffect(NodeThemes.getTheme(accountButton)));
		        }
		        else {
		        	accountButton.setEffect(null);
		        }
		    }
		    
		});
		accountButton.setOnAction(event->{
			BrowserUtils.openUrl(UsernoteClient.getInstance().getAccountSettingsURL());
		});
		// Keeps the account button in the same theme as the tab folder whenever that theme
		// changes.
		NodeThemes.getThemeProperty(tabFolder).addListener((ChangeListener<ThemeType>) (observableValue, oldValue, newValue) -> {
            NodeThemes.setTheme(accountButton, newValue);
        });
		box.getChildren().add(accountButton);
		//Account tab
		accountTab = ComponentFactory.create(PTabItem.class);
		accountTab.getButton().setText(Messages.getMessage("ControlPanel.Settings.accountSettings"+(LoginSession.isOnSite() ? ".onsite" : "")));
		accountTab.getButton().setEmphasized(true);
		// The account tab's own button reuses the account button's handler, so both open the
		// account settings URL in the browser.
		accountTab.getButton().setOnAction(event->{
			accountButton.getOnAction().handle(event);
		});
		// Disabled so the tab never becomes a selected section; it acts only through its button
		// and shows the account button as its graphic.
		accountTab.setDisable(true);
		accountTab.setGraphic(box);
		// Initial presence depends on login state at build time; onDeselected adds or removes the
		// tab afterwards.
		if (UsernotePermissions.getInstance().isCurrentUserLoggedIn())
			tabFolder.getTabs().add(accountTab);
		
		return tabFolder;
	}
	
	/**
	 * Returns the pane whose section matches, or else the first non-null result of
	 * createSubSettings on a non-matching pane, and null when nothing matches. HashMap iteration
	 * order is unspecified, so if several panes could answer, which one is returned is not fixed.
	 */
	public AbstractSettingsPane getSectionPane(SettingsSection section) {
		for(AbstractSettingsPane pane : sectionPanes.values()) {
			if (pane.getSettingsSection().equals(section))
				return pane;
			else {
				AbstractSettingsPane subPane = pane.createSubSettings(section);
				if (subPane != null)
					return subPane;
			}
		}
		return null;
	}
	
	/**
	 * Same search as getSectionPane, but it yields a tab. That is the top-level tab when its pane
	 * matches, otherwise the first non-null tab from createTab, and null when nothing matches.
	 */
	public PTabItem getSectionTab(SettingsSection section) {
		for(Map.Entry<PTabItem,AbstractSettingsPane> entry : sectionPanes.entrySet()) {
			if (entry.getValue().getSettingsSection().equals(section))
				return entry.getKey();
			else {
				PTabItem subTab = entry.getValue().createTab(section);
				if (subTab != null)
					return subTab;
			}
		}
		return null;
	}
	
	/**
	 * A null section is ignored. Tabs are scanned in display order, and the first whose pane owns
	 * the section directly or as a subsection is selected. Tabs without a pane are skipped, and an
	 * unmatched section leaves the selection unchanged.
	 */
	public void selectSection(SettingsSection section) {
		if (section == null)
			return;
		for(Tab tab : sectionTabs.getTabs()) {
			AbstractSettingsPane pane = sectionPanes.get(tab);
			if (pane != null && 
					(pane.getSettingsSection().equals(section) || pane.hasSubSection(section))) {
				sectionTabs.getSelectionModel().select(tab);
				return;
			}
		}
	}
	
	/**
	 * Collects the sections the current perspective does not support; for example, a perspective
	 * without groups and without documents gives [BRANDING, FONTS].
	 */
	public List<SettingsSection> getHiddenSections() {
		ApplicationPerspective perspective = Application.instance.getPerspective();
		List<SettingsSection> sections = new ArrayList<SettingsSection>();
		if (!perspective.hasGroups())
			sections.add(SettingsSection.BRANDING);
		if (!perspective.hasRequirementMarker())
			sections.add(SettingsSection.REQUIREMENTS);
		if (!perspective.hasDocuments())
			sections.add(SettingsSection.FONTS);
		if (!perspective.hasPluginSupport())
			sections.add(SettingsSection.SAML);
		
		return sections;
	}
	
	/**
	 * Fixed order of the top-level tabs; onDeselected also uses it to compute where the branding
	 * tab is reinserted.
	 */
	private List<SettingsSection> getSectionOrder() {
		List<SettingsSection> sections = new ArrayList<SettingsSection>();
		sections.add(SettingsSection.GENERAL);
		sections.add(SettingsSection.BRANDING);
		sections.add(SettingsSection.REQUIREMENTS);
		sections.add(SettingsSection.FONTS);
		sections.add(SettingsSection.SAML);
		return sections;
	}
	/**
	 * Only SETTINGS content changes matter here. The visible flag is passed to hideContent of the
	 * selected pane when that pane is a LoadingSettingsPane.
	 */
	@Override
	protected void onContentChanged(boolean visible,ControlPanelContentEnum content) {
		if (content.equals(ControlPanelContentEnum.SETTINGS)) {
			Tab tab = sectionTabs.getSelectionModel().getSelectedItem();
			AbstractSettingsPane pane = sectionPanes.get(tab);
			if (pane != null && pane instanceof LoadingSettingsPane) {
				((LoadingSettingsPane) pane).hideContent(visible);
			}
		}
		
	}
	/**
	 * Brings the tab set in line with login state each time this pane is deselected.
	 */
	@Override
	protected void onDeselected() {
		// Removing a tab that is not in the list leaves the list unchanged, so repeating this has
		// no further effect.
		if (!UsernotePermissions.getInstance().isCurrentUserLoggedIn()){
			sectionTabs.getTabs().remove(brandingTab);
			sectionTabs.getTabs().remove(accountTab);
			sectionTabs.getTabs().remove(samlTab);
		}
		else {
			// Branding goes back at its index in getSectionOrder, clamped to the current tab
			// count. With tabs [General, Requirements, Fonts], min(1, 3) = 1 puts it second again.
			if (!sectionTabs.getTabs().contains(brandingTab))
				sectionTabs.getTabs().add(Math.min(getSectionOrder().indexOf(SettingsSection.BRANDING), sectionTabs.getTabs().size()), brandingTab);	
			// The account tab is re-added at the end, and only for sessions that are not on-site.
			if (!sectionTabs.getTabs().contains(accountTab) && !LoginSession.isOnSite())
				sectionTabs.getTabs().add(accountTab);
		}
		NodeThemes.setVisibleManaged(accountButton,UsernotePermissions.getInstance().isCurrentUserLoggedIn());	
	}
	
	/**
	 * Fixes the title bar at 25 units high with a 25-unit gap below it.
	 */
	@Override
	protected Pane createTitleBar() {
		Pane pane = super.createTitleBar();
		VBox.setMargin(pane, new Insets(0,0,25,0));
		pane.setPrefHeight(25);
		pane.setMinHeight(25);
		pane.setMaxHeight(25);
		return pane;
	}
	
	@Override
	public String getTitleText() {
		return Messages.getMessage("ControlPanel.settings");
	}
	@Override
	public boolean isTabbed() {
		return false;
	}
	/**
	 * Sets the left menu to the font table when the selected tab is the fonts tab. It is null
	 * otherwise, including before sectionTabs is built or when nothing is selected.
	 */
	@Override
	public void onShown() {
		AbstractSettingsPane pane = getSectionPane(SettingsSection.FONTS);
		PTabItem tab = getSectionTab(SettingsSection.FONTS);
		setLeftMenu(sectionTabs != null && sectionTabs.getSelectionModel().getSelectedItem() != null && 
				sectionTabs.getSelectionModel().getSelectedItem().equals(tab) ? 
						((FontSettingsPane)pane).getFontTable() : null);
	}

	/**
	 * Marks the font padding table as the pane's side menu while the fonts section is shown; null
	 * when another section is.
	 */
	public void setLeftMenu(ControlPanelTable fontTable) {
		this.fontMenuTable = fontTable;
	}
}

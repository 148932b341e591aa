/*
 * Builds the toolbar, menu and palette actions for the activity scenarios diagram editor and
 * places them in the application's shared menu and coolbar. initEditorActions creates palette
 * toggles, a transition-creation action, bold and italic text styles, line routing, selection,
 * alignment, show-label, show-device and ruler/grid actions, and registers each in the editor's
 * own action registry. contributeToMenu and contributeToToolbar then look actions up by id and add
 * them to the View menu and to the first coolbar toolbar, grouping some into dropdown items. Those
 * lookups depend on the actions having been registered first. The toolbar pass keeps its combo,
 * color and dropdown items in fields, which disposeEditorActions later releases.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gmf.activityscenarios.actions.CreateTransitionAction;
import com.synezo.evc.igu.gmf.activityscenarios.actions.ScenariosColorContributionItem;
import com.synezo.evc.igu.gmf.activityscenarios.actions.ScenariosFontNameContributionItem;
import com.synezo.evc.igu.gmf.activityscenarios.actions.ScenariosFontSizeContributionItem;
import com.synezo.evc.igu.gmf.activityscenarios.actions.ShowConnectionLabelAction;
import com.synezo.evc.igu.gmf.activityscenarios.actions.ShowDeviceAction;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.actions.ApplicationActionContributionManager;
import com.synezo.evc.igu.main.actions.EditorActionContributor;
import com.synezo.evc.igu.main.editor.actions.ToolbarActionItem;
import com.synezo.evc.igu.main.editor.actions.menu.palette.PaletteToggleAction;
import com.synezo.evc.igu.main.editor.actions.menu.toolbars.DisabledAction;
import com.synezo.evc.igu.main.editor.actions.menu.toolbars.GridVisibilityAction;
import com.synezo.evc.igu.main.editor.actions.menu.toolbars.RulerVisibilityAction;
import com.synezo.evc.igu.main.editor.actions.menu.toolbars.SnapToGeometryAction;
import com.synezo.evc.igu.main.editor.actions.menu.toolbars.SnapToGridAction;
import com.synezo.evc.igu.main.toolbar.FontNameItem;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.ptoolbar.SeparatorToolbarItem;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gmf.runtime.common.ui.util.IPartSelector;
import org.eclipse.gmf.runtime.diagram.ui.actions.AlignAction;
import org.eclipse.gmf.runtime.diagram.ui.actions.internal.FontStyleAction;
import org.eclipse.gmf.runtime.diagram.ui.actions.internal.RouterAction;
import org.eclipse.gmf.runtime.diagram.ui.actions.internal.SelectAllAction;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Ties the shared EditorActionContributor behaviour to one ActivityScenariosDiagramEditor, so
 * every action and toolbar item made here is bound to that editor and its workbench page.
 */
public class ActivityScenariosContributor extends EditorActionContributor {

	/**
	 * These ids are set on the palette toggle actions when they are registered and are used again
	 * to add those actions to the View menu. The two uses must stay equal or the menu lookup will
	 * not find the action.
	 */
	public static final String VIEW_WIDGETS_PALETTE_ACTION = "viewWidgetsPaletteAction";
	public static final String VIEW_SCREEN_PALETTE_ACTION = "viewScreenPaletteAction";
	public static final String VIEW_SCENARIOS_PALETTE_ACTION = "viewScenariosPaletteAction";
	public static final String VIEW_OUTLINE_PALETTE_ACTION = "viewOutlinePaletteAction";
	public static final String VIEW_OVERVIEW_PALETTE_ACTION = "viewOverviewPaletteAction";
	public static final String VIEW_COMMENTS_PALETTE_ACTION = "viewCommentsPaletteAction";
	public static final String VIEW_REQUIREMENTS_PALETTE_ACTION = "viewRequirementsPaletteAction";
	
	/**
	 * These toolbar items are created only in contributeToToolbar and held here so
	 * disposeEditorActions can dispose them. Until the toolbar pass has run they stay null.
	 */
	private ScenariosFontNameContributionItem fontNameItem;
	private ScenariosFontSizeContributionItem fontSizeItem;
	private ScenariosColorContributionItem bgColorItem;
	private ScenariosColorContributionItem fontColorItem;
	private FontNameItem zoomItem;
	private ToolbarActionItem alignDropdown;
	private ToolbarActionItem lineTypeDropDown;
	private ToolbarActionItem selectDropdown;
	
	/**
	 * The editor passed here is the one the superclass hands back, and getEditor narrows it again
	 * to the scenarios type.
	 */
	public ActivityScenariosContributor(ActivityScenariosDiagramEditor editor) {
		super(editor);
	}

	/**
	 * Returns the application-wide static manager, the same one whose coolbar contributeToToolbar
	 * fills.
	 */
	public ApplicationActionContributionManager getApplicationContributionManager() {
		return Application.actionContributionManager;
	}
	
	
	/**
	 * Narrows the superclass editor to the scenarios editor type so the subclass calls used below,
	 * such as getCurrentEditDomain, can be made. The cast holds for the editor given to the
	 * constructor.
	 */
	@Override
	public ActivityScenariosDiagramEditor getEditor() {
		return (ActivityScenariosDiagramEditor)super.getEditor();
	}
	
	/**
	 * Creates and registers every action the menu and toolbar passes later find by id. Icons come
	 * from theme resource paths, and the creation order here sets no display order.
	 */
	@Override
	public void initEditorActions(){
		createViewPaletteAction(
				"ScenarioWidgetsPalette",
				Messages2.getMessage("ActivityScenariosContributor.0"),
				VIEW_WIDGETS_PALETTE_ACTION);
		createViewPaletteAction(
				"ScenarioScreensPalette",
				Messages2.getMessage("ActivityScenariosContributor.1"),
				VIEW_SCREEN_PALETTE_ACTION);
		createViewPaletteAction(
				"ScenariosPalette",
				Messages2.getMessage("ActivityScenariosContributor.2"),
				VIEW_SCENARIOS_PALETTE_ACTION);
		createViewPaletteAction(
				"ScenariosOutlinePalette",
				Messages2.getMessage("ActivityScenariosContributor.3"),
				VIEW_OUTLINE_PALETTE_ACTION);
			// The overview palette toggle is registered under VIEW_OVERVIEW_PALETTE_ACTION, with
			// the group name "ScenariosNavigatorPalette".
			createViewPaletteAction(
				"ScenariosNavigatorPalette",
				Messages2.getMessage("ActivityScenariosContributor.4"),
				VIEW_OVERVIEW_PALETTE_ACTION);
			// The comments and requirements palettes depend on the edition. Requirements is nested
			// inside the comments check, so its toggle exists only when comments are also enabled.
			// contributeToMenu repeats the same nesting so it never adds an id that was not
			// registered.
			if (!Application.edition.isCommentsDisabled()) {
				createViewPaletteAction("ScenariosCommentsPalette",
				Messages2.getMessage("ActivityScenariosContributor.5"),
				VIEW_COMMENTS_PALETTE_ACTION);
				if (!Application.edition.isRequirementsDisabled()) {
					createViewPaletteAction(
							"ScenariosRequirementsPalette",
							Messages2.getMessage("ActivityScenariosContributor.6"),
							VIEW_REQUIREMENTS_PALETTE_ACTION);
				}
			}
		
		
		// The workbench page is held in a variable named part and passed as the context for the
		// GMF style, routing, selection and alignment actions below.
		IWorkbenchPage part = getEditor().getSite().getPage();
		// The selector matches a workbench part only when it is this contributor's editor,
		// compared by identity.
		IPartSelector isActiveEditor = new IPartSelector() {
			public boolean selects(IWorkbenchPart part) {
				if(part == getEditor()) {
					return true;
				}
				return false;
			}
		};
		
		
		// A white contrast theme swaps the icon pair for the actions that use this flag. For
		// example, with white true the enabled image is "createtransition_disabled.png" and the
		// disabled image is "createtransition.png"; otherwise the plain file is the enabled image.
		final boolean white = ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE);
		
		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		//	CREATE TRANSITION ACTION
		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::

		CreateTransitionAction transitionAction = new CreateTransitionAction(getEditor().getCurrentEditDomain());
		

		
		 // The icon path is ThemeResources.toolbarDir + "scenarios" + separator + file name. The
		 // suffix chosen by the white flag is the only part that varies.
		 transitionAction.setImageDescriptor(
				 EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir + "scenarios" + File.separator + "createtransition" + (white?"_disabled":"") + ".png"));
		 
		transitionAction.setDisabledImageDescriptor(
				EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir + "scenarios" + File.separator + "createtransition" + (white?"":"_disabled") + ".png"));
				
		getActionRegistry().registerAction(transitionAction);
		
		
		// The bold and italic icons are loaded through imageDescriptorFromPlugin with EVCPlugin.ID
		// and a "ui" subfolder. They use the same white-theme swap of the enabled and disabled
		// files as the transition action.
		FontStyleAction fontBoldAction = FontStyleAction.createBoldFontStyleAction(part);
		fontBoldAction.setImageDescriptor(
				EVCPlugin.imageDescriptorFromPlugin(
						EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "bold" + (white?"_disabled":"") + ".png"));
		fontBoldAction.setDisabledImageDescriptor(
				EVCPlugin.imageDescriptorFromPlugin(
						EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "bold" + (white?"":"_disabled") + ".png"));
		
		getActionRegistry().registerAction(fontBoldAction);
		
		FontStyleAction fontItalicAction = FontStyleAction.createItalicFontStyleAction(part);
		fontItalicAction.setImageDescriptor(
				EVCPlugin.imageDescriptorFromPlugin(
						EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "italic" + (white?"_disabled":"") + ".png"));
		fontItalicAction.setDisabledImageDescriptor(
				EVCPlugin.imageDescriptorFromPlugin(
						EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "italic" + (white?"":"_disabled") + ".png"));
		
		getActionRegistry().registerAction(fontItalicAction);
		
		
		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		// LINE ROUTING
		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		
		//::: RECTILINEAR
		
		RouterAction routingRectilinearAction = RouterAction.createRectilinearRouterAction(part);
		// The routing icons ignore the theme flag. The plain and "_disabled" files are used for
		// enabled and disabled in every theme.
		routingRectilinearAction.setImageDescriptor(
				EVCPlugin.getImageDescriptor(
						ThemeResources.toolbarDir + "scenarios" + File.separator + "rectilinear_stylerouting_dropdown.png"));
		routingRectilinearAction.setDisabledImageDescriptor(
				EVCPlugin.getImageDescriptor(
						ThemeResources.toolbarDir + "scenarios" + File.separator + "rectilinear_stylerouting_dropdown_disabled.png"));
		// The rectilinear, oblique and tree routers are registered separately, and
		// contributeToToolbar later gathers them in that order into the line-type dropdown.
		getActionRegistry().registerAction(routingRectilinearAction);

		//::: OBLIQUE
		RouterAction routingObliqueAction = RouterAction.createObliqueRouterAction(part);
		routingObliqueAction.setImageDescriptor(
				EVCPlugin.getImageDescriptor(
						ThemeResources.toolbarDir + "scenarios" + File.separator + "oblique_stylerouting_dropdown.png"));
		routingObliqueAction.setDisabledImageDescriptor(
				EVCPlugin.getImageDescriptor(
						ThemeResources.toolbarDir + "scenarios" + File.separator + "oblique_stylerouting_dropdown_disabled.png"));
		
		getActionRegistry().registerAction(routingObliqueAction);		
		
		//::: TREE
		RouterAction routingTreeAction = RouterAction.createTreeRouterAction(part);
		routingTreeAction.setImageDescriptor(
				EVCPlugin.getImageDescriptor(
						ThemeResources.toolbarDir + "scenarios" + File.separator + "tree_stylerouting_dropdown.png"));
		routingTreeAction.setDisabledImageDescriptor(
				EVCPlugin.getImageDescriptor(
						ThemeResources.toolbarDir + "scenarios" + File.separator + "tree_stylerouting_dropdown_disabled.png"));
		
		getActionRegistry().registerAction(routingTreeAction);
		
		
		
		// The three select-all variants (all, shapes, connectors) become the entries of the
		// selection dropdown built in contributeToToolbar.
		SelectAllAction selectAllAction = SelectAllAction.createToolbarSelectAllAction(part);
		selectAllAction.setImageDescriptor(
				EVCPlugin.getImageDescriptor(
						ThemeResources.toolbarDir + "scenarios" + File.separator + "selectall_icondrop.png"));
		selectAllAction.setDisabledImageDescriptor(
				EVCPlugin.getImageDescriptor(
						ThemeResources.toolbarDir + "scenarios" + File.separator + "selectall_icondrop_disabled.png"));
		
		getActionRegistry().registerAction(selectAllAction);
		
		SelectAllAction selectAllShapes = SelectAllAction.createToolbarSelectAllShapesAction(part);
		selectAllShapes.setImageDescriptor(
				EVCPlugin.getImageDescriptor(
						ThemeResources.toolbarDir + "scenarios" + File.separator + "selectallshapes_icondrop.png"));
		selectAllShapes.setDisabledImageDescriptor(
				EVCPlugin.getImageDescriptor(
						ThemeResources.toolbarDir + "scenarios" + File.separator + "selectallshapes_icondrop_disabled.png"));
		
		getActionRegistry().registerAction(selectAllShapes);
		
		SelectAllAction selectAllConnections = SelectAllAction.createToolbarSelectAllConnectionsAction(part);
		selectAllConnections.setImageDescriptor(
				EVCPlugin.getImageDescriptor(
						ThemeResources.toolbarDir + "scenarios" + File.separator + "selectallconnectors_icondrop.png"));
		selectAllConnections.setDisabledImageDescriptor(
				EVCPlugin.getImageDescriptor(
						ThemeResources.toolbarDir + "scenarios" +File.separator +  "selectallconnectors_icondrop_disabled.png"));
		getActionRegistry().registerAction(selectAllConnections);
		
		
		//alignLeft
		AlignAction alignLeftAction = new AlignAction(part, "org.eclipse.gef.align_left", PositionConstants.LEFT, true);

		// Each align action is built with an explicit GEF id such as "org.eclipse.gef.align_left".
		// contributeToToolbar finds the action by that exact string, so changing an id here means
		// changing it there too. The PositionConstants value picks the edge or centre line that
		// the selection is aligned to.
		alignLeftAction.setImageDescriptor(
				EVCPlugin.getImageDescriptor(
						ThemeResources.toolbarDir + "ui" + File.separator + "align_left_icondrop.png"));
		alignLeftAction.setDisabledImageDescriptor(
				EVCPlugin.getImageDescriptor(
						ThemeResources.toolbarDir + "ui" + File.separator + "align_left_icondrop_disabled.png"));
				
		getActionRegistry().registerAction(alignLeftAction);
		
		//alignCenter
		AlignAction alignCenterAction = new AlignAction(part, "org.eclipse.gef.align_center", PositionConstants.CENTER, true);
		
		alignCenterAction.setImageDescriptor(
				EVCPlugin.getImageDescriptor(
						ThemeResources.toolbarDir + "ui" + File.separator + "align_center_icondrop.png"));
		alignCenterAction.setDisabledImageDescriptor(
				EVCPlugin.getImageDescriptor(
						ThemeResources.toolbarDir + "ui" + File.separator + "align_center_icondrop_disabled.png"));
		getActionRegistry().registerAction(alignCenterAction);
		
		//alignRight
		AlignAction alignRightAction = new AlignAction(part, "org.eclipse.gef.align_right", PositionConstants.RIGHT, true);
		alignRightAction.setImageDescriptor(
				EVCPlugin.getImageDescriptor(
						ThemeResources.toolbarDir + "ui" + File.separator + "align_right_icondrop.png"));
		alignRightAction.setDisabledImageDescriptor(
				EVCPlugin.getImageDescriptor(
						ThemeResources.toolbarDir + "ui" + File.separator +  "align_right_icondrop_disabled.png"));
		getActionRegistry().registerAction(alignRightAction);
		
		//alignTop
		AlignAction alignTopAction = new AlignAction(part, "org.eclipse.gef.align_top", PositionConstants.TOP, true);
		alignTopAction.setImageDescriptor(
				EVCPlugin.getImageDescriptor(
						ThemeResources.toolbarDir + "ui" + File.separator + "align_top_icondrop.png"));
		alignTopAction.setDisabledImageDescriptor(
				EVCPlugin.getImageDescriptor(
						ThemeResources.toolbarDir + "ui" + File.separator + "align_top_icondrop_disabled.png"));
		getActionRegistry().registerAction(alignTopAction);
		
		//alignMiddle
		AlignAction alignMiddleAction = new AlignAction(part, "org.eclipse.gef.align_middle", PositionConstants.MIDDLE, true);
		alignMiddleAction.setImageDescriptor(
				EVCPlugin.getImageDescriptor(
						ThemeResources.toolbarDir + "ui" + File.separator + "align_middle_icondrop.png"));
		alignMiddleAction.setDisabledImageDescriptor(
				EVCPlugin.getImageDescriptor(
						ThemeResources.toolbarDir + "ui" + File.separator + "align_middle_icondrop_disabled.png"));
		getActionRegistry().registerAction(alignMiddleAction);
		
		//alignBottom
		AlignAction alignBottomAction = new AlignAction(part, "org.eclipse.gef.align_bottom", PositionConstants.BOTTOM, true);
		alignBottomAction.setImageDescriptor(
				EVCPlugin.getImageDescriptor(
						ThemeResources.toolbarDir + "ui" + File.separator + "align_bottom_icondrop.png"));
		alignBottomAction.setDisabledImageDescriptor(
				EVCPlugin.getImageDescriptor(
						ThemeResources.toolbarDir + "ui" + File.separator + "align_bottom_icondrop_disabled.png"));
		getActionRegistry().registerAction(alignBottomAction);
		
		
		// These two actions take the editor itself rather than the page. contributeToToolbar adds
		// them by their class-name ids after the alignment dropdown.
		getActionRegistry().registerAction(new ShowConnectionLabelAction(getEditor()));
		getActionRegistry().registerAction(new ShowDeviceAction(getEditor()));
		
		
		// Ruler and grid actions
				getActionRegistry().registerAction(new RulerVisibilityAction("GridRuler.showRulers"));
				getActionRegistry().registerAction(new SnapToGeometryAction("GridRuler.snapToGeometry"));
				getActionRegistry().registerAction(new GridVisibilityAction("GridRuler.showGrid"));
				getActionRegistry().registerAction(new SnapToGridAction("GridRuler.snapToGrid"));
	}
	
	/**
	 * Fills the "editorActions" group of the "view" menu. It adds a separator, four ruler and grid
	 * toggles, another separator, then the palette toggles in the order they were created. Each
	 * findAction here must resolve to a registered action, since its result is used without a
	 * check.
	 */
	@Override
	protected void contributeToMenu() {
		IMenuManager viewMenu = getMenuManager().findMenuUsingPath("view"); //$NON-NLS-1$
		addItemToGroup(new Separator(), viewMenu, "editorActions");
		addActionToGroup("org.eclipse.gef.toggle_ruler_visibility", viewMenu, "editorActions");
		// The text is set after the action is added, and the menu shows the same action object, so
		// the menu entry picks up this localized label in place of the action's default text.
		findAction("org.eclipse.gef.toggle_ruler_visibility").setText(Messages2.getMessage("Actions.ToggleRulerVisibility"));
		addActionToGroup("com.synezo.evc.igu.actions.ToggleGridVisibilityAction", viewMenu, "editorActions");
		findAction("com.synezo.evc.igu.actions.ToggleGridVisibilityAction").setText(Messages2.getMessage("Actions.ToggleGridVisibility"));
		addActionToGroup("com.synezo.evc.igu.actions.ToggleGridEnabledAction", viewMenu, "editorActions");
		findAction("com.synezo.evc.igu.actions.ToggleGridEnabledAction").setText(Messages2.getMessage("Preferences.SnapToGrid"));
		addActionToGroup("org.eclipse.gef.toggle_snapto_geometry", viewMenu, "editorActions");
		findAction("org.eclipse.gef.toggle_snapto_geometry").setText(Messages2.getMessage("Actions.SnapToGeometry"));
		
		
		
		// The palette toggles follow a second separator so that they form their own block below
		// the ruler and grid entries.
		addItemToGroup(new Separator(), viewMenu, "editorActions");
		addActionToGroup(ActivityScenariosContributor.VIEW_WIDGETS_PALETTE_ACTION, viewMenu, "editorActions");
		addActionToGroup(ActivityScenariosContributor.VIEW_SCREEN_PALETTE_ACTION, viewMenu, "editorActions");
		addActionToGroup(ActivityScenariosContributor.VIEW_SCENARIOS_PALETTE_ACTION, viewMenu, "editorActions");
		addActionToGroup(ActivityScenariosContributor.VIEW_OUTLINE_PALETTE_ACTION, viewMenu, "editorActions");
		addActionToGroup(ActivityScenariosContributor.VIEW_OVERVIEW_PALETTE_ACTION, viewMenu, "editorActions");
		// The nesting matches initEditorActions. The requirements entry is added only when both
		// comments and requirements are enabled, so it never refers to an unregistered id.
		if(!Application.edition.isCommentsDisabled()) {
			addActionToGroup(ActivityScenariosContributor.VIEW_COMMENTS_PALETTE_ACTION, viewMenu, "editorActions");
			if(!Application.edition.isRequirementsDisabled()) {
				addActionToGroup(ActivityScenariosContributor.VIEW_REQUIREMENTS_PALETTE_ACTION, viewMenu, "editorActions");
			}
		}

		
	}
	
	/**
	 * Appends this editor's items to the first coolbar item, which must be a
	 * ToolBarContributionItem or the cast fails. The resulting order is: transition, separator,
	 * font name, font size, bold, italic, separator, font color, fill color, separator, select,
	 * line type, align, separator, show label, show device, zoom item.
	 */
	@Override
	protected void contributeToToolbar() {
		ToolBarContributionItem toolbar = (ToolBarContributionItem)Application.actionContributionManager.getCoolBarManager2().getItems()[0];
		IToolBarManager toolbarDropdown = toolbar.getToolBarManager();
		
		IWorkbenchPage part = getEditor().getSite().getPage();
		
		addAction("com.synezo.evc.igu.main.editor.actions.CreateTransitionRetargetAction", toolbarDropdown);		
		// Each SeparatorToolbarItem is built with the page and editor, and a new instance is made
		// for every gap.
		addItem(new SeparatorToolbarItem(part, getEditor()), toolbarDropdown);
		
		//::::::::::::::::::::::::::::::::::::
		// TEXT CONTROLS
		//::::::::::::::::::::::::::::::::::::
		fontNameItem = new ScenariosFontNameContributionItem(part, getEditor()); 
		addItem(fontNameItem, toolbarDropdown);
		
		fontSizeItem = new ScenariosFontSizeContributionItem(part, getEditor());
		addItem(fontSizeItem, toolbarDropdown);
		
		addAction("fontBoldAction", toolbarDropdown);
		addAction("fontItalicAction", toolbarDropdown);
		
		addItem(new SeparatorToolbarItem(part, getEditor()), toolbarDropdown);
		
		
		//::::::::::::::::::::::::::::::::::::
		// COLOR
		//::::::::::::::::::::::::::::::::::::
		fontColorItem = ScenariosColorContributionItem.createFontColorContributionItem(part, getEditor());
		addItem(fontColorItem, toolbarDropdown);	
		
		bgColorItem = ScenariosColorContributionItem.createFillColorContributionItem(part, getEditor());
		addItem(bgColorItem, toolbarDropdown);	
		
		addItem(new SeparatorToolbarItem(part, getEditor()), toolbarDropdown);
		
		
		// SELECTION BOX
		selectDropdown = new ToolbarActionItem(getEditor().getEditorSite().getPage(), getEditor(), "selectshapes");
		// The order of this list sets the order of entries in the selection dropdown.
		List<IAction> selectActions = new ArrayList<IAction>();
		selectActions.add(findAction("toolbarSelectAllAction"));
		selectActions.add(findAction("toolbarSelectAllShapesAction"));
		selectActions.add(findAction("toolbarSelectAllConnectorsAction"));
		
		selectDropdown.setActions(selectActions);
		addItem(selectDropdown, toolbarDropdown);

		// LINE TYPE BOX
		lineTypeDropDown = new ToolbarActionItem(part, getEditor(), "routing");
		// The line-type dropdown lists the routers as rectilinear, oblique, then tree.
		List<IAction> lineTypeActions = new ArrayList<IAction>();
		lineTypeActions.add(findAction("rectilinearRouterAction"));
		lineTypeActions.add(findAction("obliqueRouterAction"));
		lineTypeActions.add(findAction("treeRouterAction"));
		
		lineTypeDropDown.setActions(lineTypeActions);
		addItem(lineTypeDropDown, toolbarDropdown);
		
		
		
		// ALIGN BOX
		alignDropdown = new ToolbarActionItem(getEditor().getEditorSite().getPage(), getEditor(), "align_dropdown");
		// The align list holds seven entries. A DisabledAction sits between the horizontal group
		// (left, center, right) and the vertical group (top, middle, bottom).
		List<IAction> alignActions = new ArrayList<IAction>();
		alignActions.add(findAction("org.eclipse.gef.align_left"));
		alignActions.add(findAction("org.eclipse.gef.align_center"));
		alignActions.add(findAction("org.eclipse.gef.align_right"));
		alignActions.add(new DisabledAction());
		alignActions.add(findAction("org.eclipse.gef.align_top"));
		alignActions.add(findAction("org.eclipse.gef.align_middle"));
		alignActions.add(findAction("org.eclipse.gef.align_bottom"));
		
		alignDropdown.setActions(alignActions);
		addItem(alignDropdown, toolbarDropdown);
		
		addItem(new SeparatorToolbarItem(part, getEditor()), toolbarDropdown);
		
		addAction("com.synezo.evc.igu.gmf.activityscenarios.actions.ShowConnectionLabelAction", toolbarDropdown);
		addAction("com.synezo.evc.igu.gmf.activityscenarios.actions.ShowDeviceAction", toolbarDropdown);
		
		//ZOOM COMBO BOX
		zoomItem = new FontNameItem(part, getEditor());
		addItem(zoomItem, toolbarDropdown);
	}
	
	/**
	 * Disposes the eight toolbar items stored by contributeToToolbar, one call each with no null
	 * checks, so it requires that pass to have run first. Registered actions are not disposed
	 * here.
	 */
	@Override
	public void disposeEditorActions(){
		fontNameItem.dispose();
		fontSizeItem.dispose();
		bgColorItem.dispose();
		fontColorItem.dispose();
		zoomItem.dispose();
		alignDropdown.dispose();
		selectDropdown.dispose();
		lineTypeDropDown.dispose();
	}	
	
	/**
	 * Makes a PaletteToggleAction for one palette group, labels it, sets its id and registers it.
	 * The target editor is fetched from EditorManager for EditorType.SCENARIOS, not taken from
	 * getEditor. The id set here is what contributeToMenu later looks up.
	 */
	private Action createViewPaletteAction(String groupName, String text, String actionId) {
		Action action = new PaletteToggleAction(
				groupName, (ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS)
		);
		
		action.setText(text);
		action.setId(actionId);
		getActionRegistry().registerAction(action);
		return action;
	}
	
	/**
	 * Routes every registerAction call in this class to the editor's own registry instead of a
	 * registry held by the contributor.
	 */
	@Override
	public ActionRegistry getActionRegistry(){
		return getEditor().getActionRegistry(); 
	}
	

}

/*
 * Builds the editor's user-interface actions and places them in the application's menus and main
 * toolbar, then hides or shows the table and image menus as the canvas selection changes.
 * initEditorActions creates every action and registers it in the action registry; contributeToMenu
 * and contributeToToolbar then look actions up again by id string, so an id used there must match
 * the id the action was registered under. Many entries depend on
 * Application.edition.isRestricted() and isRequirementsDisabled(), checked in registration, menus,
 * toolbar and disposal. disposeEditorActions expects both contribution methods to have run first,
 * because it removes menus and disposes toolbar items created there.
 */
package com.synezo.evc.igu.main.editor;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.AlignAction2;
import com.synezo.evc.igu.actions.BackAction;
import com.synezo.evc.igu.actions.BringForwardAction;
import com.synezo.evc.igu.actions.BringToFrontAction;
import com.synezo.evc.igu.actions.CenterAlignAction;
import com.synezo.evc.igu.actions.CopyStyleAction;
import com.synezo.evc.igu.actions.DeleteAllAction;
import com.synezo.evc.igu.actions.DistributeHorizontallyAction;
import com.synezo.evc.igu.actions.DistributeVerticallyAction;
import com.synezo.evc.igu.actions.DuplicateAction;
import com.synezo.evc.igu.actions.FullScreenAction;
import com.synezo.evc.igu.actions.ForwardAction;
import com.synezo.evc.igu.actions.GoHomeAction;
import com.synezo.evc.igu.actions.GroupItemsIntoBoxAction;
import com.synezo.evc.igu.actions.GroupToggleAction;
import com.synezo.evc.igu.actions.ItalicStyleAction;
import com.synezo.evc.igu.actions.LockAction;
import com.synezo.evc.igu.actions.MatchHeightAction;
import com.synezo.evc.igu.actions.MatchSizeAction;
import com.synezo.evc.igu.actions.MatchWidthAction;
import com.synezo.evc.igu.actions.PreviewAction;
import com.synezo.evc.igu.actions.SaveAsImageAction;
import com.synezo.evc.igu.actions.SelectBulletAction;
import com.synezo.evc.igu.actions.SendBackwardAction;
import com.synezo.evc.igu.actions.SendToBackAction;
import com.synezo.evc.igu.actions.ShowTutorialAction;
import com.synezo.evc.igu.actions.ShowWelcomeAction;
import com.synezo.evc.igu.actions.StyleAlignLeftAction;
import com.synezo.evc.igu.actions.StyleAlignTopAction;
import com.synezo.evc.igu.actions.StyleBoldAction;
import com.synezo.evc.igu.actions.StyleUnderlineAction;
import com.synezo.evc.igu.actions.TextAlignMiddleAction;
import com.synezo.evc.igu.actions.AlignTextBottomAction;
import com.synezo.evc.igu.actions.AlignTextRightAction;
import com.synezo.evc.igu.actions.ToggleCanvasSizeAction;
import com.synezo.evc.igu.actions.ActionKeys;
import com.synezo.evc.igu.actions.events.BrushEventAction;
import com.synezo.evc.igu.actions.generator.SimulateAction;
import com.synezo.evc.igu.actions.image.BrowseImageAction;
import com.synezo.evc.igu.actions.image.EmbedImageAction;
import com.synezo.evc.igu.actions.image.FlipHorizontalAction;
import com.synezo.evc.igu.actions.image.FlipVerticalAction;
import com.synezo.evc.igu.actions.image.OpenImageAction;
import com.synezo.evc.igu.actions.image.OpenImageFolderAction;
import com.synezo.evc.igu.actions.image.RemoveImageAction;
import com.synezo.evc.igu.actions.image.SetOriginalSizeAction;
import com.synezo.evc.igu.actions.tables.MergeCellsAction;
import com.synezo.evc.igu.actions.tables.NewColumnAfterAction;
import com.synezo.evc.igu.actions.tables.NewColumnBeforeAction;
import com.synezo.evc.igu.actions.tables.NewRowAfterAction;
import com.synezo.evc.igu.actions.tables.NewRowBeforeAction;
import com.synezo.evc.igu.actions.tables.NewTableColumnAction;
import com.synezo.evc.igu.actions.tables.NewTableRowAction;
import com.synezo.evc.igu.actions.tables.SelectColumnAction;
import com.synezo.evc.igu.actions.tables.SelectRowAction;
import com.synezo.evc.igu.actions.tables.SplitHorizontallyAction;
import com.synezo.evc.igu.actions.tables.SplitVerticallyAction;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.actions.ApplicationActionContributionManager;
import com.synezo.evc.igu.main.actions.EditorActionContributor;
import com.synezo.evc.igu.main.editor.actions.CenterContentAction;
import com.synezo.evc.igu.main.editor.actions.CheckedToolbarActionItem;
import com.synezo.evc.igu.main.editor.actions.CropImageAction;
import com.synezo.evc.igu.main.editor.actions.EraseAction;
import com.synezo.evc.igu.main.editor.actions.MarqueeToolAction;
import com.synezo.evc.igu.main.editor.actions.SelectAllEditorAction;
import com.synezo.evc.igu.main.editor.actions.SelectToolAction;
import com.synezo.evc.igu.main.editor.actions.ToolbarActionItem;
import com.synezo.evc.igu.main.editor.actions.menu.palette.PaletteToggleAction;
import com.synezo.evc.igu.main.editor.actions.menu.toolbars.DisabledAction;
import com.synezo.evc.igu.main.editor.actions.menu.toolbars.GridVisibilityAction;
import com.synezo.evc.igu.main.editor.actions.menu.toolbars.RulerVisibilityAction;
import com.synezo.evc.igu.main.editor.actions.menu.toolbars.SnapToGeometryAction;
import com.synezo.evc.igu.main.editor.actions.menu.toolbars.SnapToGridAction;
import com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers.CommentsMarkersAction;
import com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers.ComponentsMarkersAction;
import com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers.EventsMarkersAction;
import com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers.RequirementsMarkersAction;
import com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers.TemplatesComponentsMarkersAction;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.NavigatorPalette;
import com.synezo.evc.igu.main.toolbar.EVCFontSizeContributionItem;
import com.synezo.evc.igu.main.toolbar.FontNameContributionItem;
import com.synezo.evc.igu.main.toolbar.FontNameContributionItem2;
import com.synezo.evc.igu.main.toolbar.FontNameContributionItem3;
import com.synezo.evc.igu.main.toolbar.FontNameItem;
import com.synezo.evc.igu.main.toolbar.FontStyleContributionItem;
import com.synezo.evc.igu.main.toolbar.BoldStyleItem;
import com.synezo.evc.igu.main.toolbar.ItalicStyleItem;
import com.synezo.evc.igu.main.toolbar.UnderlineStyleItem;
import com.synezo.evc.igu.main.toolbar.BackgroundColorContributionItem;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.ITableCell;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.pcontrols.ptoolbar.SeparatorToolbarItem;
import com.synezo.usernote.ViewInDeviceAction;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Acts both as the editor's action contributor and, once registered with a viewer, as a selection
 * listener whose only job is to toggle the table and image submenus.
 */
public class UserInterfaceContributor extends EditorActionContributor implements ISelectionChangedListener{

    /**
     * Localized labels for the palette toggles, resolved once per instance for the locale current
     * at construction; a later locale change is not picked up by this field.
     */
    protected ResourceBundle bundle =  ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	/**
	 * Toolbar-view action ids, public so code elsewhere can refer to them.
	 */
	public static final String VIEW_TOOLS_TOOLBAR_ACTION="viewToolsToolbarAction";
	public static final String VIEW_STYLE_TOOLBAR_ACTION="viewStyleToolbarAction";
	public static final String VIEW_ALIGN_TOOLBAR_ACTION="viewAlignToolbarAction";
	public static final String VIEW_ORDER_TOOLBAR_ACTION="viewOrderToolbarAction";
    public static final String VIEW_IMAGE_TOOLBAR_ACTION = "viewImageToolbarAction";

	/**
	 * Ids given to the palette toggle actions by createPaletteAction; contributeToMenu finds the
	 * same actions again by these constants.
	 */
	public static final String VIEW_WIDGETS_PALETTE_ACTION="viewWidgetsPaletteAction";
	public static final String VIEW_PROPERTIES_PALETTE_ACTION="viewPropertiesPaletteAction";
    public static final String VIEW_EVENTS_PALETTE_ACTION="viewEventsPaletteAction";
    public static final String VIEW_COMMENTS_PALETTE_ACTION="viewCommentsPaletteAction";
	public static final String VIEW_REQUIREMENTS_PALETTE_ACTION="viewRequirementsPaletteAction";
	public static final String VIEW_SCREEN_PALETTE_ACTION="viewScreenPaletteAction";
    public static final String VIEW_TEMPLATE_PALETTE_ACTION="viewTemplatePaletteAction";
	public static final String VIEW_MASTER_PALETTE_ACTION="viewMasterPaletteAction";
	public static final String VIEW_DATA_MASTER_PALETTE_ACTION="viewDataMasterPaletteAction";
	public static final String VIEW_VARIABLE_PALETTE_ACTION="viewVariablePaletteAction";
	public static final String VIEW_OUTLINE_PALETTE_ACTION="viewOutlinePaletteAction";
	public static final String VIEW_OVERVIEW_PALETTE_ACTION="viewOverviewPaletteAction";
	public static final String VIEW_NOTE_PALETTE_ACTION="viewNotePaletteAction";
	
	/** The toolbars of the editor whose visibility is kept as a preference, under "Toolbar visibility" and the toolbar's name. */
	public enum UIToolBars {
		TOOLS, STYLE, ALIGN, ORDER
	}

	/**
	 * The "toolbar actions" submenu appended to the View menu; disposeEditorActions removes it
	 * from its parent and sets the field to null, so disposal can run only once per contribution.
	 */
	private MenuManager toolBarActionsMenu;

    /**
     * Both stay null until contributeToMenu runs, which is why selectionChanged checks them before
     * use.
     */
    private IMenuManager tableMenu;
    private IMenuManager imageMenu;

    /**
     * The toolbar contribution items below are created in contributeToToolbar and kept so
     * disposeEditorActions can call dispose on most of them; disposal therefore needs
     * contributeToToolbar to have run.
     */
    private FontNameContributionItem2 fontNameContribution2;
    /**
     * Built with a reference to fontNameContribution2, so that item must exist before this one is
     * created.
     */
    private FontStyleContributionItem fontStyleContribution;
    private EVCFontSizeContributionItem fontSizeContribution;
    private FontNameContributionItem fontNameContribution;
    private BackgroundColorContributionItem backgroundColorContribution;
    /**
     * Holds the stroke color toolbar item even though its type is FontNameContributionItem3.
     */
    private FontNameContributionItem3 strokeColorContribution;
    private FontNameItem fontNameItem;

    /**
     * The editor is passed to the superclass, and getDoublePaletteEditor casts it back from there.
     */
    public UserInterfaceContributor(AbstractEVCGefEditor editor) {
		super(editor);
	}

    /**
     * Returns the application-wide static manager, not one owned by this contributor.
     */
    public ApplicationActionContributionManager getApplicationContributionManager() {
        return Application.actionContributionManager;
    }

    /**
     * Casts whatever the superclass stores; it holds because the constructor only accepts an
     * AbstractEVCGefEditor.
     */
    public AbstractEVCGefEditor getDoublePaletteEditor() {
		return (AbstractEVCGefEditor) super.getEditor();
	}
	
	/**
	 * Creates and registers every action the menus and toolbar will later find by id. An action
	 * missing from here makes findAction return null in the contribution and disposal methods,
	 * which then fail when they call methods on it.
	 */
	@Override
    public void initEditorActions() {
        IAction action;
        
        // PositionConstants.LEFT, RIGHT, TOP and BOTTOM align edges; CENTER aligns horizontal
        // centers and MIDDLE vertical centers. Each of the six is registered and its id passed to
        // addSelectionAction, the same two steps used for the tools and match-size actions below.
        action = new AlignAction2((IWorkbenchPart) getDoublePaletteEditor(), PositionConstants.LEFT);
        getActionRegistry().registerAction(action);
        getDoublePaletteEditor().addSelectionAction(action.getId());
        
        action = new AlignAction2((IWorkbenchPart) getDoublePaletteEditor(), PositionConstants.RIGHT);
        getActionRegistry().registerAction(action);
        getDoublePaletteEditor().addSelectionAction(action.getId());
        
        action = new AlignAction2((IWorkbenchPart) getDoublePaletteEditor(), PositionConstants.TOP);
        getActionRegistry().registerAction(action);
        getDoublePaletteEditor().addSelectionAction(action.getId());
        
        action = new AlignAction2((IWorkbenchPart) getDoublePaletteEditor(), PositionConstants.BOTTOM);
        getActionRegistry().registerAction(action);
        getDoublePaletteEditor().addSelectionAction(action.getId());
        
        action = new AlignAction2((IWorkbenchPart) getDoublePaletteEditor(), PositionConstants.CENTER);
        getActionRegistry().registerAction(action);
        getDoublePaletteEditor().addSelectionAction(action.getId());
        
        action = new AlignAction2((IWorkbenchPart) getDoublePaletteEditor(), PositionConstants.MIDDLE);
        getActionRegistry().registerAction(action);
        getDoublePaletteEditor().addSelectionAction(action.getId());
        
        // The select tool receives the editor's current edit domain and the project model; marquee
        // and erase take only the edit domain.
        action = new SelectToolAction(getDoublePaletteEditor().getCurrentEditDomain(),getDoublePaletteEditor().getEVCProjectModel());
        getActionRegistry().registerAction(action);
        getDoublePaletteEditor().addSelectionAction(action.getId());
        
        action = new MarqueeToolAction(getDoublePaletteEditor().getCurrentEditDomain());
        getActionRegistry().registerAction(action);
        getDoublePaletteEditor().addSelectionAction(action.getId());
    
        action = new EraseAction(getDoublePaletteEditor().getCurrentEditDomain());
        getActionRegistry().registerAction(action);
        getDoublePaletteEditor().addSelectionAction(action.getId());
        
        // From here on, most actions are only registered; they are not passed to
        // addSelectionAction.
        getActionRegistry().registerAction(new SelectAllEditorAction(getDoublePaletteEditor()));
        
        getActionRegistry().registerAction(new CropImageAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new CenterContentAction(getDoublePaletteEditor().getEVCProjectModel()));
        getActionRegistry().registerAction(new CopyStyleAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new BrushEventAction(getDoublePaletteEditor()));
        // SaveAsImageAction is registered only when Application.edition.isRestricted() is false. The Edit menu
        // entry in contributeToMenu uses the same guard, so change both together.
        if(!Application.edition.isRestricted())
        	getActionRegistry().registerAction(new SaveAsImageAction(getDoublePaletteEditor().getMainViewer()));
        // These four work on the editor's main viewer rather than the editor itself.
        getActionRegistry().registerAction(new DeleteAllAction(getDoublePaletteEditor().getMainViewer()));
        getActionRegistry().registerAction(new DuplicateAction(getDoublePaletteEditor().getMainViewer()));
        getActionRegistry().registerAction(new GroupToggleAction(getDoublePaletteEditor().getMainViewer()));
        getActionRegistry().registerAction(new GroupItemsIntoBoxAction(getDoublePaletteEditor().getMainViewer()));
        
        // Width, height and size matching are registered and added as selection actions, like the
        // alignment group.
        action = new MatchWidthAction(getDoublePaletteEditor());
        getActionRegistry().registerAction(action);
        getDoublePaletteEditor().addSelectionAction(action.getId());
        
        action = new MatchHeightAction(getDoublePaletteEditor());
        getActionRegistry().registerAction(action);
        getDoublePaletteEditor().addSelectionAction(action.getId());
        
        action = new MatchSizeAction(getDoublePaletteEditor());
        getActionRegistry().registerAction(action);
        getDoublePaletteEditor().addSelectionAction(action.getId());
        
        // The first and the last two palette labels come from Messages2, the rest from the
        // MainWindow bundle, so a label change has to be made in the right source.
        createPaletteAction("WidgetsPalette", Messages2.getMessage("MyNewFlyoutPaletteComposite.1"), UserInterfaceContributor.VIEW_WIDGETS_PALETTE_ACTION);
        createPaletteAction("PropertiesPalette", bundle.getString("prproperties"), UserInterfaceContributor.VIEW_PROPERTIES_PALETTE_ACTION);
        // The events, comments and requirements palettes are only created when Application.edition.isRestricted()
        // is false. The requirements palette also needs Application.edition.isRequirementsDisabled() to be false.
        if(!Application.edition.isRestricted()) {
            createPaletteAction("EventsPalette", bundle.getString("events"), UserInterfaceContributor.VIEW_EVENTS_PALETTE_ACTION);
            createPaletteAction("CommentsPalette", bundle.getString("comments"), UserInterfaceContributor.VIEW_COMMENTS_PALETTE_ACTION);
            if(!Application.edition.isRequirementsDisabled()) {
                createPaletteAction("RequirementsPalette", bundle.getString("requirements"), UserInterfaceContributor.VIEW_REQUIREMENTS_PALETTE_ACTION);
            }
        }
        // The screens, widgets, properties, outline and overview palettes are created in every
        // edition.
        createPaletteAction("ScreensPalette", bundle.getString("actions"), UserInterfaceContributor.VIEW_SCREEN_PALETTE_ACTION);
        if(!Application.edition.isRestricted()) {
            createPaletteAction("TemplatesPalette", bundle.getString("templates"), UserInterfaceContributor.VIEW_TEMPLATE_PALETTE_ACTION);
            createPaletteAction("CustomComponentsPalette", bundle.getString("masters"), UserInterfaceContributor.VIEW_MASTER_PALETTE_ACTION);
        }
        // A second, separate guard with the same condition; the business objects and variables
        // palettes follow the same rule as templates and masters.
        if(!Application.edition.isRestricted()) {
            createPaletteAction("BusinessObjectsPalette", bundle.getString("objects"), UserInterfaceContributor.VIEW_DATA_MASTER_PALETTE_ACTION);
            createPaletteAction("VariablesPalette", bundle.getString("variablesDescription"), UserInterfaceContributor.VIEW_VARIABLE_PALETTE_ACTION);
        }
        createPaletteAction("OutlinePalette", Messages2.getMessage("TreeFlyoutPalette.OUTLINE"), UserInterfaceContributor.VIEW_OUTLINE_PALETTE_ACTION);
        createPaletteAction("NavigatorPalette", Messages2.getMessage("TreeFlyoutPalette.OVERVIEW"), UserInterfaceContributor.VIEW_OVERVIEW_PALETTE_ACTION);
        
        // Table editing actions; contributeToMenu adds each of the eleven to the table submenu,
        // and disposeEditorActions detaches or disposes each one.
        getActionRegistry().registerAction(new NewTableColumnAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new NewTableRowAction(getDoublePaletteEditor()));

        getActionRegistry().registerAction(new SelectColumnAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new NewColumnAfterAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new NewColumnBeforeAction(getDoublePaletteEditor()));
        
        getActionRegistry().registerAction(new SelectRowAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new NewRowAfterAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new NewRowBeforeAction(getDoublePaletteEditor()));
        
        getActionRegistry().registerAction(new SplitVerticallyAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new SplitHorizontallyAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new MergeCellsAction(getDoublePaletteEditor()));
        
        // Each constructor gets a preference-style key string, while contributeToMenu and
        // disposeEditorActions look these actions up by other ids such as
        // "org.eclipse.gef.toggle_ruler_visibility", so those lookups rely on the id each class
        // reports.
        getActionRegistry().registerAction(new com.synezo.evc.igu.main.editor.actions.menu.toolbars.RulerVisibilityAction("ruler$visibility"));
        getActionRegistry().registerAction(new com.synezo.evc.igu.main.editor.actions.menu.toolbars.SnapToGeometryAction("SnapToGeometry.isEnabled"));
        getActionRegistry().registerAction(new com.synezo.evc.igu.main.editor.actions.menu.toolbars.GridVisibilityAction("SnapToGrid.isVisible"));
        getActionRegistry().registerAction(new com.synezo.evc.igu.main.editor.actions.menu.toolbars.SnapToGridAction("SnapToGrid.isEnabled"));
        // Casts the editor to LayoutEditor; the same cast is used for full screen and preview, so
        // this contributor works only with editors of that type.
        getActionRegistry().registerAction(new ToggleCanvasSizeAction((LayoutEditor) getDoublePaletteEditor()));
        // The three markers registered unconditionally are found again by contributeToMenu under
        // the ids ending in ".e", ".b" and ".c".
        getActionRegistry().registerAction(new TemplatesComponentsMarkersAction("TemplatesComponents.isVisible"));
        getActionRegistry().registerAction(new ComponentsMarkersAction("ComponentsVisibility.isVisible"));
        getActionRegistry().registerAction(new EventsMarkersAction("EventsMarkers.isVisible"));
        if(!Application.edition.isRestricted()) {
            getActionRegistry().registerAction(new CommentsMarkersAction("CommentsMarkers.isVisible"));
            if(!Application.edition.isRequirementsDisabled()) {
                getActionRegistry().registerAction(new RequirementsMarkersAction("RequirementsMarkers.isVisible"));
            }
        }
        
        // The bold action is the only one here both given the graphical viewer and added directly
        // as that viewer's selection listener; disposeEditorActions calls its dispose.
        StyleBoldAction boldAction = new StyleBoldAction();
        boldAction.setViewer(getDoublePaletteEditor().getGraphicalViewer());
        getDoublePaletteEditor().getGraphicalViewer().addSelectionChangedListener(boldAction);
        getActionRegistry().registerAction(boldAction);
        // The remaining text style and text alignment actions take the editor itself.
        getActionRegistry().registerAction(new ItalicStyleAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new StyleUnderlineAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new StyleAlignLeftAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new CenterAlignAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new AlignTextRightAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new StyleAlignTopAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new TextAlignMiddleAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new AlignTextBottomAction(getDoublePaletteEditor()));
        
        getActionRegistry().registerAction(new SelectBulletAction(getDoublePaletteEditor()));
        
        // Distribute actions are found again as ids ending in "kd" and "jd" in both the align
        // submenu and the align toolbar dropdown.
        getActionRegistry().registerAction(new DistributeVerticallyAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new DistributeHorizontallyAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new BringToFrontAction(getDoublePaletteEditor()));
        // Send-to-back and send-backward are built without arguments and handed the graphical
        // viewer afterwards; disposal releases it with detachViewer and clearViewer respectively.
        SendToBackAction sendToBackAction = new SendToBackAction();
        sendToBackAction.setViewer(getDoublePaletteEditor().getGraphicalViewer());
        getActionRegistry().registerAction(sendToBackAction);
        getActionRegistry().registerAction(new BringForwardAction(getDoublePaletteEditor()));
        SendBackwardAction sendBackwardAction = new SendBackwardAction();
        sendBackwardAction.setViewer(getDoublePaletteEditor().getGraphicalViewer());
        getActionRegistry().registerAction(sendBackwardAction);
        getActionRegistry().registerAction(new LockAction(getDoublePaletteEditor()));
        
        // Full screen needs the LayoutEditor cast like the canvas size toggle.
        getActionRegistry().registerAction(new FullScreenAction((LayoutEditor) getDoublePaletteEditor()));
        
        // Navigation actions take no editor or model.
        getActionRegistry().registerAction(new GoHomeAction());
        getActionRegistry().registerAction(new BackAction());
        getActionRegistry().registerAction(new ForwardAction());
        
        // Preview, simulate and view-in-device are registered in every edition, but
        // contributeToMenu adds them to the simulation menu only when the edition is not
        // restricted.
        getActionRegistry().registerAction(new PreviewAction((LayoutEditor) getDoublePaletteEditor()));
        getActionRegistry().registerAction(new SimulateAction(getDoublePaletteEditor().getEVCProjectModel()));
        getActionRegistry().registerAction(new ViewInDeviceAction(getDoublePaletteEditor().getEVCProjectModel()));

        // Registered so contributeToMenu can put it in the simulation menu under ActionKeys.ID.
        getActionRegistry().registerAction(new ActionKeys(getDoublePaletteEditor()));
        
        // The image actions back the image submenu, which selectionChanged shows only for a single
        // selected image.
        getActionRegistry().registerAction(new BrowseImageAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new OpenImageAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new OpenImageFolderAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new FlipHorizontalAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new FlipVerticalAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new SetOriginalSizeAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new EmbedImageAction(getDoublePaletteEditor()));
        getActionRegistry().registerAction(new RemoveImageAction(getDoublePaletteEditor()));
        // contributeToMenu places this one in the help menu right after the welcome entry.
        getActionRegistry().registerAction(new ShowTutorialAction(getDoublePaletteEditor()));
        
    }
	
	/**
	 * Builds the table, image, markers, order, align and group submenus and fills the edit, view,
	 * simulation and help menus. It needs initEditorActions to have run, since setText is called
	 * straight on findAction results, and it must run before disposeEditorActions.
	 */
	@Override
    protected void contributeToMenu() {
		// findMenuUsingPath returns null for a path that is not there, so the application menu bar
		// must already contain "edit", "view" and "helpi"; each is dereferenced below without a
		// check.
		IMenuManager editMenu = getMenuManager().findMenuUsingPath("edit");
		IMenuManager viewMenu = getMenuManager().findMenuUsingPath("view");
        IMenuManager helpMenu = getMenuManager().findMenuUsingPath("helpi");

        // A new table menu is created on each call; the bundle is resolved again with the same
        // base name and current locale as the bundle field.
        tableMenu = new MenuManager(ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()).getString("tableMenu"), "table");
        imageMenu = new MenuManager(Messages2.getMessage("UserInterfaceContributor.imageMenu"), "image");

        // prependToGroup puts an item at the start of the group, so the table menu, prepended
        // second, ends up above the image menu and both above the existing undo entries.
        editMenu.prependToGroup("undoAction", imageMenu);
        editMenu.prependToGroup("undoAction", tableMenu);

		
		// The simulation menu is only used when Application.edition.isRestricted() is false, both here and further
		// down.
		IMenuManager simulationMenu = getMenuManager().findMenuUsingPath("simulation");
		
		// The table and image submenus start hidden; only selectionChanged makes them visible.
		editMenu.setVisible(true);
		
		if(!Application.edition.isRestricted())
			simulationMenu.setVisible(true);
		tableMenu.setVisible(false);
		imageMenu.setVisible(false);
		
		// Stored in a field so disposeEditorActions can remove it from the View menu again.
		toolBarActionsMenu = new MenuManager(Messages2.getMessage("UserInterfaceContributor.1"), "toolBarActions");
		viewMenu.appendToGroup("editorActions", toolBarActionsMenu);

		addItemToGroup(new Separator(), viewMenu, "editorActions");
		addActionToGroup("org.eclipse.gef.toggle_ruler_visibility",viewMenu,"editorActions");
		// Each label is set after the action is added; the registered action's own text is
		// replaced by the localized message.
		findAction("org.eclipse.gef.toggle_ruler_visibility").setText(Messages2.getMessage("Actions.ToggleRulerVisibility"));
		addActionToGroup("com.synezo.evc.igu.actions.ToggleGridVisibilityAction",viewMenu,"editorActions");
		findAction("com.synezo.evc.igu.actions.ToggleGridVisibilityAction").setText(Messages2.getMessage("Actions.ToggleGridVisibility"));
		addActionToGroup("com.synezo.evc.igu.actions.ToggleGridEnabledAction",viewMenu,"editorActions");
		findAction("com.synezo.evc.igu.actions.ToggleGridEnabledAction").setText(Messages2.getMessage("Preferences.SnapToGrid"));
		addActionToGroup("org.eclipse.gef.toggle_snapto_geometry",viewMenu,"editorActions");
		findAction("org.eclipse.gef.toggle_snapto_geometry").setText(Messages2.getMessage("Actions.SnapToGeometry"));

		// The canvas size toggle is offered only when the project's simulation device is not an
		// iOS device, as decided at menu-building time; changing the device later does not add or
		// remove it.
		if(!SimulationDevice.isIOSDevice(getDoublePaletteEditor().getEVCProjectModel().getSimulationSettings().getApiSimulationDevice())) {
			addActionToGroup("com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.toggleCanvasSizeVisibility", viewMenu, "editorActions");
			findAction("com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.toggleCanvasSizeVisibility").setText(Messages2.getMessage("ToggleCanvasSize_Label.1"));
		}  

		addItemToGroup(new Separator(), viewMenu, "editorActions");   
		// Two markers go straight into the View menu; the other marker toggles go into the submenu
		// created below.
		addActionToGroup("com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers.e",viewMenu,"editorActions");
		addActionToGroup("com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers.b",viewMenu,"editorActions");

		// The markers submenu uses the same nested edition guards as registration and
		// disposal, so the ids it adds are the ones that exist.
		MenuManager markersMenu = new MenuManager("Markers", "markers");
		viewMenu.appendToGroup("editorActions", markersMenu);
		addAction("com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers.c",markersMenu);
		if(!Application.edition.isRestricted()) {
		    addAction("com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers.a",markersMenu);
		    if(!Application.edition.isRequirementsDisabled()) {
		        addAction("com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers.d",markersMenu);
		    }
		}

		// Palette toggles follow the same order as in initEditorActions, with the same edition
		// conditions for the restricted set.
		addItemToGroup(new Separator(), viewMenu, "editorActions");
		addActionToGroup(VIEW_WIDGETS_PALETTE_ACTION,viewMenu,"editorActions");
		addActionToGroup(VIEW_PROPERTIES_PALETTE_ACTION,viewMenu,"editorActions");
		if(!Application.edition.isRestricted()) {
		    addActionToGroup(VIEW_EVENTS_PALETTE_ACTION,viewMenu,"editorActions");
		    addActionToGroup(VIEW_COMMENTS_PALETTE_ACTION,viewMenu,"editorActions");
		}
		if(!Application.edition.isRequirementsDisabled()) {
		    addActionToGroup(VIEW_REQUIREMENTS_PALETTE_ACTION,viewMenu,"editorActions");
		}
		addActionToGroup(VIEW_SCREEN_PALETTE_ACTION,viewMenu,"editorActions");
		if(!Application.edition.isRestricted()) {
		    addActionToGroup(VIEW_TEMPLATE_PALETTE_ACTION,viewMenu,"editorActions");
		    addActionToGroup(VIEW_MASTER_PALETTE_ACTION,viewMenu,"editorActions"); 
		    addActionToGroup(VIEW_DATA_MASTER_PALETTE_ACTION,viewMenu,"editorActions");
		    addActionToGroup(VIEW_VARIABLE_PALETTE_ACTION,viewMenu,"editorActions");
		}
		addActionToGroup(VIEW_OUTLINE_PALETTE_ACTION,viewMenu,"editorActions");
		addActionToGroup(VIEW_OVERVIEW_PALETTE_ACTION,viewMenu,"editorActions");

		// Edit entries after undo: delete-all and two actions found by short ids, then the order,
		// align and group submenus.
		addActionToGroup("com.synezo.evc.igu.actions.deleteAll",editMenu,"editActions");
		addActionToGroup("com.synezo.evc.igu.main.editor.actions.h",editMenu,"editActions");
		addActionToGroup("com.synezo.evc.igu.actions.yf",editMenu,"editActions");
		addItem(new Separator(), editMenu);
		// Lists the same four stacking actions, in the same order, as the order dropdown on the
		// toolbar.
		MenuManager orderMenu = new MenuManager(Messages2.getMessage("UserInterfaceContributor.9"),"order");
		editMenu.add(orderMenu);
		addAction("com.synezo.evc.igu.actions.BringToFrontAction",orderMenu);
		addAction("com.synezo.evc.igu.actions.SendToBackAction",orderMenu);
		addAction("com.synezo.evc.igu.actions.BringForwardAction",orderMenu);
		addAction("com.synezo.evc.igu.actions.SendBackwardAction",orderMenu);
		// Menu separators split the six alignment actions, the two distribute actions and the last
		// three; the toolbar dropdown makes the same split with DisabledAction entries.
		MenuManager alignMenu = new MenuManager(Messages2.getMessage("UserInterfaceContributor.10"),"align");
		editMenu.add(alignMenu);
		addAction("org.eclipse.gef.align_left",alignMenu);
		addAction("org.eclipse.gef.align_center",alignMenu);
		addAction("org.eclipse.gef.align_right",alignMenu);
		addAction("org.eclipse.gef.align_top",alignMenu);
		addAction("org.eclipse.gef.align_middle",alignMenu);
		addAction("org.eclipse.gef.align_bottom",alignMenu);
		addItem(new Separator(), alignMenu);
		addAction("com.synezo.evc.igu.actions.kd",alignMenu);
		addAction("com.synezo.evc.igu.actions.jd",alignMenu);
		addItem(new Separator(), alignMenu);
		addAction("com.synezo.evc.igu.actions.lc",alignMenu);
		addAction("com.synezo.evc.igu.actions.kc",alignMenu);
		addAction("com.synezo.evc.igu.actions.jc",alignMenu);
        // Added without images, as are most entries from here down.
        MenuManager groupMenu = new MenuManager(Messages2.getMessage("UserInterfaceContributor.11"),"group");
        editMenu.add(groupMenu);
        addImagelessAction("com.synezo.evc.igu.actions.ae",groupMenu);
        addImagelessAction("com.synezo.evc.igu.actions.be",groupMenu);
		addItem(new Separator(), editMenu);
        addImagelessAction("com.synezo.evc.igu.main.editor.actions.t", editMenu);
		addItem(new Separator(), editMenu);
		// Same guard as the SaveAsImageAction registration, so the id is only looked up when it
		// was registered.
		if(!Application.edition.isRestricted()) {
			addImagelessAction(SaveAsImageAction.ACTION_ID, editMenu);
		}

        // Separators group the table actions into creating a column or row, column operations, row
        // operations and cell split or merge.
        addImagelessAction("com.synezo.evc.igu.actions.NewTableColumnAction", tableMenu);
        addImagelessAction("com.synezo.evc.igu.actions.NewTableRowAction", tableMenu);
        addItem(new Separator(), tableMenu);
        addImagelessAction("com.synezo.evc.igu.actions.SelectColumnAction", tableMenu);
        addImagelessAction("com.synezo.evc.igu.actions.NewColumnAfterAction", tableMenu);
        addImagelessAction("com.synezo.evc.igu.actions.NewColumnBeforeAction", tableMenu);
        addItem(new Separator(), tableMenu);
        addImagelessAction("com.synezo.evc.igu.actions.SelectRowAction", tableMenu);
        addImagelessAction("com.synezo.evc.igu.actions.NewRowAfterAction", tableMenu);
        addImagelessAction("com.synezo.evc.igu.actions.NewRowBeforeAction", tableMenu);
        addItem(new Separator(), tableMenu);
        addImagelessAction("com.synezo.evc.igu.actions.SplitVerticallyAction", tableMenu);
        addImagelessAction("com.synezo.evc.igu.actions.SplitHorizontallyAction", tableMenu);
        addImagelessAction("com.synezo.evc.igu.actions.MergeCellsAction", tableMenu);

        // Nine image actions, including the crop action registered from the editor actions
        // package.
        addImagelessAction("com.synezo.evc.igu.actions.image.a", imageMenu);
        addImagelessAction("com.synezo.evc.igu.actions.image.f", imageMenu);
        addImagelessAction("com.synezo.evc.igu.actions.image.g", imageMenu);
        addImagelessAction("com.synezo.evc.igu.main.editor.actions.w", imageMenu);
        addImagelessAction("com.synezo.evc.igu.actions.image.d", imageMenu);
        addImagelessAction("com.synezo.evc.igu.actions.image.e", imageMenu);
        addImagelessAction("com.synezo.evc.igu.actions.image.h", imageMenu);
        addImagelessAction("com.synezo.evc.igu.actions.image.c", imageMenu);
        addImagelessAction("com.synezo.evc.igu.actions.image.RemoveImageAction", imageMenu);

		// Simulation entries are added only under the same condition that made the simulation menu
		// visible above.
		if(!Application.edition.isRestricted()) {
			addImagelessAction("com.synezo.evc.igu.actions.generator.h", simulationMenu);
            addImagelessAction(ViewInDeviceAction.VIEW_ACTION_ID, simulationMenu);
		
            addImagelessAction(ActionKeys.ID, simulationMenu);
            addImagelessAction("com.synezo.evc.igu.actions.preview", simulationMenu);
		}
		
        // Inserted after the welcome entry so the tutorial appears next to it.
        addActionAfter(ShowTutorialAction.actionId, helpMenu, ShowWelcomeAction.ID);

		// Forces every menu to rebuild so the new items, labels and visibility flags take effect
		// at once.
		getMenuManager().updateAll(true);
	}

	/**
	 * Fills the main toolbar with tool buttons, font and color controls and the text-align, align
	 * and order dropdowns, keeping the items that must later be disposed in fields.
	 */
	@Override
    protected void contributeToToolbar() {
		// Takes the first item of the application's cool bar; it must be a
		// ToolBarContributionItem, otherwise the cast fails.
		IToolBarManager manager=((ToolBarContributionItem) Application.actionContributionManager.getCoolBarManager2().getItems()[0]).getToolBarManager();
		// Tool buttons first, then copy style, found by the ids they were registered under.
		addAction("com.synezo.evc.igu.main.editor.actions.r",manager);
        addAction("com.synezo.evc.igu.main.editor.actions.MarqueeToolAction",manager);
		addAction("com.synezo.evc.igu.main.editor.actions.o",manager);
		addAction("com.synezo.evc.igu.actions.CopyStyle",manager);
		
		// The brush events button has the same guard as the other Application.edition.isRestricted() checks in this
		// class.
		if(!Application.edition.isRestricted()) {
			addAction("com.synezo.evc.igu.actions.events.BrushEvents",manager);
		}
		
        /* fonts and styles ************************************* */
        fontNameContribution2 = new FontNameContributionItem2(getDoublePaletteEditor().getEditorSite().getPage(), getDoublePaletteEditor());
        fontNameContribution2.setViewer(getDoublePaletteEditor().getGraphicalViewer());
        addItem(fontNameContribution2, manager);
        
        fontStyleContribution = new FontStyleContributionItem(getDoublePaletteEditor().getEditorSite().getPage(), getDoublePaletteEditor(),fontNameContribution2);
        fontStyleContribution.setViewer(getDoublePaletteEditor().getGraphicalViewer());
        addItem(fontStyleContribution, manager);

        fontSizeContribution = new EVCFontSizeContributionItem(getDoublePaletteEditor().getEditorSite().getPage(), getDoublePaletteEditor());
        fontSizeContribution.setViewer(getDoublePaletteEditor().getGraphicalViewer());
        addItem(fontSizeContribution, manager);
        
        // Bold, italic and underline items are not kept in fields, so they are not disposed here.
        addItem(new BoldStyleItem(getDoublePaletteEditor().getEditorSite().getPage(), getDoublePaletteEditor()), manager);
        addItem(new ItalicStyleItem(getDoublePaletteEditor().getEditorSite().getPage(), getDoublePaletteEditor()), manager);
        addItem(new UnderlineStyleItem(getDoublePaletteEditor().getEditorSite().getPage(), getDoublePaletteEditor()), manager);
        
		// A checked dropdown holding three text alignment actions; a missing id would put a null
		// into its action list.
		ToolbarActionItem align_text_dropdown = new CheckedToolbarActionItem(getDoublePaletteEditor().getEditorSite().getPage(), getDoublePaletteEditor(), "aligntext_left_dropdown");
		
		List<IAction> actions=new ArrayList<IAction>();
		actions.add(findAction("com.synezo.evc.igu.actions.qc"));
		actions.add(findAction("com.synezo.evc.igu.actions.pc"));
		actions.add(findAction("com.synezo.evc.igu.actions.rc"));
		
		align_text_dropdown.setActions(actions);
		addItem(align_text_dropdown, manager);

        // The toolbar separator is a full item needing the page and editor, not a JFace Separator.
        addItem(new SeparatorToolbarItem(getDoublePaletteEditor().getEditorSite().getPage(), getDoublePaletteEditor()), manager);

        fontNameContribution = new FontNameContributionItem(getDoublePaletteEditor().getEditorSite().getPage(), getDoublePaletteEditor());
        fontNameContribution.setViewer(getDoublePaletteEditor().getGraphicalViewer());
        addItem(fontNameContribution, manager);
        
        // Font name, stroke color and background color items sit between two separators.
        strokeColorContribution = new FontNameContributionItem3(getDoublePaletteEditor().getEditorSite().getPage(), getDoublePaletteEditor());
        strokeColorContribution.setViewer(getDoublePaletteEditor().getGraphicalViewer());
        addItem(strokeColorContribution, manager);

        backgroundColorContribution = new BackgroundColorContributionItem(getDoublePaletteEditor().getEditorSite().getPage(), getDoublePaletteEditor());
        backgroundColorContribution.setViewer(getDoublePaletteEditor().getGraphicalViewer());
        addItem(backgroundColorContribution, manager);

        addItem(new SeparatorToolbarItem(getDoublePaletteEditor().getEditorSite().getPage(), getDoublePaletteEditor()), manager);

        /* Align and Distribute **************************** */
		ToolbarActionItem align_dropdown = new ToolbarActionItem(getDoublePaletteEditor().getEditorSite().getPage(), getDoublePaletteEditor(), "align_dropdown");
        List<IAction> align_actions = new ArrayList<IAction>();
        align_actions.add(findAction("org.eclipse.gef.align_left"));
        align_actions.add(findAction("org.eclipse.gef.align_center"));
        align_actions.add(findAction("org.eclipse.gef.align_right"));
        align_actions.add(new DisabledAction());
        align_actions.add(findAction("org.eclipse.gef.align_top"));
        align_actions.add(findAction("org.eclipse.gef.align_middle"));
        align_actions.add(findAction("org.eclipse.gef.align_bottom"));
        align_actions.add(new DisabledAction());
        align_actions.add(findAction("com.synezo.evc.igu.actions.kd"));
        align_actions.add(findAction("com.synezo.evc.igu.actions.jd"));
        align_actions.add(new DisabledAction());
        align_actions.add(findAction("com.synezo.evc.igu.actions.kc"));
        align_actions.add(findAction("com.synezo.evc.igu.actions.lc"));
        align_actions.add(findAction("com.synezo.evc.igu.actions.jc"));

        align_dropdown.setActions(align_actions);
        addItem(align_dropdown, manager);

		// Same four stacking actions as the Edit order submenu.
		ToolbarActionItem order_dropdown = new ToolbarActionItem(getDoublePaletteEditor().getEditorSite().getPage(), getDoublePaletteEditor(), "order_dropdown");
		List<IAction> order_actions = new ArrayList<IAction>();
		order_actions.add(findAction("com.synezo.evc.igu.actions.BringToFrontAction"));
		order_actions.add(findAction("com.synezo.evc.igu.actions.SendToBackAction"));
		order_actions.add(findAction("com.synezo.evc.igu.actions.BringForwardAction"));
		order_actions.add(findAction("com.synezo.evc.igu.actions.SendBackwardAction"));

		order_dropdown.setActions(order_actions);
		addItem(order_dropdown, manager);

		// Added last and exposed through getFontNameItem.
		fontNameItem = new FontNameItem(getDoublePaletteEditor().getEditorSite().getPage(), getDoublePaletteEditor());
        addItem(fontNameItem, manager);
	}

	/**
	 * The toggle is tied to the editor EditorManager returns for EditorType.USER_INTERFACE, cast
	 * to LayoutEditor, not to this contributor's own editor. The id is set before registerAction
	 * because the registry stores each action under its id.
	 */
	private Action createPaletteAction(String paletteId, String label, String id) {
		Action action = new PaletteToggleAction(paletteId, (LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE));
		action.setText(label);
		action.setId(id);
		getActionRegistry().registerAction(action);
		return action;		
	}

	/**
	 * Undoes the contributions: removes the toolbar actions submenu and two edit entries, releases
	 * the listeners and viewers held by the actions found by id, and disposes the stored toolbar
	 * items. It needs initEditorActions, contributeToMenu and contributeToToolbar to have run.
	 */
	@Override
    public void disposeEditorActions () {
		
		// Needs contributeToMenu to have set this field; a second call would find it null.
		toolBarActionsMenu.getParent().remove(toolBarActionsMenu);
		toolBarActionsMenu=null;
		// Only these two edit entries are removed by id here.
		IMenuManager editMenu = getMenuManager().findMenuUsingPath("edit");
		editMenu.remove("com.synezo.evc.igu.main.editor.actions.t");
		editMenu.remove(SaveAsImageAction.ACTION_ID);

        ((StyleBoldAction) findAction("com.synezo.evc.igu.actions.StyleBold")).dispose();
		((ItalicStyleAction) findAction("com.synezo.evc.igu.actions.StyleItalic")).removeListeners();
		((StyleUnderlineAction) findAction("com.synezo.evc.igu.actions.StyleUnderline")).dispose();
		((StyleAlignLeftAction) findAction("com.synezo.evc.igu.actions.qc")).dispose();
		((CenterAlignAction) findAction("com.synezo.evc.igu.actions.pc")).removeListeners();
		((AlignTextRightAction) findAction("com.synezo.evc.igu.actions.rc")).dispose();
		((StyleAlignTopAction) findAction("com.synezo.evc.igu.actions.wc")).dispose();
		((TextAlignMiddleAction) findAction("com.synezo.evc.igu.actions.vc")).dispose();
		((AlignTextBottomAction) findAction("com.synezo.evc.igu.actions.uc")).dispose();

		((SelectBulletAction) findAction("com.synezo.evc.igu.actions.sc")).unregisterListeners();		
		((CopyStyleAction) findAction("com.synezo.evc.igu.actions.CopyStyle")).dispose();
		((BrushEventAction) findAction("com.synezo.evc.igu.actions.events.BrushEvents")).detach();
		((CropImageAction) findAction("com.synezo.evc.igu.main.editor.actions.w")).dispose();
		
		((BringToFrontAction) findAction("com.synezo.evc.igu.actions.BringToFrontAction")).dispose();
		((SendToBackAction) findAction("com.synezo.evc.igu.actions.SendToBackAction")).detachViewer();
		((BringForwardAction) findAction("com.synezo.evc.igu.actions.BringForwardAction")).dispose();
		((SendBackwardAction) findAction("com.synezo.evc.igu.actions.SendBackwardAction")).clearViewer();
		((LockAction) findAction("com.synezo.evc.igu.actions.tc")).dispose();
		
		((DistributeVerticallyAction) findAction("com.synezo.evc.igu.actions.kd")).dispose();
		((DistributeHorizontallyAction) findAction("com.synezo.evc.igu.actions.jd")).detach();
		
		((NewTableColumnAction) findAction("com.synezo.evc.igu.actions.NewTableColumnAction")).detachFromViewer();
		((NewTableRowAction) findAction("com.synezo.evc.igu.actions.NewTableRowAction")).detachFromViewer();
		
		((NewColumnAfterAction) findAction("com.synezo.evc.igu.actions.NewColumnAfterAction")).detachFromViewer();
		((NewColumnBeforeAction) findAction("com.synezo.evc.igu.actions.NewColumnBeforeAction")).detachFromViewer();
		((NewRowAfterAction) findAction("com.synezo.evc.igu.actions.NewRowAfterAction")).detachFromViewer();
		((NewRowBeforeAction) findAction("com.synezo.evc.igu.actions.NewRowBeforeAction")).detachFromViewer();
		
		((SelectColumnAction) findAction("com.synezo.evc.igu.actions.SelectColumnAction")).dispose();
		((SelectRowAction) findAction("com.synezo.evc.igu.actions.SelectRowAction")).dispose();
		((SplitHorizontallyAction) findAction("com.synezo.evc.igu.actions.SplitHorizontallyAction")).dispose();

		((SplitVerticallyAction) findAction("com.synezo.evc.igu.actions.SplitVerticallyAction")).dispose();
		((MergeCellsAction) findAction("com.synezo.evc.igu.actions.MergeCellsAction")).detachFromViewer();
		
		(
		(GridVisibilityAction) findAction("com.synezo.evc.igu.actions.ToggleGridVisibilityAction")).stopListening();
		(
		(SnapToGridAction) findAction("com.synezo.evc.igu.actions.ToggleGridEnabledAction")).stopListening();
		(
		(SnapToGeometryAction) findAction("org.eclipse.gef.toggle_snapto_geometry")).stopListening();
		(
		(RulerVisibilityAction) findAction("org.eclipse.gef.toggle_ruler_visibility")).stopListening();
		
		((TemplatesComponentsMarkersAction) findAction("com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers.e")).stopListening();
		((ComponentsMarkersAction) findAction("com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers.b")).stopListening();
		((EventsMarkersAction) findAction("com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers.c")).stopListening();
		
		// Same nested guards as in registration, so only registered marker actions are cast and
		// stopped.
		if(!Application.edition.isRestricted()) {
		    ((CommentsMarkersAction) findAction("com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers.a")).stopListening();
		    if(!Application.edition.isRequirementsDisabled()) {
		        ((RequirementsMarkersAction) findAction("com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers.d")).stopListening();
		    }
		}
		
		// The simulate action is looked up first and skipped when no action has that id.
		if (findAction("com.synezo.evc.igu.actions.generator.h") != null) {
			((SimulateAction) findAction("com.synezo.evc.igu.actions.generator.h")).clearProject();
		}
		
		// Toolbar items stored in fields are disposed last, after the actions are released.
		fontNameContribution2.dispose();
		fontSizeContribution.dispose();
		fontNameContribution.dispose();
		backgroundColorContribution.dispose();
		strokeColorContribution.dispose();
        fontNameItem.dispose();
    }
	
	/**
	 * Recomputes the table and image submenu visibility for each selection change and refreshes
	 * the menus. The event's selection must be a StructuredSelection for the cast to hold.
	 */
	public void selectionChanged(SelectionChangedEvent event) {

        // The raw selection goes through EditPartGroupUtils.resolveSelection first; every element
        // that follows is cast to EditPart.
        List selectedElements = EditPartGroupUtils.resolveSelection(((StructuredSelection) event.getSelection()).toList());
        // Guards against selection events that arrive before contributeToMenu has created the
        // menus.
        if(tableMenu != null) {
            tableMenu.setVisible(isTableSelection(selectedElements));
        }

        if(imageMenu != null) {
            // Visible only for exactly one element whose model is an ImageContent; an empty
            // selection or two selected images hide it.
            imageMenu.setVisible(selectedElements.size() == 1 && ((EditPart) selectedElements.get(0)).getModel() instanceof ImageContent);
        }

        // Both the whole menu tree and the edit menu are rebuilt so the visibility change shows.
        getMenuManager().updateAll(true);
        getMenuManager().findMenuUsingPath("edit").updateAll(true);

        // On platforms other than Mac, the composite two levels above the application main menu is
        // laid out again after the visibility change; as in PMenuManager.updateAll, only when that menu
        // exists (it is drawn on Windows only)
        if (!GefUtilities.macPlatform && ApplicationActionContributionManager.applicationMainMenu != null)
			ApplicationActionContributionManager.applicationMainMenu.getParent().getParent().layout();
	}

    /**
     * True for one table, one table cell or one component item group, or for several elements that
     * are all cells or component item groups; false for an empty list.
     */
    public boolean isTableSelection(List selectedElements) {
        Object obj;

        // Check an unique selected element.
        if (selectedElements.size() == 1) {

            obj = ((EditPart) selectedElements.get(0)).getModel();

            // A whole AbstractTable counts only when it is the single selection.
            if (obj instanceof AbstractTable || obj instanceof ITableCell || (obj instanceof ItemGroup && ((ItemGroup) obj).isComponentItem())) {
                return true;
            }
        }
        // Check multi-selection
        else if (selectedElements.size() > 1) {
            Iterator iterator = selectedElements.iterator();

            while (iterator.hasNext()) {
                obj = ((EditPart) iterator.next()).getModel();

                // Returns false at the first element that is neither a cell nor a component item
                // group; for example two cells and one table give false, since tables are not
                // accepted in a multi-selection.
                if (!(obj instanceof ITableCell || (obj instanceof ItemGroup && ((ItemGroup) obj).isComponentItem()))) {
                    return false;
                }
            }
            return true;
        }

        // Reached only for an empty list or a single element that is not table related.
        return false;
    }

    /**
     * Null until contributeToToolbar has run.
     */
    public FontNameItem getFontNameItem () {
        return fontNameItem;
    }

	/**
	 * Returns the editor through the cast accessor so callers get the IEVCEditor view of it.
	 */
	@Override
    public IEVCEditor getEditor () {
		return getDoublePaletteEditor();
	}

	/**
	 * The editor's navigator palette (its zoomed overview of the canvas), opened when it has none yet.
	 */
	public BasePalette getPalette() {
		return getDoublePaletteEditor().getEditorComposite().getPaletteManager().openPalette(NavigatorPalette.NAVIGATOR_PALETTE_ID);
	}
}

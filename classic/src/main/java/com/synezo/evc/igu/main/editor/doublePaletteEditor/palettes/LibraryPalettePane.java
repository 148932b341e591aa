/*
 * Builds one collapsible section of the widgets palette: a header row with the library name, an
 * optional badge and action drop-down, and an arrow, and below it a palette viewer for one widget
 * library. The constructor must call createHeader before createPalette, because createHeader
 * creates the container that the viewer is built into. The palette is registered in the owner's
 * sub-palette list on creation and removed on dispose. The editMode flag drives expand and
 * collapse, while applyEditMode drives the palette's grab tool. Helper listeners reach the private
 * state and commitName through the static accessors at the end.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.actions.widgets.ExportWidgetsAction;
import com.synezo.evc.igu.actions.widgets.NewWidgetGroupAction;
import com.synezo.evc.igu.actions.widgets.ShareWidgetLibraryAction;
import com.synezo.evc.igu.actions.widgets.DeleteWidgetLibraryAction;
import com.synezo.evc.igu.actions.widgets.ToggleEditionWidgetLibraryAction;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteSource;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetPalette;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary.WidgetLibraryType;
import com.synezo.evc.operations.widgets.ChangeLibraryNameOperation;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PriorityLevel;
import com.synezo.pcontrols.pdropitem.PriorityDropButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.usernote.UsernoteSession;
import com.synezo.usernote.shared.CommitSharedLibraryAction;
import com.synezo.usernote.shared.ConnectToUsernoteAction;
import com.synezo.usernote.shared.EditSharedLibraryAction;
import com.synezo.usernote.shared.RemoveSharedLibraryAction;
import com.synezo.usernote.shared.RevertSharedLibraryAction;
import com.synezo.usernote.shared.UpdateSharedLibraryAction;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.HashMap;
import java.util.List;

import org.eclipse.gef.SharedCursors;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LibraryPalettePane extends PComposite {

    /**
     * Library shown by this pane; setLibrary replaces it and refreshes the name field once that
     * field exists.
     */
    private WidgetLibrary library;

    private PComposite paletteContainer;
    /**
     * True while the palette container is shown (expanded); set in the constructor and by
     * setEditMode, and persisted for libraries that are not UserWidgetLibrary.
     */
    private boolean editMode;
    private Label modeImageLabel;
    private WidgetPalette palette;
    private PText nameText;
    /**
     * Drop-down whose items updateActionStates clears and rebuilds; it is only made visible for
     * CUSTOM libraries.
     */
    private PriorityDropButton actionMenu;

    /**
     * Actions keyed by their getId values; only created for CUSTOM libraries and null otherwise,
     * so every lookup is guarded by the same type check.
     */
    private HashMap<String, Action> actionsByName;
    private PComposite headerComposite;
    private PComposite editModeContainer;
    private PLabel editModeLabel;

    /**
     * Enclosing widgets palette, which supplies the viewer factory, the editor, the sub-palette
     * list and relayout.
     */
    final WidgetsPalette owner;

    public LibraryPalettePane(WidgetsPalette owner, Composite parent, WidgetLibrary library) {
        super(parent, ApplicationWorkbenchWindowAdvisor.getThemeVariant());
        this.owner = owner;
        // Only stores the library here, since nameText is still null; createHeader then reads its
        // name.
        setLibrary(library);

        createHeader();
        createPalette();
        // UserWidgetLibrary sections always start expanded; any other library restores the
        // expansion state stored under its id.
        if (library instanceof UserWidgetLibrary) {
            editMode = true;
        } else {
            editMode = PaletteExpansionPreferences.isWidgetLibraryExpanded(library.getId());
        }
        // Collapsed start: the container is hidden and excluded from the GridLayout so it takes no
        // height, and the palette's root edit part is deactivated.
        if (!editMode) {
            paletteContainer.setVisible(false);
            ((GridData) paletteContainer.getLayoutData()).exclude = true;
            if (!editMode) {
                palette.getRootEditPart().deactivate();
            } else {
                palette.getRootEditPart().activate();
            }

            // Same sequence as setEditMode: the owner is laid out, the palette view updated, then
            // the owner laid out again.
            owner.relayout();
            palette.updateView();
            owner.relayout();

            // Left arrow marks a collapsed section; createHeader set the plain arrow for the
            // expanded case.
            this.modeImageLabel.setImage(WidgetsPalette.leftArrowImage);
        }
    }

    /**
     * Checks the edit mode
     */
    public boolean isEditMode() {
        // Reports expansion of the palette container, not the grab tool; isPaletteEditing reports
        // the latter.
        return editMode;
    }

    /**
     * Returns the palette library name
     */
    public String getLibraryName() {
        return library.getName();
    }

    /**
     * Refresh the view of the palette
     */
    public void refreshPalette() {
        palette.refreshDrawer2();
    }

    /**
     * Apply edit mode
     */
    public void applyEditMode(boolean isEditing) {
        // The grab tool is switched before updateActionStates so the toggle action's text, which
        // reads isGrabToolActive, matches the new state.
        palette.setGrabToolActive(isEditing);
        palette.updateView();
        updateActionStates();
        if (isEditing) {
            // Editing colours depend on the theme (white theme or not); the leaving branch falls
            // back to the current contrast's background for the pane, menu and badge container.
            setBackground(WidgetsPalette.isWhiteTheme ? ThemeResources.colorHexADADAD : ThemeResources.colorHex387375);
            actionMenu.setBackground(WidgetsPalette.isWhiteTheme ? ThemeResources.colorHexADADAD : ThemeResources.colorHex242424);
            editModeContainer.setBackground(WidgetsPalette.isWhiteTheme ? ThemeResources.colorHexADADAD : ThemeResources.colorHex242424);
            // The badge label is shown and put back into the layout only while editing, and hidden
            // and excluded otherwise.
            actionMenu.setPriority(PriorityLevel.HIGH);
            actionMenu.swapImages();
            ((GridData) editModeLabel.getLayoutData()).exclude = false;
            editModeLabel.setVisible(true);
        } else {
            setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
            actionMenu.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
            editModeContainer.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
            actionMenu.setPriority(PriorityLevel.LOW);
            ((GridData) editModeLabel.getLayoutData()).exclude = true;
            editModeLabel.setVisible(false);
        }
    }

    /**
     * Checks the palette edition flag
     */
    public boolean isPaletteEditing() {
        // Grab-tool state of the palette; commitName and updateNameText use it to pick the name
        // field background.
        return palette.isGrabToolActive();
    }

    /**
     * Creates this palette or sub palette
     */
    private void createPalette() {
        //Obtain the palettes using the factory
        if (library.getType().equals(WidgetLibraryType.SYSTEM)) {
            // The palette type is set on the owner's shared viewer factory just before
            // createViewer, so the new viewer gets UI_WIDGETS for SYSTEM libraries and
            // MY_UI_WIDGETS for every other type.
            WidgetsPalette.getViewerOf(owner).setPaletteType(PaletteSource.UI_WIDGETS);
        } else {
            WidgetsPalette.getViewerOf(owner).setPaletteType(PaletteSource.MY_UI_WIDGETS);
        }
        // Built inside paletteContainer, which must already exist from createHeader.
        this.palette = (WidgetPalette) WidgetsPalette.getViewerOf(owner).createViewer(
                paletteContainer,
                owner.getEditor().getEditDomain(),
                owner.getEditor().getEVCProjectModel(),
                library,
                owner);
        this.palette.updateView();
        // The owner listens for property changes of this palette.
        this.palette.addPropertyChangeListener(owner);
        // Registration in the owner's sub-palette list; dispose removes the same instance.
        WidgetsPalette.getSubPalettesOf(owner).add(palette);
    }

    /**
     * Refresh the library name
     */
    public void refreshName() {
        nameText.setText(library.getName());
    }

    /**
     * Propagates the colour to the header, name field and arrow label, and also to the name border
     * so the border blends into the header; headerComposite and nameText must already exist when
     * this runs.
     */
    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        headerComposite.setBackground(color);
        nameText.setBackground(color);
        nameText.setBorderColor(color);
        modeImageLabel.setBackground(color);
    }

    /** Creates all header components */
    protected void createHeader() {
        // Three-column header: name field, badge and menu container, arrow label; fixed 31 px
        // height, right margin 3 + 8 = 11 px.
        headerComposite = new PComposite(this, SWT.NONE);
        headerComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        ((GridData) headerComposite.getLayoutData()).heightHint = 31;
        final GridLayout headerLayout = new GridLayout(3, false);
        headerLayout.marginWidth = 3;
        headerLayout.marginHeight = 3;
        headerLayout.marginRight = 3 + 8;
        headerLayout.verticalSpacing = 0;
        headerLayout.horizontalSpacing = 4;
        headerComposite.setLayout(headerLayout);
        headerComposite.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());

        // The name field starts read-only, with no caret, no focus drawing and an arrow cursor, so
        // it looks like a label until its listeners change it; input is capped at 200 characters.
        nameText = new PText(headerComposite, SWT.NONE);
        nameText.setBorderColor(headerComposite.getBackground());
        nameText.setForeground(WidgetsPalette.isWhiteTheme ? ThemeResources.colorHex313334 : GefUtilities.defaultForeground);
        nameText.setText(library.getName());
        GridData nameData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        nameText.setLayoutData(nameData);
        nameText.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        nameText.setEditable(false);
        nameText.setTextLimit(200);
        // Hide the caret
        nameText.setCaret(null);
        // Disabling the draw of focus
        nameText.setDrawFocus(false);
        nameText.setCursor(SharedCursors.ARROW);
        addNameListeners();

        // Two-column container holding the EDIT MODE badge and the 16 by 16 action drop-down.
        editModeContainer = new PComposite(headerComposite, SWT.NONE);
        GridData editModeContainerData = new GridData(GridData.END, GridData.CENTER, false, false);
        editModeContainerData.heightHint = 17;
        editModeContainer.setLayoutData(editModeContainerData);
        GridLayout editModeLayout = new GridLayout(2, false);
        editModeLayout.marginWidth = 0;
        editModeLayout.marginLeft = 4;
        editModeLayout.marginHeight = 0;
        editModeLayout.horizontalSpacing = 2;
        editModeContainer.setLayout(editModeLayout);
        editModeContainer.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());

        // The badge starts hidden and excluded; applyEditMode shows it while editing.
        editModeLabel = new PLabel(editModeContainer);
        editModeLabel.setForeground(WidgetsPalette.isWhiteTheme ? ThemeResources.colorHex387375 : ThemeResources.colorHex21C0C0);
        editModeLabel.setText("EDIT MODE");
        editModeLabel.setFont(ThemeResources.openSansSemibold5);
        editModeLabel.setBackground(WidgetsPalette.isWhiteTheme ? ThemeResources.colorHexADADAD : ThemeResources.colorHex387375);
        GridData editModeLabelData = new GridData(GridData.BEGINNING, GridData.CENTER, false, true);
        editModeLabel.setLayoutData(editModeLabelData);
        ((GridData) editModeLabel.getLayoutData()).exclude = true;
        editModeLabel.setVisible(false);

        actionMenu = new PriorityDropButton(editModeContainer, SWT.NONE);
        GridData actionMenuData = new GridData(GridData.END, GridData.CENTER, false, true);
        actionMenuData.widthHint = 16;
        actionMenuData.heightHint = 16;
        actionMenu.setLayoutData(actionMenuData);
        actionMenu.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        actionMenu.setMarginWidth(0);
        actionMenu.setMarginHeight(0);
        actionMenu.setCursor(SharedCursors.HAND);
        // Only CUSTOM libraries get actions and a visible container; the cast assumes every CUSTOM
        // library is a UserWidgetLibrary. Other libraries exclude the container so the name takes
        // its width.
        if (library.getType().equals(WidgetLibraryType.CUSTOM)) {
            createActions((UserWidgetLibrary) library);
            // Runs before createPalette, so palette is still null here and the toggle action gets
            // its not-editing text.
            updateActionStates();
            actionMenu.setVisible(true);
            editModeContainer.setVisible(true);
            ((GridData) editModeContainer.getLayoutData()).exclude = false;
        } else {
            actionMenu.setVisible(false);
            editModeContainer.setVisible(false);
            ((GridData) editModeContainer.getLayoutData()).exclude = true;
        }

        modeImageLabel = new Label(headerComposite, SWT.NONE);
        GridData modeImageData = new GridData(GridData.CENTER, GridData.CENTER, false, true);
        modeImageLabel.setLayoutData(modeImageData);
        modeImageLabel.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        modeImageLabel.setImage(WidgetsPalette.arrowImage);
        modeImageLabel.setCursor(SharedCursors.HAND);
        // Clicks on the arrow and on the header background are handled by separate listeners that
        // each receive this pane.
        modeImageLabel.addMouseListener(new ToggleMouseListener(this));

        headerComposite.addMouseListener(new ToggleSelectionMouseListener(this));

        // Child of the pane, not of the header, so it sits below the header row; createPalette
        // fills it.
        paletteContainer = new PComposite(this);
        paletteContainer.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        GridLayout paletteLayout = new GridLayout();
        paletteLayout.marginWidth = 0;
        paletteLayout.marginHeight = 0;
        paletteLayout.verticalSpacing = 0;
        paletteLayout.horizontalSpacing = 0;
        paletteContainer.setLayout(paletteLayout);
    }

    /**
     * Creates one instance of each library action and stores it under its own getId;
     * updateActionStates fetches them back by each class's id constant, so those ids must match
     * what getId returns.
     */
    private void createActions(UserWidgetLibrary library) {
        actionsByName = new HashMap<String, Action>();
        ToggleEditionWidgetLibraryAction tla = new ToggleEditionWidgetLibraryAction(library);
        EditSharedLibraryAction ela = new EditSharedLibraryAction(library);
        NewWidgetGroupAction nwg = new NewWidgetGroupAction(library);
        ExportWidgetsAction ewa = new ExportWidgetsAction(library);
        ShareWidgetLibraryAction swa = new ShareWidgetLibraryAction(library);
        DeleteWidgetLibraryAction dwl = new DeleteWidgetLibraryAction(library);
        // The connect action is bound to the current project, cast to ScenarioProjectModel, and
        // flagged busy and needing a connection.
        ConnectToUsernoteAction ctua = new ConnectToUsernoteAction((ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
        ctua.setBusy(true);
        ctua.setNeedsConnect(true);
        CommitSharedLibraryAction csla = new CommitSharedLibraryAction(library);
        UpdateSharedLibraryAction usla = new UpdateSharedLibraryAction(library);
        RevertSharedLibraryAction rsla = new RevertSharedLibraryAction(library);
        RemoveSharedLibraryAction rmsla = new RemoveSharedLibraryAction(library, true);
        actionsByName.put(tla.getId(), tla);
        actionsByName.put(nwg.getId(), nwg);
        actionsByName.put(swa.getId(), swa);
        actionsByName.put(ela.getId(), ela);
        actionsByName.put(ewa.getId(), ewa);
        actionsByName.put(dwl.getId(), dwl);
        actionsByName.put(ctua.getId(), ctua);
        actionsByName.put(csla.getId(), csla);
        actionsByName.put(usla.getId(), usla);
        actionsByName.put(rsla.getId(), rsla);
        actionsByName.put(rmsla.getId(), rmsla);
    }

    /**
     * Clears and rebuilds the whole menu on each call, for CUSTOM libraries only.
     */
    public void updateActionStates() {
        if (library.getType().equals(WidgetLibraryType.CUSTOM)) {
            actionMenu.clearItems();
            ToggleEditionWidgetLibraryAction tla = (ToggleEditionWidgetLibraryAction) actionsByName.get(ToggleEditionWidgetLibraryAction.actionId);
            ShareWidgetLibraryAction swa = (ShareWidgetLibraryAction) actionsByName.get(ShareWidgetLibraryAction.actionId);
            EditSharedLibraryAction eshla = (EditSharedLibraryAction) actionsByName.get(EditSharedLibraryAction.ACTION_ID);
            NewWidgetGroupAction nwga = (NewWidgetGroupAction) actionsByName.get(NewWidgetGroupAction.NEW_WIDGET_GROUP_ACTION_ID);
            ExportWidgetsAction ewa = (ExportWidgetsAction) actionsByName.get("com.synezo.evc.igu.actions.exportWidgets");
            DeleteWidgetLibraryAction dwla = (DeleteWidgetLibraryAction) actionsByName.get(DeleteWidgetLibraryAction.DELETE_WIDGET_LIBRARY_ACTION_ID);
            ConnectToUsernoteAction ctua = (ConnectToUsernoteAction) actionsByName.get(ConnectToUsernoteAction.ACTION_ID);
            CommitSharedLibraryAction csla = (CommitSharedLibraryAction) actionsByName.get(CommitSharedLibraryAction.ACTION_ID);
            UpdateSharedLibraryAction usla = (UpdateSharedLibraryAction) actionsByName.get(UpdateSharedLibraryAction.ACTION_ID);
            RevertSharedLibraryAction rsla = (RevertSharedLibraryAction) actionsByName.get(RevertSharedLibraryAction.ACTION_ID2);
            RemoveSharedLibraryAction rmsla = (RemoveSharedLibraryAction) actionsByName.get(RemoveSharedLibraryAction.ACTION_ID);

            // The palette null check covers the first call from createHeader, made before the
            // palette exists.
            if (palette != null && palette.isGrabToolActive()) {
                tla.setText(Messages2.getMessage("ToggleEditionWidgetLibraryAction.1"));
            } else {
                tla.setText(Messages2.getMessage("ToggleEditionWidgetLibraryAction.2"));
            }
            // Unshared library: a flat menu of toggle, edit-shared, new group and delete, then a
            // separator, share (only when the application is not offline) and export.
            if (!((UserWidgetLibrary) library).isShared()) {
                swa.setText(Messages2.getMessage("ShareWidgetLibraryAction.0"));
                actionMenu.addAction(tla);
                actionMenu.addAction(eshla);
                actionMenu.addAction(nwga);
                actionMenu.addAction(dwla);
                actionMenu.addSeparator();
                if (!Application.connectionState.isOffline()) {
                    actionMenu.addAction(swa);
                }
                actionMenu.addAction(ewa);
            } else {
                // Shared library: everything except export goes into a submenu keyed by its
                // localized label, and the same label must be used for each addActionToItem call.
                swa.setText(Messages2.getMessage("ShareWidgetLibraryAction.1"));
                actionMenu.addSubmenu(Messages2.getMessage("ManageWidgetLibrariesDialog.shareOptions"));
                boolean isRemembered = UsernoteSession.getInstance().isRemembered();
                boolean owned = !ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().isOwnedByOther(library);
                // Without a remembered session the connect action and a separator head the
                // submenu.
                if (!isRemembered) {
                    actionMenu.addActionToItem(Messages2.getMessage("ManageWidgetLibrariesDialog.shareOptions"), ctua);
                    actionMenu.addSeparatorTo(Messages2.getMessage("ManageWidgetLibrariesDialog.shareOptions"));
                }
                // Enabling rule: owner actions need a remembered session and ownership, while
                // update needs a remembered session and another owner. For example, with a
                // remembered session and a library owned by someone else, only update is enabled;
                // with no remembered session all eight are disabled. Export stays on the top level
                // with its enabled state untouched.
                tla.setEnabled(isRemembered && owned);
                swa.setEnabled(isRemembered && owned);
                eshla.setEnabled(isRemembered && owned);
                nwga.setEnabled(isRemembered && owned);
                csla.setEnabled(isRemembered && owned);
                usla.setEnabled(isRemembered && !owned); //if not owned, just update
                rsla.setEnabled(isRemembered && owned);
                rmsla.setEnabled(isRemembered && owned);
                //Add actions
                actionMenu.addActionToItem(Messages2.getMessage("ManageWidgetLibrariesDialog.shareOptions"), tla);
                actionMenu.addActionToItem(Messages2.getMessage("ManageWidgetLibrariesDialog.shareOptions"), eshla);
                actionMenu.addActionToItem(Messages2.getMessage("ManageWidgetLibrariesDialog.shareOptions"), nwga);
                actionMenu.addActionToItem(Messages2.getMessage("ManageWidgetLibrariesDialog.shareOptions"), csla);
                actionMenu.addActionToItem(Messages2.getMessage("ManageWidgetLibrariesDialog.shareOptions"), usla);
                actionMenu.addActionToItem(Messages2.getMessage("ManageWidgetLibrariesDialog.shareOptions"), rsla);
                actionMenu.addActionToItem(Messages2.getMessage("ManageWidgetLibrariesDialog.shareOptions"), swa);
                actionMenu.addActionToItem(Messages2.getMessage("ManageWidgetLibrariesDialog.shareOptions"), rmsla);
                actionMenu.addAction(ewa);
            }
        }

    }

    /**
     * Adds listeners to the name field
     */
    private void addNameListeners() {
        // Each listener is given this pane and reaches its fields through the static accessors.
        nameText.addMouseListener(new ToggleEditMouseListener(this));

        nameText.addKeyListener(new ConfirmCancelKeyListener(this));

        nameText.addFocusListener(new CommitOnFocusLostListener(this));
    }

    /**
     * Disables the name textfield and updates it with the desired information
     */
    protected void updateNameText() {
        // Restores the read-only look and resets the text to the library's current name, so any
        // typed text is discarded; commitName keeps the text instead.
        nameText.setEditable(false);
        // Disabling the draw of focus
        nameText.setDrawFocus(false);
        nameText.setForeground(WidgetsPalette.isWhiteTheme ? ThemeResources.colorHex313334 : GefUtilities.defaultForeground);
        // Clears any selection left from editing.
        nameText.setSelection(0, 0);
        if (this.isPaletteEditing()) {
            nameText.setBackground(WidgetsPalette.isWhiteTheme ? ThemeResources.colorHexADADAD : ThemeResources.colorHex387375);
        } else {
            nameText.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        }
        nameText.setText(library.getName());
    }

    /**
     * Changes between edit and non edit mode
     */
    protected void setEditMode(boolean editMode) {
        // Change internal flag
        this.editMode = editMode;

        // Manage palette stuff
        this.paletteContainer.setVisible(editMode);
        ((GridData) this.paletteContainer.getLayoutData()).exclude = !editMode;
        // The root edit part is active only while the palette is shown.
        if (!editMode) {
            this.palette.getRootEditPart().deactivate();
        } else {
            this.palette.getRootEditPart().activate();
        }

        // The drawer is reset before the owner layout and view update, which follow the same
        // relayout, update, relayout order as the constructor.
        this.palette.resetDrawer();
        owner.relayout();
        this.palette.updateView();

        owner.relayout();
        if (editMode) {
            modeImageLabel.setImage(WidgetsPalette.arrowImage);
        } else {

            modeImageLabel.setImage(WidgetsPalette.leftArrowImage);
        }
        // Update preferences only for widgets libraries
        if (!(library instanceof UserWidgetLibrary)) {
            PaletteExpansionPreferences.setWidgetLibraryExpanded(library.getId(), this.editMode);
        }
        // Lays out all descendants with changed set to true, so cached sizes are recomputed after
        // the container's visibility flipped.
        layout(true, true);
    }

    /**
     * Modifies the library
     */
    public void setLibrary(WidgetLibrary library) {
        // During construction nameText is still null, so only the field is stored and createHeader
        // sets the text later.
        this.library = library;
        if (this.nameText != null) {
            this.nameText.setText(library.getName());
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // Unregisters the palette that createPalette added to the owner's list.
        WidgetsPalette.getSubPalettesOf(owner).remove(this.palette);
    }

    /**
     * Marks this textField as NOT EDITABLE and commits the name change if there is any
     */
    private void commitName() {
        // Restores the read-only look but keeps the typed text for comparison with the library
        // name.
        nameText.setEditable(false);
        // Disabling the draw of focus
        nameText.setDrawFocus(false);
        nameText.setForeground(WidgetsPalette.isWhiteTheme ? ThemeResources.colorHex313334 : GefUtilities.defaultForeground);
        if (this.isPaletteEditing()) {
            nameText.setBackground(WidgetsPalette.isWhiteTheme ? ThemeResources.colorHexADADAD : ThemeResources.colorHex387375);
        } else {
            nameText.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        }
        // Exact, case-sensitive comparison: renaming "Buttons" to "Buttons" does nothing, while
        // "Buttons " with a trailing space issues an operation. The new name goes into the
        // operation's first shown parameter, and the command runs through the application command
        // stack.
        if (!library.getName().equals(nameText.getText())) {
            ChangeLibraryNameOperation operation = new ChangeLibraryNameOperation(library);
            List parametersToShow = operation.getParametersToShow();
            ((OperationParameter) parametersToShow.get(0)).setValue(nameText.getText());
            FilledOperationCommand command = new FilledOperationCommand(operation, parametersToShow);
            Application.commandStack.execute(command);
        }
    }

    // Static accessors for the helper listeners
    static boolean isEditModeOf(LibraryPalettePane pane) {
        return pane.editMode;
    }

    static WidgetLibrary getLibraryOf(LibraryPalettePane pane) {
        return pane.library;
    }

    static PText getNameTextOf(LibraryPalettePane pane) {
        return pane.nameText;
    }

    static void commitNameOf(LibraryPalettePane pane) {
        pane.commitName();
    }

    static WidgetPalette getPaletteOf(LibraryPalettePane pane) {
        return pane.palette;
    }

}

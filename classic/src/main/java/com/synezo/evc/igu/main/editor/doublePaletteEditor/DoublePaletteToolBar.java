/*
 * Builds a flat SWT tool bar of check items whose initial states mirror static GefUtilities flags.
 * Each item gets a listener that writes its new state back to the matching flag. The listeners
 * reach the items and the shared resource bundle through package-visible fields, then call
 * refresh. Refresh reads the user interface editor's main viewer selection, clears it in the
 * viewer, and walks the selected edit parts. The requirements and comments items are created only
 * when the application edition enables them, so those two fields can stay null.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.MessageBundle;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.Iterator;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

@Deprecated
public class DoublePaletteToolBar extends Composite {

    /**
     * Loaded once per tool bar for the current locale; the toggle listeners read their swapped
     * tooltips from this same bundle.
     */
    final ResourceBundle bundle =
            ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

    LayoutEditor layoutEditor;

    ToolItem templateItemsToggle;
    ToolItem eventsToggle;
    ToolItem hiddenComponentsToggle;
    ToolItem requirementsToggle;
    ToolItem commentsToggle;
    ToolBar toolBar;

    /**
     * The items are built during construction, so every field a listener reads is set before any
     * click can reach it.
     */
    public DoublePaletteToolBar(Composite parent, int style, LayoutEditor editor) {
        super(parent, style);
        this.layoutEditor = editor;
        buildToolBar();
    }

    private void buildToolBar() {
        setLayout(new FillLayout());
        setBackground(GefUtilities.greyPale);

        toolBar = new ToolBar(this, SWT.FLAT);
        toolBar.setBackground(GefUtilities.greyPale);

        templateItemsToggle = new ToolItem(toolBar, SWT.CHECK);
        templateItemsToggle.setToolTipText(bundle.getString("hideTemplateItemsToolTip"));
        // Each item starts checked exactly when its shared flag is true, so the bar reflects
        // settings changed before it was created.
        templateItemsToggle.setSelection(GefUtilities.animateEnabled);
        templateItemsToggle.addSelectionListener(new TemplateItemsToggleListener(this));

        eventsToggle = new ToolItem(toolBar, SWT.CHECK);
        eventsToggle.setToolTipText(bundle.getString("hideEventsToolTip"));
        eventsToggle.setSelection(GefUtilities.autoSave);
        eventsToggle.addSelectionListener(new EventsToggleListener(this));

        hiddenComponentsToggle = new ToolItem(toolBar, SWT.CHECK);
        hiddenComponentsToggle
                .setToolTipText(MessageBundle.getMessage("UserInterface.hideHidden"));
        hiddenComponentsToggle.setSelection(GefUtilities.showGuides);
        hiddenComponentsToggle.addSelectionListener(new HiddenComponentsToggleListener(this));

        // When the edition disables requirements, neither the item nor its listener is created,
        // and requirementsToggle stays null.
        if (!Application.edition.isRequirementsDisabled()) {
            requirementsToggle = new ToolItem(toolBar, SWT.CHECK);
            requirementsToggle.setToolTipText(bundle.getString("hideRequirementsToolTip"));
            requirementsToggle.setSelection(GefUtilities.showRulers);
            requirementsToggle.addSelectionListener(new RequirementsToggleListener(this));
        }

        if (!Application.edition.isCommentsDisabled()) {
            commentsToggle = new ToolItem(toolBar, SWT.CHECK);
            commentsToggle.setToolTipText(bundle.getString("hideCommentsToolTip"));
            commentsToggle.setSelection(GefUtilities.snapToGrid);
            commentsToggle.addSelectionListener(new CommentsToggleListener(this));
        }
    }

    /**
     * Holds the last selection taken from the main viewer; it starts empty, so it is never null
     * before the first refresh.
     */
    ISelection selection = new StructuredSelection();

    private void refreshSelection() {
        // The selection is captured before deselectAll clears it in the viewer; reversing the
        // order would capture an empty selection.
        selection = EditorManager.getEditor(EditorType.USER_INTERFACE).getMainViewer()
                .getSelection();
        EditorManager.getEditor(EditorType.USER_INTERFACE)
                .getMainViewer().deselectAll();
        EditorManager.getEditor(EditorManager.getActiveEditor().getEditorType());

        // The cast requires the main viewer to return a StructuredSelection; any other ISelection
        // type throws ClassCastException here.
        for (Iterator iterator = ((StructuredSelection) selection).iterator(); iterator.hasNext();) {

            EditPart part = (EditPart) iterator.next();
            // Only graphical edit parts are examined, and those whose model is null are skipped.
            if (part instanceof AbstractGraphicalEditPart) {
                if (part.getModel() == null)
                    continue;

                boolean refresh = (part.getModel() instanceof AbstractModel);

            }
        }
    }

    /**
     * Static entry point that the toggle listeners in this package call to reach the private
     * refresh logic after changing a flag.
     */
    static void refresh(DoublePaletteToolBar paletteBar) {
        paletteBar.refreshSelection();
    }
}

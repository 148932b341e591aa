/*
 * A flat toolbar of check-style toggle buttons for the layout editor: template, events and hidden
 * always, plus requirements and comments only when their feature flags are on. Each button reports
 * clicks to its own ViewFilterToggleListener bound to this bar. Icon pairs (normal and selected)
 * are loaded once per class and handed out through static getters. notifySelectEvents, reached
 * through refreshSelection, clears the user-interface editor's selection, reopens the current
 * canvas and then replays a "selectEvent" property change on each formerly selected model.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.FeatureFlags;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.Iterator;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ViewFilterBar extends Composite {
    /**
     * Looked up per instance for the current locale and used for most tooltips; the hidden
     * button's tooltip comes from Messages2 instead.
     */
    final ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
    LayoutEditor editor;

    /**
     * The requirements and comments items stay null when their feature flag is off, so any code
     * touching them must check for null first.
     */
    ToolItem templateItem;
    ToolItem eventsItem;
    ToolItem hiddenItem;
    ToolItem requirementsItem;
    ToolItem commentsItem;
    ToolBar toolBar;

    /**
     * Starts as an empty selection so it is never null, and is replaced on each notifySelectEvents
     * call.
     */
    ISelection selection = new StructuredSelection();

    /**
     * Static, so every icon is loaded once when the class initialises and is shared by all bars;
     * the path is assembled with File.separator for the platform.
     */
    private final static Image commentsImage = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" +
            File.separator + "EvcPalette icons" + File.separator + "showComments.png"));
    private final static Image commentsSelectedImage = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" +
            File.separator + "EvcPalette icons" + File.separator + "showCommentsSelected.png"));
    private final static Image templateImage = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" +
            File.separator + "EvcPalette icons" + File.separator + "showTemplateBlur.png"));
    private final static Image templateSelectedImage = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" +
            File.separator + "EvcPalette icons" + File.separator + "showTemplateBlurSelected.png"));
    private final static Image eventsImage = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" +
            File.separator + "EvcPalette icons" + File.separator + "showEvents.png"));
    private final static Image eventsSelectedImage = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" +
            File.separator + "EvcPalette icons" + File.separator + "showEventsSelected.png"));
    private final static Image hiddenImage = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" +
            File.separator + "EvcPalette icons" + File.separator + "showHidden.png"));
    private final static Image hiddenSelectedImage = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" +
            File.separator + "EvcPalette icons" + File.separator + "showHiddenSelected.png"));
    private final static Image requirementsImage = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" +
            File.separator + "EvcPalette icons" + File.separator + "showRequirements.png"));
    private final static Image requirementsSelectedImage = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" +
            File.separator + "EvcPalette icons" + File.separator + "showRequirementsSelected.png"));

    public ViewFilterBar(Composite parent, int style, LayoutEditor editor) {
        super(parent, style);
        this.editor = editor;
        initialize();
    }

    private void initialize() {
        // FillLayout stretches the single toolbar child over the whole composite.
        this.setLayout(new FillLayout());
        this.setBackground(GefResources.BUTTON_FACE);
        toolBar = new ToolBar(this, SWT.FLAT);
        toolBar.setBackground(GefResources.BUTTON_FACE);

        // SWT.CHECK makes the item a toggle that keeps its pressed state; each item starts with
        // its selected icon whatever its initial selection is.
        templateItem = new ToolItem(toolBar, SWT.CHECK);
        templateItem.setImage(templateSelectedImage);
        templateItem.setToolTipText(bundle.getString("hideTemplateItemsToolTip"));
        // Each initial pressed state is copied from a GefUtilities flag, read once here and not
        // tracked afterwards.
        templateItem.setSelection(GefUtilities.animateEnabled);
        templateItem.addSelectionListener(new ViewFilterToggleListener(this));

        eventsItem = new ToolItem(toolBar, SWT.CHECK);
        eventsItem.setImage(eventsSelectedImage);
        eventsItem.setToolTipText(bundle.getString("hideEventsToolTip"));
        eventsItem.setSelection(GefUtilities.autoSave);
        eventsItem.addSelectionListener(new ViewFilterToggleListener(this));

        hiddenItem = new ToolItem(toolBar, SWT.CHECK);
        hiddenItem.setImage(hiddenSelectedImage);
        hiddenItem.setToolTipText(Messages2.getMessage("UserInterface.hideHidden"));
        hiddenItem.setSelection(GefUtilities.showGuides);
        hiddenItem.addSelectionListener(new ViewFilterToggleListener(this));

        if (FeatureFlags.isEnabled("5")) {
            requirementsItem = new ToolItem(toolBar, SWT.CHECK);
            requirementsItem.setImage(requirementsSelectedImage);
            requirementsItem.setToolTipText(bundle.getString("hideRequirementsToolTip"));
            requirementsItem.setSelection(GefUtilities.showRulers);
            requirementsItem.addSelectionListener(new ViewFilterToggleListener(this));
        }

        if (FeatureFlags.isEnabled("13")) {
            commentsItem = new ToolItem(toolBar, SWT.CHECK);
            commentsItem.setImage(commentsSelectedImage);
            commentsItem.setToolTipText(bundle.getString("hideCommentsToolTip"));
            commentsItem.setSelection(GefUtilities.snapToGrid);
            commentsItem.addSelectionListener(new ViewFilterToggleListener(this));
        }
    }


    private void notifySelectEvents() {
        // The selection must be read before deselectAll, which empties it; the later cast requires
        // the viewer to return a StructuredSelection.
        selection = EditorManager.getEditor(EditorType.USER_INTERFACE)
                .getMainViewer().getSelection();
        EditorManager.getEditor(EditorType.USER_INTERFACE)
                .getMainViewer().deselectAll();
        // The canvas is reopened between clearing the selection and firing the events, so the
        // models are notified after the reopen.
        EditorManager.openCanvas(EditorManager.getCurrentCanvas());
        // notify each previously selected model; only the last one gets true
        for (Iterator iter = ((StructuredSelection) selection).iterator(); iter.hasNext(); ) {
            // Only graphical edit parts whose model is an AbstractModel are notified. For a
            // selection A, B, C, A and B get FALSE and C gets TRUE; if the last element fails the
            // checks, no model gets TRUE.
            EditPart part = (EditPart) iter.next();
            if (part instanceof AbstractGraphicalEditPart) {
                if (part.getModel() != null && part.getModel() instanceof AbstractModel) {
                    if (!iter.hasNext()) {
                        ((AbstractModel) part.getModel()).firePropertyChange("selectEvent", null, Boolean.TRUE);
                    } else {
                        ((AbstractModel) part.getModel()).firePropertyChange("selectEvent", null, Boolean.FALSE);
                    }
                }
            }
        }
    }

    static Image getTemplateSelectedImage() {
        return templateSelectedImage;
    }

    static Image getTemplateImage() {
        return templateImage;
    }

    /**
     * Static entry point so package code can trigger the private notifySelectEvents on a given
     * bar.
     */
    static void refreshSelection(ViewFilterBar viewFilterBar) {
        viewFilterBar.notifySelectEvents();
    }

    static Image getEventsSelectedImage() {
        return eventsSelectedImage;
    }

    static Image getEventsImage() {
        return eventsImage;
    }

    static Image getHiddenSelectedImage() {
        return hiddenSelectedImage;
    }

    static Image getHiddenImage() {
        return hiddenImage;
    }

    static Image getRequirementsSelectedImage() {
        return requirementsSelectedImage;
    }

    static Image getRequirementsImage() {
        return requirementsImage;
    }

    static Image getCommentsSelectedImage() {
        return commentsSelectedImage;
    }

    static Image getCommentsImage() {
        return commentsImage;
    }
}

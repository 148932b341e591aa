/*
 * Toolbar toggle that copies the event actions of one layout element onto another, a brush mode
 * kept in brushActive and mirrored in the viewer property "brocha". run, with a single selected
 * element that has event actions, clones that element and its events and switches the mode on.
 * While the mode is on, the next selection handled by selectionChanged executes a
 * CopyEventsCommand from the clone to the new target when both share a canvas object, then
 * switches the mode off. Turning the mode on deactivates the Copy Style action, and disabling this
 * action turns the mode off. setViewer must be called before run or selectionChanged.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.Commands.CopyEventsCommand;
import com.synezo.evc.igu.actions.CopyStyleAction;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.BaseDirectEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.EditPartUtils;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextEditManager;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.internal.provisional.action.CoolBarManager2;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * 
 *         Action for copy events from a element to others.
 * 
 */
public class BrushEventsAction extends Action implements
        ISelectionChangedListener {

    public static final String ACTION_ID = "com.synezo.evc.igu.actions.events.BrushEvents";

    /**
     * Viewer whose selection drives the action; it is set through setViewer and cleared by
     * clearViewer, so setEnabled checks it for null.
     */
    private EditPartViewer viewer;

    /**
     * Element whose events are copied, chosen in run.
     */
    private GraphicalLook sourceLook;

    /**
     * Last single element selected, the element that receives the copied events.
     */
    private GraphicalLook targetLook;

    /**
     * Detached copy of sourceLook carrying the cloned events; this, not sourceLook, is what
     * CopyEventsCommand applies to the target.
     */
    private GraphicalLook clonedLook;

    /**
     * Brush state; isChecked returns this field instead of the Action's own checked state.
     */
    private boolean brushActive;

    /**
     * Cached once deactivateCopyStyle finds it; while no matching toolbar exists it stays null and
     * the search is repeated on each call.
     */
    private IToolBarManager toolBarManager;

    public BrushEventsAction() {

        setId(ACTION_ID);
        ResourceBundle bundle = ResourceBundle.getBundle ("locale.MainWindow", SXDLocale.getCurrent());
        setToolTipText(bundle.getString("brushEvent"));
        setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, "icons" + File.separator
                + "EVCConstants icons" + File.separator + "broom-gear.png"));
        // The action starts unchecked and disabled until a selection with event actions enables
        // it.
        setBrushActive(false);
        setEnabled(false);

    }

    public void clearViewer() {
        this.viewer = null;
    }

    @Override
    public void run() {

        @SuppressWarnings("unchecked")
        List<EditPart> parts = EditPartGroupUtils.resolveSelection(viewer.getSelectedEditParts());

        // With zero or several selected parts no clone is made, and the brush state is simply
        // toggled below.
        if (parts.size() == 1) {// Means tha we just have selected an element for copy its events

            EditPart first = parts.get(0);
            if ((resolveLook(first) instanceof GraphicalLook) && ((GraphicalLook) resolveLook(first)).hasEventActions()) {
                sourceLook = (GraphicalLook) resolveLook(first);

                // We clone the selected look
                if (sourceLook instanceof ItemGroup && ((ItemGroup) sourceLook).getCell() != null) {
                    // we get the clone of the cell and we take from there the new clone itemgroup.
                    ItemGroup clone = ((ItemGroup) sourceLook).getCell().getClone(null).getItemGroup();
                    clonedLook = clone;
                } else if (sourceLook instanceof Tab) {
                    // We get de clone of tabbedBox and take from th tab selected
                    TabbedBox clone = ((Tab) sourceLook).getTabbedBox().duplicate(null);
                    clone.freeId();
                    clonedLook = clone.getActiveTab();
                } else {
                    clonedLook = sourceLook.getClone();
                }
                
                
                // If no clone could be made the method returns before the toggle, so the brush
                // does not switch on.
                if (clonedLook == null){
                    return;
                }
                
                // The events are cloned onto the detached copy before the brush turns on, so the
                // copy is ready when a target is selected.
                EventsUtils.cloneEvents(sourceLook, clonedLook);
                clonedLook.freeId();

            } else {
                // There's no events associated to the element
                setBrushActive(false);
                viewer.setProperty("brocha", "normal");
                return;
            }
        }
        // Toggle: an active brush is switched off by a second run; otherwise it is switched on and
        // the viewer property becomes "event".
        if (isChecked()) {

            setBrushActive(false);
            viewer.setProperty("brocha", "normal");
        } else {

            setBrushActive(true);
            viewer.setProperty("brocha", "event");
        }

    }

    public void selectionChanged(SelectionChangedEvent event) {
        // While a rich-text edit manager is the selected handler the action is disabled, which
        // through setEnabled also ends any active brush.
        BaseDirectEditManager selectedHandler = EditPartUtils
                .getSelectedHandler(viewer);

        if (selectedHandler != null && selectedHandler instanceof RichTextEditManager) {
            setEnabled(false);
            return;
        }

        @SuppressWarnings("unchecked")
        List<EditPart> parts = EditPartGroupUtils.resolveSelection(viewer.getSelectedEditParts());

        // Only a single element that is not a GroupContainer can be a target; a TabbedBox counts
        // through its active tab.
        if ((parts.size() == 1) && (resolveLook(parts.get(0)) instanceof GraphicalLook)
                && (!(resolveLook(parts.get(0)) instanceof GroupContainer))) {
            targetLook = (GraphicalLook) resolveLook(parts.get(0));
     
            if (parts.size() == 1 && targetLook != null) {
                // An element without events disables the action only when no brush is active, so a
                // pending copy can still reach a target without events.
                if (targetLook.hasEventActions()) {
                    setEnabled(true);
                } else if (!isChecked()) {// Element without
                    // events
                    setEnabled(false);
                }
            } else if (parts.size() == 1) {
                if(targetLook != null && !targetLook.hasEventActions() && !isChecked()){
                    setEnabled(false);
                }
                    
            }

            // An active brush keeps the action enabled whatever events the target has.
            if (isChecked()) {
                setEnabled(true);
            }

            // The brush works once: it is switched off before the copy runs, so the following
            // selection copies nothing.
            if (isChecked() && parts.size() > 0) {

                viewer.setProperty("brocha", "normal");
                setBrushActive(false);

                // The copy runs only when the target fires events and lies in the same canvas
                // object as the source, compared through each element's parent item group.
                if ((targetLook.isEventFirer())
                        && targetLook.getParentItemGroup().getCanvasObject().equals(
                                sourceLook.getParentItemGroup().getCanvasObject())) {
                    setEnabled(true);
                    CopyEventsCommand command = new CopyEventsCommand(clonedLook, targetLook);
                    Application.commandStack.execute(command);
                } else{
                    // Element without event firers
                    super.setEnabled(false);
                }

            }

        } else { // The selected element is a container, group container, cell element, cell element or a table.
            
            // An empty selection only disables the action; a multiple selection or a container
            // also clears targetLook.
            if (parts.size() == 0){
                // No selection mades
                setEnabled(false);
                return;
            }    
            
            
            targetLook = null;
            // setChecked re-applies the current brush state here; the setEnabled(false) on the
            // next line is what turns the brush off.
            setChecked(false);
            setEnabled(false);

        }

    }

    /**
     * Maps a part to the look it stands for: a TabbedBox to its active tab, any other model to the
     * model itself.
     */
    private Object resolveLook(EditPart part) {
        if (part.getModel() instanceof TabbedBox) {
            return ((TabbedBox) part.getModel()).getActiveTab();
        }  else if(part.getModel() instanceof AbstractModel){
            return part.getModel();
        }
        return part.getModel();
    }

    public void setViewer(GraphicalViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public boolean isChecked() {
        return brushActive;
    }

    public void setBrushActive(boolean active) {

        this.brushActive = active;

        // The Action's checked state is kept equal to brushActive so the toolbar button shows the
        // mode.
        super.setChecked(active);
        
        if (active){
            // Only switching on touches Copy Style; switching off leaves it as it is.
            deactivateCopyStyle();
        }
    }

    
    /** Allow to bind the setChecked(boolean) to setBrushActive(boolean). */
    @Override
    public void setChecked(boolean checked) {
        // Re-applies brushActive, so the mode can change only through setBrushActive.
        setBrushActive(brushActive);
                
    }

    /** Whenever this is activated, the Copy Style tool is deactivated.  */
    private void deactivateCopyStyle() {
        if (toolBarManager == null){
            // Walks the cool items of the cool bar that holds the layout editor's contribution and
            // keeps the tool bar whose data is "tools".
            for (CoolItem coolItem : ((CoolBarManager2) ((ToolBarContributionItem) ((WorkbenchWindow) PlatformUI.getWorkbench()
        .getActiveWorkbenchWindow()).getCoolBarManager().find(LayoutEditor.editorId)).getParent()).getControl().getItems()) {
    
                if (coolItem.getControl() != null && coolItem.getControl() instanceof ToolBar
                        && ((ToolBar)coolItem.getControl()).getData() != "" && "tools".equals(((ToolBar)coolItem.getControl()).getData())){
                    toolBarManager =((ToolBarManager)((ToolBarContributionItem) ((SubContributionItem)coolItem.getData()).getInnerItem()).getToolBarManager());
                    break;
                }
                
            }

        }
        
        // The Copy Style action is looked up by its id in that tool bar and marked inactive.
        if (toolBarManager != null){
            ((CopyStyleAction)((ActionContributionItem)toolBarManager.find("com.synezo.evc.igu.actions.CopyStyle")).getAction()).setActive(false);
        }
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        // Disabling always ends the brush and resets "brocha"; the constructor calls this before
        // any viewer exists, hence the null check.
        if (!enabled) {
            setBrushActive(enabled);
            
            if (viewer != null){
                viewer.setProperty("brocha", "normal");
            }

        }
        
        super.setEnabled(enabled);
       
    }
    

}

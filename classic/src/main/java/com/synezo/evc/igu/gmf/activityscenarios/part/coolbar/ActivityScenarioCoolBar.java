/*
 * Builds an SWT cool bar with a single tool bar whose one push item drives a GEF connection tool
 * that creates scenario transitions. It also keeps the tool selection on one tool bar at a time.
 * The constructor stores the edit domain and viewer and creates the tool bar list, then builds the
 * items through iniComposites and createCoolBarManager. Callers then use checkControl to clear
 * selections on every tool bar except the one that was used. If that tool bar has nothing selected
 * afterwards, checkControl falls back to setControlDefaultTool.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part.coolbar;

import com.synezo.evc.igu.gmf.activityscenarios.providers.ActivityScenariosElementTypes;
import com.synezo.evc.igu.main.editor.EVCToolItem;
import com.synezo.evc.igu.main.editor.actions.ToolAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Tool;
import org.eclipse.gmf.runtime.diagram.ui.tools.UnspecifiedTypeConnectionTool;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

@Deprecated
public class ActivityScenarioCoolBar extends CoolBar {

    private DefaultEditDomain editDomain;
    private GraphicalViewer graphicalViewer;

    private Vector<ToolBar> toolBars;

    private EVCToolItem newAction;
    private EVCToolItem newScreen;
    private EVCToolItem newDecision;
    private EVCToolItem newTransition;

    private CoolItem coolItem;
    private CoolItem coolitemUndo;

    private ToolBar manager;
    private ToolBar toolBarUndo;

    private Action newTransAction;
    private Action newScreenAction;
    private Action newActionAction;

    public ActivityScenarioCoolBar(Composite parent, int style, DefaultEditDomain editDomain, GraphicalViewer graphicalViewer) {
        super(parent, style);

        this.editDomain = editDomain;
        this.graphicalViewer = graphicalViewer;
        // The list must exist before iniComposites runs, because createCoolBarManager adds to it.
        // The field has no initializer, so building the items first would throw a
        // NullPointerException.
        toolBars = new Vector<ToolBar>();

        // This runs last in the constructor because the ToolAction built here reads editDomain,
        // which must already be assigned.
        iniComposites();
    }

    protected void iniComposites() {
        createCoolBarManager(this);
    }

    @Override
    protected void checkSubclass() {
        // Disable the check that prevents subclassing of SWT components
    }

    /**
     * Converts the control's preferred size into the cool item's own size, which includes its
     * trim. The minimum size is then pinned to that same size, so the band cannot be dragged
     * smaller than its contents.
     */
    protected void calcSize(CoolItem coolItem) {
        Point coolSize = coolItem.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT);
        Point size = coolItem.computeSize(coolSize.x, coolSize.y);

        coolItem.setSize(size.x, size.y);
        coolItem.setMinimumSize(size.x, size.y);
    }

    protected void createCoolBarManager(CoolBar coolBar) {
        coolItem = new CoolItem(coolBar, SWT.NONE);
        manager = new ToolBar(coolBar, 8519696);
        // Registering the tool bar here is what lets checkControl find it and clear its
        // selections.
        toolBars.add(manager);

        // The tool is made in createTool rather than up front. The list holds only the transition
        // element type, so the connection tool can create transitions and nothing else.
        newTransAction = new ToolAction(getEditDomain()) {
            @Override
            protected Tool createTool() {
                List<IElementType> list = new ArrayList<IElementType>(1);

                list.add(ActivityScenariosElementTypes.ScenarioTransition_3001);
                return new UnspecifiedTypeConnectionTool(list);

            }
        };

        newTransition = new EVCToolItem(manager, SWT.PUSH, "Create Transition", "Create a new Transition", null, newTransAction);

        // The control must be set before calcSize, which reads coolItem.getControl() and would
        // otherwise get nothing to measure.
        coolItem.setControl(manager);
        calcSize(coolItem);
    }

    private EditDomain getEditDomain() {
        return editDomain;
    }

    /**
     * Passing null clears the items on every registered tool bar and skips the fallback. Example:
     * an item is pressed on bar A while bar B has a selected item, so B's item is cleared. If A
     * then has no selected item, the default tool is restored.
     */
    public final void checkControl(ToolBar controlToolBar) {
        for (int i = 0; i < toolBars.size(); i++) {
            ToolBar toolBar = toolBars.get(i);
            if (toolBar != controlToolBar) {
                for (int j = 0; j < toolBar.getItemCount(); j++) {
                    ToolItem item = toolBar.getItem(j);
                    item.setSelection(false);
                }
            }
        }
        if (controlToolBar != null) {
            boolean anyToolIsSelected = false;
            for (int i = 0; i < controlToolBar.getItemCount(); i++) {
                ToolItem item = controlToolBar.getItem(i);
                if (item.getSelection()) {
                    anyToolIsSelected = true;
                }
            }

            if (!anyToolIsSelected) {
                setControlDefaultTool();
            }
        }
    }

    /**
     * This needs newTransition, so createCoolBarManager must have run first. The transition item
     * is shown as selected while the domain's default tool becomes the active one.
     */
    public void setControlDefaultTool() {
        newTransition.setSelection(true);
        getEditDomain().setActiveTool(getEditDomain().getDefaultTool());
    }
}

package com.synezo.evc.igu.actions;

import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Applies a legend item as category to a list of elements.
 */
public class LegendCategoryAction extends Action {

    /** The legend item to apply to the elements. */
    private LegendItem legendItem;
    /** The list to modify. */
    private List<Object> items;
    /** The current project. */
    private EVCProjectModel project = null;

    /**
     * Creates a new LegendCategoryAction.
     * 
     * @param text
     *            The text.
     * @param image
     *            The image for the button.
     * @param legendItem
     *            The legend item to set.
     */
    public LegendCategoryAction(String text, ImageDescriptor image,
            LegendItem legendItem) {

        super(text, image);
        this.legendItem = legendItem;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {

        // setItems() must be called before run(). The category action builds the operation and runs
        // its command on the shared stack.
        CategoryChangeAction categoryAction = new CategoryChangeAction(getText(), getImageDescriptor(), legendItem);
        categoryAction.setItems((List<ICategorizableItem>) (List) items);
        categoryAction.run();
    }

    /**
     * Executes the operation.
     * 
     * @param project
     *            The current project.
     */
    public void applyProject(EVCProjectModel project) {
        // run() executes before the project is stored. While the command runs, getProject() still
        // returns the previous project, which is null on the first call.
        run();
        this.project = project;
        // Fired with null old and new values so that project listeners refresh the categories.
        project.firePropertyChange("_categoryChanged", null, null);
    }

    /**
     * Sets the items.
     * 
     * @param items
     *            The list of items.
     */
    public void setItems(List<Object> items) {
        this.items = items;
    }

    static EVCProjectModel getProject(LegendCategoryAction action) {
        return action.project;
    }

}

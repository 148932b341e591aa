package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ChangeCategoryOperation;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * This action changes the category of the given items to a legend item.
 */
public class CategoryChangeAction extends Action {
  /**
   * setItems must be called before run; the operation is built from the list held at that moment.
   */
  private LegendItem legendItem;
  private List<ICategorizableItem> items;
  private EVCProjectModel project = null;

  /**
   * Constructor.
   *
   * @param text the text of the action
   * @param semiLightBackground the image of the action
   * @param legendItem the legend item
   */
  public CategoryChangeAction(final String text, final ImageDescriptor semiLightBackground,
      final LegendItem legendItem) {
    super(text, semiLightBackground);
    this.legendItem = legendItem;
  }

  /**
   * Runs the action.
   */
  @Override
  public void run() {
    // Creates the command for changing the categories.
    final ChangeCategoryOperation operation =
        new ChangeCategoryOperation(items, legendItem);
    final ChangeCategoryCommand command = new ChangeCategoryCommand(this, operation);
    Application.commandStack.execute(command);
  }

  /**
   * Executes this action by using the given project, instead of having to search it. This method
   * calls to run method before assigning the project.
   * 
   * @param project the {@link EVCProjectModel}
   */
  public void executeForProject(final EVCProjectModel project) {
    // run comes first, so any getProject read made while the command executes sees the previous
    // project, null on the first call.
    this.run();
    // Assign the project.
    this.project = project;
    // Send a event to the project.
    project.firePropertyChange("_categoryChanged", null, null);
  }

  public void setItems(final List<ICategorizableItem> items) {
    this.items = items;
  }

  public List<ICategorizableItem> getItems() {
    return items;
  }

  /**
   * Package hook for commands; null until executeForProject has run.
   */
  static EVCProjectModel getProject(final CategoryChangeAction action) {
    return action.project;
  }
}

package com.synezo.evc.gui.main.actions.project;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.oldTranslators.ItemRegistry;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.site.translator.ActionRegistry;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.paste.PasteComponentOperation;
import com.synezo.evc.utils.svg.toPath.PathConverter;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Turns the elements queued in ActionRegistry into model changes and applies them to the
 * project as one command.
 */
public class ConvertProjectAction2 extends Action {

  private EVCProjectModel project;

  /**
   * Filled by convertAndQueue during the conversion task and then executed together as a single
   * OperationCommand.
   */
  private List<Operation> operations = new ArrayList<>();

  public ConvertProjectAction2(EVCProjectModel model) {
    project = model;
  }

  /**
   * Converts the pending translated elements of the project, hiding the viewer content meanwhile.
   *
   * @return status resulting from this action
   */
  @Override
  public ActionStatus run() {
    ActionStatus actionStatus = ActionStatus.SUCCESS;
    // Only a project exported from another application (external properties) has elements pending
    // conversion; any other gives SUCCESS, with no change to the viewer or the converted flag.
    if (!this.project.getProperties().hasExternalProperties()) return actionStatus;
    IViewer viewer = Application.instance.getEditorManager().getViewer();
    if (!ActionRegistry.getActions().isEmpty()) {
      // The content layer stays hidden while elements are rewritten and is shown again below
      // whether or not anything was converted.
      if (viewer != null && viewer instanceof LayoutViewer) ((LayoutViewer) viewer).getContentNode().setVisible(false);
      actionStatus = executeWithProgress(createConversionTask(), Messages.getMessage("OpenProject.externalConverting"), false);
      // Queued for the FX thread, so the command may run after run() has already returned.
      Platform.runLater(() -> Application.instance.getCommandStack().execute(new CompoundCommand(operations)));
    }
    // Set even when the registry had no pending elements.
    EditorContext.setProjectConverted(true);
    if (viewer != null && viewer instanceof LayoutViewer) ((LayoutViewer) viewer).getContentNode().setVisible(true);
    return actionStatus;
  }

  @Override
  public MetricActionNames getMetricName() {
    return null;
  }

  public boolean hasNoTranslators() {
    return ItemRegistry.getItems().isEmpty();
  }

  /**
   * A converted element becomes a paste operation that carries the new element under MODEL. When
   * the converter returns null, the element's viewers are told its SVG background style changed
   * instead. Exceptions reach the caller.
   */
  public void convertAndQueue(ImageComponent el) throws Exception {
    PathConverter converter = new PathConverter();
    ModelElement newElement = converter.convertToPath(el);
    if (newElement != null) {
      EvcBaseOperation operation = new PasteComponentOperation(el) {
        @Override
        public List<ModelElement> getPastedItems() {
          return new ArrayList<>();
        }
      };
      operation.getSettings().put(ParameterKeyType.MODEL.name(), newElement);
      operations.add(operation);
    } else {
      el.firePropertyChange(CssStyle.CssStylePropertyType.P_SVG_BACKGROUND_STYLE.getName(), null, null);
    }
  }

  /**
   * The converting flag is on only while the task runs. The finally block turns it off and empties
   * the registry, even if the task fails.
   */
  public StatusTask createConversionTask() {
    return () -> {
      EditorContext.setBusy(Boolean.valueOf(true));
      try {
        ActionRegistry.getActions().forEach(uuidElement -> {
          try {
            // A failing element is restored to its original and the loop continues with the rest.
            convertAndQueue((ImageComponent) uuidElement);
          } catch (Exception e) {
            ((ImageComponent) uuidElement).restoreOriginal();
          }
        });
      } catch (Exception e) {
        return ActionStatus.FAILED;
      } finally {
        EditorContext.setBusy(Boolean.valueOf(false));
        // Pending elements are dropped even on failure, so a later run will not retry them.
        ActionRegistry.clear();
      }
      return ActionStatus.SUCCESS;
    };
  }
}

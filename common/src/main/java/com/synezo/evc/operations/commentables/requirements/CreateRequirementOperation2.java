/*
 * Creates a new requirement from the operation's settings and adds it to the requirements model
 * with undo and redo support. doExecute builds a Requirement2 draft from the SAVE_REQUIREMENT
 * field map, wraps it in a Requirement with the model's next id, links it to the target's
 * requirement store when there is one, and resolves its category against the "RequirementModel"
 * legend. It then hands over to doRedo, which adds the requirement to the model and to its first
 * link; doUndo reverses both steps. Each direction queues Binding entries that name the event for
 * listeners and refresh the parent store's owner.
 */
package com.synezo.evc.operations.commentables.requirements;

import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.RequirementStore;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class CreateRequirementOperation2 extends RequirementOperation {

  private Requirement requirement;
  private Requirement2 requirementDraft;
  private Long folderId;
  private String author;

  public CreateRequirementOperation2(ModelElement target, Long folderId, String author) {
    super(target);
    this.folderId = folderId;
    this.author = author;
  }

  /**
   * Returns null when there is no target, and every caller checks for null before linking to the
   * store or refreshing its owner.
   */
  private RequirementStore getParentModel() {
    return target != null ? target.getRequirements() : null;
  }

  @Override
  public TaskStatus doExecute() throws ExecutionException {
    // One timestamp is shared by the draft version and the requirement, so both carry the same
    // creation time.
    Date date = new Date(System.currentTimeMillis());
    String category = this.settings.getTyped(String.class, ParameterKeyType.CATEGORY.name());
    HashMap<String, String> fields = this.settings.getTyped(HashMap.class, ParameterKeyType.SAVE_REQUIREMENT.name());
    requirementDraft = new Requirement2(requirementsModel, 1.0, date);
    // Each map entry is written into the draft field with the same key; an empty map leaves the
    // draft's fields as constructed.
    for (String key : fields.keySet()) {
      String value = fields.get(key);
      requirementDraft.getField(key).setValue(value);
    }
    Integer id = this.requirementsModel.nextId();
    // The author stored here and on the model is read from the draft's AUTHOR field, so it comes
    // from the saved field map; the constructor argument is what getSettings exposes.
    String author = requirementDraft.getFieldValue(RequirementsManagerModel.RequirementFixField.AUTHOR);
      requirement = new Requirement(this.requirementsModel, id.toString(), author, date, requirementDraft);
      // The draft and the requirement reference each other, so the requirement's active version is
      // this draft.
      requirementDraft.setRequirement(requirement);
      // This link is what doRedo and doUndo later reach through getActiveVersion().getFirstLink().
      if (this.getParentModel() != null) {
        requirementDraft.addLink(this.getParentModel());
      }

    List<LegendItem> list = (List<LegendItem>) (List) this.requirementsModel.getProject().getLegendModel()
        .getLegend("RequirementModel").getItems();
    // The first legend item whose name equals the category wins; when none matches, no category,
    // legend or CATEGORY field is set.
    for (LegendItem category1 : list) {
      if (category.equals(category1.getName())) {
        requirementDraft.setCategory(category1);
        requirement.setLegend(category1);
        requirementDraft.getField(RequirementsManagerModel.RequirementFixField.CATEGORY.getName()).setValue(category);
        break;
      }
    }
    this.requirementsModel.setAuthor(author);

    // First execution and redo run the same code, so the requirement is added in one place.
    return doRedo();
  }

  @Override
  public TaskStatus doUndo() throws ExecutionException {
      // Reverses doRedo in the same order: remove from the model, detach from the linked store,
      // then queue the notifications.
      this.requirementsModel.removeRequirement(this.requirement);
      if (this.requirement.getActiveVersion().getFirstLink() != null) {
        this.requirement.getActiveVersion().getFirstLink().removeRequirementGroup(requirement);
      }
      // The requirement is passed as the payload so listeners can tell which entry was deleted.
      addRedoEntry(new Binding(this.projectModel, "delete_requirement", null, this.requirement));
      if (getParentModel() != null) {
        addRedoEntry(new Binding(getParentModel().getOwner(), "_refreshMarker"));
      }
    return TaskStatus.OK;
  }

  @Override
  public TaskStatus doRedo() throws ExecutionException {
      requirementsModel.addRequirement(this.requirement);
      if (requirement.getActiveVersion().getFirstLink() != null) {
        requirement.getActiveVersion().getFirstLink().addRequirementGroup(requirement);
      }
      // Queued on redo so that a later undo emits the matching "create_requirement" notification
      // for this requirement.
      addUndoEntry(new Binding(projectModel, "create_requirement", null, this.requirement));
      if (getParentModel() != null) {
        addUndoEntry(new Binding(getParentModel().getOwner(), "_refreshMarker"));
      }
    return TaskStatus.OK;
  }

  @Override
  public SharedPropertyBag getSettings() {
    // Extends the inherited settings with the author, the legend's category list and the source
    // and description values.
    SharedPropertyBag s = super.getSettings();
    s.put(ParameterKeyType.AUTHOR.name(), this.author);
    s.put(ParameterKeyType.CATEGORY_LIST.name(), this.requirementsModel.getProject().getLegendModel()
        .getLegend("RequirementModel").getItems());
    // Source and description are copied from this operation's settings and re-keyed under the
    // fixed-field names.
    s.put(RequirementsManagerModel.RequirementFixField.SOURCE.getName(), settings.get(ParameterKeyType.SOURCE.name()));
    s.put(RequirementsManagerModel.RequirementFixField.DESCRIPTION.getName(), settings.get(ParameterKeyType.DESCRIPTION.name()));
    return s;

  }

  @Override
  public List<ModelElement> getModelsToProcess() {
    // The requirements model is the single element this operation reports for processing.
    List list = new ArrayList();
    list.add(requirementsModel);
    return list;
  }

  @Override
  public List<ModelElement> getSourceModels() {
    return Arrays.asList(requirementDraft);
  }
}

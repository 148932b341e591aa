/*
 * Drops a copy of an existing item into a container as a new widget, with undo and redo.
 * setItemDetails supplies the source item and its texts before doOperation runs, and canAcceptDrop
 * can be asked first whether the drop is allowed. doOperation clones the source into the
 * container's item group, resizes checkboxes and radios for the simulated device, carries
 * identifiers and events over, gives the clone's resource files the target project's file manager
 * and sets position and neighbour. It then calls redo for the insertion; undo removes the clone
 * and unregisters controls of its browser items.
 */
package com.synezo.evc.operations;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.tips.TipType;
import com.synezo.evc.igu.swtwidgets.ControlRegistry;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.Button;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.actions.interfaces.IItemGroupAdapter;
import com.synezo.evc.model.businessObjects.style.CheckBox;
import com.synezo.evc.model.businessObjects.style.RadioButton;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.files.ProjectFileManager;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.BrowserUtils;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class NewUserWidgetOperation extends ViewerParametersOperation {

	/**
	 * Set by setItemDetails; doOperation returns 2 unless it is both a GraphicalLook and an IItem.
	 */
	private IItem sourceItem;
	/**
	 * The clone created by doOperation; undo, redo, getSelectionModels and isButton all work on
	 * it.
	 */
	private GraphicalLook widget;
	private IItem previousItem;
	private IItemContainer container;
	private String info;
	private String description;

	/**
	 * Class constructor.
	 * 
	 * @param model
	 *            the model.
	 * 
	 */
	public NewUserWidgetOperation(AbstractModel model) {
		super(model);
		// A model that is not an IItemContainer fails this cast.
		this.container = (IItemContainer) model;
	}

	public void setItemDetails(IItem currentItem, String info,
			String description) {
		this.sourceItem = currentItem;
		this.info = info;
		this.description = description;
	}

	public boolean canAcceptDrop() {
		// Check that the container accepts items
		if (!(container instanceof IItemContainer)) {
			// Because the constructor already cast the model, this branch is reached only with a
			// null container.
			return false;
		}

		// Check that no (sub)widget is being dropped on a View
		if (BrowserUtils.isDataViewElement(container)) {
			// On a data view element, a browser source, or one for which GefHelpers.containsWidget
			// holds, is refused; every other drop is accepted.
			if (BrowserUtils.isBrowser(sourceItem)
					|| GefHelpers.containsWidget(((AbstractModel) sourceItem),
							((AbstractModel) container))) {
				return false;
			}
		}

		return true;
	}

	@Override
	public int doOperation(List<OperationParameter> list) {
		try {
			if (!(sourceItem instanceof GraphicalLook)) {
				return 2;
			}

			if (!(sourceItem instanceof IItem)) {
				return 2;
			}

			// The clone is created for the target container's item group, not the source's.
			widget = (GraphicalLook) sourceItem.getClone(container
					.itemGroup());
			
			// Runs right after cloning because it reads the widget field just assigned.
			this.resizeCheckboxesAndRadios();

			// Identifiers are carried over only when the source has a user id: the clone's id is
			// freed first, then rebuilt from the source's id.
			if (((AbstractIdentifiedModel) sourceItem).getUserId() != null) {
				widget.freeId();
				// If IGA and contents has ID, copy the ID to the new IGA
				// contents
				if (widget instanceof IItemGroupAdapter) {
					List<? extends AbstractIdentifiedModel> copyContents = ((IItemGroupAdapter) widget)
							.getIdentifiedModelList(false);
					List<? extends AbstractIdentifiedModel> originalContents = ((IItemGroupAdapter) sourceItem)
							.getIdentifiedModelList(false);

					// Contents are paired by index: the source's entry at i gives its user id to
					// the clone's entry at i, and clone entries whose source has no user id keep
					// their fresh id. The loop runs over the clone's list size.
					for (int i = 0; i < copyContents.size(); i++) {
						AbstractIdentifiedModel original = (AbstractIdentifiedModel) copyContents
								.get(i);
						AbstractIdentifiedModel copy = (AbstractIdentifiedModel) originalContents
								.get(i);
						if (copy.getUserId() != null) {
							original.createIdFromId(copy.getUserId());
						}
					}
				}
				widget
						.createIdFromId(((AbstractIdentifiedModel) sourceItem)
								.getUserId());
			}
			((IItem) widget).setParentItemGroup(container.itemGroup());
			// Events are copied from source to clone after the clone's parent group is set.
			EventsUtils.cloneEvents(((GraphicalLook) sourceItem),
					widget);

			EVCProjectModel project = Utils
					.getProjectFromGraphicalLook(container.itemGroup());
			// The files are the widget's own resources plus those used by the actions of its
			// events; each then receives the target project's file manager.
			List<EVCFileHandler<?>> files = widget.getResources(true);
			files.addAll(EventsUtils.getResourcesFromEventActions(EventsUtils
					.getEventActionsFromEvents(EventsUtils.getEventsFromItem(widget))));

			ProjectFileManager fileManager = project.getFileManager();
			for (EVCFileHandler file : files) {
					file.changeFileManger(fileManager);
			}

			((IItem) widget).setInfo(info);
			((IItem) widget).setInfo(description);
			// Parameter 1 gives the drop position; parameter 0 is read only as the neighbour in
			// non-FREE layouts.
			widget.setPosition(((EVCPoint) list.get(1).h()));

			if (!container.itemGroup().getLayoutType().equals(LayoutType.FREE)) {
				if (list.get(0).h() instanceof IItem) {
					previousItem = (IItem) list.get(0).h();
				}
			}
		} catch (Exception npe) {
			// Any exception here, including a project that cannot be found, is logged and
			// reported, and the operation returns 2 without running redo.
			GefUtilities.prototyperLogger.error(npe);
			ErrorReporter.reportFatalError(npe);
			return 2;
		}

		// Reached only when every step above succeeded; redo performs the insertion and its result
		// is returned.
		return redo();
	}
	
	
	
	private void resizeCheckboxesAndRadios(){
		// The device counts as iOS only when the group has a project whose simulation device is an
		// iOS one; without a project the non-iOS sizes apply.
		boolean isiOSdevice = ((container.itemGroup().getProject() != null) && (SimulationDevice.isIOSDevice(container.itemGroup().getProject().getSimulationSettings().getApiSimulationDevice())));
		List<GraphicalLook> contents = new ArrayList<GraphicalLook>();
		// For a group adapter every look from getGraphicalLookList(true) is checked and the
		// adapter itself is not; any other widget is checked alone.
		if (widget instanceof IItemGroupAdapter) {
			contents.addAll(((IItemGroupAdapter) widget).getGraphicalLookList(true));
		}else{
			contents.add(widget);
		}
		for (GraphicalLook content : contents) {
			// Boolean checkbox and radio attribute forms, and every RadioButtonDataView, get 28 by
			// 28 on iOS and 13 by 13 otherwise; other content keeps its size.
			if ((content instanceof AttributeForm) && ((AttributeForm)content).getAttributeStyle() instanceof CheckBox && (((AttributeForm)content).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean)) {
				if(isiOSdevice){
					((AttributeForm)content).setSize(28, 28);
				}else{
					((AttributeForm)content).setSize(13, 13);
				}
			}else if ((content instanceof AttributeForm) && ((AttributeForm)content).getAttributeStyle() instanceof RadioButton && (((AttributeForm)content).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean)) {
				if(isiOSdevice){
					((AttributeForm)content).setSize(28, 28);
				}else{
					((AttributeForm)content).setSize(13, 13);
				}
			}else if (content instanceof RadioButtonDataView) {
				if(isiOSdevice){
					((RadioButtonDataView)content).setSize(28, 28);
				}else{
					((RadioButtonDataView)content).setSize(13, 13);
				}
			}
		}
	}

	@Override
	public int undo() {
		detachModels();
		// The parent is read before removal so the record names the container the widget left.
		IItemContainer parentContainer = widget.getContainerParent();
		widget.getContainerParent().removeIItem((IItem) widget);

		addUndoProperty(new PropertyChangeRecord(parentContainer,
				"remove child"));

		// Controls registered under each BrowserItem among the widget and its direct children are
		// unregistered by uuid once the widget is gone.
		for (GraphicalLook browser : GefHelpers.findLooksOfClass(widget,
				BrowserItem.class)) {
			ControlRegistry.getInstance().unregisterAll(browser.getUuid());
		}

		return 0;
	}

	@Override
	public boolean canRedo() {
		return true;
	}

	@Override
	public int redo() {
		// Non-FREE layouts insert after previousItem, null when parameter 0 held no IItem; FREE
		// layouts add the widget without a neighbour.
		if (!container.itemGroup().getLayoutType().equals(LayoutType.FREE)) {
			widget.getContainerParent().addIItem(((IItem)widget), previousItem);
		} else {
			widget.getContainerParent().addIItem(((IItem)widget));
		}

		addRedoProperty(new PropertyChangeRecord(widget.getContainerParent(),
				"add child"));

		reattachModels();
		return 0;
	}

	@Override
	public List<OperationParameter> getParametersToShow() {
		Vector<OperationParameter> params = new Vector<OperationParameter>();
		// Declares only the hidden previousItem slot; doOperation also reads a position at index
		// 1.
		addParameter(params, "previousItem", IItem.class, "", "", false, false);
		return params;
	}

	protected void addParameter(Vector params, String name, Class clas, Object defVal, Object value, boolean editable, boolean visible) {
		OperationParameter param = new OperationParameter();
		param.b(name);
		param.a(clas);
		param.b(defVal);
		param.a(value);
		param.b(editable);
		param.a(visible);
		params.add(param);
	}

	@Override
	public List<AbstractModel> getSelectionModels() {
		List<AbstractModel> models = new ArrayList<AbstractModel>();
		models.add(this.widget);
		return models;
	}

	@Override
	public AbstractModel getFocusModelUndo() {
		// Falls back to null when the container is not an AbstractModel.
		return (container instanceof AbstractModel)?(AbstractModel)container:null;
	}

	public boolean isButton() {
		// False until doOperation has created the clone.
		return widget instanceof Button;
	}

	@Override
	public TipType getTip() {
		return TipType.TIP_DRAGNDROP;
	}
}

/*
 * Builds a navigation tree inside an item group and inserts it into the tree's container parent.
 * The tree starts with two top-level nodes and one sub node under the first. doOperation assembles
 * the whole structure: look-and-feel clones, expand and collapse icons, a position, and an
 * optional size taken from the parameter list. It then calls redo, which does the insertion. Undo
 * removes the tree and redo re-adds it without rebuilding it. The constructor fixes itemGroup,
 * while doOperation fills project, navigationTree and previousItem, which undo and redo then use,
 * so doOperation must run first.
 */
package com.synezo.evc.operations.actions.navigationComponents;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;
import com.synezo.evc.model.actions.ComponentContainer;

public class NewNavigationTreeOperation extends ViewerParametersOperation {

	private EVCProjectModel project;
	private AbstractItemGroup itemGroup;
	private NavigationTree navigationTree;
	private ResourceBundle bundle;
	private IItem previousItem;


	public NewNavigationTreeOperation(AbstractModel model) {
		super(model);
		// The model may be a container that wraps the target group; a model that is neither must
		// itself be an AbstractItemGroup or the cast fails.
		if (model instanceof ItemContainer){
			itemGroup = ((ItemContainer) model).getItemGroup();
		} else
			itemGroup = (AbstractItemGroup)model;
		bundle = ResourceBundle.getBundle ("locale.Operations", SXDLocale.getCurrent());
	}

	@Override
	public List<OperationParameter> getParametersToShow() {
		Vector<OperationParameter> parameterList = new Vector<OperationParameter>();
		// Only the previous item is offered for display, but doOperation also reads a position at
		// index 1 and an optional size at index 2 of the list it receives.
		addParameter(parameterList, "previousItem", IItem.class, "", "", false);
		return parameterList;
	}

	@Override
	public int doOperation(List<OperationParameter> parameter) {
		project = itemGroup.getProject();
		// The cast requires the item group to also be a ComponentContainer.
		navigationTree = new NavigationTree((ComponentContainer) itemGroup);

		// Each node gets its parent through its constructor and is also linked with addChild
		// below, giving the shape tree → {Node 1 → {Sub Node}, Node 2}.
		NavigationTreeNode node1 = new NavigationTreeNode(navigationTree);
		node1.setName("Node 1");
		NavigationTreeNode node2 = new NavigationTreeNode(navigationTree);
		node2.setName("Node 2");
		NavigationTreeNode subNode1 = new NavigationTreeNode(node1);
		subNode1.setName("Sub Node");
		navigationTree.addChild(node1);
		navigationTree.addChild(node2);
		node1.addChild(subNode1);

		navigationTree.setLookNFeel(navigationTree.getLnFTemplateFor().getClone());

		try {
			// Both icons are read from the theme's figures directory and wrapped as ImageFile
			// objects in the project's storage.
			File expand = EVCPlugin.getFile(ThemeResources.figuresDir + "expand.gif");
			File collapse = EVCPlugin.getFile(ThemeResources.figuresDir + "collapse.gif");

			ImageFile imgExpand = new ImageFile(expand, project.getStorage());
			ImageFile imgCollapse = new ImageFile(collapse, project.getStorage());

			navigationTree.setExpandIcon(imgExpand);
			navigationTree.setCollapseIcon(imgCollapse);
			// Index 1 of the list must hold an EVCPoint.
			navigationTree.setPosition((EVCPoint)parameter.get(1).getValue());

			// The size is applied only when the list has exactly three entries and the third is an
			// EVCDimension; with two entries the tree keeps its default size.
			if (parameter.size()==3 && parameter.get(2).getValue() instanceof EVCDimension)
				navigationTree.setSize((EVCDimension)parameter.get(2).getValue());
		} catch (URISyntaxException e) {
			// On either failure the message becomes the label and -2 is returned before redo runs,
			// so the tree is never inserted.
			label = e.getMessage();
			GefUtilities.prototyperLogger.error(this, e);
			return -2;
		} catch (IOException e) {
			label = e.getMessage();
			GefUtilities.prototyperLogger.error(this, e);
			return -2;
		}
		

		node1.setLookNFeel(node1.getLnFTemplateFor().getClone());
		// Each node's look-and-feel change is queued as a redo record so it is announced along
		// with the insertion.
		addRedoProperty(new PropertyChangeRecord(node1, "lookNFeelChanged"));

		node2.setLookNFeel(node2.getLnFTemplateFor().getClone());
		addRedoProperty(new PropertyChangeRecord(node2, "lookNFeelChanged"));
		
		subNode1.setLookNFeel(subNode1.getLnFTemplateFor().getClone());
		addRedoProperty(new PropertyChangeRecord(subNode1, "lookNFeelChanged"));

		
		// The previous item is used only in non-FREE layouts, where it fixes the insertion spot;
		// in a FREE layout the field is not set here.
		if (!itemGroup.getLayoutType().equals(LayoutType.FREE) && parameter.get(0).getValue() instanceof IItem)
			previousItem = (IItem) parameter.get(0).getValue();

		// The result is redo's, which is 0.
		return redo();
	}

	@Override
	public String getName() {
		return "opNewNavigationTree";
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public String getDescription() {
		return bundle.getString("newNavigationTreeDescription");
	}

	@Override
	public int undo() {
		// Models are detached before the tree leaves its parent, the reverse of redo, which
		// reattaches them after adding.
		detachModels();
		IItemContainer parent = navigationTree.getContainerParent();
		parent.removeIItem(navigationTree);
		addUndoProperty(new PropertyChangeRecord(parent, "remove child"));
		return 0;
	}

	@Override
	public boolean canRedo() {
		return true;
	}

	@Override
	public int redo() {
		// This is the same layout test as in doOperation. A non-FREE layout passes previousItem,
		// possibly null, to addIItem, and a FREE layout uses the plain overload.
		if (!itemGroup.getLayoutType().equals(LayoutType.FREE))
			navigationTree.getContainerParent().addIItem(navigationTree, previousItem);
		else
			navigationTree.getContainerParent().addIItem(navigationTree);
		addRedoProperty(new PropertyChangeRecord(navigationTree.getContainerParent(), "add child"));
		reattachModels();
		return 0;
	}

	@Override
	public List<AbstractModel> getSelectionModels() {
		List<AbstractModel> list = new ArrayList<AbstractModel>();
		list.add(navigationTree);
		return list;
	}

	@Override
	public AbstractModel getFocusModelUndo() {
		return itemGroup;
	}
}

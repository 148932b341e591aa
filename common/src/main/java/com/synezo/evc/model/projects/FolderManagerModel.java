/*
 * Loads and saves the project's folder tree. Loading for projects made before version 5.0.0 is
 * handed to an older loader. Otherwise the tree is built in three steps: each folder file in the
 * screens/folders directory is read, each screen is registered with its parent id and position in
 * the TranslatorsUtilities structure, and the registered nodes are then linked under their parents
 * by matching parent ids, starting from the empty id under the root. A reload re-links only a
 * given list of modified nodes. Saving walks the tree and writes each Folder through
 * FolderTranslator.
 */
package com.synezo.evc.model.projects;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.folders.RootFolder;
import com.synezo.evc.model.oldTranslators.v321.FolderLoader;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.jdom2.Element;
import org.osgi.framework.Version;

public class FolderManagerModel {

	private EVCProjectModel project;

	private RootFolder rootFolder;

	private static final String foldersPath = File.separator + "screens"
			+ File.separator + "folders";

	public FolderManagerModel(EVCProjectModel project) {
		this.project = project;
	}

	public RootFolder getRootFolder() {
		return rootFolder;
	}

	public void setRootFolder(RootFolder folder) {
		this.rootFolder = folder;
	}

	public void loadFolderManagerStructureModel(TranslatorsUtilities utils)
			throws Exception {

		// Version.compareTo orders versions by their parts, so for example 4.5.0 takes the older
		// path. On that path this method returns without setting rootFolder.
		if (utils.getMadeWithVersion().compareTo(new Version(5, 0, 0)) < 0) {
			FolderLoader.loadFolderXMLFile_450(utils);
			return;
		}

		// The folders are read into the screen tree's root, the tree the screens palette shows and
		// its folder operations change
		this.rootFolder = project.getScreenTree().getRoot();

		// Resolves to the project path followed by separator, screens, separator, folders.
		File f = new File(this.project.getPath() + foldersPath);
		if (f.exists()) {
			File[] folderFiles = f.listFiles();

			for (int i = 0; i < folderFiles.length; i++) {
				// Only regular files are read, and names starting with "tree" are skipped. Each
				// loadFolder call registers its folder in utils through addNode, so the return
				// value is not needed here.
				if (folderFiles[i].isFile() && !folderFiles[i].getName().startsWith("tree")) {
					FolderTranslator.loadFolder(folderFiles[i].getPath(), utils);
				}
			}
		}

		// The screens' places, which the screen loader keeps in the screen tree, looked up with the
		// folders' places, so that a folder under a screen is placed under it
		for (ScreenAction screen : project.getScreenTree().getItems()) {
			// Each screen is wrapped as a folder node so it takes part in the same parent-id
			// matching as the folders. A folder whose parent code is a screen's id then ends up
			// under that screen.
			utils.addNode(new ModelObjectFolder<ScreenAction>(screen), project.getScreenTree().getParentId(screen),
					project.getScreenTree().getPosition(screen));
		}

		// A null list of modified nodes selects the full build rather than the partial rebuild.
		buildTreeStructure(utils, null);
	}

	private void buildTreeStructure(TranslatorsUtilities utils,
			List<AbstractFolder> modifiedNodes) {
		// Maps each registered node to a pair of its parent id and its position among siblings.
		Hashtable<AbstractModel, Pair<String, Integer>> remainingNodes = utils
				.getFoldersStructure();

		if (modifiedNodes == null) {
			buildTreeStructure(remainingNodes, "", this.rootFolder);
		} else {
			rebuildTreeStructure(remainingNodes, "", this.rootFolder,
					modifiedNodes);
		}

		// The structure is cleared after linking, so the next build reads only nodes registered
		// after this one.
		utils.clearFolderStructure();
	}

	/**
	 * Works depth first. It collects every node whose parent id equals idParent and first links
	 * that node's own children, using the node's uuid as the next parent id. It then appends the
	 * collected nodes to parentNode in ascending position. For example, with A (parent "", pos 2)
	 * and B (parent "", pos 0), B is added to the root before A. Every call scans the whole map.
	 */
	@SuppressWarnings("unchecked")
	private void buildTreeStructure(
			Hashtable<AbstractModel, Pair<String, Integer>> remainingNodes,
			String idParent, AbstractFolder parentNode) {
		List<Pair<AbstractFolder, Integer>> listChildren = new ArrayList<Pair<AbstractFolder, Integer>>();
		Set<AbstractModel> setNodes = remainingNodes.keySet();

		for (AbstractModel model : setNodes) {
			// The pair's first field is the parent id; the empty id marks nodes that belong
			// directly under the root.
			if (remainingNodes.get(model).first.equals(idParent)) {
				Hashtable<AbstractModel, String> remainingNodesMod = (Hashtable<AbstractModel, String>) remainingNodes
						.clone();
				remainingNodesMod.remove(model);

				AbstractFolder parent = null;
				// A canvas is represented in the tree by its CanvasFolder. One is created when the
				// canvas has none.
				if (model instanceof AbstractCanvas) {
					CanvasFolder cf = ((AbstractCanvas) model).getCanvasFolder();
					if (cf == null)
						cf = new CanvasFolder((AbstractCanvas) model);

					parent = cf;
				} else {
					parent = (AbstractFolder) model;
				}

				int pos = 0;
				// A negative position is treated as 0.
				if (remainingNodes.get(model).second >= 0) {
					pos = remainingNodes.get(model).second;
				}

				listChildren.add(new Pair<AbstractFolder, Integer>(parent, pos));
				buildTreeStructure(remainingNodes, parent.getUuid(), parent);
			}
		}

		// Collections.sort is stable, so children with equal positions keep the Hashtable's
		// iteration order, which is unspecified.
		orderListChildren(listChildren);
		for (Pair<AbstractFolder, Integer> pair : listChildren) {
			parentNode.addChildToFolder(pair.first);
		}
	}

	/**
	 * Follows the same traversal as the full build. Only nodes in modifiedNodes are detached and
	 * inserted again under the parent their id names. The others stay where they are, but the
	 * method still descends into them so that modified descendants are found.
	 */
	@SuppressWarnings("unchecked")
	private void rebuildTreeStructure(
			Hashtable<AbstractModel, Pair<String, Integer>> remainingNodes,
			String idParent, AbstractFolder parentNode,
			List<AbstractFolder> modifiedNodes) {
		List<Pair<AbstractFolder, Integer>> listChildren = new ArrayList<Pair<AbstractFolder, Integer>>();
		Set<AbstractModel> setNodes = remainingNodes.keySet();

		for (AbstractModel model : setNodes) {
			if (remainingNodes.get(model).first.equals(idParent)) {
				Hashtable<AbstractModel, String> remainingNodesMod = (Hashtable<AbstractModel, String>) remainingNodes
						.clone();
				remainingNodesMod.remove(model);

				AbstractFolder parent = null;
				if (model instanceof AbstractCanvas) {
					CanvasFolder cf = ((AbstractCanvas) model).getCanvasFolder();
					if (cf == null)
						cf = new CanvasFolder((AbstractCanvas) model);

					parent = cf;
				} else {
					parent = (AbstractFolder) model;
				}

				int pos = 0;
				if (remainingNodes.get(model).second >= 0) {
					pos = remainingNodes.get(model).second;
				}

				if (modifiedNodes.contains(parent)) {
					listChildren.add(new Pair<AbstractFolder, Integer>(parent,
							pos));

					// The node is detached from its current parent before it is inserted under
					// parentNode.
					if (parent.getParentFolder() != null)
						parent.getParentFolder().removeChildFromFolder(parent);
				}

				rebuildTreeStructure(remainingNodes, parent.getUuid(), parent,
						modifiedNodes);
			}
		}

		// The size is read after the nodes have been detached, and nodes are inserted in
		// ascending position order. A position at or past the child count appends the node.
		// For example, pos 5 with 3 children puts it last.
		orderListChildren(listChildren);
		for (Pair<AbstractFolder, Integer> pair : listChildren) {
			if (pair.second < parentNode.getChildFolders().size())
				parentNode.addChildToFolder(pair.first, pair.second);
			else
				parentNode.addChildToFolder(pair.first);
		}
	}

	private void orderListChildren(
			List<Pair<AbstractFolder, Integer>> listChildren) {
		Collections.sort(listChildren,
				new Comparator<Pair<AbstractFolder, Integer>>() {
					@Override
					public int compare(Pair<AbstractFolder, Integer> obj1,
							Pair<AbstractFolder, Integer> obj2) {
						// Sorts in ascending order of position.
						return obj1.second.compareTo(obj2.second);
					}
				});
	}

	/**
	 * A failure to write one folder does not stop the others: each exception is collected and the
	 * loop goes on. An empty list means every folder was written.
	 */
	public List<Exception> storeManagerToDocument(TranslatorsUtilities utils)
			throws Exception {

		List<Exception> listException = new ArrayList<Exception>();

		List<Folder> listFolders = new ArrayList<Folder>();
		getAllFolders(listFolders, getRootFolder());
		for (Folder folder : listFolders) {
			try {
				FolderTranslator.saveFolder(project, folder);
			} catch (Exception e) {
				listException.add(e);
			}
		}

		return listException;
	}

	/**
	 * Walks the tree in pre-order. Only Folder instances are collected, but the walk descends
	 * through every kind of node, so Folders nested under canvas or screen nodes are collected
	 * too.
	 */
	private void getAllFolders(List<Folder> listFolders,
			AbstractFolder currentFolder) {
		if (currentFolder instanceof Folder) {
			listFolders.add((Folder) currentFolder);
		}

		for (AbstractFolder aFolder : currentFolder.getChildFolders()) {
			getAllFolders(listFolders, aFolder);
		}
	}

	/**
	 * Builds a nested folder element with a type attribute and a name child, and recurses so that
	 * each child folder becomes a child element.
	 */
	private Element saveFolder(AbstractFolder folder) {
		Element folderElement = new Element("folder");
		folderElement.setAttribute("type", folder.getType().toString());

		Element folderName = new Element("name");
		folderName.setText(folder.getName());
		folderElement.addContent(folderName);

		for (AbstractFolder folderChild : folder.getChildFolders()) {
			Element e = saveFolder(folderChild);
			folderElement.addContent(e);
		}

		return folderElement;
	}

	/**
	 * Depth-first search that returns the first CanvasFolder whose canvas equals the given one, or
	 * null when none is found.
	 */
	private AbstractFolder getFolderModel(AbstractCanvas canvas,
			AbstractFolder currentFolder) {
		if (currentFolder instanceof CanvasFolder
				&& ((CanvasFolder) currentFolder).getAbstractCanvas().equals(
						canvas)) {
			return currentFolder;
		}

		for (AbstractFolder folderChild : currentFolder.getChildFolders()) {
			AbstractFolder folder = getFolderModel(canvas, folderChild);
			if (folder != null)
				return folder;
		}
		return null;
	}

	public AbstractFolder getFolderModel(AbstractCanvas canvas) {
		AbstractFolder rootFolder = getRootFolder();

		if (rootFolder instanceof CanvasFolder
				&& ((CanvasFolder) rootFolder).getAbstractCanvas().equals(
						canvas))
			return rootFolder;

		return getFolderModel(canvas, rootFolder);
	}

	/**
	 * The modified nodes must already be registered in utils, because the rebuild visits only
	 * nodes found in its structure.
	 */
	public void reloadFolderManagerStructureModel(TranslatorsUtilities utils,
			List<AbstractFolder> listModifiedNodes) throws Exception {
		buildTreeStructure(utils, listModifiedNodes);
	}

	/**
	 * Compares names case-sensitively over all descendant folders of the root.
	 */
	public boolean existsFolder(String name) {
		for (AbstractFolder folder : getRootFolder().getAllChildFolders()) {
			if (folder.getName().equals(name))
				return true;
		}

		return false;
	}

	/**
	 * When several folders share a name, the first in getAllChildFolders order is returned; null
	 * is returned when none match.
	 */
	public AbstractFolder getFolder(String name) {
		for (AbstractFolder folder : getRootFolder().getAllChildFolders()) {
			if (folder.getName().equals(name))
				return folder;
		}

		return null;
	}

}

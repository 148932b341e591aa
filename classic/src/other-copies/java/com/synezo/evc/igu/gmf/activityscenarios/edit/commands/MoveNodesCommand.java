package com.synezo.evc.igu.gmf.activityscenarios.edit.commands;

import com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.util.siteorg.sitexmldef.commands.SiteOrgCommand;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.commands.SetBoundsCommand;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ShapeNodeEditPart;
import org.eclipse.gmf.runtime.diagram.ui.l10n.DiagramUIMessages;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.eclipse.ui.PartInitException;

/**
 * Undoable move of one or more scenario nodes. It keeps each node's bounds before and after the
 * move so undo and redo can restore them on the page where the move happened.
 */
public class MoveNodesCommand extends SiteOrgCommand {

	private CompositeCommand setBoundsCommands;

	/**
	 * Filled during execute with one entry per ScenarioSetBoundsCommand in the composite, in the
	 * composite's order.
	 */
	private List<SetBoundsInfo> allSetBoundsInfo = new ArrayList<SetBoundsInfo>();

	@Override
	public boolean isThumbnailAllowed() {
		return false;
	}

	/**
	 * Records the moved nodes before running the move. setCommandList must be called first,
	 * because iterating a null composite throws NullPointerException.
	 */
	@Override
	public void execute() {
		// almacenamos el setbounds que modifica este movimiento de nodos
		// para revertir precisament este esto en undo y redo
		for (Object obj : this.setBoundsCommands) {
			// Entries of any other type are skipped, so undo and redo never revert them here.
			if (obj instanceof ScenarioSetBoundsCommand) {
				ScenarioSetBoundsCommand setBoundsCommand = (ScenarioSetBoundsCommand) obj;
				ScenarioNodeImpl scenarioNode = (ScenarioNodeImpl) ((NodeImpl) ((EObjectAdapter) setBoundsCommand.adapter)
						.getRealObject()).getElement();
				this.allSetBoundsInfo.add(new SetBoundsInfo(
						setBoundsCommand.oldLocation, setBoundsCommand.location,
						setBoundsCommand.oldSize, setBoundsCommand.size,
						scenarioNode));
			}
		}

		super.execute();
	}

	@Override
	public void undo() {
		// For each recorded node, switch to its page, find its edit part at the new location and
		// set it back to the old location and size.
		ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) EditorManager
				.getEditor(EditorType.SCENARIOS);
		EditorManager.activateEditor(EditorType.SCENARIOS);

		// Recorremos todos los nodos que se han movido
		for (int i = 0; i < this.allSetBoundsInfo.size(); i++) {
			SetBoundsInfo infoSetBounds = this.allSetBoundsInfo.get(i);
			// Busco la pagina donde se esta realizando el cambio ya que puede ser diferente
			// a la que en este momento dispone el Editor
			String nombreEscenario = infoSetBounds.scenarioName;
			// A "%20" in the stored page name becomes a space before the lookup. For example,
			// "Main%20flow" is looked up as "Main flow".
			Resource scenarioResource = editor.getEVCProjectModel().getActivityScenarios()
												.getDiagramResourceByName(nombreEscenario.replace("%20"," ")); 
			try {
				// If the diagram fails to open, the error is only printed and the search below
				// runs on whatever diagram the editor shows.
				ActivityScenariosDiagramEditorUtil.changeDiagram(scenarioResource, false);
			} catch (PartInitException e1) {
				e1.printStackTrace();
			}
			// Buscamos el nodemodel que se ha movido
			NodeImpl nodo = null;
			@SuppressWarnings("unchecked")
			List<ShapeNodeEditPart> childrens = editor.getDiagramEditPart()
					.getChildren();
			for (ShapeNodeEditPart nodeModel : childrens) {
				// The node is matched by its top-left corner only. If two nodes share that point,
				// the first one in child order is taken.
				if (nodeModel.getLocation().x == infoSetBounds.newLocation.x
						&& nodeModel.getLocation().y == infoSetBounds.newLocation.y) {
					nodo = (NodeImpl) nodeModel.getModel();
					break;
				}
			}

			if (nodo == null) {
				continue;
			}

			// Ya hemos traído el modelo -> movemos su EditPart y su modelo!!
			Rectangle oldLoc = new Rectangle(infoSetBounds.oldLocation,
					infoSetBounds.oldSize);
			// The rectangle takes x and y from the location and width and height from the size. An
			// old location of (40,60) with a size of (100,50) gives (40,60,100,50).
			SetBoundsCommand cmd = new SetBoundsCommand(
					editor.getEditingDomain(),
					DiagramUIMessages.SetLocationCommand_Label_Resize,
					new EObjectAdapter(nodo), oldLoc);
			ICommandProxy iCommand = new ICommandProxy(cmd);
			// The bounds change runs directly rather than through the command stack, so it adds no
			// undo entry of its own.
			iCommand.execute();
		}

		super.undo();
	}

	@Override
	public void redo() {

		ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) EditorManager
				.getEditor(EditorType.SCENARIOS);
		EditorManager.activateEditor(EditorType.SCENARIOS);

		// Recorremos todos los nodos que se han movido
		// A node this redo has already moved may now sit on a later node's old location: it is not taken again.
		List<NodeImpl> moved = new ArrayList<NodeImpl>();
		for (int i = 0; i < this.allSetBoundsInfo.size(); i++) {
			SetBoundsInfo infoSetBounds = this.allSetBoundsInfo.get(i);
			// Busco la pagina donde se esta realizando el cambio ya que puede ser diferente
			// a la que en este momento dispone el Editor
			String nombreEscenario = infoSetBounds.scenarioName;
			Resource scenarioResource = editor.getEVCProjectModel().getActivityScenarios()
												.getDiagramResourceByName(nombreEscenario.replace("%20"," ")); 
			try {
				ActivityScenariosDiagramEditorUtil.changeDiagram(scenarioResource, false);
			} catch (PartInitException e1) {
				e1.printStackTrace();
			}
			// Buscamos el nodemodel que se ha movido
			NodeImpl nodo = null;
			@SuppressWarnings("unchecked")
			List<ShapeNodeEditPart> childrens = editor.getDiagramEditPart()
					.getChildren();
			for (ShapeNodeEditPart nodeModel : childrens) {
				// Redo searches the other way round, because after an undo the node sits at its
				// old location.
				if (nodeModel.getLocation().x == infoSetBounds.oldLocation.x
						&& nodeModel.getLocation().y == infoSetBounds.oldLocation.y
						&& !moved.contains(nodeModel.getModel())) {
					nodo = (NodeImpl) nodeModel.getModel();
					moved.add(nodo);
					break;
				}
			}

			// Ya hemos traído el modelo -> movemos su EditPart y su modelo!!
			Rectangle oldLoc = new Rectangle(infoSetBounds.newLocation,
					infoSetBounds.newSize);
			// Here oldLoc holds the new location and size, which redo applies again.
			SetBoundsCommand cmd = new SetBoundsCommand(
					editor.getEditingDomain(),
					DiagramUIMessages.SetLocationCommand_Label_Resize,
					new EObjectAdapter(nodo), oldLoc);
			ICommandProxy iCommand = new ICommandProxy(cmd);
			iCommand.execute();
		}

		super.execute();
	}

	/**
	 * Must be set before execute, which reads the ScenarioSetBoundsCommand entries of this
	 * composite.
	 */
	public void setCommandList(CompositeCommand setBoundsCommands) {
		this.setBoundsCommands = setBoundsCommands;
	}

}

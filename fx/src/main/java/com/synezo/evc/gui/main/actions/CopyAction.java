/*
 * Copies the editor's selected canvas components onto the application clipboard. isAvailable
 * rebuilds the selection field from the explicit items or the editor selection. It keeps
 * CanvasComponentModel elements that are not AbstractCanvas, plus any StyledComponent. run then
 * ends any text edit, clones the selection, rewrites clone locations for children of laid-out
 * containers, and stores the clones with their source UUIDs. run reads selection as the last
 * isAvailable call left it, so that call must come first.
 */
package com.synezo.evc.gui.main.actions;

import com.synezo.evc.clipboard.AppClipboard;
import com.synezo.evc.clipboard.ClipboardPayload;
import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ComponentCloner;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.awt.im.InputContext;
import java.util.List;

/**
 * Finds out the selected elements and puts them into the "clipboard"
 */
public class CopyAction extends ItemsAction {

	@Override
	public ActionStatus run() {
		// Ends any running text edit before cloning, so the copy is taken after that edit has been
		// closed.
		flushEditor();

		// The cloner returns the clones and, at the same index, the UUID of each original; the raw
		// Pair cast only retypes the result.
		Pair<List<CanvasComponentModel>, List<String>> treeInfo = (Pair<List<CanvasComponentModel>, List<String>>) (Pair) ComponentCloner.copyComponents(selection);
		adjustOffsets(treeInfo.getFirst(), selection, treeInfo.getSecond());

		putOnClipboard(treeInfo);
		return ActionStatus.OK;
	}

	private void adjustOffsets(List<CanvasComponentModel> selectionClon, List<ModelElement> selectionOriginal, List<String> uuidMapping) {
		// Stops at the shorter of the two lists, so clones without a UUID entry keep their cloned
		// location.
		for (int i = 0; i < selectionClon.size() && i < uuidMapping.size(); i++) {
			CanvasComponentModel clip = selectionClon.get(i);
			String uuid = uuidMapping.get(i);

			ModelElement item = null;
			// There is no break: if several originals share the UUID, the last one wins. No match
			// leaves item null, which fails the instanceof test below and skips the clone.
			for (ModelElement orig : selectionOriginal) {
				if (uuid.equals(orig.getUuid())) {
					item = orig;
				}
			}

			if (!(item instanceof CanvasComponentModel)) {
				continue;
			}

			// A parent wrapped in an ItemGroup is unwrapped to its item before the layout check.
			Object parent = ((CanvasComponentModel) item).getActionType();
			if (parent instanceof ItemGroup) {
				parent = ((ItemGroup)parent).getItem();
			}
			// Only children of an ActionWrapper with a layout other than FREE get their location
			// rewritten.
			boolean useParent = parent instanceof ActionWrapper && ((ActionWrapper) parent).getStyle().getLayoutStyle() != null && !((ActionWrapper)parent).getStyle().getLayoutStyle().getLayoutType().equals(LayoutStyle.LayoutType.FREE);
			if (!useParent) {
				continue;
			}
			// Even a laid-out parent is skipped unless it is also a CanvasComponentModel, because
			// its absolute position is needed below.
			if (!(parent instanceof CanvasComponentModel)) {
				continue;
			}

			Position modelAbsolutePos = new AbsolutePositionSupport() {}.getPosition(item);
			Position parentAbsolutePos = new AbsolutePositionSupport() {}.getPosition((ModelElement) parent);

			if (modelAbsolutePos == null || parentAbsolutePos == null) {
				continue;
			}

			// Example: an item at absolute (150, 80) inside a parent at (100, 50) gives the clone
			// the location (50, 30), relative to the parent.
			double relX = modelAbsolutePos.x - parentAbsolutePos.x;
			double relY = modelAbsolutePos.y - parentAbsolutePos.y;

			clip.setLocation(relX, relY);
		}
	}

	@Override
	public boolean isAvailable() {
		boolean result = super.isAvailable();
		// The selection is rebuilt on every availability check from getItems, which falls back to
		// the editor selection when no items were set.
		selection.clear();
		InputContext inputCtx = InputContext.getInstance();
		inputCtx.dispose();

		for (ModelElement item : getItems()) {
			if ((item instanceof CanvasComponentModel && !(item instanceof AbstractCanvas)) || item instanceof StyledComponent) {
				selection.add(item);
			}
		}

		// Available only when the inherited checks pass and at least one element survived the
		// filter.
		return result && selection.size() > 0;
	}

	private void flushEditor() {
		TextEditSession.getInstance().finishEdit();
	}

	private void putOnClipboard(Pair<List<CanvasComponentModel>, List<String>> treeInfo) {
		ClipboardPayload content = new ClipboardPayload();
		content.setItemsAndUuids(treeInfo.first, treeInfo.second);
		content.setMode(0);
		AppClipboard.getInstance().setAppContent(content);
	}

	@Override
	public MetricActionNames getMetricName() {
		return null;
	}

	@Override
	public String getMenuLabel() {
		return Messages.getMessage("EditMenu.Copy");
	}

	@Override
	public String getShortcutText() {
		return ShortcutEnum.COPY.getShortcut();
	}

}

package com.synezo.evc.gui.main.actions;

import com.synezo.evc.clipboard.AppClipboard;
import com.synezo.evc.clipboard.ClipboardPayload;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.ContainedItem;
import com.synezo.evc.model.actions.ContainerProxy;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.LinkedContainer;
import com.synezo.evc.model.actions.LinkedElement;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.actions.ResizableTable;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.interfaces.ClippableComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.scenarios.ScenarioNode;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.common.ElementOperation;
import com.synezo.evc.operations.gui.paste.PasteDuplicateOperation;
import com.synezo.evc.operations.gui.paste.PasteLinkedContainerOperation;
import com.synezo.evc.operations.gui.paste.PasteLinkedElementOperation;
import com.synezo.evc.operations.gui.paste.PasteNavigationOperation;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.prototyper.api.scenario.IScenarioComponent;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.ItemUtils;
import com.synezo.util.datamanage.CanvasCopier;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.geometry.planar.Point;

/**
 * Action to copy a collection of elements into a (parent) container
 */
public class PasteAction extends ItemsAction implements AbsolutePositionSupport, IconBearing {
    // Point on canvas to place the item
    private Position pasteLocation;
    /**
     * Resolved again on every buildPasteOperations call.
     */
    private ComponentContainer pasteContainer;
    /**
     * Recreated on every buildPasteOperations call, so it holds no state from an earlier paste.
     */
    private PositionCalculator pasteHelper;

    private enum PastePositionType {
        CONTAINER_TOP_LEFT,
        // keeps the absolute position relative to the ancestor
        MODEL_POSITION,
        CANVAS_ABSOLUTE_POSITION,
        // place to top left the mouse position
        MOUSE_LOCATION
    }

    @Override
    public ActionStatus run() {
        // An empty operation list returns NOT_EXECUTED and leaves the clipboard state untouched.
        List<Operation> opList = buildPasteOperations();
        if (opList.size() > 0) {
            CompoundCommand command = new CompoundCommand(opList) {
                @Override
                public void undo() throws ExecutionException {
                    // Undo resumes the clipboard, matching the suspend done after execute and
                    // after redo.
                    super.undo();
                    AppClipboard.getInstance().resume();
                }

                @Override
                public ActionStatus execute() throws ExecutionException {
                    ActionStatus status = super.execute();
                    // The uuids of the pasted elements are added to the payload's mapped uuids.
                    // isNotInClipboard then treats these copies as clipboard content too.
                    restoreClipboardIds(opList);
                    return status;
                }
                // Restore copied elements if a redo is made
                @Override
                public void redo() throws ExecutionException {
                    super.redo();
                    AppClipboard.getInstance().suspend();
                    restoreClipboardIds(opList);
                }

                // Registers the uuids of the pasted elements in the clipboard content
                private void restoreClipboardIds(List<Operation> list) {
                    Object content = AppClipboard.getInstance().getPayload();
                    // A null payload is only logged. The instanceof check below then adds nothing.
                    if (content == null) {
                        AppLoggers.prototyperLogger.info("CliboardContent is null");
                    }
                    for (Operation oper : list) {
                        if (oper instanceof ElementOperation || oper instanceof PasteDuplicateOperation) {
                            ModelElement mElem = oper instanceof ElementOperation ? ((ElementOperation) oper).getElement()
                                    : ((PasteDuplicateOperation) oper).getTarget();
                            // Skips uuids already mapped, so repeated redo does not add
                            // duplicates.
                            if (mElem != null && content instanceof ClipboardPayload
                                    && !((ClipboardPayload) content).getMappedUuids().contains(mElem.getUuid())) {
                                ((ClipboardPayload) content).addMappedUuid(mElem.getUuid());
                            }
                        }
                    }
                }
            };
            ActionStatus status = Application.instance.getCommandStack().execute(command);
            // Suspended after the first execute. Undo resumes it and redo suspends it again.
            AppClipboard.getInstance().suspend();
            return status;
        } else {
            return ActionStatus.NOT_EXECUTED;
        }
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("EditMenu.Paste");
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.PASTE.getShortcut();
    }

    /**
     * Rounds the given Position in place and keeps that same object. For example, 12.5 becomes 13
     * and -12.5 becomes -12. The argument must not be null.
     */
    public void setPastePosition(Position pasteLocation) {
        this.pasteLocation = pasteLocation;
        this.pasteLocation.x = Math.round(pasteLocation.x);
        this.pasteLocation.y = Math.round(pasteLocation.y);
    }

    // Create an operation per each model item that needs to be dealt differently on paste
    private EvcBaseOperation createPasteOperation(ModelElement item) {
        // The order of checks decides the operation for a type matching more than one branch.
        // LinkedElement is checked before LinkedContainer.
        if (item instanceof LinkedElement) {
            return new PasteLinkedElementOperation((LinkedElement) item);
        } else if (item instanceof LinkedContainer) {
            return new PasteLinkedContainerOperation((LinkedContainer) item);
        } else if (item instanceof NavigationComponent) {
            return new PasteNavigationOperation(item);
        } else {
            return new PasteDuplicateOperation(item);
        }
    }

    /**
     * Builds paste operations needed to paste elements from the clipboard to the editor.
     *
     * @return A list of operations for pasting the content.
     */
    protected List<Operation> buildPasteOperations() {
        // A null payload yields an empty list.
        ClipboardPayload bq = (ClipboardPayload) AppClipboard.getInstance().getPayload();
        List<Operation> operations = new ArrayList<>();
        pasteHelper = new PositionCalculator();

        if (bq != null) {
            // Find the parent of all items that are about to be pasted
            ComponentContainer commonParent = findCommonParent(bq);
            // Find the current container of all items that are selected, and resolve the target one
            List<ModelElement> selected = getItems();
            // Resolved before the empty check, so the payload's parent model is set even when
            // there is nothing to paste.
            pasteContainer = resolvePasteContainer(bq, selected);

            List<CanvasComponentModel> itemsToPaste = bq.getItems();

            // Check how the paste position should be resolved
            PastePositionType pasteType = choosePastePosition(itemsToPaste, commonParent, pasteContainer);

            if (itemsToPaste.isEmpty()) {
                return operations;
            }

            pasteHelper.setSnapping(true);

            // Relative placement is used only when more than one item is pasted.
            pasteHelper.setRelative(itemsToPaste.size() > 1);

            // Get the container's relative position
            Bounds containerBounds = pasteHelper.collectPositions(itemsToPaste);

            // Get the common parent of the items
            ModelElement commonParentModel = pasteHelper.findCommonContainer(itemsToPaste);

            // The original position of the model items, relative to its parent
            Position originalPosition;
            // A group parent supplies its absolute position; any other parent supplies its
            // relative one.
            originalPosition = new Position(((AbstractStyledComponent) commonParentModel).getPosition());
            if (commonParentModel instanceof GroupContainer) {
                ElementUtils.toAbsolute(originalPosition, commonParentModel);
            }

            CanvasCopier.normalizePosition(originalPosition, commonParentModel);

            for (int i = 0; i < itemsToPaste.size(); i++) {
                ModelElement clipboardElement = itemsToPaste.get(i);
                EvcBaseOperation pasteOperation = createPasteOperation(clipboardElement);

                // A rejected item is skipped while the remaining items are still pasted.
                // canPasteInto may show a dialog for each rejected item.
                if (pasteOperation == null || !canPasteInto(clipboardElement, pasteContainer)) {
                    continue;
                }

                OperationParameters params = new OperationParameters();

                if(pasteType.equals(PastePositionType.MODEL_POSITION)) {

                    pasteHelper.placeElement((CanvasComponentModel)clipboardElement, pasteContainer, params,
                            commonParentModel, containerBounds, originalPosition);

                } else if (pasteType.equals(PastePositionType.MOUSE_LOCATION)) {

                    // Get the copied element position
                    Position position = pasteHelper.getPosition(clipboardElement);
                    putPastePosition((CanvasComponentModel) clipboardElement, pasteContainer, position, containerBounds,
                            pasteLocation, params);
                    // Only mouse pastes pass the target container explicitly.
                    params.put(ParameterKeyType.CONTAINER.name(), pasteContainer);
                }
                // Only the first selected item is passed on.
                params.put(ParameterKeyType.SELECTED.name(), selected.size() > 0 ? selected.get(0) : null);
                // The cut flag of the payload is passed as COPY_BETWEEN_JP.
                params.put(ParameterKeyType.COPY_BETWEEN_JP.name(), bq.isCut());
                params.put(ParameterKeyType.DUPLICATE.name(), false);
                params.put(ParameterKeyType.DUPLICATE_IMAGE.name(), false);

                // True only for mouse pastes.
                params.put(ParameterKeyType.USE_GROUP_OLD_POSITION.name(), pasteType.equals(PastePositionType.MOUSE_LOCATION));

                pasteOperation.mergeSettings(params);
                operations.add(pasteOperation);
            }
        }
        return operations;
    }

    /**
     * A canvas, or any other non-ModelElement container, gives empty bounds. A proxy measures the
     * container it references.
     */
    protected Bounds getContainerBounds(ComponentContainer targetContainer) {
        if (targetContainer instanceof ItemGroup && ((ItemGroup) targetContainer).isCanvas()) {
            return new Bounds();
        } else if (targetContainer instanceof ModelElement) {
            Object element;
            if (targetContainer instanceof ContainerProxy) {
                element = ((ContainerProxy) targetContainer).getReference().getContainer();
            } else {
                element = targetContainer;
            }
            Position containerPos = getPosition((ModelElement) element);
            Size containerSize = ((ComponentContainer) element).getSize();
            return new Bounds(containerPos, containerSize);
        } else {
            return new Bounds();
        }
    }

    /**
     * Checks if provided object can be pasted into this container.
     *
     * @param clipboardItem The item that is to be pasted.
     * @param targetContainer The container where we want to paste element.
     * @return True if <code>clipboardItem</code> can be pasted into this container, false otherwise.
     */
    protected boolean canPasteInto(ModelElement clipboardItem, ComponentContainer targetContainer) {
        // The checks run in order and the first match decides. A scenario-owned target returns
        // before the restricted and mask rules are applied.
        if (targetContainer == null) {
            return false;
        }
        // Pasting any custom component, at any depth, into a target owned by a component
        // definition is refused with a dialog.
        if (((ModelElement) targetContainer).getCanvas() instanceof CustomComponent
                && clipboardItem instanceof ModelElement) {

            List<ModelElement> list = new ArrayList<>();
            // add to search all children
            list.add(clipboardItem);
            // get embedded childrens
            if (clipboardItem instanceof ContainerComponent) {
                list.addAll(ElementUtils.collectElements(clipboardItem, false));
            }

            for (ModelElement siteElement : list) {
                if (siteElement instanceof CustomComponent) {
                    IconMessageDialog.showWarning(Messages.getMessage("PasteAction.customComponentLoopTitle"),
                            Messages.getMessage("PasteAction.customComponentLoop"));

                    return false;
                }
            }
        }

        // Custom components that aren't in the component library can't be pasted
        if (clipboardItem instanceof ModelElement) {
            List<ModelElement> list = new ArrayList<>();
            list.add(clipboardItem);

            EVCProjectModel current = Application.instance.getEditorManager().getProject();
            // get embedded childrens
            if (clipboardItem instanceof ContainerComponent) {
                list.addAll(ElementUtils.collectElements(clipboardItem, false));
            }

            for (ModelElement siteElement : list) {
                if (siteElement instanceof CustomComponentItem) {
                    CustomComponent component = ((CustomComponentItem) siteElement).getMaster();

                    // The component's definition must belong to the current project.
                    if (!current.getCustomComponents().contains(component)) {
                        return false;
                    }
                }
            }
        }

        // Nothing can be pasted into a custom component or inside one
        if (((ModelElement) targetContainer).getCanvas() instanceof CustomComponent
                || ComponentUtils.findAncestorOfClass((ModelElement) targetContainer, CustomComponent.class) != null
                ) {
            return false;
        }

        // Scenario targets accept only scenario items, and scenario items are refused everywhere
        // else.
        if (((ModelElement) targetContainer).getCanvas() instanceof Scenario) {
            if ((clipboardItem instanceof IScenarioComponent) || (clipboardItem instanceof ScenarioNode)) {
                return true;
            } else {
                return false;
            }
        }

        if ((clipboardItem instanceof IScenarioComponent) || (clipboardItem instanceof ScenarioNode)) {
            return false;
        }
        if (ItemUtils.isRestrictedTarget(targetContainer)
                && ItemUtils.isRestrictedItem(clipboardItem)) {
            return false;
        }
        // Only items with this flag can be pasted into a mask
        if (targetContainer instanceof ClippingMask
                || ComponentUtils.findAncestorOfClass((ModelElement) targetContainer, ClippingMask.class) != null) {
            // Inside a clipping mask, or any of its descendants, only ClippableComponent items that allow
            // masking are accepted.
            if (clipboardItem instanceof ClippableComponent
                    && ((ClippableComponent) clipboardItem).isClippable()) {
                return true;
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Determines the common parent of the clipboard elements, or null if they have different parents.
     */
    protected ComponentContainer findCommonParent(ClipboardPayload bq) {
        // Items that are not ModelElements are ignored. A nested container is replaced by its
        // outer container, so items in different nested parts of one container share a parent. No
        // eligible items gives null.
        ModelElement commonParent = null;
        // For each element on bring it's parent
        for (CanvasComponentModel element : bq.getItems()) {

            if (!(element instanceof CanvasComponentModel)) {
                continue;
            }
            // Try to get the parent first
            ComponentContainer parent = element.getActionType();
            ModelElement newParent = parent;

            if (parent instanceof ItemGroup) {
                // Get the container of the current element
                newParent = ((ItemGroup) parent).getItem();
            }

            if (commonParent != null) {
                // There are more than one parents in the current selection
                if (!commonParent.equals(newParent)) {
                    return null;
                }
            } else {
                commonParent = newParent;
            }
        }
        // (a canvas's group holds the canvas: its own container is the parent)
        return (ComponentContainer) (commonParent instanceof AbstractCanvas ? ((AbstractCanvas) commonParent).getContainer() : commonParent);
    }

    /**
     * Retrieve the container. If exactly one child was copied then it will be returned. Otherwise, try to determine
     * the parent of the items (if all of them belong to the same parent).
     */
    protected ComponentContainer resolvePasteContainer(ClipboardPayload bq, List<ModelElement> list) {
        // The canvas of the target is the fallback container.
        Object pasteOn = getTargetViewer().getAdapter(CanvasModel.class).getCanvas();
        Object defaultPaste = pasteOn;

        // For a single selection, the container is the selection's holder or container, the
        // selection itself if it is a non-custom composite, or else its parent.
        if (list.size() == 1) {
            ModelElement selected = list.get(0);
            if (selected != null) {

                if (selected instanceof Tab) {
                    defaultPaste = ((Tab) selected).getItemTabGroup().getItemGroup();

                } else if (selected instanceof ContainedItem) {
                    defaultPaste = ((ContainedItem) selected).getContainer();

                } else if (selected instanceof ComponentContainer && !(selected instanceof CustomComponent)) {
                    defaultPaste = selected;

                } else if (selected instanceof AbstractCanvas) {
                    // (a selected canvas takes the paste in its container, as the canvas was a container)
                    defaultPaste = ((AbstractCanvas) selected).getContainer();

                } else if (selected instanceof CanvasComponentModel) {
                    defaultPaste = ((CanvasComponentModel) selected).getActionType();
                }

                if (defaultPaste instanceof ItemGroup) {
                    defaultPaste = ((ItemGroup) defaultPaste).getItem();
                }
            }
        } else if (list.size() > 1) {
            // Items with a common parent are pasted into that parent
            boolean sameTab = false;
            boolean sameFile = true;
            ResizableTable currentAction = null;
            Object candidateFile = null;
            Object candidateFrom = null;
            for (ModelElement mItem : list) {
                Object parent = null;
                if (mItem instanceof ComponentContainer) {
                    parent = (ComponentContainer) mItem;
                    candidateFrom = parent;
                } else if (mItem instanceof AbstractCanvas) {
                    parent = ((AbstractCanvas) mItem).getContainer();
                    candidateFrom = parent;
                } else if (mItem instanceof CanvasComponentModel) {
                    parent = ((CanvasComponentModel) mItem).getActionType();
                }
                // A ComponentContainer item counts as its own parent. sameFile stays true only if every
                // item yields an equal parent.
                if (candidateFile == null) {
                    candidateFile = parent;
                } else if (!candidateFile.equals(parent)) {
                    sameFile = false;
                }
                if (mItem instanceof ButtonModel) {
                    if (currentAction != null && !currentAction.equals(((StyledComponent) mItem).getParent())) {
                        sameTab = false;
                    }
                    currentAction = ((StyledComponent) mItem).getParent();
                }
            }
            if (sameTab) {
                ButtonModel event = (ButtonModel) list.get(0);
                ButtonModel affectedEventAction = event;
                double toY = event.getStyle().getPositioningStyle().getY();
                double toX = event.getStyle().getPositioningStyle().getX();
                for (int i = 1; i < list.size(); i++){
                    event = (ButtonModel) list.get(i);
                    if (event.getStyle().getPositioningStyle().getX() < toX) {
                        toX = event.getStyle().getPositioningStyle().getX();
                        affectedEventAction = event;
                    }
                    if (event.getStyle().getPositioningStyle().getY() < toY) {
                        toY = event.getStyle().getPositioningStyle().getY();
                        affectedEventAction = event;
                    }
                }
                defaultPaste = affectedEventAction;
            } else if (sameFile) {
                defaultPaste = candidateFile;
            }

            if (defaultPaste instanceof ItemGroup) {
                defaultPaste = ((ItemGroup) defaultPaste).getItem();
            } else if (candidateFrom instanceof GroupContainer) {
                defaultPaste = candidateFrom;
            }
        }

        // A target that is no container refuses pastes and falls back to the canvas.
        if (defaultPaste instanceof ModelElement
                && !(defaultPaste instanceof ComponentContainer)) {
            // (the canvas's own container, which the paste reads as a container)
            defaultPaste = pasteOn instanceof AbstractCanvas ? ((AbstractCanvas) pasteOn).getContainer() : pasteOn;
        }
        // The target can't be one of the copied elements
        if (defaultPaste != null && !isNotInClipboard((ComponentContainer) defaultPaste, bq)) {

            // Check if model item, if so, paste it to its parent, if not same than original one
            if (defaultPaste instanceof CanvasComponentModel) {
                List<ModelElement> items = new ArrayList<>();
                items.add(((CanvasComponentModel) defaultPaste).getActionType());
                defaultPaste = resolvePasteContainer(bq, items);
            } else {
                defaultPaste = pasteOn instanceof AbstractCanvas ? ((AbstractCanvas) pasteOn).getContainer() : pasteOn;
            }
        }

        if (defaultPaste != null) {
            // Records the resolved container on the payload.
            bq.setParentModel((ComponentContainer) defaultPaste);
        }

        return (ComponentContainer) defaultPaste;
    }

    // Check if the current item was copied or not
    private boolean isNotInClipboard(ComponentContainer composite, ClipboardPayload bq) {
        // Both the original uuids and the uuids of earlier pasted copies count as clipboard
        // content.
        if (bq.getUuids() != null && bq.getUuids().contains(((ModelElement) composite).getUuid())) {
            return false;
        } else if (bq.getMappedUuids() != null && bq.getMappedUuids().contains(((ModelElement) composite).getUuid())) {
            return false;
        }
        return true;
    }

    /**
     * Calculate and set the item paste position
     * @param modelItem, pasted item
     */
    private void putPastePosition(CanvasComponentModel modelItem, ComponentContainer pasteContainer, Position pos, Bounds containerBounds, Position pastePosition, OperationParameters params) {
        Bounds modelBounds = getContainerBounds(pasteContainer);

        // For example, an item at (120, 80) in copied bounds starting at (100, 60), pasted at
        // (300, 200) into a container at (50, 50), gives (20, 20) + (250, 150) = (270, 170).
        pos = new Position(pos.x - containerBounds.x, pos.y - containerBounds.y);

        pos.x += pastePosition.x - modelBounds.x;
        pos.y += pastePosition.y - modelBounds.y;

        // Group children are positioned against the group's absolute position, so that position is
        // added back.
        if (pasteContainer instanceof GroupContainer) {
            Position containerPosition  = new Position(((AbstractStyledComponent) pasteContainer).getPosition());
            ElementUtils.toAbsolute(containerPosition, (ModelElement) pasteContainer);
            pos.x += containerPosition.x;
            pos.y += containerPosition.y;
        }

        Size parentSize = pasteContainer.getSize();
        // A group uses the size of its root element minus insets as the parent size.
        if(pasteContainer instanceof GroupContainer) {
            ModelElement root = CanvasCopier.getRootElement((ModelElement)pasteContainer);
            parentSize = ((CanvasComponentModel) root).computeSize(null, null).subtract(((CanvasComponentModel) root).getCssSize());

        } else if (pasteContainer instanceof ModelElement) {
            parentSize = ((CanvasComponentModel)pasteContainer).computeSize(null, null).subtract(((CanvasComponentModel) pasteContainer).getCssSize());
        }

        Size childSize = modelItem.computeSize(null, parentSize);
        // Margin and padding are added to the child size before it is fitted to the parent.
        childSize.add(modelItem.getMarginSize()).add(modelItem.getCssSize());

        Point point = new Point(pos.x, pos.y);

        point =  GeometryUtils.getPinnedPoint(point, childSize, parentSize, (ModelElement) modelItem);
        pos = new Position(point.x, point.y);

        params.put(ParameterKeyType.POSITION.name(), pos);
    }

    /**
     * The mouse location is used whenever a paste position was set; otherwise the model position
     * is used. The other arguments do not affect the choice.
     */
    private PastePositionType choosePastePosition(List<CanvasComponentModel> itemsToPaste, ComponentContainer commonParent, ComponentContainer targetContainer) {
        if (pasteLocation != null) {
            return PastePositionType.MOUSE_LOCATION;

        } else {
            return PastePositionType.MODEL_POSITION;
        }
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}

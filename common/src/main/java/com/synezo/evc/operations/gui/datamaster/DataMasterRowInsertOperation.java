/*
 * Inserts a form row for a data master into a container: one input widget per attribute, created
 * through DataMasterUtils and preceded by a text header with the attribute's name unless the
 * container has a Row ancestor. Widget sizes and positions come from the LIST_SIZE and
 * LIST_POSITION settings, indexed like the data master's attributes, and each header and its
 * widget are centred vertically against each other. Every inserted element is recorded in
 * elements. doUndo removes those elements and doRedo adds them back, unbinding and rebinding input
 * widgets from their attributes. getSourceModels returns the same list.
 */
package com.synezo.evc.operations.gui.datamaster;

import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.TextLookAndFeel;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ModifyOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.datamanage.ComponentTreeUtils;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

public class DataMasterRowInsertOperation extends ModifyOperation {
    /**
     * Set from container in doExecute, so both fields name the same target container.
     */
    private ComponentContainer parentContainer;
    private BusinessObject dataMaster;
    private ComponentContainer container;
    private boolean inSpecialContainer = false;
    /**
     * Every element inserted by doExecute, in insertion order, with each header ahead of its
     * widget.
     */
    List<ModelElement> elements = new ArrayList<ModelElement>();
    /**
     * The header paired with the widget being placed; it stays null inside a Row ancestor, which
     * selects the branches that insert widgets alone.
     */
    private RichTextModel lastElement;
    private List<AbstractInput> createdElements;
    private List<RichTextModel> headers;

    public DataMasterRowInsertOperation(ModelElement parent) {
        super(parent);
        // The parent must be a BusinessObject, and its attributes decide which widgets are made.
        dataMaster = (BusinessObject) parent;
    }

    @Override
    public TaskStatus doExecute() {

        createdElements = new ArrayList<AbstractInput>();

        headers = new ArrayList<RichTextModel>();

        container = settings.getTyped(ComponentContainer.class, ParameterKeyType.CONTAINER.name());

        parentContainer = container;

        // Inside any Row ancestor no header labels are built, and only value
        // widgets are inserted.
        inSpecialContainer = ComponentTreeUtils.findParentOfType(container, Row.class) != null;

        int xpos = 0;
        for (ObjectAttribute attribute : dataMaster.getAttributes()) {
            if (!inSpecialContainer) {
                // Headers are built first, one per attribute, so headers.get(i) lines up with
                // attribute i in the loop below.
                RichTextModel header = new RichTextModel(parentContainer);

                //we set as the background theme color instead the default gray.
                header.setBackgroundColor(parentContainer.getCanvas().getDocument().getTheme().getMainColor());
                header.setText(attribute.getName());
                ((TextLookAndFeel) header.getStyle()).getTextStyle().setWrap(true);
                // fitToContent sizes the header after wrapping is turned on, so a long name makes
                // the header taller, and the centring below uses that height.
                header.fitToContent();

                headers.add(header);
            }
        }

        // Both lists must hold at least one entry per attribute, in attribute order.
        List<Size> sizes = settings.getTyped(List.class, ParameterKeyType.LIST_SIZE.name());
        List<Position> poss =  settings.getTyped(List.class, ParameterKeyType.LIST_POSITION.name());

        for (int i = 0; i < dataMaster.getAttributes().size(); i++) {
                ObjectAttribute attribute = dataMaster.getAttributes().get(i);
                // ePos is the list's own Position object, so the y shift below changes that entry.
                Position ePos = poss.get(i);
                if (!inSpecialContainer) {
                        lastElement = headers.get(i);
                }

                AbstractInput element = createElement(attribute, parentContainer, true);
                element.setSize(sizes.get(i));
                createdElements.add(element);

                // Only the first widget is also given a copy of its own size; apart from that,
                // both branches centre in the same way.
                if (xpos == 0) {
                    Size newDim = element.getSize().copy();

                    if (!inSpecialContainer) {
                        // Centring example: a header 40 high and a widget 24 high move the widget
                        // down by (40 - 24) / 2 = 8. When the widget is as tall as the header or
                        // taller, the header moves down by half the difference instead, except for
                        // category and multi-category widgets, whose header keeps its place.
                        if (lastElement.getSize().height > newDim.height) {
                            ePos.y += (int) (lastElement.getSize().height - newDim.height) / 2;
                        } else // if wrapped text
                        if (!(attribute.getType().isCategory())
                            && !(attribute.getType().isMultiCategory())) {

                            lastElement.getStyle().getPositioningStyle().setY(lastElement.getPosition().y
                                + (int) (newDim.height - lastElement.getSize().height) / 2);
                        }
                    }

                    element.setPosition(ePos);
                    element.setSize(newDim);
                } else {
                    Size newDim = element.getSize().copy();

                    if (!inSpecialContainer) {
                        if (lastElement.getSize().height > newDim.height) {
                            ePos.y += (int) (lastElement.getSize().height - newDim.height) / 2;
                        } else // if wrapped text
                        if (!(attribute.getType().isCategory())
                            && !(attribute.getType().isMultiCategory())) {

                            lastElement.getStyle().getPositioningStyle().setY(lastElement.getPosition().y
                                + (int) (newDim.height - lastElement.getSize().height) / 2);
                        }
                    }

                    element.setPosition(ePos);
                }

                xpos++;

                // In non-FREE layouts, each header goes at INSERT_INDEX, after the pairs already
                // inserted, and its widget is placed next to it. In FREE layout both are appended.
                if (!container.getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
                    // Example with INSERT_INDEX 3: with headers, the pairs start at 3, 5 and 7;
                    // inside a Row, the lone widgets go to 3, 4 and 5.
                    final int insertPos = settings.getTyped(Integer.class, ParameterKeyType.INSERT_INDEX.name())
                        + (inSpecialContainer ? i : 2 * i);

                    if (lastElement != null) {
                        container.addChild(lastElement, insertPos);
                        addUndoEntry(new Binding(container, "add child"));

                        // The widget goes right after its header's actual index, which is looked
                        // up after the header has been added.
                        parentContainer.addChild(element, parentContainer.getChildren2().indexOf(lastElement) + 1);

                        elements.add(lastElement);
                        elements.add(element);
                    } else {
                        parentContainer.addChild(element, insertPos);
                        elements.add(element);
                    }
                    addUndoEntry(new Binding(parentContainer, "add child"));
                } else {
                    if (lastElement != null) {
                        parentContainer.addChild(lastElement);
                        elements.add(lastElement);
                    }
                    parentContainer.addChild(element);
                    addUndoEntry(new Binding(parentContainer, "add child"));

                    elements.add(element);
                }
            }

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() {
        // Opens a modification that doRedo closes with endModification.
        beginModification();

        // Removes every recorded element and unbinds each input widget from its attribute binding.
        for (int i = 0; elements.size() > i; i++) {
            ActionComponent element = (ActionComponent) elements.get(i);
            parentContainer.removeChild(element);
            if (element instanceof AbstractInput
                && ((AbstractInput) element).getAttributeBinding() != null) {
                ((AbstractInput) element).getAttributeBinding().removeBoundComponent((AttributedComponent) element);
            }
            addRedoEntry(new Binding(parentContainer, "remove child"));
        }
        return TaskStatus.OK;
    }

    private AbstractInput createElement(final ObjectAttribute attribute, final ComponentContainer targetContainer,
                                     final boolean allProperties) {
        // Delegates to DataMasterUtils.createAttributeComponent with the target container and that
        // container's canvas.
        return DataMasterUtils.createAttributeComponent(attribute,
            targetContainer,
            targetContainer.getCanvas());
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public TaskStatus doRedo() {
        for (int i = 0; elements.size() > i; i++) {
            ActionComponent element = (ActionComponent) elements.get(i);
            // Elements are re-added with addChild without an index, in recorded order, and each
            // input widget is bound to its attribute again.
            parentContainer.addChild(element);
            if (element instanceof AbstractInput
                && ((AbstractInput) element).getAttributeBinding() != null) {
                ((AbstractInput) element).getAttributeBinding().addBoundComponent((AttributedComponent) element);
            }
        }
        endModification();

        return TaskStatus.OK;
    }

    @Override
    public List<ModelElement> getSourceModels() {
        // Returns the elements field itself, holding headers and widgets together.
        return elements;
    }

    @Override
    public ModelElement getFirstTargetModel() {
        // The container taken from the settings, which is also the one that undo and redo change.
        return container;
    }

    @Override
    public String getLabel() {
        return null;
    }
}

/*
 * Turns a pair of selected elements into a clipping mask. isAvailable allows exactly two items,
 * one a ClippableComponent and the other an ActionComponent, in either order. run reverses the
 * pair, applies SVG text layouts to any canvas components, and swaps a second element that is not
 * an ActionComponent for a state holder. It then records absolute positions on a
 * SwapClipboardItems operation and executes everything as one CompoundCommand, together with a
 * supplier for the created mask.
 */
package com.synezo.evc.gui.main.actions.clip;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.AbsolutePositionSupport;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.multiSelection.MultiSelectionSupport;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ClippableComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.clip.SwapClipboardItems;
import com.synezo.evc.utils.svg.SvgTextLayoutUpdater;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class CreateClippingMaskAction extends ItemsAction implements AbsolutePositionSupport, MultiSelectionSupport
{

  public CreateClippingMaskAction(List<ModelElement> items) {
    super(items);
  }

  @Override
  public ActionStatus run() {
    List commands = new ArrayList<>();
    // The list is copied before reversing, so items keeps its order. With items [clip, act],
    // elementList becomes [act, clip]; elementList.get(0) goes to the SwapClipboardItems
    // constructor, and the whole reversed list goes under SELECTED.
    List<ModelElement> elementList = new ArrayList<>(items);
    Collections.reverse(elementList);

    // This runs on the original items at once, before any command executes; elements that are not
    // CanvasComponentModel are filtered out.
    SvgTextLayoutUpdater.applyTextLayouts(items.stream()
      .filter(CanvasComponentModel.class::isInstance)
      .map(CanvasComponentModel.class::cast)
      .collect(Collectors.toList()));

    // The second element of the reversed pair must be an ActionComponent. Any other element is
    // replaced by a state holder, and the commands list is passed so that creating the holder
    // joins the same compound ahead of the mask operation.
    if (!(elementList.get(1) instanceof ActionComponent)) {
      //create a State holder
      elementList.set(1, (ModelElement) createStateHolders(Arrays.asList(elementList.get(1)), commands, null).get(0));
    }

    SwapClipboardItems createClipMaskOperation = new SwapClipboardItems(elementList.get(0));
    createClipMaskOperation.getSettings().put(ParameterKeyType.SELECTED.name(), elementList);

    applyAbsolutePositions(createClipMaskOperation, elementList);

    commands.add(createClipMaskOperation);
    // getCreatedMask is wrapped in a lambda, so it is read whenever CompoundCommand invokes it,
    // not while run builds the commands.
    return Application.instance.getCommandStack().execute(new CompoundCommand(commands, () -> createClipMaskOperation.getCreatedMask()));
  }

  @Override
  public String getMenuLabel() {
    return Messages.getMessage("CreateClippingMaskAction.name");
  }

  @Override
  public boolean isAvailable() {
    boolean itemsAvalible = super.isAvailable();
    // The size check comes first, so items.get(1) below is only read for a two-element selection.
    if (items.size() != 2 ||!itemsAvalible){
      return false;
    }
    final ModelElement elementA = items.get(0);
    final ModelElement elementB = items.get(1);
    return (elementA instanceof ClippableComponent && elementB instanceof ActionComponent) || (elementA instanceof ActionComponent && elementB instanceof ClippableComponent);
  }

  @Override
  public MetricActionNames getMetricName()
  {
    return MetricActionNames.CRAETE_CLIPPING_MASK;
  }

}

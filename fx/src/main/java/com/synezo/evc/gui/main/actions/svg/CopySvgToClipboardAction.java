/*
 * Copies the selected model elements to the system clipboard as one SVG text string. The
 * constructor rewrites the inherited item list once, so run and isAvailable both see groups
 * already replaced by their children. run then narrows that list to visible named components,
 * prepares them and hands them to SvgExporter.
 */
package com.synezo.evc.gui.main.actions.svg;

import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.svg.SvgExporter;
import com.synezo.evc.utils.svg.SvgFillTransforms;
import com.synezo.evc.utils.svg.SvgTextLayoutUpdater;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

public class CopySvgToClipboardAction extends ItemsAction {
    public CopySvgToClipboardAction() {
    }

    public CopySvgToClipboardAction(List<ModelElement> items) {
        super(items);
        //Groups other than clipping masks are replaced by their children,
        //duplicates are dropped keeping the selection order
        final List<ModelElement> list = items.stream()
                .filter(i -> !(i instanceof GroupContainer) || i instanceof ClippingMask)
                .collect(Collectors.toList());

        // Children are appended after all direct items, so in the final list every directly
        // selected element comes before any element taken from a group; only one level of children
        // is expanded.
        list.addAll(items.stream()
                .filter(i -> i instanceof GroupContainer && !(i instanceof ClippingMask))
                .flatMap(i -> ((GroupContainer) i).getChildren2().stream())
                .map(ModelElement.class::cast)
                .collect(Collectors.toList()));
        // The LinkedHashSet keeps the first occurrence of each element, e.g. a shape that is
        // selected and also inside a selected group stays at its direct position.
        final Set<ModelElement> elements = new LinkedHashSet<>(list);
        this.items.clear();
        this.items.addAll(elements);
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.SVG_TO_CLIPBOARD;
    }

    @Override
    public ActionStatus run() {
        // Only visible NamedComponent items are copied, and each one is cast to CanvasComponentModel.
        List<CanvasComponentModel> itemsToCopy = items.stream()
                .filter(NamedComponent.class::isInstance)
                .filter(e -> ((CanvasComponentModel) e).isVisible())
                .map(CanvasComponentModel.class::cast)
                .collect(Collectors.toList());

        // Both steps run on the same filtered list before toSvg is called, so whatever they change
        // on these items is in place when the SVG string is built.
        SvgTextLayoutUpdater.applyTextLayouts(itemsToCopy);
        SvgFillTransforms.applyTransforms(itemsToCopy);

        ClipboardContent content = new ClipboardContent();
        // An empty list still reaches toSvg as an empty array.
        content.putString(
                SvgExporter.toSvg(itemsToCopy.stream().map(NamedComponent.class::cast).toArray(NamedComponent[]::new)));
        // setContent replaces everything on the system clipboard with just this plain-text string.
        Clipboard.getSystemClipboard().setContent(content);
        return ActionStatus.OK;
    }

    @Override
    public boolean isAvailable() {
        // Only checks for a NamedComponent item, not visibility, so run can still copy an SVG with no
        // visible elements.
        for(ModelElement i : items) {
            if(i instanceof NamedComponent) {
                return true;
            }
        }
        // Also reached when items is empty.
        return false;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("CopySVGToClipboardAction.name");
    }
}

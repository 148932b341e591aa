/*
 * Builds the tile visual for an expression value that points at a property of an owner element. A
 * BusinessObject owner gets a round tile with its name and a localized unit text. A ModelElement
 * owner gets an image tile, with the owner's name as tooltip, holding either a combo of the
 * owner's supported property types or a plain label naming the referenced type.
 * PropertyTypeConverter turns types into text and calls back into getSourceItem to pick wording.
 * Picking another type in the combo executes a ValueTypeOperation through the shared operations
 * service.
 */
package com.synezo.evc.gef.viewers.expression.parts.values;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.binders.ViewerBindingModule;
import com.synezo.evc.gef.messages.Messages;
import com.synezo.evc.gef.viewers.expression.parts.ExpressionContentPart;
import com.synezo.evc.gef.viewers.expression.subViewers.ExpressionViewerDefaults;
import com.synezo.evc.gef.viewers.expression.visuals.ComboTileVisual;
import com.synezo.evc.gef.viewers.expression.visuals.ImageTileVisual;
import com.synezo.evc.gef.viewers.expression.visuals.LabelTileVisual;
import com.synezo.evc.gef.viewers.expression.visuals.LabeledTileVisual;
import com.synezo.evc.gef.viewers.expression.visuals.PlaceholderSlotVisual;
import com.synezo.evc.gef.viewers.expression.visuals.RoundTileVisual;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.expressions.builder.ValueTypeOperation;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.image.Image;
import javafx.util.StringConverter;

public class ExpressionValuePart extends ExpressionContentPart<PlaceholderSlotVisual> {

    /**
     * Holds the visual built by doCreateVisual, typed as the base slot visual, so each branch
     * casts it to whichever tile type has the setters it needs.
     */
    private PlaceholderSlotVisual visual;

    @Override
    protected PlaceholderSlotVisual doCreateVisual() {
        // The cast to Object lets this instanceof compile even though the compiler treats
        // BusinessObject as unrelated to ModelElement.
        if ((Object) getSourceItem() instanceof BusinessObject) {
            visual = new RoundTileVisual();
            ((LabeledTileVisual)visual).setValueText(((BusinessObject) (Object) getSourceItem()).getName());
            ((LabeledTileVisual)visual).setUnitText(Messages.getMessage("ExpressionConstants.datamaster"));
        } else if (getSourceItem() instanceof ModelElement) {
            // The image is fetched before the tile kind is chosen because both the combo and the
            // label tile are image tiles and receive it below.
            final Image image = GefContext.getToolState().getImage(
                    GefContext.getAdapterFor(ExpressionViewerDefaults.class, ViewerBindingModule.getExpressionWidgetViewerRole()),
                    getSourceItem(),
                    ((MutableExpressionValue)getContent()).getReference(), 30, true);
            final StringConverter converter = createStringConverter();
            // More than one property lets the user choose; the options come from
            // getAvailableProperties, which checks only twelve known types. For example, an owner
            // holding VALUE and WIDTH gets a combo listing VALUE then WIDTH, preselected on the
            // referenced type.
            if (((PropertyHolder)getSourceItem()).getProperties().size() > 1) {
                visual = new ComboTileVisual();
                ((ComboTileVisual)visual).setOptions(getAvailableProperties((PropertyHolder)getSourceItem()));
                ((ComboTileVisual)visual).selectValue(((MutableExpressionValue)getContent()).getReference().getPropertyType());
                ((ComboTileVisual)visual).setConverter(converter);
                // Changing the selected property type issues a change-type operation
                ((ComboTileVisual)visual).valueProperty().addListener((observable, oldValue, newValue) ->
                {
                    // The operation is built from the content at the moment of the change, and the
                    // new type is stored under the TYPE key's name before it is executed.
                    ValueTypeOperation cmd = new ValueTypeOperation((MutableExpressionValue)getContent());
                    cmd.getSettings().put(
                            ParameterKeyType.TYPE.name(), newValue);
                    GefContext.getOperations().execute(cmd);
                });
            } else {
                // With one property there is nothing to choose, so the converter's text for the
                // referenced type is shown read-only.
                visual = new LabelTileVisual();
                ((LabelTileVisual)visual).setLabelText(converter.toString(((MutableExpressionValue) getContent()).getReference().getPropertyType()));
            }
            ((ImageTileVisual)visual).setImage(image);
            ((ImageTileVisual) visual).setTooltipText(getSourceItem().getName());
        }
        return visual;
    }

    /**
     * Returns types in this fixed order, not the holder's own order: a holder with WIDTH and
     * SELECTED_VALUE yields [SELECTED_VALUE, WIDTH]. Types outside these twelve are never offered,
     * and the list is empty if the holder has none of them.
     */
    private List<MutablePropertyType> getAvailableProperties(PropertyHolder model) {
        List<MutablePropertyType> acceptedProps = new ArrayList<>();
        if (model.hasProperty(MutablePropertyType.SELECTED_VALUE))
            acceptedProps.add(MutablePropertyType.SELECTED_VALUE);
        if (model.hasProperty(MutablePropertyType.VALUE))
            acceptedProps.add(MutablePropertyType.VALUE);
        if (model.hasProperty(MutablePropertyType.FILE))
            acceptedProps.add(MutablePropertyType.FILE);
        if (model.hasProperty(MutablePropertyType.POSITION_X))
            acceptedProps.add(MutablePropertyType.POSITION_X);
        if (model.hasProperty(MutablePropertyType.POSITION_ABSOLUTE_X))
            acceptedProps.add(MutablePropertyType.POSITION_ABSOLUTE_X);
        if (model.hasProperty(MutablePropertyType.POSITION_Y))
            acceptedProps.add(MutablePropertyType.POSITION_Y);
        if (model.hasProperty(MutablePropertyType.POSITION_ABSOLUTE_Y))
            acceptedProps.add(MutablePropertyType.POSITION_ABSOLUTE_Y);
        if (model.hasProperty(MutablePropertyType.WIDTH))
            acceptedProps.add(MutablePropertyType.WIDTH);
        if (model.hasProperty(MutablePropertyType.HEIGHT))
            acceptedProps.add(MutablePropertyType.HEIGHT);
        if (model.hasProperty(MutablePropertyType.ANGLE))
            acceptedProps.add(MutablePropertyType.ANGLE);
        if (model.hasProperty(MutablePropertyType.VISIBLE))
            acceptedProps.add(MutablePropertyType.VISIBLE);
        if (model.hasProperty(MutablePropertyType.AREA))
            acceptedProps.add(MutablePropertyType.AREA);

        return acceptedProps;
    }

    /**
     * The converter keeps a reference to this part, so its wording for VALUE follows the current
     * source item rather than the one present when it was built.
     */
    private StringConverter<MutablePropertyType> createStringConverter() {
        return new PropertyTypeConverter(this);
    }

    /**
     * Package-private so PropertyTypeConverter can read the owner of the referenced property when
     * choosing labels.
     */
    final ModelElement getSourceItem() {
        return ((MutableExpressionValue) getContent()).getReference().getOwner();
    }
}

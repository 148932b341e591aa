/*
 * Builds the options step where the user picks which page a pagination action moves to, and turns
 * that choice into page-function expressions. The constructor lays out a title and a combo holding
 * every FPaginationDataTypes value. onApply copies settings.paginationType into the combo,
 * onUpdate resets the settings to NEXT, and onRemove reads the combo back, rebuilding
 * settings.expressions with a first, previous, next or last page function for each data-view
 * source item, bound to that view's VALUE property.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.pagination;

import com.synezo.evc.gui.main.dialogs.events.events.actions.ActionPanelWithTooltip;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.FPaginationData.FPaginationDataTypes;
import com.synezo.evc.model.businessLogic.functions.FFirstPage;
import com.synezo.evc.model.businessLogic.functions.FLastPage;
import com.synezo.evc.model.businessLogic.functions.FNextPage;
import com.synezo.evc.model.businessLogic.functions.FPreviousPage;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.List;
import java.util.Vector;

import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class PaginationOptionsPane extends ActionPanelWithTooltip {

    /**
     * Holds the chosen paging mode; onRemove reads it and onApply writes it.
     */
    private PComboBox<FPaginationDataTypes> modeCombo;

    public PaginationOptionsPane() {
        buildUi();
    }

    private void buildUi() {
        VBox pane = ComponentFactory.create(VBox.class);
        // Insets are top, right, bottom, left: 22 on every side except 1 at the bottom.
        setMargin(pane, new Insets(22, 22, 1, 22));
        pane.setSpacing(10);
        // With fillWidth off, children keep their preferred widths, so the combo stays at its 155
        // pixel preferred width instead of stretching.
        pane.setFillWidth(false);
        PLabel title = ComponentFactory.create(PLabel.class);
        title.setText(Messages.getMessage("ExecutePaginationPane.action") + ":");

        modeCombo = ComponentFactory.create(PComboBox.class);
        modeCombo.setPrefWidth(155);
        modeCombo.setItems(FXCollections.observableArrayList(FPaginationData.FPaginationDataTypes.values()));
        // The default selection is by index: the third constant in the declaration order of
        // FPaginationDataTypes.
        modeCombo.getSelectionModel().select(2);
        modeCombo.setConverter(new StringConverter<FPaginationData.FPaginationDataTypes>() {
            @Override
            public String toString(FPaginationData.FPaginationDataTypes object) {
                // Display text comes from a message key built from the lowercased constant name,
                // so NEXT becomes the key Pagination.next.
                return Messages.getMessage("Pagination." + object.name().toLowerCase());
            }

            @Override
            public FPaginationDataTypes fromString(String string) {
                // Typed text is ignored; converting back just returns the current selection.
                return modeCombo.getSelectionModel().getSelectedItem();
            }
        });


        pane.getChildren().addAll(title, modeCombo);

        getChildren().add(pane);
    }

    @Override
    public Pair<Boolean, String> validateData(EventActionSettings settings) {
        // Accepts any settings; the item-type check lives in the PaginationActionPane validator.
        return new Pair<>(true, "");
    }

    @Override
    public StepInfo getStepInfo() {
        return EventStepsEnum.PAGINATE_OPTIONS;
    }

    @Override
    public void onRemove(EventActionSettings settings) {

        FPaginationData function = null;
        FPaginationData.FPaginationDataTypes mode = modeCombo.getValue();

        // Existing expressions are cleared first, so repeated calls do not keep functions from
        // earlier calls.
        settings.expressions.clear();
        for (ModelElement item : settings.sourceItems) {
            if (item instanceof AbstractDataView) {
                Vector args = new Vector<>();
                AbstractDataView paginationTarget = (AbstractDataView) item;
                // Each of the four modes maps to one page function built with a null argument; its
                // parameters are set just below.
                if (mode.equals(FPaginationDataTypes.FIRST)) {
                    function = new FFirstPage(null);
                } else if (mode.equals(FPaginationDataTypes.PREVIOUS)) {
                    function = new FPreviousPage(null);
                } else if (mode.equals(FPaginationDataTypes.NEXT)) {
                    function = new FNextPage(null);
                } else if (mode.equals(FPaginationDataTypes.LAST)) {
                    function = new FLastPage(null);
                }

                // The function's single parameter wraps the data view's VALUE property, which ties
                // the function to that specific view.
                args.add(new MutableExpressionValue(function, paginationTarget.getProperty(MutablePropertyType.VALUE)));
                function.setParameters(args);
                // The chosen mode is stored so that onApply can reselect it in the combo later.
                settings.paginationType = mode;
            }
            ((List) settings.expressions).add(function);
        }
    }

    @Override
    protected void onApply(EventActionSettings settings) {
        modeCombo.getSelectionModel().select(settings.paginationType);
    }

    @Override
    protected void onUpdate(EventActionSettings settings, boolean b) {
        // Sets the mode to NEXT regardless of either argument, overwriting any saved type.
        settings.setPaginationType(FPaginationDataTypes.NEXT);
    }

    @Override
    public boolean isAvailable(Object metamodelItem) {
        // Every metamodel item is accepted, whatever its type.
        return true;
    }

    @Override
    public AnimationEnum.AnimationType getAnimationType() {
        return AnimationEnum.AnimationType.RESIZE;
    }

    @Override
    public boolean isVisibleStep() {
        return true;
    }
}

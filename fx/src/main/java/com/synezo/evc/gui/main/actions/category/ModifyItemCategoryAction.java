/*
 * Assigns one legend item as the category of every selected element and supplies the menu entry
 * that stands for that legend. run builds one ElementCategoryCommand per element, each carrying
 * the legend under the LEGEND setting, and executes them together as one CompoundCommand on the
 * application's command stack. createView draws the entry as a small color combo set to the
 * legend's color. A null legend is allowed: the label then falls back to a "none" message and the
 * combo keeps its default paint.
 */
package com.synezo.evc.gui.main.actions.category;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ViewItemsAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.category.ElementCategoryCommand;
import com.synezo.pcontrols.pcombo.pcolorcombo.PColorCombo;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.utils.ThemeColors;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.transform.Scale;
import javafx.scene.transform.Translate;

public class ModifyItemCategoryAction extends ViewItemsAction {

    /**
     * May be null; each command then carries null under LEGEND, and getMenuLabel and createView
     * take their null branches.
     */
    private LegendItem legend;

    public ModifyItemCategoryAction(List<ModelElement> items, LegendItem legend) {
        super(items);
        this.legend = legend;
    }

    @Override
    public ActionStatus run() {
        // An empty items list still yields a CompoundCommand, just with no commands in it.
        List commands = new ArrayList<>();
        for(ModelElement item : items) {
            ElementCategoryCommand modifyItemCategoryOperation = new ElementCategoryCommand(item);
            modifyItemCategoryOperation.getSettings().put(ParameterKeyType.LEGEND.name(), legend);
            commands.add(modifyItemCategoryOperation);
        }
        return Application.instance.getCommandStack().execute(new CompoundCommand(commands));
    }

    @Override
    public String getMenuLabel() {
        if(legend != null) {
            return legend.getName();
        }
        return Messages.getMessage("ModifyItemCategoryAction.none");
    }

    @Override
    public Node createView() { //color picker with reduced size

        PColorCombo colorCombo = ComponentFactory.create(PColorCombo.class);
        colorCombo.setCompact(true);
        colorCombo.getStyleClass().add("white");
        colorCombo.setBorder(new Border(new BorderStroke(ThemeColors.lightBorder, BorderStrokeStyle.SOLID, null, null)));
        if(legend != null) {
            // The legend color is converted to a JavaFX paint by FxStyleUtils.toColor; with no
            // legend this step is skipped.
            colorCombo.setPaint(FxStyleUtils.toColor(legend.getColor()));
        }
        // These act through the node's transforms list, not its layout size: the Scale makes the
        // combo 1.2 times as wide and 0.9 times as tall, and the Translate moves it 2 units down.
        colorCombo.getTransforms().add(new Scale(1.2, 0.9f));
        colorCombo.getTransforms().add(new Translate(0, 2));
        return colorCombo;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}

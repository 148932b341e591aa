/*
 * Builds a collapsed expandable item titled with a data master's name, listing one fixed-height
 * label for each of its attributes, and keeps it in step with the data master by listening to it.
 * A rename event updates the title and an attribute-modify event rebuilds the labels. A triple
 * click on the header runs ModifyDataMasterAction on the data master. The constructor registers
 * the listener, and dispose removes it when the view is discarded.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.datamasters;

import com.synezo.evc.gui.main.actions.datamaster.ModifyDataMasterAction;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.pcontrols.expandbar.ExpandItem;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.beans.PropertyChangeEvent;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * Expandable bar showing a data master and the names of its attributes
 *
 */
public class DataMasterView implements PropertyChangeListener
{
    private BusinessObject dataMaster;

    private ExpandItem expandBar;

    public DataMasterView(BusinessObject dataMaster)
    {
        this.dataMaster = dataMaster;
        // Once registered, the data master keeps calling this view until dispose is called.
        this.dataMaster.addListener(this);
        buildView();
    }

    public void dispose()
    {
        dataMaster.removeListener(this);
    }

    private void buildView()
    {
        expandBar = ComponentFactory.create(ExpandItem.class);
        expandBar.getStyleClass().add("no-border");
        expandBar.setExpanded(false);
        expandBar.setTitle(dataMaster.getName());
        // Indents the attribute labels 23 pixels from the left.
        expandBar.getContent().setPadding(new Insets(0, 0, 0, 23));

        fillAttributes();

        VBox.setVgrow(expandBar, Priority.NEVER);

        expandBar.getHeader().addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>()
        {
            @Override
            public void handle(MouseEvent event)
            {
                // Only a triple click opens the modify action, but every header click is consumed
                // whatever its count, so none travels further.
                if (event.getClickCount() == 3)
                {
                    new ModifyDataMasterAction(dataMaster).executeNow();
                }
                event.consume();
            }
        });
    }

    public ExpandItem getExpandBar()
    {
        return expandBar;
    }

    private void fillAttributes()
    {
        for (ObjectAttribute bizAtt : dataMaster.getAttributes())
        {
            PLabel attributeLabel = ComponentFactory.create(PLabel.class);
            attributeLabel.setText(bizAtt.getName());

            // The 30-pixel label height matches the content height set below: four attributes give
            // a preferred height of 120.
            attributeLabel.setPrefHeight(30);

            expandBar.getContent().getChildren().add(attributeLabel);
        }
        expandBar.getContent().setPrefHeight(dataMaster.getAttributes().size()* 30);

        VBox.setVgrow(expandBar, Priority.NEVER);
    }

    @Override
    public void handleChange(PropertyChangeEvent event)
    {
        if (event.getPropertyName().equals("p_bo_rename"))
        {
            expandBar.setTitle(dataMaster.getName());
        }
        else if (event.getPropertyName().equals("p_bo_modify_attribute"))
        {
            // fillAttributes only appends, so the old labels are cleared first to avoid
            // duplicates.
            expandBar.getContent().getChildren().clear();
            fillAttributes();
        }
    }
}

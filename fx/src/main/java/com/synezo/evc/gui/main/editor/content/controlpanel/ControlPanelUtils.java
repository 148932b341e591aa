package com.synezo.evc.gui.main.editor.content.controlpanel;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.editor.ui.controls.ActionMenuItem;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.picon.HelpIcon;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.pmenu.MenuGroup;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.geometry.Pos;
import javafx.scene.control.MenuItem;
import javafx.scene.effect.Effect;
import javafx.scene.effect.GaussianBlur;
import javafx.scene.layout.HBox;

public class ControlPanelUtils {
	
    /**
     * Decorates a menu item so it has a pretty view
     *
     * @param label    text to show in the label of the menu item
     * @param helpText optional text for the help icon, none is shown when null
     * @param menuItem the menu item to decorate
     * @return the decorated menu item
     */
    public static MenuGroup decorateMenuItem(String label, String helpText, MenuGroup menuItem) {
    	
        // Style the underlying menu item
        MenuItem item = menuItem.getMenuItem();
        // The label and help icon are shown through the graphic instead of the item's own text.
        item.getStyleClass().add("customMenuItem");
    	
        HBox box = ComponentFactory.create(HBox.class);
        box.setAlignment(Pos.CENTER_LEFT);
        box.setSpacing(10);
        NodeThemes.setTheme(box, ThemeType.LIGHT);
        
        PLabel textLabel = ComponentFactory.create(PLabel.class);
        textLabel.setText(label);
        box.getChildren().add(textLabel);

        // A null helpText means no help icon.
        if(helpText != null){
            HelpIcon helpIcon = ComponentFactory.create(HelpIcon.class);
            helpIcon.setTintEffect(TintEffectFactory.TintEffectType.CONTROL_PANEL);
            helpIcon.setHelpText(helpText);
            helpIcon.setIconSize(14, 11);
            box.getChildren().add(helpIcon);
        }

        item.setGraphic(box);
        // The text is cleared so the label is not drawn twice beside the graphic.
        item.setText(null);
        return menuItem;
    }

    public static MenuGroup decorateMenuItem(String label, String helpText, Action action) {
        // Wraps the action in an ActionMenuItem and decorates it the same way.
        return decorateMenuItem(label, helpText, new ActionMenuItem(null,null, true,action));
    }
    
    /* Blurs */
    public static Effect defaultBlur() {
        // A light blur of radius 1.2, used behind the upgrade overlay.
        return createBlur(1.2);
    }

    public static Effect createBlur(double radius) {
        return new GaussianBlur(radius);
    }

}

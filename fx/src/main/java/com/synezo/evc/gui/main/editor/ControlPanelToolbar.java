/*
 * Builds the left section of the toolbar with a logo, a separator and a link that leaves the
 * control panel for a project editor, and leaves the right section empty. Each node is kept in a
 * field and passed to registerNode, so reload and setPanelVisible can change its visibility later.
 * The link starts hidden. reload always shows the logo, and shows the separator and link only
 * while the editor manager has a project open.
 */
package com.synezo.evc.gui.main.editor;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.toolbars.MenuEnum;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.ptoolbar.HorizontalToolbar;

import java.util.ArrayList;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

public class ControlPanelToolbar extends EditorContributor {

    private PLabel logoLabel;
    private Region spacer;
    private LinkLabel backToProjectLink;

    public ControlPanelToolbar(Editor editor) {
        super(editor);

        // Adds the names of the arrange, view and palettes menus to the inherited excludedIds
        // collection.
        excludedIds.add(MenuEnum.ARRANGE_MENU.name());
        excludedIds.add(MenuEnum.VIEW_MENU.name());
        excludedIds.add(MenuEnum.PALETTES_MENU.name());
    }

    @Override
    protected void buildLeftItems(HorizontalToolbar toolbar) {
        ArrayList<Node> leftList = new ArrayList<>();

        logoLabel = ComponentFactory.create(PLabel.class);
        logoLabel.getStyleClass().add("logo");
        logoLabel.setImageName(ImageResources.LOGO_ICON.name());
        HBox.setMargin(logoLabel, new Insets(12, 7, 12, 13));
        leftList.add(logoLabel);
        registerNode(logoLabel);

        // The separator is kept in a field because setPanelVisible hides and shows it together
        // with the back link.
        spacer = addSeparator(new ArrayList<>());
        leftList.add(spacer);
        registerNode(spacer);

        backToProjectLink = ComponentFactory.create(LinkLabel.class);
        backToProjectLink.getStyleClass().add("control-panel-back-to-project");
        backToProjectLink.setLinkType(LinkLabel.LinkType.TRANSPARENT);
        backToProjectLink.setText(Messages.getMessage("ControlPanel.backToProject"));
        backToProjectLink.addLinkStyle(ImageResources.CONTROL_PANEL_BACK_TO_PROJECT_ICON.getResourceName(), ContentDisplay.LEFT);
        backToProjectLink.applyTint(TintEffectFactory.TintEffectType.CONTROL_PANEL_BACK);
        HBox.setMargin(backToProjectLink, new Insets(1.5, 0, 0, 0));
        // Starts hidden; only reload or setPanelVisible can show it.
        NodeThemes.setVisibleManaged(backToProjectLink, false);
        // Go back to the last editor, the UI editor if there is none
        backToProjectLink.setOnMouseClicked((MouseEvent env) -> {
            EditorManager em = Application.instance.getEditorManager();
            EditorManager.EDITORS toOpen = EditorManager.EDITORS.UIEDITOR;
            if (em.getLastEditorType() != null) {
                toOpen = em.getLastEditorType();
            }
            em.openEditor(toOpen);
        });
        leftList.add(backToProjectLink);
        registerNode(backToProjectLink);

        toolbar.addAllToSection(leftList, HPos.LEFT);
    }

    @Override
    protected void buildRightItems(HorizontalToolbar toolbar) {
    }

    /**
     * Switches the separator and the back link together and leaves the logo as it is.
     */
    public void setPanelVisible(boolean visible) {
        NodeThemes.setVisibleManaged(spacer, visible);
        NodeThemes.setVisibleManaged(backToProjectLink, visible);
    }

    @Override
    public void reload() {
        super.reload();
        // Logo must always be visible
        NodeThemes.setVisibleManaged(logoLabel, true);
        // For example, when getProject() returns null, the separator and link are hidden and only
        // the logo remains. The workspace update runs after this visibility change.
        setPanelVisible(Application.instance.getEditorManager().getProject() != null);
        Application.instance.getWorkspace().update();
    }

}

/*
 * Builds a centered vertical info panel that holds an image region, a title label and a link
 * button, each created through the control factory and styled by CSS classes. The whole box and
 * the button start hidden and unmanaged. The getters expose the three parts so they can be filled
 * and shown, and hideAddButton hides and unmanages the button again.
 */
package com.synezo.pcontrols.pcombo.font;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.ThemeAware;
import com.synezo.pcontrols.plabel.StyledLabel;
import com.synezo.pcontrols.plink.LinkLabel;

import javafx.geometry.Pos;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class FontInfoBox extends VBox implements ThemeAware
{
    private StyledLabel titleLabel;
    private Region imageRegion;
    private LinkLabel addButton;

    /**
     * Must run before the getters are used, since until then they return null.
     */
    @Override
    public void initialize()
    {
        setSpacing(2.5);
        setMaxHeight(150);
        setAlignment(Pos.CENTER);
        NodeThemes.setVisibleManaged(this, false);

        imageRegion = ControlFactory.createNode(Region.class);
        imageRegion.getStyleClass().add("infobox-fonts-image");

        titleLabel = ControlFactory.createNode(StyledLabel.class);
        titleLabel.getStyleClass().add("infobox-label");

        addButton = ControlFactory.createNode(LinkLabel.class);
        addButton.getStyleClass().add("addButton");
        NodeThemes.setVisibleManaged(addButton, false);

        getChildren().addAll(imageRegion, titleLabel, addButton);
    }

    public StyledLabel getTitleLabel()
    {
        return titleLabel;
    }

    public Region getImageRegion()
    {
        return imageRegion;
    }

    public LinkLabel getAddButton()
    {
        return addButton;
    }

    protected void hideAddButton()
    {
        NodeThemes.setVisibleManaged(addButton, false);
    }
}

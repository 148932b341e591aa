package com.synezo.evc.gui.main.editor.content.controlpanel;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.Attachable;

/**
 * EmptyDocumentsBanner
 */
public class EmptyDocumentsBanner extends BannerPane implements Attachable
{
    /**
     * The resource name currently added as a style class on imagePane, kept so refresh can remove
     * it before adding the next one. Null until the first refresh.
     */
    private ImageResources appliedImage;

    /**
     * Properties
     */
    private ImageResources normalImage;
    private ImageResources alternateImage;

    private String normalTitle;
    private String alternateTitle;

    private String normalDescription;
    private String alternateDescription;

    /**
     * Starts false, so the normal content shows by default.
     */
    private boolean alternateActive; /* Possible states: false = Normal, true = Alternate */


    /**
     * setNormalContent()
     *
     * @param normalTitle Text of the title in this configuration
     * @param normalDescription Text of the description in this configuration
     * @param normalImage Image resource to show in this configuration
     */
    public void setNormalContent(String normalTitle, String normalDescription, ImageResources normalImage)
    {
        this.normalTitle = normalTitle;
        this.normalDescription = normalDescription;
        this.normalImage = normalImage;

        // refresh runs at once and needs initialize() to have created the labels. It also needs
        // the active variant's image to be set, so while the normal variant is active,
        // setNormalContent must come before setAlternateContent.
        refresh();
    }


    /**
     * setAlternateContent()
     *
     * @param alternateTitle Text of the title in this configuration
     * @param alternateDescription Text of the description in this configuration
     * @param alternateImage Image resource to show in this configuration
     */
    public void setAlternateContent(String alternateTitle, String alternateDescription, ImageResources alternateImage)
    {
        this.alternateTitle = alternateTitle;
        this.alternateDescription = alternateDescription;
        this.alternateImage = alternateImage;

        refresh();
    }


    /**
     * refresh()
     */
    protected void refresh()
    {
        //Refresh the title and description
        titleLabel.setText(alternateActive ? alternateTitle: normalTitle);
        descriptionLabel.setText(alternateActive ? alternateDescription: normalDescription);

        if(appliedImage != null){
            // Removes only the previously applied image class. The class from getImageStyleClass,
            // added in initialize(), stays.
            imagePane.getStyleClass().remove(appliedImage.getResourceName());
        }

        ImageResources image = alternateActive ? alternateImage : normalImage;

        imagePane.getStyleClass().add(image.getResourceName());
        appliedImage = image;
    }

    /**
     * setAlternateActive()
     * @param alternateActive to active banner
     */
    public void setAlternateActive(boolean alternateActive) {
        // Refreshes only on an actual change of state.
        if (this.alternateActive != alternateActive) {
            this.alternateActive = alternateActive;

            refresh();
        }
    }


    /**
     * isAlternateActive()
     * @return boolean true: banner alternate is active.
     */
    protected boolean isAlternateActive(){
        return this.alternateActive;
    }

    /**
     * getImageStyleClass()
     *
     * @return Image style class
     */
    @Override
    public String getImageStyleClass()
    {
        return ImageResources.CONTROL_PANEL_EMPTY_DOCUMENTS.getResourceName();
    }

    /**
     * getTitleText()
     *
     * @return Title text
     */
    @Override
    public String getTitleText()
    {
        return Messages.getMessage("ControlPanel.empty.title");
    }

    /**
     * getDescriptionText()
     *
     * @return Description text
     */
    @Override
    public String getDescriptionText()
    {
        return Messages.getMessage("ControlPanel.empty.description");
    }
}

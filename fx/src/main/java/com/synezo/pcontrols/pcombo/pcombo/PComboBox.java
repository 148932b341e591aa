package com.synezo.pcontrols.pcombo.pcombo;

import java.util.List;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Skin;
import javafx.scene.control.skin.ComboBoxListViewSkin;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;

/**
 * A JavaFx ComboBox with custom list cells, a custom skin and editor key handling.
 * @param <T> The type of the data items
 */
public class PComboBox<T> extends ComboBox<T> {
    public static final String ID = "PCombo";

    private int skinIndex = 1;

    /**
     * Creates a new instance
     */
    public PComboBox() {
        super();
        
        setCellFactory
        (
            c -> new PComboCell(this)
        );
        setupEditorKeyHandler();
        
        setMaxWidth(Double.MAX_VALUE);
        setEditable(false);
        // customize is overridable and runs inside the constructor, so a subclass override
        // executes before that subclass's own fields are initialised.
        customize();
        getStyleClass().add(ID);
    }

    private void setupEditorKeyHandler() 
    {
        this.getEditor().setOnKeyReleased
        (
            event -> 
            {
                switch (event.getCode())
                {
                    case TAB:
                        // Deferred so the select-all runs after the current key event has finished
                        // processing, rather than inside the release handler.
                        Platform.runLater(() -> PComboBox.this.getEditor().selectAll());
                        break;
                }
            }
        );
    }

    /** {@inheritDoc} */
    @Override
    protected Skin<?> createDefaultSkin() 
    {
        OffsetComboSkin skin = new OffsetComboSkin(this);
        // Applies the stored index, so a value given to setSkinIndex before the skin exists still
        // takes effect; the default is 1.
        skin.setPopupOffset(skinIndex);
        return skin;
    }

    /**
     * Sets the list of items of the combo box
     * @param itemList A list of items to serve as content
     */
    public void setItemList(List<T> itemList) 
    {
        // The items are copied into a new observable list, so later changes to the passed list do
        // not reach the combo.
        super.setItems(FXCollections.observableArrayList(itemList));
    }

    /**
     * Applies the shared customizer to this combo
     */
    protected void customize() 
    {
        ComboCustomizer.customize(this);
    }
    
    /**
     * Sets the text content of the editor
     * @param text Text to set
     */
    public void setEditorText(String text)
    {
        this.getEditor().setText(text);
    }
    
    /**
     * Gets the text content of the editor
     * @return The text content of the editor
     */
    public String getEditorText()
    {
        return this.getEditor().getText();
    }
    
    /**
     * Clear the content of the items of the combo box
     */
    public void clearItems()
    {
        getItems().clear();
    }
    
    /**
     * Gets the number of items of the combobox
     * @return The number of items
     */
    public int getItemCount()
    {
        return getItems().size();
    }
    
    /**
     * Set the color of the text of the list cell of the combobox
     * @param textFill Color to set
     */
    public void setListTextFill(Paint textFill)
    {
        if(textFill==null)return;
        // Until a skin is installed the call does nothing, and the value is not kept for later.
        if(getSkin()!=null)
        {
            ((javafx.scene.control.ListCell<?>) lookup(".list-cell")).setTextFill(textFill);
        }
    }

    /**
     * Set the font of the text of the list cell of the combobox
     * @param textFont Font to set
     */
    public void setListFont(Font textFont)
    {
        if(textFont==null)return;
        if(getSkin()!=null)
        {
            ((javafx.scene.control.ListCell<?>) lookup(".list-cell")).setFont(textFont);
        }
    }
    
    /**
     * Sets the skin index, passed on to the skin as the popup offset
     * @param skinIndit Integer passed to the skin
     */
    public void setSkinIndex(int skinIndit)
    {
        this.skinIndex = skinIndit;
        // Passed on only when the installed skin is an OffsetComboSkin.
        if(getSkin() instanceof OffsetComboSkin)
        {
            ((OffsetComboSkin)getSkin()).setPopupOffset(skinIndit);
        }
    }
    
    /**
     * Gets the skin index of the combobox skin.
     * @return Skin index
     */
    public int getSkinIndex()
    {
        return this.skinIndex;
    }
}

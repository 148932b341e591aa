package com.synezo.evc.gui.main.editor.content.controlpanel;

import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.ControlPanelTableEntry;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptabfolder.PTabFolder;

import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

/**
 * ControlPanelContentPane
 */
public abstract class ControlPanelContentPane extends StackPane implements Attachable
{
    /**
     * Constants
     */
    protected static final String paneTitleStyle="pane-title";
    protected static final String pinnableBoxStyle="pinnable-box";
    protected static final String controlPanelTabStyle="control-panel-tab";
    protected static final String menuTabStyle="menu-tab";
    protected static final String menuTabBoxStyle="menu-tab-box";
    protected static final String controlPanelTabFolderStyle = "control-panel-tab-folder";

    //Variables related to measurement of the tabs
    protected final int tabTopPadding=26;
    public static final int pinnableTopPadding=26;
    protected final int tabLeftPadding=32;
    protected final int tabSpacing=18;
    protected final int wideLayoutWidth=1450;
    protected final int tabHeight=46;
    protected final int headerHeight=30;

    /**
     * Components
     */
    private Pane titleBox; //Title of the pane, used as the pinnable box title
    private PLabel titleLabel;

    private VBox contentColumn; //Column containing whatever is to be in the center, including the tabs and content pinnable box
    private VBox pinnableBox; //Pinnable box containing the content this content section is about (if any)

    private TableScrollBar verticalScrollBar;


    /**
     * Properties
     */
    private LeftMenuPane leftMenu;
    private ControlPanel container;

    /**
     * initialize()
     */
    public void initialize()
    {
        //Set to the top left
        this.setAlignment(Pos.TOP_LEFT);

        HBox layout = ComponentFactory.create(HBox.class);

        layout.setSpacing(15d);
        // 32px left inset, the same value as tabLeftPadding.
        layout.setPadding(new Insets(0,0,0,32));

        // The row tracks the pane's width, and the scrollbar height below tracks the row's height.
        layout.prefWidthProperty().bind(widthProperty());

        contentColumn = ComponentFactory.create(VBox.class);

        HBox.setHgrow(contentColumn, Priority.ALWAYS);

        verticalScrollBar = ComponentFactory.create(TableScrollBar.class);
        verticalScrollBar.prefHeightProperty().bind(layout.heightProperty());

        verticalScrollBar.setOrientation(Orientation.VERTICAL);

        // Scroll gestures over the column are refired at the custom scrollbar, which drives the
        // scrolling. The filter does not consume the event.
        contentColumn.addEventFilter(ScrollEvent.SCROLL, (scrollEvent -> {
            verticalScrollBar.fireEvent(scrollEvent);
        }));

        buildTabs();

        // buildPinnableBox inserts at index 0 after buildTabs runs, so anything buildTabs adds to
        // the column ends up below the pinnable box.
        buildPinnableBox();

        layout.getChildren().addAll(contentColumn, verticalScrollBar);

        getChildren().addAll(layout);
    }

    /**
     * buildTabs()
     */
    protected abstract void buildTabs();

    /**
     * buildPinnableBox()
     */
    protected void buildPinnableBox()
    {
        pinnableBox = ComponentFactory.create(VBox.class);
        pinnableBox.setPadding(new Insets(pinnableTopPadding,0,0,0));
        pinnableBox.getStyleClass().add(pinnableBoxStyle);

        // Kept in a field so getTitleBox returns it. createTitleBar calls getTitleText, so
        // subclasses must be able to answer it during initialize().
        titleBox = createTitleBar();

        pinnableBox.getChildren().addAll(titleBox);

        contentColumn.getChildren().add(0, pinnableBox);
    }

    /**
     * createTitleBar()
     *
     * @return Title pane of the content (if any)
     */
    protected Pane createTitleBar()
    {
        HBox titleFrame = ComponentFactory.create(HBox.class);

        titleLabel = ComponentFactory.create(PLabel.class);
        titleLabel.getStyleClass().add(paneTitleStyle);
        titleLabel.setText(getTitleText());
        titleLabel.setTextFill(Color.WHITE);

        titleFrame.setAlignment(Pos.CENTER_LEFT);
        titleFrame.getChildren().addAll(titleLabel);

        // 10px gap between the title and the content below it.
        VBox.setMargin(titleFrame, new Insets(0,0,10,0));

        return titleFrame;
    }


    /**
     * Getters
     */

    public PLabel getTitleLabel(){ return titleLabel; }
    public Pane getTitleBox(){ return titleBox; }
    public VBox getContentColumn(){
        return contentColumn;
    }
    public VBox getPinnableBox(){ return pinnableBox; }


    /**
     * getTitleText()
     *
     * @return Title text
     */
    public abstract String getTitleText();

    /**
     * isTabbed()
     *
     * @return boolean, True, if it is Tabbed
     */
    public abstract boolean isTabbed();

    /**
     * addTab()
     *
     * @param carouselPane Tab to add
     */
    public void addTab(StackPane carouselPane)
    {
        // Inserts at index 0, so each tab added goes above everything already in the column,
        // including the pinnable box; a tab the column holds already stays where it is.
        if (!contentColumn.getChildren().contains(carouselPane)) {
            contentColumn.getChildren().add(0, carouselPane);
        }
    }

    public void removeTab(CarouselPane carouselPane)
    {
        // Removing a tab that is not in the column changes nothing.
        contentColumn.getChildren().remove(carouselPane);
    }


    /**
     * Getters - Setters
     */

    public LeftMenuPane getLeftMenu() {
        return leftMenu;
    }

    public void setLeftMenu(LeftMenuPane leftMenu) {
        // Set by LeftMenuPane.addContent when this pane is registered.
        this.leftMenu = leftMenu;
    }

    /**
     * createRefreshListener()
     *
     * @return Listener to set to the folder that will refresh the tab folder size cache and re-layout the pane when a content is added or removed
     */
    protected <T extends ControlPanelTableEntry> ListChangeListener<T> createRefreshListener(PTabFolder tabFolder)
    {
        return (entryChange) -> {
            // Any list change, whatever its details, clears the folder's cached size and requests
            // a new layout.
            tabFolder.forceClearSizeCache();
            tabFolder.requestLayout();
        };
    }


    /**
     * onShown()
     */
    public void onShown()
    {

    }

    /**
     * Getters - Setters
     */

    public void setContainer(ControlPanel container)
    {
        // LeftMenuPane.selectContent sets this on every selection, before calling onShown.
        this.container = container;
    }

    protected ControlPanel getContainer() {
        return container;
    }

    public TableScrollBar getScrollBar(){
        return this.verticalScrollBar;
    }

    protected void bindTable(TableContainerPane<?, ?> tableContainer){
        if(tableContainer == null){
            // A null container detaches the scrollbar. Otherwise it follows the container's table.
            this.verticalScrollBar.detach();

        } else {
            // Passed as a method reference, not a value, so the current content height is read
            // each time it is needed.
            this.verticalScrollBar.attach(tableContainer.getTable(), tableContainer::getContentHeight);
        }
    }

    /**
     * onContentChanged()
     * Hook for subclasses, empty by default.
     */
    protected void onContentChanged(boolean searchFind, ControlPanelContentEnum contentSelected){
        //DO NOTHING
    }

    /**
     * onDeselected()
     * Hook for subclasses, empty by default.
     */
    protected void onDeselected(){
        //DO NOTHING
    }
}

package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Picks business object attributes: a search tree of the objects and their attributes, move
 * buttons, the list of the chosen attributes (by id) and up/down buttons, in four grid columns.
 * The chosen attributes are kept in the given vector, in the order of the list.
 */
public class ParameterSelectionComposite extends Composite {

    private static final Image ARROW_UP_IMAGE = loadImage("arrow-up.png");
    private static final Image ARROW_DOWN_IMAGE = loadImage("arrow-down.png");
    private static final Image ARROW_LEFT_DOUBLE_IMAGE = loadImage("arrow-left-double.png");
    private static final Image ARROW_RIGHT_DOUBLE_IMAGE = loadImage("arrow-right-double.png");
    private static final Image ARROW_LEFT_IMAGE = loadImage("arrow-left.png");
    private static final Image ARROW_RIGHT_IMAGE = loadImage("arrow-right.png");

    /** The tree of business objects, their attributes as children */
    final SearchPanel tree;
    private final List list;
    private final Vector<ObjectAttributeModel> selectedItems;
    private final ToolItem removeButton;
    private final ToolItem removeAllButton;

    /**
     * @param categories the tree's groups: business object items whose children hold an
     *            ObjectAttributeModel as data
     * @param selectedItems the attributes already chosen; the list shows their ids
     */
    public ParameterSelectionComposite(Composite parent, int style, int width, int height,
            Vector<ValueCategory> categories, Vector<ObjectAttributeModel> selectedItems) {
        super(parent, style);
        this.selectedItems = selectedItems;
        setLayout(new GridLayout(4, false));

        Composite treeHolder = new Composite(this, SWT.NONE);
        treeHolder.setLayout(new GridLayout());
        treeHolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        tree = new SearchPanel(treeHolder, SWT.NONE, width, height);
        for (ValueCategory category : categories) {
            tree.addGroup(category);
        }
        tree.buildPanel(treeHolder);

        ToolBar moveBar = new ToolBar(this, SWT.VERTICAL);
        moveBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        addButton(moveBar, ARROW_RIGHT_IMAGE, new AddSelectedListener(this));
        addButton(moveBar, ARROW_RIGHT_DOUBLE_IMAGE, new AddSelectedModelsListener(this));
        removeButton = addButton(moveBar, ARROW_LEFT_IMAGE, new ItemRemoveAdapter(this));
        removeAllButton = addButton(moveBar, ARROW_LEFT_DOUBLE_IMAGE, new RemoveAllAdapter(this));

        list = new List(this, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true);
        listData.minimumWidth = 175;
        list.setLayoutData(listData);
        list.addKeyListener(new SpaceKeyFilter2(this));
        for (ObjectAttributeModel item : selectedItems) {
            list.add(item.getId());
        }
        removeButton.setEnabled(!selectedItems.isEmpty());
        removeAllButton.setEnabled(!selectedItems.isEmpty());

        ToolBar orderBar = new ToolBar(this, SWT.VERTICAL);
        orderBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        addButton(orderBar, ARROW_UP_IMAGE, new MoveUpSelectionAdapter(this));
        addButton(orderBar, ARROW_DOWN_IMAGE, new MoveItemDownAdapter(this));
    }

    /**
     * Adds a push button showing the image to the bar, the listener taking its selection.
     */
    private static ToolItem addButton(ToolBar bar, Image image, SelectionListener listener) {
        ToolItem button = new ToolItem(bar, SWT.NONE);
        button.setImage(image);
        button.addSelectionListener(listener);
        return button;
    }

    private static Image loadImage(String name) {
        return ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator + "dialogs"
                + File.separator + name));
    }

    public List getList() {
        return list;
    }

    public Vector<ObjectAttributeModel> getSelectedItems() {
        return selectedItems;
    }

    /**
     * @return the chosen attribute whose id is the given list text, or null
     */
    public ObjectAttributeModel findAttribute(String id) {
        for (ObjectAttributeModel item : selectedItems) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    static List getList(ParameterSelectionComposite owner) {
        return owner.list;
    }

    static Vector<ObjectAttributeModel> getSelectedItems(ParameterSelectionComposite owner) {
        return owner.selectedItems;
    }

    static ToolItem getRemoveButton(ParameterSelectionComposite owner) {
        return owner.removeButton;
    }

    static ToolItem getRemoveAllButton(ParameterSelectionComposite owner) {
        return owner.removeAllButton;
    }

    static ObjectAttributeModel findAttribute(ParameterSelectionComposite owner, String id) {
        return owner.findAttribute(id);
    }
}

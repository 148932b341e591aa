package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.util.Pair;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Composite with the interface to create a catch all key pressed listener.
 * 
 */
public class KeyPressedComposite extends Composite {

    /**
     * Label in front of the key field.
     */
    protected Label label;

    /**
     * Add keys button.
     */
    protected ToolItem addItem;

    /**
     * Remove keys button.
     */
    protected ToolItem removeItem;

    /**
     * Text to display the keys.
     */
    protected Text textField;

    /**
     * Accelerator key caption.
     */
    protected String caption;

    /**
     * The resource bundle.
     */
    protected ResourceBundle bundle;

    /**
     * The combination of modifiers.
     */
    protected int modifiers = 0;

    /**
     * The key value.
     */
    protected int keyCode = 0;

    /**
     * The pencil icon.
     */
    protected static final Image pencilIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "pencil.png"));

    /**
     * The remove icon.
     */
    protected static final Image removeIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "removeEvent2.gif"));

    /**
     * Constructor.
     * 
     * @param parent
     *            The parent container.
     * @param style
     *            The style attributes.
     * @param createUi
     *            Whether the UI is built here.
     */
    public KeyPressedComposite(final Composite parent, final int style, final boolean createUi) {
        // The bundle is loaded before any UI exists. Subclasses pass createUi as false and build
        // their own widgets into the inherited fields.
        super(parent, style);
        this.bundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
        if (createUi) {
            buildUi();
        }
    }

    /**
     * Builds the Ui.
     */
    private void buildUi() {
        final GridLayout gridLayout = new GridLayout(4, false);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        this.setLayout(gridLayout);
        this.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));
        this.setBackground(GefResources.BUTTON_FACE);

        this.label = new Label(this, SWT.NONE);
        this.label.setText(Messages2.getMessage("ExpressionBuilderDialog.48") + " " + Messages2.getMessage("KeyPressedComposite.3") + ":");
        this.label.setBackground(GefResources.BUTTON_FACE);
        final GridData labelData = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
        this.label.setLayoutData(labelData);

        this.textField = new Text(this, SWT.BORDER);
        final GridData textFieldData = new GridData(GridData.FILL, GridData.CENTER, true, false);
        textFieldData.widthHint = 90;
        textFieldData.heightHint = 12;

        this.textField.setLayoutData(textFieldData);
        // The field starts disabled and shows the KeyPressedComposite.1 text. getKeyValue reads
        // that text as "any key".
        this.textField.setEnabled(false);
        this.textField.setText(Messages2.getMessage("KeyPressedComposite.1"));

        // edit
        final ToolBar textToolBar = new ToolBar(this, SWT.FLAT);
        final GridData toolbarData = new GridData();
        textToolBar.setLayoutData(toolbarData);
        if (!GefResources.isMacPlatform) {
            textToolBar.setBackground(GefResources.BUTTON_FACE);
        }
        this.addItem = new ToolItem(textToolBar, SWT.PUSH);
        this.addItem.setImage(KeyPressedComposite.pencilIcon);

        // remove
        final ToolBar applyToolBar = new ToolBar(this, SWT.FLAT);
        final GridData applyData = new GridData();
        applyToolBar.setLayoutData(applyData);
        // The apply toolbar starts hidden and excluded, so it takes no grid cell.
        applyToolBar.setVisible(false);
        ((GridData) applyToolBar.getLayoutData()).exclude = true;
        if (!GefResources.isMacPlatform) {
            applyToolBar.setBackground(GefResources.BUTTON_FACE);
        }
        this.removeItem = new ToolItem(applyToolBar, SWT.PUSH);
        this.removeItem.setImage(KeyPressedComposite.removeIcon);

        final Label andLabel = new Label(this, SWT.NONE);
        // An ampersand in a Label text marks a mnemonic, so "&&" is needed to display one "&".
        andLabel.setText("&&");
        andLabel.setFont(ResourceManager.getFont("Arial", 10, SWT.BOLD));
        andLabel.setBackground(GefResources.BUTTON_FACE);

        addKeyListeners();
        addSelectionListeners();
    }

    protected void addKeyListeners() {
        this.textField.addKeyListener(new KeyCaptureListener(this));
        this.textField.addTraverseListener(new TraverseVetoListener(this));
    }

    /**
     * Sets the slection listeners.
     */
    protected void addSelectionListeners() {
        // KeyPressedSmallComposite overrides this and binds its own listeners instead.
        this.addItem.addSelectionListener(new KeyPressedModeListener(this));
        this.removeItem.addSelectionListener(new KeyboardModeListener(this));
    }

    /**
     * Children keep their own enabled flag, so the label and text field are switched along with
     * the composite.
     */
    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        this.label.setEnabled(enabled);
        this.textField.setEnabled(enabled);
    }

    /**
     * Returns a pair with the accelerator key modifiers and the key value.
     * 
     * @return A pair with and Integer representing the key code and a list with
     *         the modifiers for this Pair.
     */
    public Pair<Integer, List<Boolean>> getKeyValue() {
        // The list order is fixed: index 0 is Ctrl, 1 is Shift, 2 is Alt. setKeyValue hands the
        // same shape to buildModifierMask.
        final List<Boolean> modifierList = new ArrayList<Boolean>();
        modifierList.add(0, EditPartUtilities.hasCtrlModifier(this.modifiers));
        modifierList.add(1, EditPartUtilities.hasShiftModifier(this.modifiers));
        modifierList.add(2, EditPartUtilities.hasAltModifier(this.modifiers));

        // Either placeholder text means "any key". In that case the keyCode field is overwritten,
        // not just the returned value, so it stays 10101010 until setKeyValue runs again.
        if (this.textField.getText().equals(Messages2.getMessage("KeyPressedComposite.1"))
                || this.textField.getText().equals(Messages2.getMessage("KeyPressedComposite.2"))) {
            // code used for "any key"
            this.keyCode = 10101010;
            modifierList.clear();
            modifierList.add(0, false); // Ctrl
            modifierList.add(1, false); // Shift
            modifierList.add(2, false); // Alt
        }

        return new Pair<Integer, List<Boolean>>(this.keyCode, modifierList);
    }

    /**
     * Sets the accelerator key modifiers and the key value.
     * 
     * @param pair
     *            A pair with and Integer representing the key code and a list
     *            with the modifiers for this Pair.
     */
    public void setKeyValue(final Pair<Integer, List<Boolean>> pair) {
        // The pair and its first element must be non-null, because first is unboxed into an int.
        this.keyCode = pair.first;
        this.modifiers = EditPartUtilities.buildModifierMask(pair.second);

        String text = EditPartUtilities.getKeyName(this.keyCode);
        final String prefix = EditPartUtilities.getModifierPrefix(this.modifiers);

        // The "any key" code shows the KeyPressedComposite.1 text instead of a key name, but the
        // modifier prefix is still prepended. getKeyValue maps that text back to 10101010 with no
        // modifiers.
        if (pair.first == 10101010) {
            text = Messages2.getMessage("KeyPressedComposite.1");
        }

        this.textField.setText(prefix + text);
    }
}

/*
 * Underline toggle for the graphical editor. Three triggers call updateState: selection changes in
 * the viewer, undo, redo or execute events on the command stack, and "_name" changes on one
 * listened element. updateState rebuilds the styled elements and the checked state. run either
 * asks an active rich-text cell editor to style the text being edited, or builds
 * StyleChangeCommands that replace each element's text style with a copy set to decoration 11 or
 * 10. The constructor registers with the viewer and the active command stack, and dispose
 * unregisters from both.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextCellEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.evc.igu.Commands.StyleChangeCommand;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class StyleUnderlineAction extends LocalizedAction
        implements ISelectionChangedListener, CommandStackEventListener, PropertyChangeListener {

    public static final String underlineId = "com.synezo.evc.igu.actions.StyleUnderline";

    private EditPartViewer viewer;
    /**
     * Filled by updateState with elements that carry a text style, plus every selected RichText.
     * run overwrites it with each RichText's styled ranges.
     */
    private List<GraphicalLook> selectedLooks;

    /**
     * Checked state from the last updateState call. In a multi-element run it picks the single
     * decoration applied to all elements.
     */
    private boolean underlined;
    private AbstractEVCGefEditor editor;
    /**
     * Cached rich-text cell editor. run reuses it only while it still has control.
     */
    private RichTextCellEditManager editPartManager;

    /**
     * The one element whose property changes are observed. Only the first GraphicalLook of the
     * resolved selection is chosen.
     */
    private GraphicalLook listenedLook;

    /**
     * The command stack this action was registered on at construction, so dispose unregisters
     * from the same stack.
     */
    private CommandStack listenedStack;

    /**
     * Instantiates a new action. The action instantiates all internal
     * data.
     */
    public StyleUnderlineAction(AbstractEVCGefEditor editor) {
        super();
        this.editor = editor;
        viewer = editor.getGraphicalViewer();
        setId(underlineId);
        setText(bundle.getString("Underline"));
        if (GefUtilities.macPlatform) {
            this.setToolTipText(bundle.getString("Underline") + " (Cmd+U)");
        } else {
        this.setToolTipText(bundle.getString("Underline") + " (Ctrl+U)");
        }

        // In the light theme the two images are swapped: the enabled image is
        // underline_disabled.png and the disabled image is underline.png.
        if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("enableWhiteThemeMode")) {
         // Cuando esta habilitado el tema claro, invertimos las imagenes
            this.setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "underline.png"));
            this.setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "underline_disabled.png"));
        } else {
         // Tema oscuro activado
            this.setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "underline.png"));
            this.setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "underline_disabled.png"));
        }

        selectedLooks = new ArrayList<GraphicalLook>();
        listenedStack = Application.getActiveCommandStack();
        listenedStack.addCommandStackEventListener(this);
        viewer.addSelectionChangedListener(this);
    }

    public void dispose() {
        if(listenedLook != null){
            listenedLook.removePropertyChangeListener(this);
        }
        listenedStack.removeCommandStackEventListener(this);
        viewer.removeSelectionChangedListener(this);
        // After dispose, the action must not be notified or run again, because selectionChanged
        // and updateState dereference the viewer.
        viewer = null;
    }

    @Override
    public void run() {
        Command command = null;

        // An empty list means the last updateState found no styled element, so there is nothing to
        // change.
        if(selectedLooks.isEmpty()) {
            return;
        }
        // A cached manager that has lost control is replaced by the viewer's current direct-edit
        // target, but only if that target is a rich-text manager.
        if( editPartManager == null || !editPartManager.hasControl()){
            DirectEditManagerBase currentEditManager = SelectionUtils.getSelectedTarget(viewer);
            if(currentEditManager instanceof RichTextCellEditManager)
                editPartManager = (RichTextCellEditManager)currentEditManager;
        }

        if(editPartManager != null && editPartManager.hasControl()){
            // During in-place editing the style goes straight to the edited text as the inverse of
            // the current state. No command is built in this branch.
            editPartManager.applyStyle("underline", new Boolean(!underlined));
        }else{
            // Every RichText is replaced by its ranges that have a text style. Other elements are
            // kept as they are, and null entries are dropped.
            List<GraphicalLook> copies = new ArrayList<GraphicalLook>();
            copies.addAll(selectedLooks);
            selectedLooks.clear();
            for(GraphicalLook cursor : copies) {
                if(cursor == null) {
                    continue;
                }
                if(cursor instanceof RichText) {
                    List<TextRange> ranges = (List<TextRange>) (List) ((RichText)cursor).getRanges();
                    for(TextRange range :  ranges){
                        TextStyle buffer = findTextStyle(range);
                        if(buffer != null) {
                            selectedLooks.add(range);
                        }
                    }
                } else {
                    selectedLooks.add(cursor);
                }
            }
            copies.clear();

            // A single element toggles its own decoration whatever the checked state is: 11
            // becomes 10, and any other value becomes 11.
            if(selectedLooks.size() == 1) {
                // findTextStyle cannot return null here, because ranges were filtered above and
                // plain elements entered the list only with a style. The copy gives the command a
                // new style object instead of changing the current one.
                TextStyle textStyle = findTextStyle(selectedLooks.get(0)).copy();
                if(textStyle.getTextDecoration() == 11) {
                    textStyle.setTextDecoration(10);
                } else {
                    textStyle.setTextDecoration(11);
                }
                command = new StyleChangeCommand(selectedLooks.get(0), textStyle);
            } else {
                // Several elements all receive the same value. When the action is checked, every
                // element gets 10, otherwise 11. Ranges at 11, 10 and 11 with the action unchecked
                // all become 11.
                command = new CompoundCommand();
                for(GraphicalLook cursor : selectedLooks) {
                    TextStyle buffer = findTextStyle(cursor).copy();
                    if(underlined) {
                        buffer.setTextDecoration(10);
                    } else {
                        buffer.setTextDecoration(11);
                    }
                    ((CompoundCommand)command).add(new StyleChangeCommand(cursor, buffer));
                }
            }
        }

        Application.commandStack.execute(command);
        viewer.setSelection(viewer.getSelection());
        updateState();
    }


    /**
     * Returns the first TextStyle that has text, or null when the element has none.
     */
    private TextStyle findTextStyle(GraphicalLook element) {
        List<CssStyle> temporalStyles = element.getStyles();
        for(CssStyle cursor : temporalStyles) {
            if(cursor instanceof TextStyle && ((TextStyle)cursor).isHasText()) {
                return (TextStyle)cursor;
            }
        }
        return null;
    }

    public EditPartViewer getViewer() {
        return viewer;
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        List<EditPart> buffer = new ArrayList<EditPart>();
        buffer.addAll(viewer.getSelectedEditParts());
        List<EditPart> aux = EditPartGroupUtils.resolveSelection(buffer);
        // The previous listener is removed before a new element is chosen, so at most one element
        // is observed at a time.
        if(listenedLook != null)
            listenedLook.removePropertyChangeListener(this);
        if(aux.size() >= 1) {
            for(Object cursor : aux) {
                if(cursor instanceof EditPart) {
                    if( ((EditPart)cursor).getModel() instanceof GraphicalLook) {
                        listenedLook = (GraphicalLook)((EditPart)cursor).getModel();
                        listenedLook.addPropertyChangeListener(this);

                        break;
                    }
                }
            }
        }

        updateState();
    }

    /**
     * Rebuilds selectedLooks and the checked state from the current selection. The action is
     * checked when any plain element has decoration 11, or when every styled range of every
     * RichText has decoration 11. Ranges without a text style don't count, so a RichText with no
     * styled ranges counts as underlined.
     */
    public void updateState() {
        underlined = false;
        boolean internalUnderlined = false;
        boolean richTextNotUnderlined = false;
        selectedLooks.clear();
        List<EditPart> temporal = EditPartGroupUtils.resolveSelection(viewer.getSelectedEditParts());
        DirectEditManagerBase currentEditManager = SelectionUtils.getSelectedTarget(viewer);

        for(EditPart cursor : temporal) {
            Object transactionObject = cursor.getModel();
            if(cursor.getModel() instanceof GraphicalLook) {
                if(cursor.getModel() instanceof RichText) {
                    RichText richText = (RichText)cursor.getModel();
                    List<TextRange> ranges = (List<TextRange>) (List) richText.getRanges();
                    // Once any earlier RichText had a range not at 11, internalUnderlined stays
                    // false for every later RichText. For example, RichTexts with ranges (11, 11),
                    // then (11, 10), then (11) end with internalUnderlined false.
                    internalUnderlined = !richTextNotUnderlined;
                    selectedLooks.add(richText);
                    for(TextRange cursor2 : ranges) {

                        TextStyle bold = findTextStyle(cursor2);
                        if(bold != null) {
                            if(bold.getTextDecoration() != 11) {
                                internalUnderlined = false;
                                richTextNotUnderlined = true;
                            }
                        }
                    }
                } else {
                    // A plain element counts only if it has a text style. One such element at 11
                    // is enough to check the action.
                    TextStyle buffer = findTextStyle((GraphicalLook)transactionObject);
                    if(buffer != null) {
                        selectedLooks.add((GraphicalLook)cursor.getModel());
                    }
                    if(buffer != null && buffer.getTextDecoration() == 11) {
                        underlined = true;
                    }
                }
            }
        }
        // An active rich-text cell editor overrides everything computed above. The action is
        // enabled and shows the editor's own underline state even when no element was collected.
        if(currentEditManager != null && currentEditManager instanceof RichTextCellEditManager){
            editPartManager = (RichTextCellEditManager)currentEditManager;
            underlined = editPartManager.isUnderlined();
            setEnabled(true);
            setChecked(underlined);
            return;
        }
        if(selectedLooks.isEmpty()) {
            setEnabled(false);
        } else {
            setEnabled(true);
        }

        // Equivalent to underlined || internalUnderlined.
        underlined = (underlined ? true : (internalUnderlined ? true : false));
        setChecked(underlined);
    }

    @Override
    public String getId() {
        return underlineId;
    }

    @Override
    public void stackChanged(CommandStackEvent event) {
        // Undo, redo and any executed command refresh the state, since another command may change
        // the selected elements' text styles.
        if((event.getDetail() == CommandStack.POST_REDO)
            || ((event.getDetail() == CommandStack.POST_UNDO))
            || (event.getDetail() == CommandStack.POST_EXECUTE)) {
                updateState();

        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Of this element's property changes, only "_name" triggers a refresh.
        if(evt.getPropertyName().equals("_name")) {
            updateState();
        }
    }
}

/*
 * Toggles bold weight on the fonts of the selected graphical looks in a GEF editor. The action
 * listens to viewer selection changes, to undo and redo on the command stack, and to "_name"
 * changes on the currently observed look; each of these calls refreshState, which rebuilds
 * selectedLooks and the bold flag and sets the enabled and checked states. run depends on that
 * state: it either lets an active rich text cell edit manager apply the style or builds
 * StyleChangeCommands that swap each font for its regular or bold variant. dispose removes every
 * listener.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.Commands.StyleChangeCommand;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextCellEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.main.toolbar.FontStyleContributionItem;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.font.FontRegistry2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Action to apply/remove <strong>bold</strong> formatting to font
 */
public class ParameterValidated extends LocalizedAction implements ISelectionChangedListener, CommandStackEventListener, PropertyChangeListener {

       
	/**
	 * Taken from the editor; dispose sets it to null, so the action must not be run or refreshed
	 * after disposal.
	 */
	private EditPartViewer viewer;
    public static final String ID = "com.synezo.evc.igu.actions.StyleBold";
    /**
     * Set by refreshState and read by run to choose the direction: when true, run looks up regular
     * fonts; when false, it looks up bold fonts.
     */
    private boolean bold;
    /**
     * Looks to restyle. refreshState rebuilds this list, and run replaces each rich text in it by
     * those of its ranges that carry a font style.
     */
    private List<GraphicalLook> selectedLooks;
    /**
     * Cached rich text cell edit manager; run reuses it for as long as it still has a control.
     */
    private RichTextCellEditManager paletteManager;
    /**
     * The one look this action currently observes for property changes; it is swapped on each
     * selection change and unhooked in dispose.
     */
    private GraphicalLook selectedLook;
    private FontStyleContributionItem toolbar;
    private AbstractEVCGefEditor editor;
    

    
    
    /**
     * Constructor
     * @param editor GEF editor whose viewer is tracked
     */
    public ParameterValidated(AbstractEVCGefEditor editor) {
        super();
        this.editor = editor;
        this.viewer = editor.getGraphicalViewer();
        setId(ID);
        setText(bundle.getString("Bold"));
        
        // Only the tooltip hint differs by platform; no key binding is set here.
        if(GefUtilities.macPlatform) {
            setToolTipText(bundle.getString("Bold") + " (Cmd+B)");
        } else {
            setToolTipText(bundle.getString("Bold") + " (Ctrl+B)");
        }

        
        // When the white theme preference is on, the two images are swapped, so bold_disabled.png
        // becomes the enabled image and bold.png the disabled one.
        boolean whiteTheme = EVCPlugin.getDefault().getPreferenceStore().getBoolean("enableWhiteThemeMode");
        	if(whiteTheme) {
        		 setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "bold.png"));
        		 setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "bold_disabled.png"));
        	}else{
        		setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "bold.png"));
        		 setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "bold_disabled.png"));
        	}
        selectedLooks = new ArrayList<GraphicalLook>();
        // Both registrations are undone in dispose.
        Application.getCommandStack().addCommandStackEventListener(this);
        viewer.addSelectionChangedListener(this);
    }
    

    public void dispose() {
        if (selectedLook != null) {
            selectedLook.removePropertyChangeListener(this);
        }
        Application.getCommandStack().removeCommandStackEventListener(this);
        viewer.removeSelectionChangedListener(this);
        viewer = null;

    }

    @Override
    public void run() {
        Command command2Execute = null;
        // Nothing to do when refreshState found no eligible look.
        if(selectedLooks.isEmpty()) {
            return;
        }
        
        // When the cached manager is missing or has lost its control, the viewer's current direct
        // edit target is fetched; only a rich text cell manager is kept.
        if(paletteManager == null || !paletteManager.hasControl()) {
            DirectEditManagerBase theManager = SelectionUtils.getSelectedTarget(viewer);
            if(theManager instanceof RichTextCellEditManager) {
                paletteManager = (RichTextCellEditManager)theManager;
            }
        }
        
        
        // While the inline editor is open, the style goes through the manager rather than through
        // a style change command built here.
        if(paletteManager != null && paletteManager.hasControl()) {
            
            // let the active edit manager apply the toggle
            paletteManager.applyStyle("bold", bold?0:1);
            
        } else {
        	
            // Copies the list because selectedLooks is cleared and refilled inside the loop. For
            // example, a rich text with three ranges, two of which have a font style, contributes
            // two range entries, and the rich text itself is dropped.
            List<GraphicalLook> temporaryList = new ArrayList<GraphicalLook>();
            temporaryList.addAll(selectedLooks);
            selectedLooks.clear();
            for(GraphicalLook look: temporaryList) {
                if(look == null) {
                    continue;
                }   
                if(look instanceof RichText) {
                    // add every range that has a font style
                    RichText richText = (RichText)look;
                    List<TextRange> ranges = richText.getRanges();
                    for(TextRange range: ranges) {    
                        FontStyle style = findFontStyle(range);
                        if(style == null) {
                            continue;
                        }
                        selectedLooks.add(range);
                    }
                } else {
                    selectedLooks.add(look);
                }
            }
            temporaryList.clear();
            
            // One look gets a plain StyleChangeCommand; several looks are wrapped in a
            // CompoundCommand so that a single undo reverts them all.
            if(selectedLooks.size() == 1) {
                FontStyle fontStyle = findFontStyle(selectedLooks.get(0));
                
                // The copy is edited so that the model's own FontStyle stays unchanged until the
                // command runs.
                FontStyle clonedStyle = fontStyle.copy();
                EVCFontData fontData = null;
                // Looks up the variant of the same family and style name; when the registry has
                // none, no command is created.
                if(bold) {
                    fontData = FontRegistry2.getInstance().getRegularStyleFont(clonedStyle.getFontFace().getFamily(), clonedStyle.getFontFace().getStyleName());
                } else {
                    fontData = FontRegistry2.getInstance().getBoldFont(clonedStyle.getFontFace().getFamily(), clonedStyle.getFontFace().getStyleName());
                }
                if(fontData != null) {
                    clonedStyle.setStyleData(FontRegistry2.getInstance().toFontStyleData(fontData));
                    command2Execute = new StyleChangeCommand(selectedLooks.get(0), clonedStyle);
                }
            } else {
                command2Execute = new CompoundCommand();
                for(GraphicalLook graphicalLook: selectedLooks) {
                    FontStyle fontStyle = findFontStyle(graphicalLook);
                    // Each look is handled as in the single case; a look with no matching variant
                    // is left out of the compound command.
                    FontStyle clonedStyle = fontStyle.copy();

                    EVCFontData fontData = null;
                    if(bold) {
                        fontData = FontRegistry2.getInstance().getRegularStyleFont(clonedStyle.getFontFace().getFamily(), clonedStyle.getFontFace().getStyleName());
                    } else {
                        fontData = FontRegistry2.getInstance().getBoldFont(clonedStyle.getFontFace().getFamily(), clonedStyle.getFontFace().getStyleName());
                    }
                    if(fontData != null) {
                        clonedStyle.setStyleData(FontRegistry2.getInstance().toFontStyleData(fontData));
                        ((CompoundCommand)command2Execute).add(new StyleChangeCommand(graphicalLook, clonedStyle));
                    }
                }
            }
        }
		Application.commandStack.execute(command2Execute);

		// State is recomputed at once because the applied style changes which looks count as bold;
		// the toolbar is refreshed only if one has been set.
		refreshState();
		if(toolbar!=null)
			toolbar.refresh();
    }


	public EditPartViewer getViewer() {
		return viewer;
	}
    
    
    public void selectionChanged(SelectionChangedEvent event) {
        //resolve selection, this way if group is selected the actual selected element is the one we search.
        List<EditPart> selection = new ArrayList<EditPart>();
        selection.addAll(viewer.getSelectedEditParts());
        List<EditPart> resolvedSelection = EditPartGroupUtils.resolveSelection(selection);
        
        // Only one look is observed at a time: the previous one is unhooked, and then the first
        // resolved part whose model is a GraphicalLook is hooked.
        if(selectedLook != null) {
            selectedLook.removePropertyChangeListener(this);
        }
        
        if(resolvedSelection.size() >= 1) {
            for(Object data: resolvedSelection) {
                if(data instanceof EditPart && ((EditPart)data).getModel() instanceof GraphicalLook) {
                    selectedLook = (GraphicalLook) ((EditPart)data).getModel();
                    selectedLook.addPropertyChangeListener(this);
                    break;
                }
            }
        }
        refreshState();
    }
    
    
    public String getId() {
        return ID;
    }
    
    
    /**
     * Returns the first FontStyle that reports having a font, or null when the look has none, for
     * example when it has only non-font styles.
     */
    private FontStyle findFontStyle(GraphicalLook model) {
        List<CssStyle> styles = model.getStyles();
        for(CssStyle style: styles) {
            if(style instanceof FontStyle && ((FontStyle)style).isHasFont()) {
                return (FontStyle)style;
            }
        }
        return null;
    }
    
    
    /**
     * Refresh the enabled and check state of the action. It is enabled when there are
     * selected elements and at least one of them has a font with several weights.
     * 
     * <br>When a rich text cell edit manager is active the action is always enabled
     * and its checked state is taken from the manager.
     */
    public void refreshState() {        
    	
    	// All accumulators and selectedLooks are rebuilt from scratch on every call.
    	bold = false;
        boolean hasItemsWithFonts = false;
        boolean hasMixedBoldState = false;
        
        selectedLooks.clear();
        List selection = viewer.getSelectedEditParts();
        List resolvedSelection = EditPartGroupUtils.resolveSelection(selection);
        //check if we're in edit mode
        DirectEditManagerBase theManager = SelectionUtils.getSelectedTarget(viewer);
        for(Object selected: resolvedSelection) {

            Object model = ((EditPart)selected).getModel();
            if(!(((EditPart)selected).getModel() instanceof GraphicalLook)) {
                continue;
            }
            // A rich text is always added, whatever its fonts. hasMixedBoldState is set true for
            // each rich text and cleared by any font-bearing range that is not bold, so after the
            // loop it reflects only the last rich text processed. A rich text with no font-bearing
            // range leaves it true.
            if(((EditPart)selected).getModel() instanceof RichText) {
                RichText richText = (RichText) ((EditPart)selected).getModel();
                List<TextRange> ranges = richText.getRanges();
                hasMixedBoldState = true;
                selectedLooks.add(richText);
                for(TextRange range: ranges) {
                    FontStyle tmpStyle = findFontStyle(range);
                    if(tmpStyle != null) {
                        if(FontRegistry2.getInstance().hasMixedWeights(tmpStyle.getFontFace().getFamily())) {
                            hasItemsWithFonts = true;
                        }
                        if(!FontRegistry2.getInstance().isBoldStyle(tmpStyle.getFontFace().getFamily(), tmpStyle.getFontFace().getStyleName())) {
                            hasMixedBoldState = false;
                        }
                    }
                }
    
            } else {
                // A plain look is added only when its font family has several weights, but the
                // bold check does not depend on that; a bold look in a single-weight family sets
                // bold without being added.
                GraphicalLook look = (GraphicalLook) model;
                FontStyle fontStyle = findFontStyle(look);
                if(fontStyle != null) {
                    if(FontRegistry2.getInstance().hasMixedWeights(fontStyle.getFontFace().getFamily())) {
                        selectedLooks.add((GraphicalLook) ((EditPart)selected).getModel()); 
                        hasItemsWithFonts = true;
                    }
                    if(FontRegistry2.getInstance().isBoldStyle(fontStyle.getFontFace().getFamily(), fontStyle.getFontFace().getStyleName())){
                        bold = true; 
                    }
                }
            }
        }
        
        // An active rich text cell manager overrides the computed state: the action is enabled,
        // and the checked state comes only from the manager, without hasMixedBoldState.
        if(theManager != null && theManager instanceof RichTextCellEditManager) {
            paletteManager = (RichTextCellEditManager) theManager;
            bold = paletteManager.isStyleApplied(1);
            setEnabled(true);
            setChecked(bold);
            return;
        } else if(!selectedLooks.isEmpty() && hasItemsWithFonts) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
            
        // Checked when any plain look is bold or when the last rich text had all of its
        // font-bearing ranges bold.
        bold = bold || hasMixedBoldState;
            
        setChecked(bold);
    }


    @Override
    public void stackChanged(CommandStackEvent event) {
       // after undo (32) or redo (16)
       if(event.getDetail() == 32 || event.getDetail() == 16) {
           refreshState();
       }
        
    }


    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only "_name" changes on the observed look trigger a refresh; other property changes are
        // ignored.
        if(evt.getPropertyName().equals("_name")) {
            refreshState();
        }
    }

}

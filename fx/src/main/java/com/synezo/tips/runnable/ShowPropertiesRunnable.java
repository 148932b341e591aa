/*
 * A tip action that shows the properties palette in the UI editor when the UI editor is current
 * and that palette is absent.
 */
package com.synezo.tips.runnable;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.editorproperty.ApplyPaletteAction;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.palettes.PalettePanelBase;
import com.synezo.tips.TipAction;

public class ShowPropertiesRunnable extends TipAction {

    @Override
    public void run() {
        // Acts only when both conditions hold, so it does nothing in other editors or once the
        // palette exists. The palette is applied first and the main frame layout is refreshed
        // afterwards so it appears.
        if(Application.instance.getEditorManager().getCurrentEditor().getEditorType().equals(EditorManager.EDITORS.UIEDITOR) && getPropertiesPalette() == null){
            new ApplyPaletteAction(PalettesEnum.PROPERTIES, EditorManager.EDITORS.UIEDITOR).executeNow();
            Application.instance.getMainFrameController().refreshLayout();
        }
        
    }
    
    /**
     * Always looks in the UI editor, not the current editor; null means that editor has no
     * properties palette.
     */
    protected PalettePanelBase getPropertiesPalette(){
        return Application.instance.getEditorManager().getEditor(EditorManager.EDITORS.UIEDITOR).getPalettes().getItemFor(PalettesEnum.PROPERTIES);
    }

    @Override
    public String getLabel() {
        return Messages.getMessage("ShowPropertiesRunnable.text");
    }

}

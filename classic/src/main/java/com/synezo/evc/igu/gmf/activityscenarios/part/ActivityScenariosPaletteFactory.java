package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.gmf.activityscenarios.providers.ActivityScenariosElementTypes;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.Tool;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gmf.runtime.diagram.ui.tools.UnspecifiedTypeConnectionTool;
import org.eclipse.gmf.runtime.diagram.ui.tools.UnspecifiedTypeCreationTool;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;

/**
 * @generated
 */
public class ActivityScenariosPaletteFactory {

    /**
     * @generated
     */
    public void fillPalette( PaletteRoot paletteRoot ) {
        paletteRoot.add(createActivityscenarios1Group());
    }

    /**
     * @generated
     */
    private PaletteContainer createActivityscenarios1Group() {
        PaletteGroup paletteContainer = new PaletteGroup(Messages.Activityscenarios1Group_title);
        paletteContainer.add(createCreatetransition1CreationTool());
        paletteContainer.add(createCreatecustomaction2CreationTool());
        paletteContainer.add(createCreatepage3CreationTool());
        paletteContainer.add(createCreatedecision4CreationTool());
        paletteContainer.add(createCreateNote5CreationTool());
        return paletteContainer;
    }

    /**
     * @generated
     */
    private ToolEntry createCreatetransition1CreationTool() {
        List<IElementType> types = new ArrayList<IElementType>(1);
        types.add(ActivityScenariosElementTypes.ScenarioTransition_3001);
        ToolEntry entry = new LinkToolEntry(Messages.Createtransition1CreationTool_title, Messages.Createtransition1CreationTool_desc,
                types);
        entry.setSmallIcon(ActivityScenariosElementTypes.getImageDescriptor(ActivityScenariosElementTypes.ScenarioTransition_3001));
        entry.setLargeIcon(entry.getSmallIcon());
        return entry;
    }

    /**
     * @generated
     */
    private ToolEntry createCreatecustomaction2CreationTool() {
        List<IElementType> types = new ArrayList<IElementType>(1);
        types.add(ActivityScenariosElementTypes.ScenarioAction_1002);
        ToolEntry entry = new NodeToolEntry(Messages.Createcustomaction2CreationTool_title, Messages.Createcustomaction2CreationTool_desc,
                types);
        entry.setSmallIcon(ActivityScenariosElementTypes.getImageDescriptor(ActivityScenariosElementTypes.ScenarioAction_1002));
        entry.setLargeIcon(entry.getSmallIcon());
        return entry;
    }

    /**
     * @generated
     */
    private ToolEntry createCreatepage3CreationTool() {
        List<IElementType> types = new ArrayList<IElementType>(1);
        types.add(ActivityScenariosElementTypes.ScenarioPage_1001);
        ToolEntry entry = new NodeToolEntry(Messages.Createpage3CreationTool_title, Messages.Createpage3CreationTool_desc, types);
        entry.setSmallIcon(ActivityScenariosElementTypes.getImageDescriptor(ActivityScenariosElementTypes.ScenarioPage_1001));
        entry.setLargeIcon(entry.getSmallIcon());
        return entry;
    }

    /**
     * @generated
     */
    private ToolEntry createCreatedecision4CreationTool() {
        List<IElementType> types = new ArrayList<IElementType>(1);
        types.add(ActivityScenariosElementTypes.ScenarioDecision_1003);
        ToolEntry entry = new NodeToolEntry(Messages.Createdecision4CreationTool_title, Messages.Createdecision4CreationTool_desc, types);
        entry.setSmallIcon(ActivityScenariosElementTypes.getImageDescriptor(ActivityScenariosElementTypes.ScenarioDecision_1003));
        entry.setLargeIcon(entry.getSmallIcon());
        return entry;
    }
    
    
    /**
     * @generated
     */
    private ToolEntry createCreateNote5CreationTool() {
        List<IElementType> types = new ArrayList<IElementType>(1);
        types.add(ActivityScenariosElementTypes.ScenarioNote_4000);
        ToolEntry entry = new NodeToolEntry(Messages.Createdecision4CreationTool_title, Messages.Createdecision4CreationTool_desc, types);
        entry.setSmallIcon(ActivityScenariosElementTypes.getImageDescriptor(ActivityScenariosElementTypes.ScenarioDecision_1003));
        entry.setLargeIcon(entry.getSmallIcon());
        return entry;
    }

    /**
     * @generated
     */
    private static class NodeToolEntry extends ToolEntry {

        /**
         * @generated
         */
        private final List<IElementType> elementTypes;

        /**
         * @generated
         */
        private NodeToolEntry( String title, String description, List<IElementType> elementTypes ) {
            super(title, description, null, null);
            this.elementTypes = elementTypes;
        }

        /**
         * @generated
         */
        public Tool createTool() {
            Tool tool = new UnspecifiedTypeCreationTool(elementTypes);
            tool.setProperties(getToolProperties());
            return tool;
        }
    }

    /**
     * @generated
     */
    private static class LinkToolEntry extends ToolEntry {

        /**
         * @generated
         */
        private final List<IElementType> relationshipTypes;

        /**
         * @generated
         */
        private LinkToolEntry( String title, String description, List<IElementType> relationshipTypes ) {
            super(title, description, null, null);
            this.relationshipTypes = relationshipTypes;
        }

        /**
         * @generated
         */
        public Tool createTool() {
            Tool tool = new UnspecifiedTypeConnectionTool(relationshipTypes);
            tool.setProperties(getToolProperties());
            return tool;
        }
    }
}

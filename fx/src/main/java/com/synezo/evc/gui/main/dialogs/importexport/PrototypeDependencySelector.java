/*
 * Extends the part selector with reference tracking for export. collectParts gathers what the
 * checked elements reference, selectParts checks a set of elements grouped by part type, and
 * updateNodeState walks each tree to put a warning icon on referenced items that are unchecked and
 * on their ancestors. Any selection change re-checks the referenced scenarios and refreshes these
 * warnings, and a checked scenario that is still referenced is disabled.
 */
package com.synezo.evc.gui.main.dialogs.importexport;

import com.synezo.evc.gui.controls.PrototypePartSelector;
import com.synezo.evc.gui.main.editor.ui.palettes.PaletteNode;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.utils.ProjectReferenceUtils;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TreeItem;
import javafx.scene.image.Image;

public class PrototypeDependencySelector extends PrototypePartSelector {

  /**
   * Loaded once per selector instance from the context class loader; an IOException raised on
   * close is rethrown as an UncheckedIOException.
   */
  private Image warningIcon = loadIcon("resources/dialogs/events/warning_dialog_events_icon@2x.png");

  private static Image loadIcon(final String path) {
    try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
      return new Image(in);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Override
  protected AutoWidthTreeTableView<AbstractFolder, PaletteNode> createPartTree(final PrototypePart part) {
    // Icons are switched on but then cleared on every node, so the only icon that appears later is
    // the warning set by updateNodeState.
    final AutoWidthTreeTableView bl = super.createPartTree(part);
    bl.setShowIcons(true);
    clearIcons(bl.getRoot());
    return bl;
  }

  /**
   * Depth-first over the whole subtree; every item must have a non-null value.
   */
  private void clearIcons(final TreeItem<PaletteNode> item) {
    item.getValue().getIconProperty().set(null);
    for (TreeItem child : item.getChildren()) {
      clearIcons(child);
    }
  }

  @Override
  protected SimpleBooleanProperty selectionPropertyFor(final AbstractFolder folderNode) {
    final SimpleBooleanProperty property = super.selectionPropertyFor(folderNode);

    property.addListener(new ChangeListener<Boolean>() {
      @Override
      public void changed(
          final ObservableValue<? extends Boolean> observable, final Boolean oldValue,
          final Boolean newValue) {
        final Set<ModelElement> parts = getScenarioParts();
        selectParts(parts);
        updateTreeStates();
      }
    });
    return property;
  }

  /**
   * Union of the items each checked element references, with duplicates dropped by the set. With
   * direct true only referenced items are returned; with false each part's checked list is merged
   * in as well. Example: checked A referencing T gives {T} or {T, A}.
   */
  public Set<ModelElement> collectParts(final boolean direct) {
    final Set<ModelElement> set = new HashSet<>();
    for (final List<ModelElement> models : getCheckedModels().values()) {
      for (final ModelElement element : models) {
        set.addAll(ProjectReferenceUtils.getReferencedItems(element));
        if (!direct) {
          // with all dependencies the checked items themselves are kept as well
          addMissingParts(set, models);
        }
      }
    }
    return set;
  }

  /**
   * Direct references filtered down to Scenario instances.
   */
  private Set<ModelElement> getScenarioParts() {
    final Set<ModelElement> set = collectParts(true);
    final Set<ModelElement> scParts = new HashSet<>();
    for (ModelElement part : set) {
      if (part instanceof Scenario) {
        scParts.add(part);
      }
    }

    return scParts;
  }

  private void addMissingParts(final Set<ModelElement> set, final List<ModelElement> models) {
    final List<ModelElement> additions = new ArrayList<>();
    for (final ModelElement element : models) {
      if (!set.contains(element)) {
        additions.add(element);
      }
    }
    set.addAll(additions);
  }

  /**
   * Groups the elements by part type and passes the map to setCheckedModels; an empty set gives an
   * empty map. The warnings are refreshed afterwards.
   */
  public void selectParts(final Set<ModelElement> parts) {
    final Map<PrototypePart, List<ModelElement>> map = new HashMap<>();
    for (final ModelElement item : parts) {
      final PrototypePart proper = PrototypePartSelector.PrototypePart.getPrototyperPart(item);
      List<ModelElement> selected = map.get(proper);
      if (selected == null) {
        selected = new ArrayList<>();
        map.put(proper, selected);
      }

      selected.add(item);
    }
    setCheckedModels(map);
    updateTreeStates();
  }

  private void updateTreeStates() {
    // Direct references are computed once and shared across the walk of every part tree.
    final Set<ModelElement> parts = collectParts(true);
    final Map<PrototypePart, AutoWidthTreeTableView<AbstractFolder, PaletteNode>> trees = getPartTrees();
    for (final PrototypePart key : trees.keySet()) {
      final AutoWidthTreeTableView<AbstractFolder, PaletteNode> tree = trees.get(key);
      updateNodeState(tree.getRoot(), parts, key);
    }
  }

  // Shows the warning icon on nodes whose element is referenced but unchecked,
  // and on their ancestors; returns whether the subtree has such a node.
  private boolean updateNodeState(
      final TreeItem<PaletteNode> item, final Set<ModelElement> parts,
      final PrototypePart key) {
    boolean anyChecked = false;
    for (final TreeItem<PaletteNode> child : item.getChildren()) {
      // The recursive call comes first in the OR so that every child is visited; with anyChecked
      // first, short-circuiting would skip the remaining children and leave their icons stale.
      anyChecked = updateNodeState(child, parts, key) || anyChecked;
    }

    if (item.getValue().getNode() instanceof ModelObjectFolder) {
      final ModelElement part = ((ModelObjectFolder) item.getValue().getNode()).getModelObject();
      // Every model folder node needs an entry in the selection properties.
      final boolean checked = getSelectionProperties().get(item.getValue().getNode()).get();
      if (!checked && parts.contains(part)) {
        anyChecked = true;
      }
      if (part instanceof Scenario) {
        // A scenario that is both checked and referenced by a checked item is disabled; it is
        // enabled again once either condition stops holding.
        item.getValue().getEnabledProperty().set(!(checked && parts.contains(part)));
      }
    }
    item.getValue().getIconProperty().setValue((anyChecked) ? warningIcon : null);
    return anyChecked;
  }
}

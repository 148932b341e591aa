/*
 * Builds the left section of the comments editor toolbar: a home button, an add-comment button and
 * a sync button, each wired to an action that runs at once on click, while the right section stays
 * empty. The constructor hides the arrange, view and palettes menus by adding their ids to the
 * inherited exclusion list. reload points the shared GefContext at the editor context before the
 * inherited reload runs. refreshSyncState enables the sync button only for a connected, writable
 * teamwork session.
 */
package com.synezo.evc.gui.main.editor.contributors;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.UsernoteSession;
import com.synezo.evc.gui.main.actions.commentable.DownloadCommentsProcess;
import com.synezo.evc.gui.main.actions.commentable.NewCommentAction;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.EditorContributor;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.toolbars.MenuEnum;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.ptoolbar.HorizontalToolbar;

import java.util.ArrayList;

import javafx.geometry.HPos;
import javafx.scene.Node;

/**
 * Contributor for the comments editor toolbar.
 *
 */
public class CommentsContributor extends EditorContributor {

  /**
   * Assigned in buildLeftItems and null until the toolbar has been built.
   */
  private IconButton addCommentButton;

  /**
   * Constructor.
   *
   * @param editor editor
   */
  public CommentsContributor(Editor editor) {
    super(editor);

    // Exclude some menus
    excludedIds.add(MenuEnum.ARRANGE_MENU.name());
    excludedIds.add(MenuEnum.VIEW_MENU.name());
    excludedIds.add(MenuEnum.PALETTES_MENU.name());
  }

  private ArrayList<Node> items;

  @Override
  protected void buildLeftItems(HorizontalToolbar toolbar) {
    items = new ArrayList<>();

    addHomeButton(items);
    addCommentButton =
        addTeamworkButton(items, Messages.getMessage("CommentsPalette.addCommentTooltip"),
            ImageResources.NEW_ITEM_ICON.name(), false);
    // Must follow the assignment above, because bindAddCommentAction dereferences addCommentButton
    // and would throw NullPointerException if it were still null.
    bindAddCommentAction();

    syncButton = addTeamworkButton(items, Messages.getMessage("CommentsRequirementsToolbar.sync"),
        ImageResources.SYNC_COMMENTS.name(), true);

    bindSyncAction();

    toolbar.addAllToSection(items, HPos.LEFT);
  }

  @Override
  public void reload() {
    // Switches the shared context first, so that code run by super.reload sees this editor's
    // context rather than the one left by another editor.
    GefContext.setInstance(EditorContext.getInstance());
    super.reload();
  }

  private void bindAddCommentAction() {
    addCommentButton.setOnAction(event -> {
      // A fresh empty list is passed on every click, so no state carries over between comment
      // creations.
      new NewCommentAction(new ArrayList<>()).executeNow();
    });
  }

  /** {@inheritDoc} */
  @Override
  protected void buildRightItems(HorizontalToolbar toolbar) {

  }

  /**
   * Syncrhonize button.
   */
  public IconButton syncButton;

  private void bindSyncAction() {
    syncButton.setOnAction(event -> {
      new DownloadCommentsProcess().executeNow();
    });
  }

  /**
   * Refreshes sync button state.
   */
  public void refreshSyncState() {
    // Only reveals the right toolbar's nodes; this contributor adds none there itself.
    getRightToolbar().setNodesVisible(true);
    // Disabled unless both tests pass: connected but read-only gives !(true && false) = true, so
    // it is disabled, and a disconnected session disables it whatever the read-only state.
    syncButton.setDisable(!(UsernoteSession.getInstance().isTeamworkConnected() && !Application.instance
        .getTeamworkManager().isReadOnly()));
  }
}

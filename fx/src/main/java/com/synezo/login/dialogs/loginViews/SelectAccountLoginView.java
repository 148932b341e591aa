/*
 * Login screen where the user picks one account with radio buttons and confirms with a sign-in
 * button. buildContent lays out the title, an empty two-column grid inside a scroll pane and the
 * button. setInputState later supplies the account list, and populateAccounts fills the grid one
 * row per account, recording each row's radio in accountRadios. collectInput returns the selected
 * account under SELECTED_ACCOUNT, so buildContent must run before setInputState, and setInputState
 * with a list before collectInput.
 */
package com.synezo.login.dialogs.loginViews;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.animatable.StackContainer;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pbutton.PXButtonAnimated;
import com.synezo.pcontrols.pbutton.StyledButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.pradiobutton.RadioButtonControl;
import com.synezo.usernote.model.UsernoteAccount;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Circle;

public class SelectAccountLoginView extends AbstractLoginView {

	private PXButtonAnimated signInButton;

	/**
	 * Rebuilt by populateAccounts and read by collectInput to map the selected radio back to its
	 * account.
	 */
	private HashMap<UsernoteAccount, RadioButtonControl> accountRadios;

	/**
	 * Kept across setInputState calls, so a call without an account list repopulates from this
	 * one.
	 */
	private List<UsernoteAccount> accounts;

	/**
	 * Keeps its last value when collectInput finds no selected radio; null until one is found.
	 */
	private UsernoteAccount selectedAccount;

	private ToggleGroup accountToggleGroup;

	private PGridPane accountGrid;

	@Override
	protected void addTitle(final VBox container, final String title, final String subtitle) {
		super.addTitle(container, title, subtitle);
		// Replaces the base margin (14 top, 12 bottom) with 3.5 top and 14.5 bottom.
		VBox.setMargin(titleBox, new Insets(3.5, 0, 14.5, 0));
	}

	@Override
	public void buildContent(final VBox box) {
		// With nAccounts at 4, the branch below that shows the grid inside the scroll pane is the
		// one taken.
		int nAccounts = 4;

		contentBox.setSpacing(0);
		addTitle(contentBox, Messages.getMessage("SelectAccountLoginView.title"), Messages.getMessage("SelectAccountLoginView.subtitle"));
		// Adds 6 to the top margin set by addTitle: 3.5 becomes 9.5, while the bottom stays 14.5.
		final Insets margin = VBox.getMargin(titleBox);
		VBox.setMargin(titleBox, new Insets(margin.getTop() + 6, margin.getRight(), margin.getBottom(), margin.getLeft()));

		final ScrollPane accountScroll = ComponentFactory.create(ScrollPane.class);
		accountScroll.setMinHeight(220);
		VBox.setMargin(accountScroll, new Insets(22, 0, 28, 0));
		final PGridPane accounts = createAccountGrid();
		accountScroll.setContent(accounts);
		accountScroll.setMaxHeight(100);
		accountScroll.setMaxWidth(340);

		this.signInButton = ComponentFactory.create(PXButtonAnimated.class);
		this.signInButton.getStyleClass().add("login-button");
		this.signInButton.setText("Sign in");
		this.signInButton.setSizeWithImage(338, (nAccounts > 3) ? 48.5 : 48.5, 100, 10);
		this.signInButton.setColorType(PXButtonAnimated.ColorType.BLACK_WHITE);
		VBox.setMargin(this.signInButton, new Insets(6, 0, 0, 0));

		if (nAccounts > 3) {
			contentBox.getChildren().addAll(accountScroll, this.signInButton);
		} else {
			accounts.setMinHeight(265);
			VBox.setMargin(accounts, new Insets(17, 0, 0, 0));
			contentBox.getChildren().addAll(accounts, this.signInButton);
		}

		box.getChildren().add(contentBox);
	}

	/**
	 * Empty grid with a 20px first column for images and a flexible second column for labels and
	 * radios. The ToggleGroup is made here too, so the radios added later by populateAccounts
	 * share it and at most one is selected.
	 */
	private PGridPane createAccountGrid() {
		this.accountGrid = ControlFactory.createNode(PGridPane.class);
		this.accountGrid.setColumns(2);
		this.accountGrid.setFirstColumnWidth(20);
		this.accountGrid.setVgap(12);
		this.accountGrid.setFlexibleColumn(1);

		this.accountToggleGroup = new ToggleGroup();

		return this.accountGrid;
	}

	/**
	 * Null when the account has no plan, and then no picture is drawn.
	 */
	private Image loadAccountImage(final UsernoteAccount account) {

		final Image result = account.getPlan() != null ? account.getPlan().getImage() : null;

		return result;
	}

	@Override
	public void startAnimation() {
		this.signInButton.startAnimation();
	}

	@Override
	public void stopAnimation() {
		this.signInButton.stopAnimation();
	}

	public StyledButton getActionButton() {
		return (this.signInButton.getButton());
	}

	/**
	 * accountRadios must already be filled by setInputState. HashMap order is undefined, but the
	 * shared toggle group allows only one selected radio, so the first match is the selection.
	 */
	@Override
	public OperationParameters collectInput() {
		final OperationParameters params = new OperationParameters();

		for (final UsernoteAccount account : this.accountRadios.keySet()) {
			if (this.accountRadios.get(account).isSelected()) {
				this.selectedAccount = account;
				break;
			}
		}

		params.put(ParameterKeyType.SELECTED_ACCOUNT.name(), this.selectedAccount);

		return params;
	}

	/**
	 * Replaces the stored list only when params carry one, rebuilds the rows from whichever list
	 * is held, then focuses the sign-in button.
	 */
	@Override
	public void setInputState(final OperationParameters params) {
		if (params.getValue(List.class, ParameterKeyType.USERNOTE_ACCOUNTS.name()) != null) {
			this.accounts = params.getValue(List.class, ParameterKeyType.USERNOTE_ACCOUNTS.name());
		}
		if (this.accounts != null) {
			populateAccounts();
		}
		this.signInButton.requestFocus();
	}

	/**
	 * Clears the grid and map and rebuilds them: account n takes row n, with its image in column 0
	 * and its labels and radio in column 1.
	 */
	private void populateAccounts() {
		this.accountRadios = new HashMap<UsernoteAccount, RadioButtonControl>();

		this.accountGrid.getChildren().clear();

		int nAccount = 0;
		for (final UsernoteAccount account : this.accounts) {
			final String accountType = formatAccountType(account.getEmail(), account.getLocale(), account.getExpirationDate());

			final double imageSize = 56;

			// Account image
			final HBox imageBox = ControlFactory.createNode(HBox.class);
			imageBox.setAlignment(Pos.CENTER);

			final Pane accountImage = ControlFactory.createNode(Pane.class);

			// The 56px image is scaled to fit its box and clipped to a circle of radius 28 centred
			// at (28, 28), so it shows as a round picture.
			if (loadAccountImage(account) != null) {
				final BackgroundSize bSize = new BackgroundSize(imageSize, imageSize, false, false, true, false);
				accountImage.setBackground(new Background(
						new BackgroundImage(
								loadAccountImage(account),
								BackgroundRepeat.NO_REPEAT,
								BackgroundRepeat.NO_REPEAT,
								BackgroundPosition.CENTER,
								bSize)));
				final Circle circle = new Circle();
				circle.setRadius(imageSize / 2);
				circle.setCenterX(imageSize / 2);
				circle.setCenterY(imageSize / 2);
				accountImage.setClip(circle);
			}

			imageBox.getChildren().add(accountImage);

			accountImage.setPrefSize(imageSize, imageSize);
			accountImage.getStyleClass().add("user-account-image");

			// Clicks on the picture or anywhere in the row fire that account's radio, so the whole
			// row acts as the selector.
			accountImage.setOnMouseClicked(e -> {
				this.accountRadios.get(account).fire();
			});

			// Adding account image
			this.accountGrid.add(imageBox, 0, nAccount);

			final HBox radioBox = ControlFactory.createNode(HBox.class);
			radioBox.setOnMouseClicked(e -> {
				this.accountRadios.get(account).fire();
			});

			final VBox labelsBox = ControlFactory.createNode(VBox.class);
			labelsBox.setAlignment(Pos.TOP_LEFT);
			labelsBox.setSpacing(3);
			HBox.setMargin(labelsBox, new Insets(10, 0, 0, 12));

			final PLabel planNameLabel = ControlFactory.createNode(PLabel.class);
			planNameLabel.setText(account.getPlanName());
			planNameLabel.getStyleClass().add("login-account-label");

			final PLabel accountTypeLabel = ControlFactory.createNode(PLabel.class);
			accountTypeLabel.setText(accountType);
			accountTypeLabel.getStyleClass().add("login-account-type-label");

			labelsBox.getChildren().addAll(planNameLabel, accountTypeLabel);

			final StackContainer radioBoxBack = ComponentFactory.create(StackContainer.class);
			radioBoxBack.setPrefWidth(25);

			final RadioButtonControl accountRadio = ControlFactory.createNode(RadioButtonControl.class);
			accountRadio.setToggleGroup(this.accountToggleGroup);
			StackContainer.setAlignment(accountRadio, Pos.CENTER_RIGHT);

			radioBoxBack.getChildren().add(accountRadio);

			radioBox.getChildren().addAll(labelsBox, radioBoxBack);

			this.accountGrid.add(radioBox, 1, nAccount);

			this.accountRadios.put(account, accountRadio);

			// The first account starts selected, so collectInput finds a choice without any click.
			if (nAccount == 0) {
				accountRadio.setSelected(true);
			}

			// All rows but the last get the separator style; with three accounts, rows 0 and 1 get
			// it.
			if (nAccount < this.accounts.size() - 1) {
				imageBox.getStyleClass().add("login-separator");
				radioBox.getStyleClass().add("login-separator");
			}

			if (this.accounts.size() <= 3) {
				planNameLabel.setPrefWidth(230);
			} else {
				planNameLabel.setPrefWidth(220);
			}

			nAccount++;
		}
	}

	/**
	 * planName, when non-null, is recased with a capital first letter, e.g. 'gOLD' becomes 'Gold',
	 * and needs at least one character. planTYpe must be non-null. TRIAL and SUBSCRIPTION count as
	 * active only while expirationDate is after now and otherwise give the free text; an unknown
	 * planTYpe gives an empty string.
	 */
	private String formatAccountType(final String planTYpe, final String planName, final Date expirationDate) {
		String name = planName;
		if (planName != null) {
			name = planName.substring(0, 1).toUpperCase() + planName.substring(1).toLowerCase();
		}

		if (planTYpe.equals("UNLIMITED")) {
			return Messages.getMessage("SelectAccountLoginView.accountType.unlimited");
		} else if (planTYpe.equals("TRIAL")) {
			final Date today = new Date();
			if (expirationDate != null && expirationDate.after(today)) {
				return Messages.getMessage("SelectAccountLoginView.accountType.trial");
			} else {
				return Messages.getMessage("SelectAccountLoginView.accountType.free");
			}
		} else if (planTYpe.equals("LICENSES")) {
			return name + " " + Messages.getMessage("SelectAccountLoginView.accountType.license");
		} else if (planTYpe.equals("SUBSCRIPTION")) {
			final Date today = new Date();
			if (expirationDate != null && expirationDate.after(today)) {
				return name + " " + Messages.getMessage("SelectAccountLoginView.accountType.subscription");
			} else {
				return Messages.getMessage("SelectAccountLoginView.accountType.free");
			}

		} else {
			return "";
		}
	}

	@Override
	public void disableControls() {
		// Disabling the grid also disables every row and radio inside it.
		this.accountGrid.setDisable(true);
		this.signInButton.setDisable(true);
	}

	@Override
	public void enableControls() {
		this.accountGrid.setDisable(false);
		this.signInButton.setDisable(false);
	}

	@Override
	public StyledButton getLoginButton() {
		return getActionButton();
	}
}

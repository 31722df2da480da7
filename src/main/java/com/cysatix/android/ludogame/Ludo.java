/*
 * Runs a Ludo game whose start screen is a menu drawn with OpenGL, where the user sets up four
 * player slots, toggles three options and starts a new game or continues a saved one. MenuScene
 * reads touch input in update and draws in present, while the outer activity handles the callbacks
 * from the name and confirm dialogs. Both sides share the four slot names, the dialog fields and
 * prefs. Starting a game copies the names into GameFlags.playerNames and sets
 * World.hasSavedinstance before LudoScreen is created. The three option flags are read from
 * preferences when MenuScene is built and written back when the activity finishes.
 */
package com.cysatix.android.ludogame;

import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cysatix.android.framework.Game;
import com.cysatix.android.framework.Input;
import com.cysatix.android.framework.Screen;
import com.cysatix.android.framework.Sprite;
import com.cysatix.android.framework.gl.Camera2D;
import com.cysatix.android.framework.gl.SpriteBatcher;
import com.cysatix.android.framework.impl.GLGame;
import com.cysatix.android.framework.impl.GLScreen;
import com.cysatix.android.framework.math.OverlapTester;
import com.cysatix.android.framework.math.Vector2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Activity that listens for both dialogs. Their callbacks change the slot names and the dialog
 * fields that MenuScene also reads and writes.
 */
public class Ludo extends GLGame implements PauseDialog.GamePauseListener,
		PlayerNameDialogs.PlayerNameDialog.PlayerNameListener {
	/**
	 * Set by showConfirmDialog and passed back by onPauseCancelled, which onPauseConfirmed also
	 * calls.
	 */
	DialogFragment confirmDialog;
	/**
	 * Set each time showOkDialog runs and not read again in this class.
	 */
	DialogFragment okDialog;
	SharedPreferences prefs;
	/**
	 * Each slot holds one of four things: that colour's default name, the select_player_android
	 * label, the select_player_inactive label, or a custom name typed in the name dialog.
	 */
	String yellowName;
	String greenName;
	String redName;
	String blueName;
	/**
	 * When true, onSurfaceCreated loads every asset. Otherwise it reloads only the font.
	 */
	boolean firstLaunch = true;

	/**
	 * Returns true only for a non-empty string whose every character lies in printable ASCII, 32
	 * to 126. "Ann" and "A B" pass, because a space is 32. A tab (9) or any accented letter above
	 * 126 fails, and so does "".
	 */
	private boolean isValidName(String playerName) {
		if (playerName.length() > 0) {
			for (int i = 0; i < playerName.length(); i++) {
				// Logs each character code to help trace a rejected name.
				Log.d("CHAR", "" + (int) playerName.charAt(i));
				if (playerName.charAt(i) < 32 || playerName.charAt(i) > 126) {
					return false;
				}
			}
			return true;

		} else {
			return false;
		}
	}

	/**
	 * Runs when the user confirms a new game over a saved one. It closes the dialog, snapshots the
	 * current slots and clears hasSavedinstance, so LudoScreen starts a fresh game. As on the
	 * other start paths, the overlay view is hidden.
	 */
	@Override
	public void onPauseConfirmed(DialogFragment dialog) {
		// Reuses the close sequence so that confirmDialog goes away before the screen changes.
		onPauseCancelled(dialog);
		GameFlags.playerNames = new String[] { yellowName, greenName, redName,
				blueName };
		World.hasSavedinstance = false;
		overlayView.setVisibility(View.GONE);
		setScreen(new LudoScreen(this));

	}

	@Override
	public Screen getStartScreen() {
		return new MenuScene(this);
	}

	@Override
	public void onPauseCancelled(DialogFragment dialog) {
		// Removes confirmDialog in a transaction of its own. The name callbacks use the same
		// sequence for the dialog they are handed.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.remove(confirmDialog);
		ft.commit();
	}

	/**
	 * Checks run in this order: trimmed length over 15, trimmed length 0, then characters outside
	 * printable ASCII. Any failure returns early and leaves the dialog open. Only the first two
	 * show a toast; a character failure gives no message. After that,
	 * playerNameDialog.playerName, the default name passed to newInstance, picks the slot to fill.
	 */
	@Override
	public void onNameConfirmed(DialogFragment dialog) {
		PlayerNameDialogs.PlayerNameDialog playerNameDialog = (PlayerNameDialogs.PlayerNameDialog) dialog;
		Log.d("name", playerNameDialog.playerName);
		// The limit counts trimmed characters, so 15 is accepted and 16 is rejected.
		if (playerNameDialog.nameField.getText().toString().trim().length() > 15) {
			// If showing the toast throws, the exception is swallowed and the method still returns
			// without closing the dialog.
			try {
				Toast.makeText(Ludo.this, R.string.name_too_long,
						Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			}
			return;
		} else if (playerNameDialog.nameField.getText().toString().trim().length() == 0) {
			try {
				Toast.makeText(Ludo.this, R.string.empty_name,
						Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			}
			return;
		} else if (!isValidName(playerNameDialog.nameField.getText().toString())) {
			return;
		}
		// Compares with trimmed default names, one per colour. For example, a dialog opened for
		// the green default with "  Ann " typed in sets greenName to "Ann".
		if (playerNameDialog.playerName.trim().equals(
				getResources().getString(R.string.player_yelllow_default_name)
						.trim())) {
			yellowName = playerNameDialog.nameField.getText().toString().trim();
		}
		if (playerNameDialog.playerName.trim().equals(
				getResources().getString(R.string.player_green_default_name)
						.trim())) {
			greenName = playerNameDialog.nameField.getText().toString().trim();
		}
		if (playerNameDialog.playerName.trim().equals(
				getResources().getString(R.string.player_red_default_name)
						.trim())) {
			redName = playerNameDialog.nameField.getText().toString().trim();
		}
		if (playerNameDialog.playerName.trim().equals(
				getResources().getString(R.string.player_blue_default_name)
						.trim())) {
			blueName = playerNameDialog.nameField.getText().toString().trim();
		}
		// Reached only after a valid name, so an invalid entry never closes the dialog.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.remove(dialog);
		ft.commit();
	}

	/**
	 * Closes the dialog and changes no name. A green, red or blue slot that opened it therefore
	 * stays inactive.
	 */
	@Override
	public void onNameCancelled(DialogFragment dialog) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.remove(dialog);
		ft.commit();
	}

	/**
	 * Saves the three option flags only when the activity is finishing, not on every pause. prefs
	 * is assigned only in the MenuScene constructor.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (isFinishing()) {
			SharedPreferences.Editor pref = prefs.edit();
			// The constructor reads the same keys back, so change both places together.
			pref.putBoolean("pref_key_sound", GameFlags.soundOn);
			pref.putBoolean("pref_key_backKick", GameFlags.backKickOn);
			pref.putBoolean("pref_key_sideKick", GameFlags.sideKickOn);
			pref.apply();
		}
	}

	/**
	 * Runs again each time the GL surface is recreated, so the assets must be loaded here and not
	 * only once.
	 */
	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		super.onSurfaceCreated(unused, config);
		if (firstLaunch) {
			GameAssets.loadAssets(this);
		} else {
			GameAssets.loadFont();
		}
	}

	/**
	 * Menu screen. Every hit area is a Sprite built from pixel layout values that pixelsToWorld
	 * turns into the world units of the camera.
	 */
	public class MenuScene extends GLScreen {
		public MenuScene(Game game) {
			super(game);
			// Gives prefs to the outer activity, whose onPause writes through it later.
			prefs = Ludo.this.getPreferences(0);
			// Each Sprite takes two centerOf results, then a width and a height, all converted
			// from pixels. Bounds from these values are used both for drawing and for tap tests.
			newGameButton = new Sprite(

			MathUtils.centerOf(MathUtils.pixelsToWorld(50),
					MathUtils.pixelsToWorld(120)), MathUtils.centerOf(
					MathUtils.pixelsToWorld(669),
					MathUtils.pixelsToWorld(81)), MathUtils
					.pixelsToWorld(120), MathUtils.pixelsToWorld(81));
			continueButton = new Sprite(
					MathUtils.centerOf(MathUtils.pixelsToWorld(220),
							MathUtils.pixelsToWorld(201)), MathUtils
							.centerOf(MathUtils.pixelsToWorld(669),
									MathUtils.pixelsToWorld(81)),
					MathUtils.pixelsToWorld(201),
					MathUtils.pixelsToWorld(81));

			backKickToggle = new Sprite(
					MathUtils.centerOf(MathUtils.pixelsToWorld(360),
							MathUtils.pixelsToWorld(71)), MathUtils
							.centerOf(MathUtils.pixelsToWorld(239), MathUtils
									.pixelsToWorld(41)), MathUtils
							.pixelsToWorld(71), MathUtils.pixelsToWorld(41));
			sideKickToggle = new Sprite(
					MathUtils.centerOf(MathUtils.pixelsToWorld(360),
							MathUtils.pixelsToWorld(71)), MathUtils
							.centerOf(MathUtils.pixelsToWorld(194), MathUtils
									.pixelsToWorld(41)), MathUtils
							.pixelsToWorld(71), MathUtils.pixelsToWorld(41));

			soundToggle = new Sprite(
					MathUtils.centerOf(MathUtils.pixelsToWorld(360),
							MathUtils.pixelsToWorld(71)), MathUtils
							.centerOf(MathUtils.pixelsToWorld(149), MathUtils
									.pixelsToWorld(41)), MathUtils
							.pixelsToWorld(71), MathUtils.pixelsToWorld(41));
			yellowSlot = new Sprite(
					MathUtils.centerOf(MathUtils.pixelsToWorld(64),
							MathUtils.pixelsToWorld(170)), MathUtils
							.centerOf(MathUtils.pixelsToWorld(454), MathUtils
									.pixelsToWorld(122)), MathUtils
							.pixelsToWorld(170), MathUtils.pixelsToWorld(122));
			greenSlot = new Sprite(
					MathUtils.centerOf(MathUtils.pixelsToWorld(248),
							MathUtils.pixelsToWorld(168)), MathUtils
							.centerOf(MathUtils.pixelsToWorld(454), MathUtils
									.pixelsToWorld(122)), MathUtils
							.pixelsToWorld(168), MathUtils.pixelsToWorld(122));
			redSlot = new Sprite(
					MathUtils.centerOf(MathUtils.pixelsToWorld(246),
							MathUtils.pixelsToWorld(170)), MathUtils
							.centerOf(MathUtils.pixelsToWorld(314), MathUtils
									.pixelsToWorld(122)), MathUtils
							.pixelsToWorld(170), MathUtils.pixelsToWorld(122));
			blueSlot = new Sprite(
					MathUtils.centerOf(MathUtils.pixelsToWorld(68),
							MathUtils.pixelsToWorld(172)), MathUtils
							.centerOf(MathUtils.pixelsToWorld(314), MathUtils
									.pixelsToWorld(124)), MathUtils
							.pixelsToWorld(172), MathUtils.pixelsToWorld(124));

			playersPanel = new Sprite(

			MathUtils.centerOf(MathUtils.pixelsToWorld(50),
					MathUtils.pixelsToWorld(379)), MathUtils.centerOf(
					MathUtils.pixelsToWorld(299),
					MathUtils.pixelsToWorld(301)), MathUtils
					.pixelsToWorld(379), MathUtils.pixelsToWorld(301));

			touchPoint = new Vector2();

			// Every new MenuScene resets the slots to a yellow human, an inactive green, an
			// Android red and an inactive blue. Custom names from earlier are dropped.
			yellowName = getResources().getString(
					R.string.player_yelllow_default_name);
			greenName = getResources().getString(R.string.select_player_inactive);
			redName = getResources().getString(R.string.select_player_android);
			blueName = getResources().getString(R.string.select_player_inactive);

			// Checked once here, so the Continue button and the new-game confirm prompt reflect
			// the save file only as it was when this screen was built.
			hasSavedGame = loadSavedGame();
			// Defaults when a key is absent: soundOn true, backKickOn false, sideKickOn false.
			GameFlags.soundOn = prefs.getBoolean("pref_key_sound", true);
			GameFlags.backKickOn = prefs.getBoolean("pref_key_backKick", false);
			GameFlags.sideKickOn = prefs.getBoolean("pref_key_sideKick", false);

		}

		Sprite newGameButton;
		Sprite continueButton;

		Sprite backKickToggle;
		Sprite sideKickToggle;
		Sprite soundToggle;
		Sprite yellowSlot;
		Sprite greenSlot;
		Sprite blueSlot;
		Sprite redSlot;

		Sprite playersPanel;
		/**
		 * Camera that maps touches into world space in update and sets the viewport in resume.
		 */
		Camera2D camera = new Camera2D(glGraphics, World.WORLD_WIDTH, World.WORLD_HEIGHT);
		/**
		 * Batch of up to 100 sprites, all from menuTexture.
		 */
		SpriteBatcher spriteBatch = new SpriteBatcher(glGraphics, 100);
		Vector2 touchPoint;
		boolean hasSavedGame;

		/**
		 * Draws every sprite inside one batch first, then the labels and names with robotoFont
		 * after endBatch. Each font call ends its own drawing, so the text lands on top of the
		 * buttons.
		 */
		@Override
		public void present(float deltaTime) {
			GL10 gl = glGraphics.getGL();
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			gl.glClearColor(0.74f, 0.74f, 0.74f, 0);
			spriteBatch.beginBatch(GameAssets.menuTexture);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

			spriteBatch.drawSprite(newGameButton.position.x, newGameButton.position.y,
					newGameButton.bounds.width, newGameButton.bounds.height,
					GameAssets.newGameRegion);

			// Continue appears only when loadSavedGame succeeded, matching the tap test in update.
			if (hasSavedGame) {
				drawContinueButton();
			}

			drawBackKickToggle();
			drawSideKickToggle();
			drawSoundToggle();

			spriteBatch.drawSprite(playersPanel.position.x, playersPanel.position.y,
					playersPanel.bounds.width, playersPanel.bounds.height,
					GameAssets.menuPanelRegion);

			spriteBatch.endBatch();

			drawLabels();
			drawPlayerNames();
			gl.glDisable(GL10.GL_BLEND);
			gl.glDisable(GL10.GL_TEXTURE_2D);

		}

		/**
		 * Each name is trimmed and centred at a fixed world position in its slot colour. flush() is
		 * called after every single name.
		 */
		private void drawYellowName(String yellowName) {
			GameAssets.robotoFont.setColor(1.0f, 0.95f, 0.00f, 1.0f);
			GameAssets.robotoFont.drawTextCentered(yellowName.trim(), 148, 514);
			GameAssets.robotoFont.flush();
		}

		private void drawGreenName(String greenName) {
			GameAssets.robotoFont.setColor(0.42f, 0.74f, 0.27f, 1.0f);
			GameAssets.robotoFont.drawTextCentered(greenName.trim(), 330, 514);
			GameAssets.robotoFont.flush();
		}

		private void drawRedName(String redName) {
			GameAssets.robotoFont.setColor(0.93f, 0.12f, 0.14f, 1.0f);
			GameAssets.robotoFont.drawTextCentered(redName.trim(), 330, 374);
			GameAssets.robotoFont.flush();

		}

		private void drawBlueName(String blueName) {
			GameAssets.robotoFont.setColor(0.22f, 0.32f, 0.64f, 1.0f);
			GameAssets.robotoFont.drawTextCentered(blueName.trim(), 154, 376);
			GameAssets.robotoFont.flush();
		}

		/**
		 * Draws whatever each slot holds, including the Android and inactive labels.
		 */
		private void drawPlayerNames() {

			drawYellowName(yellowName);
			drawGreenName(greenName);
			drawRedName(redName);
			drawBlueName(blueName);
		}

		private void drawLabels() {
			GameAssets.robotoFont.setColor(0.0f, 0.0f, 0.0f, 1.0f);
			GameAssets.robotoFont.drawText(glGame.getResources().getString(
					R.string.select_players), 50, 610);
			GameAssets.robotoFont.drawText(glGame.getResources().getString(
					R.string.back_kick), 50, 250);
			GameAssets.robotoFont.drawText(glGame.getResources().getString(
					R.string.side_kick), 50, 213);
			GameAssets.robotoFont.drawText(glGame.getResources().getString(
					R.string.sound_on), 50, 168);
			GameAssets.robotoFont.flush();

		}

		/**
		 * Shown when a new game is tapped but isGameStartable returns false.
		 */
		private void showOkDialog() {
			okDialog = new CannotPlayDialog();
			okDialog.show(Ludo.this.getSupportFragmentManager(), "ok_dialog");
		}

		private void showConfirmDialog() {
			confirmDialog = new PauseDialog();

			confirmDialog.show(Ludo.this.getSupportFragmentManager(), "ConfirmDialogFragment");
		}

		/**
		 * Any fragment already found under the "dialog" tag is removed by ft before the new
		 * one is shown under that tag. The callbacks close the dialog they are handed, also after
		 * the activity is recreated.
		 */
		private void showNameDialog(String playerName) {
			FragmentTransaction ft = Ludo.this.getSupportFragmentManager().beginTransaction();
			Fragment prev = Ludo.this.getSupportFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
				ft.remove(prev);

			}
			DialogFragment nameDialog = PlayerNameDialogs.PlayerNameDialog
					.newInstance(playerName);
			nameDialog.show(ft, "dialog");
		}

		@Override
		public void pause() {

		}

		/**
		 * Handles only touch releases. A release that starts a game returns at once, so later
		 * events in the same list are not read.
		 */
		@Override
		public void update(float deltaTime) {
			int len;
			List<Input.TouchEvent> touchEvents = this.game.getInput().getTouchEvents();
			this.game.getInput().getKeyEvents();
			len = touchEvents.size();
			for (int i = 0; i < len; i++) {
				Input.TouchEvent event = touchEvents.get(i);
				if (event.type == Input.TouchEvent.TOUCH_UP) {
					touchPoint.set(event.x, event.y);
					camera.touchToWorld(touchPoint);
					// A new game needs at least two slots that are not inactive. With a saved game
					// present, the confirm dialog takes over and onPauseConfirmed starts the game;
					// otherwise the game starts right here.
					if (OverlapTester.pointInRectangle(newGameButton.bounds, touchPoint)) {
						if (!isGameStartable()) {
							showOkDialog();
							continue;
						} else {
							if (hasSavedGame) {
								showConfirmDialog();
								continue;
							} else {
								GameFlags.playerNames = new String[] {
										yellowName, greenName, redName,
										blueName };
								World.hasSavedinstance = false;
								// post runs the visibility change on the view's own thread, not on
								// the thread calling update.
								overlayView.post(new Runnable() {
									@Override
									public void run() {
										overlayView.setVisibility(View.GONE);
									}
								});
								this.game.setScreen(new LudoScreen(this.game));
								return;
							}

						}
					} else if (hasSavedGame
							&& OverlapTester.pointInRectangle(continueButton.bounds,
									touchPoint)) {

						GameFlags.playerNames = new String[] { yellowName,
								greenName, redName, blueName };
						// Unlike a new game, this tells LudoScreen to use the saved World.
						World.hasSavedinstance = true;
						overlayView.post(new Runnable() {
							@Override
							public void run() {
								overlayView.setVisibility(View.GONE);
							}
						});
						this.game.setScreen(new LudoScreen(this.game));
						return;
					} else if (OverlapTester.pointInRectangle(yellowSlot.bounds,
							touchPoint)) {
						if (yellowName.equals(getResources().getString(
								R.string.player_yelllow_default_name))) {
							yellowName = getString(R.string.select_player_android);

						} else if (yellowName.equals(getResources().getString(
								R.string.select_player_android))) {
							yellowName = getResources().getString(
									R.string.select_player_inactive);

						} else if (yellowName.equals(getResources().getString(
								R.string.select_player_inactive))) {
							try {
								showNameDialog(getResources().getString(
										R.string.player_yelllow_default_name));
							} catch (Exception e) {
							}
							yellowName = getResources().getString(
									R.string.player_yelllow_default_name);

						} else {
							yellowName = getResources().getString(
									R.string.player_yelllow_default_name);
						}

					}

					// Green, red and blue are separate ifs, not part of the else chain, so they
					// are tested even after a yellow or button hit. Green from inactive shows the
					// dialog and stays inactive until a name is confirmed; confirming "Ann" gives
					// "Ann", and the next taps go to the default, then Android, then inactive.
					if (OverlapTester.pointInRectangle(greenSlot.bounds,
							touchPoint)) {
						if (greenName.equals(getResources().getString(
								R.string.player_green_default_name))) {
							greenName = getResources().getString(
									R.string.select_player_android);

						} else if (greenName.equals(getResources().getString(
								R.string.select_player_android))) {
							greenName = getResources().getString(
									R.string.select_player_inactive);

						} else if (greenName.equals(getResources().getString(
								R.string.select_player_inactive))) {
							try {
								showNameDialog(getResources().getString(
										R.string.player_green_default_name));
							} catch (Exception e) {
							}

						} else {

							greenName = getResources().getString(
									R.string.player_green_default_name);
						}

					}

					if (OverlapTester.pointInRectangle(redSlot.bounds,
							touchPoint)) {
						if (redName.equals(getResources().getString(
								R.string.player_red_default_name))) {
							redName = getResources().getString(
									R.string.select_player_android);
						} else if (redName.equals(getResources().getString(
								R.string.select_player_android))) {

							redName = getResources().getString(
									R.string.select_player_inactive);

						} else if (redName.equals(getResources().getString(
								R.string.select_player_inactive))) {
							try {
								showNameDialog(getResources().getString(
										R.string.player_red_default_name));
							} catch (Exception e) {
							}

						} else {
							redName = getResources().getString(
									R.string.player_red_default_name);

						}

					}

					if (OverlapTester.pointInRectangle(blueSlot.bounds,
							touchPoint)) {
						if (blueName.equals(getResources().getString(
								R.string.player_blue_default_name))) {
							blueName = getResources().getString(
									R.string.select_player_android);
						} else if (blueName.equals(getResources().getString(
								R.string.select_player_android))) {

							blueName = getResources().getString(
									R.string.select_player_inactive);

						} else if (blueName.equals(getResources().getString(
								R.string.select_player_inactive))) {
							try {
								showNameDialog(getResources().getString(
										R.string.player_blue_default_name));
							} catch (Exception e) {
							}

						} else {
							blueName = getResources().getString(
									R.string.player_blue_default_name);

						}

					}

					// Each toggle flips its flag, and present draws the new state on the next
					// frame. The flags are saved only from onPause.
					if (OverlapTester.pointInRectangle(backKickToggle.bounds,
							touchPoint)) {
						GameFlags.backKickOn = !GameFlags.backKickOn;
					}

					if (OverlapTester.pointInRectangle(sideKickToggle.bounds,
							touchPoint)) {
						GameFlags.sideKickOn = !GameFlags.sideKickOn;
					}

					if (OverlapTester.pointInRectangle(soundToggle.bounds,
							touchPoint)) {
						GameFlags.soundOn = !GameFlags.soundOn;
					}

				}

			}

		}

		@Override
		public void resume() {
			camera.setViewportAndMatrices();
		}

		/**
		 * The on region is shown when soundOn is true and the off region when it is false.
		 * The other two toggles follow the same rule for their flags.
		 */
		private void drawSoundToggle() {
			if (GameFlags.soundOn) {
				spriteBatch.drawSprite(soundToggle.position.x, soundToggle.position.y,
						soundToggle.bounds.width, soundToggle.bounds.height,
						GameAssets.toggleOnRegion);

			} else {
				spriteBatch.drawSprite(soundToggle.position.x, soundToggle.position.y,
						soundToggle.bounds.width, soundToggle.bounds.height,
						GameAssets.toggleOffRegion);
			}

		}

		private void drawSideKickToggle() {
			if (GameFlags.sideKickOn) {
				spriteBatch.drawSprite(sideKickToggle.position.x, sideKickToggle.position.y,
						sideKickToggle.bounds.width, sideKickToggle.bounds.height,
						GameAssets.toggleOnRegion);

			} else {
				spriteBatch.drawSprite(sideKickToggle.position.x, sideKickToggle.position.y,
						sideKickToggle.bounds.width, sideKickToggle.bounds.height,
						GameAssets.toggleOffRegion);

			}

		}

		private void drawBackKickToggle() {
			if (GameFlags.backKickOn) {
				spriteBatch.drawSprite(backKickToggle.position.x, backKickToggle.position.y,
						backKickToggle.bounds.width, backKickToggle.bounds.height,
						GameAssets.toggleOnRegion);

			} else {
				spriteBatch.drawSprite(backKickToggle.position.x, backKickToggle.position.y,
						backKickToggle.bounds.width, backKickToggle.bounds.height,
						GameAssets.toggleOffRegion);

			}

		}

		private void drawContinueButton() {
			spriteBatch.drawSprite(continueButton.position.x, continueButton.position.y,
					continueButton.bounds.width, continueButton.bounds.height,
					GameAssets.continueRegion);

		}

		/**
		 * Counts inactive slots; Android slots count as players. With yellow at default, green
		 * inactive, red Android and blue inactive, count is 2, so the result is true. Three or
		 * four inactive slots return false.
		 */
		private boolean isGameStartable() {

			int count = 0;
			if (yellowName.equals(getResources().getString(
					R.string.select_player_inactive))) {
				count++;
			}
			if (greenName.equals(getResources().getString(
					R.string.select_player_inactive))) {
				count++;
			}
			if (redName.equals(getResources().getString(
					R.string.select_player_inactive))) {
				count++;
			}
			if (blueName.equals(getResources().getString(
					R.string.select_player_inactive))) {
				count++;
			}

			if (count >= 3) {
				return false;
			}
			return true;
		}

		/**
		 * Returns true only if world.ludo opens and its first object reads as a World. A missing
		 * file throws FileNotFoundException, which is an IOException, so it returns false, as do a
		 * class error and a null pointer. The finally block closes the file, also when no stream
		 * could be made of it, even after the early return true.
		 */
		private boolean loadSavedGame() {
			
			ObjectInputStream in = null;
			FileInputStream file = null;

			try {

				file = Ludo.this.openFileInput(World.FILE_NAME);
				in = new ObjectInputStream(file);
				World world = (World) in.readObject();
				// The restored World is only logged here, so this call serves just to tell whether
				// the save file can be read.
				Log.d("Instance", "Safely restored" + in.available()
						+ world.state);

				return true;
			} catch (ClassNotFoundException e) {
				Log.d("Cast Problem", e.getMessage());

			} catch (NullPointerException e) {
				Log.d("NullPointerException", e.getMessage());

			} catch (IOException e) {
				Log.d("IOException", " error");
			}

			finally {
				if (file != null) {

					try {
						file.close();
					} catch (IOException e) {
						Log.d("IOException", " error");
					}

				}
			}
			return false;
		}

		@Override
		public void dispose() {

		}

	}

}

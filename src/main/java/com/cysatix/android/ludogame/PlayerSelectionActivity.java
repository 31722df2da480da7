/*
 * Runs the pre-game screen. Four colour buttons each cycle through a default name,
 * select_player_android, select_player_inactive and a custom name, and three toggles set GameFlags
 * values that are loaded from and saved to this activity's preferences. Play and Continue both
 * copy the four button texts into GameFlags.playerNames and start Ludo, differing only in
 * World.hasSavedinstance. onStart shows Continue only when a World can be read from "world.ludo".
 * Play refuses when three or more seats are inactive, and when a saved game exists it first shows
 * a PauseDialog, answered through onPauseConfirmed or onPauseCancelled.
 */
package com.cysatix.android.ludogame;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cysatix.android.ludogame.PauseDialog.GamePauseListener;
import com.cysatix.android.ludogame.PlayerNameDialogs.PlayerNameDialog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class PlayerSelectionActivity extends FragmentActivity implements View.OnClickListener, GamePauseListener, PlayerNameDialog.PlayerNameListener {

    /**
     * Each colour button's text is its seat state: its default name, select_player_android,
     * select_player_inactive, or a custom name. onClick, isGameStartable and onNameConfirmed all
     * read that text, and no separate field holds it.
     */
    Button playerRedButton, playerGreenButton, playerBlueButton, playerYellowButton, playButton, continueButton;
    ToggleButton sideKickToggle, soundToggle, backKickToggle;
    Resources resources;
    SharedPreferences preferences;
    /**
     * confirmDialog is kept so onPauseCancelled can pass the same instance to its transaction.
     * The name callbacks read and remove the dialog they are handed.
     */
    DialogFragment confirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_selection);

        //Setup Buttons
        playerYellowButton = (Button) findViewById(R.id.playerYellow);
        playerRedButton = (Button) findViewById(R.id.playerRed);
        playerBlueButton = (Button) findViewById(R.id.playerBlue);
        playerGreenButton = (Button) findViewById(R.id.playerGreen);
        playButton = (Button) findViewById(R.id.btn_play);
        continueButton = (Button) findViewById(R.id.btn_continue);

        playerYellowButton.setOnClickListener(this);
        playerGreenButton.setOnClickListener(this);
        playerRedButton.setOnClickListener(this);
        playerBlueButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);

        //Setup Strings
        resources = getResources();
        
        //Setup Shared Preferences
        preferences = getPreferences(Context.MODE_PRIVATE);

        //Setup buttons for preferences
        backKickToggle = (ToggleButton) findViewById(R.id.button_back_kick);
        sideKickToggle = (ToggleButton) findViewById(R.id.button_side_kick);
        soundToggle = (ToggleButton) findViewById(R.id.button_sound);

        backKickToggle.setOnClickListener(this);
        sideKickToggle.setOnClickListener(this);
        soundToggle.setOnClickListener(this);

        //Retrieve saved preferences
        GameFlags.soundOn = preferences.getBoolean("pref_key_sound", true);
        // The sound option defaults to on, the back-kick and side-kick rules to off. onPause
        // writes the same keys, so keys and fields must change together.
        GameFlags.backKickOn = preferences.getBoolean("pref_key_backKick", false);
        GameFlags.sideKickOn = preferences.getBoolean("pref_key_sideKick", false);

        // The toggles are set only after the flags are loaded so the screen shows the stored
        // values; later clicks write back to the flags in onClick.
        backKickToggle.setChecked(GameFlags.backKickOn);
        sideKickToggle.setChecked(GameFlags.sideKickOn);
        soundToggle.setChecked(GameFlags.soundOn);

    }

    /**
     * Any fragment already tagged "dialog" is removed in a transaction of its own before a new
     * PlayerNameDialog gets the same tag in another. defaultName is what onNameConfirmed later
     * uses to find which button to rename. An exception anywhere here is swallowed, leaving every
     * button text as it was.
     */
    private void showNameDialog(String defaultName) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment previous = getSupportFragmentManager().findFragmentByTag("dialog");

        try {
            if (previous != null){
                transaction.remove(previous);
                transaction.commit();
                transaction = getSupportFragmentManager().beginTransaction();
            }

            DialogFragment nameDialog = PlayerNameDialog.newInstance(defaultName);
            nameDialog.show(transaction, "dialog");
        }catch (Exception e){

        }
    }

    /**
     * A new PauseDialog is built on every call. This activity implements GamePauseListener, which
     * supplies onPauseConfirmed and onPauseCancelled.
     */
    private void showConfirmDialog() {
        confirmDialog = new PauseDialog();
        confirmDialog.show(getSupportFragmentManager(), "ConfirmDialogFragment");
    }


    @Override
    public void onClick(View view) {

        Intent intent = null;

        switch (view.getId()) {

            case R.id.btn_play:

                // Example: yellow and green inactive, red on its default name and blue on
                // select_player_android gives a count of 2, so play goes ahead. A third inactive
                // seat shows txt_cannot_play instead.
                if(!isGameStartable()){
                    Toast.makeText(this, R.string.txt_cannot_play, Toast.LENGTH_SHORT).show();
                    return;
                }

                // A visible Continue means onStart could read a saved World, so a new game is
                // confirmed first. Otherwise the game starts at once with hasSavedinstance false.
                if(continueButton.getVisibility() == View.VISIBLE)
                    showConfirmDialog();
                else {
                    intent = new Intent(this, Ludo.class);
                    // The order is yellow, green, red, blue here and in the Continue and confirm
                    // paths; keep all three the same.
                    GameFlags.playerNames = new String[]{playerYellowButton.getText().toString(), playerGreenButton.getText().toString(), playerRedButton.getText().toString(), playerBlueButton.getText().toString()};
                    World.hasSavedinstance = false;
                    startActivity(intent);
                }

                break;

            case R.id.btn_continue:

                intent = new Intent(this, Ludo.class);
                GameFlags.playerNames = new String[]{playerYellowButton.getText().toString(), playerGreenButton.getText().toString(), playerRedButton.getText().toString(), playerBlueButton.getText().toString()};
                // This path differs from a new game only by setting hasSavedinstance to true.
                World.hasSavedinstance = true;
                startActivity(intent);
                break;

            case R.id.button_side_kick:

                // Each toggle writes its checked state straight into GameFlags. Nothing reaches
                // preferences until onPause runs while the activity is finishing.
                GameFlags.sideKickOn = ((ToggleButton) view).isChecked();
                break;

            case R.id.button_back_kick:

                GameFlags.backKickOn = ((ToggleButton) view).isChecked();
                break;

            case R.id.button_sound:

                GameFlags.soundOn = ((ToggleButton) view).isChecked();
                break;

            case R.id.playerYellow:

                // Clicks cycle the default name to select_player_android, then to
                // select_player_inactive, and from inactive they open the name dialog. Any other
                // text, which means a custom name, falls through to the reset below. Green, red
                // and blue repeat this with their own default strings.
                if (((Button) view).getText().equals(resources.getString(R.string.player_yelllow_default_name))) {

                    ((Button) view).setText(R.string.select_player_android);
                    break;
                } else if (((Button) view).getText().equals(resources.getString(R.string.select_player_android))) {

                    ((Button) view).setText(R.string.select_player_inactive);
                    break;
                } else if (((Button) view).getText().equals(resources.getString(R.string.select_player_inactive))) {

                    // The text stays select_player_inactive here. Only onNameConfirmed replaces
                    // it, so a cancelled dialog leaves the seat inactive.
                    showNameDialog(resources.getString(R.string.player_yelllow_default_name));
                    break;
                }

                // A custom name resets to the default name
                ((Button) view).setText(R.string.player_yelllow_default_name);
                break;

            case R.id.playerGreen:

                if (((Button) view).getText().equals(resources.getString(R.string.player_green_default_name))) {

                    ((Button) view).setText(R.string.select_player_android);
                    break;
                } else if (((Button) view).getText().equals(resources.getString(R.string.select_player_android))) {

                    ((Button) view).setText(R.string.select_player_inactive);
                    break;
                } else if (((Button) view).getText().equals(resources.getString(R.string.select_player_inactive))) {

                    showNameDialog(resources.getString(R.string.player_green_default_name));
                    break;
                }

                // A custom name resets to the default name
                ((Button) view).setText(R.string.player_green_default_name);
                break;

            case R.id.playerRed:

                if (((Button) view).getText().equals(resources.getString(R.string.player_red_default_name))) {

                    ((Button) view).setText(R.string.select_player_android);
                    break;
                } else if (((Button) view).getText().equals(resources.getString(R.string.select_player_android))) {

                    ((Button) view).setText(R.string.select_player_inactive);
                    break;
                } else if (((Button) view).getText().equals(resources.getString(R.string.select_player_inactive))) {

                    showNameDialog(resources.getString(R.string.player_red_default_name));
                    break;
                }

                // A custom name resets to the default name
                ((Button) view).setText(R.string.player_red_default_name);
                break;

            case R.id.playerBlue:

                if (((Button) view).getText().equals(resources.getString(R.string.player_blue_default_name))) {

                    ((Button) view).setText(R.string.select_player_android);
                    break;
                } else if (((Button) view).getText().equals(resources.getString(R.string.select_player_android))) {

                    ((Button) view).setText(R.string.select_player_inactive);
                    break;
                } else if (((Button) view).getText().equals(resources.getString(R.string.select_player_inactive))) {

                    showNameDialog(resources.getString(R.string.player_blue_default_name));
                    break;
                }

                // A custom name resets to the default name
                ((Button) view).setText(R.string.player_blue_default_name);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Flags are saved only when the activity is finishing, so a pause that does not finish
        // writes nothing. apply writes the values asynchronously.
        if(isFinishing()){
            SharedPreferences.Editor prefEdit = preferences.edit();

            prefEdit.putBoolean("pref_key_sound", GameFlags.soundOn);
            prefEdit.putBoolean("pref_key_backKick", GameFlags.backKickOn);
            prefEdit.putBoolean("pref_key_sideKick", GameFlags.sideKickOn);

            prefEdit.apply();
        }
    }

    @Override
    public void onPauseConfirmed(DialogFragment dialog) {

        // The confirmDialog handling of onPauseCancelled is reused first. A new game then starts
        // with hasSavedinstance false, as when Play is pressed with no saved game.
        onPauseCancelled(dialog);
        GameFlags.playerNames = new String[]{playerYellowButton.getText().toString(), playerGreenButton.getText().toString(), playerRedButton.getText().toString(), playerBlueButton.getText().toString()};
        World.hasSavedinstance = false;
        Intent intent = new Intent(this, Ludo.class);
        startActivity(intent);
    }

    @Override
    public void onPauseCancelled(DialogFragment dialog) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // If showConfirmDialog never ran, confirmDialog is null and only the transaction is
        // created.
        if (confirmDialog != null){
            transaction.remove(confirmDialog);
            transaction.commit();
        }
    }

    @Override
    public void onNameConfirmed(DialogFragment dialog) {

        // The dialog passed in is the PlayerNameDialog that was confirmed, also when the activity
        // was recreated.
        PlayerNameDialog playerNameDialog = ((PlayerNameDialog) dialog);

        // The dialog's playerName is compared, trimmed, with each default name to pick the button,
        // so it must carry the defaultName given to showNameDialog. For example, a dialog opened
        // from red matches only the red test, and red takes the trimmed nameField text.
        if(playerNameDialog.playerName.trim().equals(resources.getString(R.string.player_yelllow_default_name).trim()))
            playerYellowButton.setText(playerNameDialog.nameField.getText().toString().trim());

        if(playerNameDialog.playerName.trim().equals(resources.getString(R.string.player_green_default_name).trim()))
            playerGreenButton.setText(playerNameDialog.nameField.getText().toString().trim());

        if(playerNameDialog.playerName.trim().equals(resources.getString(R.string.player_red_default_name).trim()))
            playerRedButton.setText(playerNameDialog.nameField.getText().toString().trim());

        if(playerNameDialog.playerName.trim().equals(resources.getString(R.string.player_blue_default_name).trim()))
            playerBlueButton.setText(playerNameDialog.nameField.getText().toString().trim());

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        try {
            // After the rename the dialog is passed to a transaction, and any exception is
            // swallowed as in showNameDialog.
            transaction.remove(dialog);
            transaction.commit();

        }catch (Exception e){

        }

    }

    @Override
    public void onNameCancelled(DialogFragment dialog) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Cancelling changes no button text, so the seat stays select_player_inactive.
        try {
            transaction.remove(dialog);
            transaction.commit();
        }catch (Exception e){

        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This runs on every start, not just once in onCreate, so returning from Ludo updates
        // Continue. INVISIBLE keeps the button's layout space.
        if(hasSavedWorld())
            continueButton.setVisibility(View.VISIBLE);
        else{
            if(continueButton.getVisibility() == View.VISIBLE)
                continueButton.setVisibility(View.INVISIBLE);
        }

        Log.d("OnCreate", "Why?");
    }

    private boolean hasSavedWorld() {

        ObjectInputStream instance = null;
        FileInputStream file = null;

        try {
            // The method returns true only when "world.ludo" opens and its first object
            // deserialises as a World; that object is then discarded. A missing file, a read error
            // or a class mismatch returns false, and the finally block closes the file on every
            // path, also when no stream could be made of it.
            file = openFileInput("world.ludo");
            instance = new ObjectInputStream(file);
            World world = (World) instance.readObject();
            Log.d("Instance", "Safely restored" + instance.available());
            instance.close();
            return true;
        } catch (ClassNotFoundException e) {
            Log.d("Cast Problem", e.getMessage());
            return false;
        } catch (NullPointerException e) {
            Log.d("NullPointerException", e.getMessage());
            return false;
        } catch (IOException e) {
            Log.d("IOException", " error");
            return false;
        } finally {

            try {
                if (file != null)
                    file.close();
            } catch (IOException e) {
            }
        }
    }

    private boolean isGameStartable(){

        int count = 0;

        // Only text exactly equal to select_player_inactive counts as inactive. Default,
        // select_player_android and custom names all count as playing seats.
        if(playerYellowButton.getText().equals(resources.getString(R.string.select_player_inactive))){

            count++;
            Log.d("Count = ", count+"");
        }

        if(playerGreenButton.getText().equals(resources.getString(R.string.select_player_inactive))){

            count++;
            Log.d("Count = ", count + "");
        }

        if(playerRedButton.getText().equals(resources.getString(R.string.select_player_inactive))){

            count++;
            Log.d("Count = ", count+"");
        }

        if(playerBlueButton.getText().equals(resources.getString(R.string.select_player_inactive))){

            count++;
            Log.d("Count = ", count+"");
        }

        // Three or four inactive seats return false, so at least two seats must be in play before
        // a game can start.
        if(count >= 3)
            return false;

        return true;
    }
}

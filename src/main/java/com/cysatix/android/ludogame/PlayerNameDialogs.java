/*
 * Wraps a DialogFragment that edits a player name. newInstance stores the name in the fragment
 * arguments, onCreate reads it back, and onCreateView fills the text field. The OK and Cancel
 * buttons report to the host activity's PlayerNameListener, passing the dialog itself, whose
 * nameField is public.
 */
package com.cysatix.android.ludogame;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

public class PlayerNameDialogs {

    public static class PlayerNameDialog extends DialogFragment implements OnClickListener {
        public EditText nameField;
        public String playerName;
        PlayerNameListener listener;

        static PlayerNameDialog newInstance(String name) {
            PlayerNameDialog dialog = new PlayerNameDialog();

            // Supply the name as an argument.
            Bundle args = new Bundle();
            // The framework keeps arguments when the fragment is recreated, unlike plain fields.
            args.putString("name", name);
            dialog.setArguments(args);

            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_player_name, container, false);
            nameField = (EditText) view.findViewById(R.id.editPlayerName);

            if (playerName != null) nameField.setText(playerName);

            Button okButton = (Button) view.findViewById(R.id.buttonOk);
            okButton.setOnClickListener(this);
            Button cancelButton = (Button) view.findViewById(R.id.buttonCancel);
            cancelButton.setOnClickListener(this);

            return view;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            try {
                // Unlike PauseDialog, a host that doesn't implement PlayerNameListener is accepted
                // here, and listener stays null.
                listener = (PlayerNameListener) activity;
            } catch (ClassCastException e) {}
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // getArguments() returns null unless the dialog came from newInstance or had arguments
            // set.
            playerName = getArguments().getString("name");

            // setStyle has to be called before the dialog is created, which is why it runs here
            // and not in onCreateView.
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonOk:
                    listener.onNameConfirmed(this);
                    break;
                case R.id.buttonCancel:
                    // Falls through into default, which only breaks.
                    listener.onNameCancelled(this);
                default:
                    break;
            }
        }

        public interface PlayerNameListener {
            void onNameConfirmed(DialogFragment dialog);

            void onNameCancelled(DialogFragment dialog);
        }
    }
}

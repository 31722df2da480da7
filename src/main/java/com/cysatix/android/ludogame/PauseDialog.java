/*
 * Shows a yes/no confirmation and forwards the choice to the host activity through
 * GamePauseListener, passing the fragment itself along.
 */
package com.cysatix.android.ludogame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class PauseDialog extends DialogFragment {
    GamePauseListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement GamePauseListener. Otherwise attaching fails with a
            // ClassCastException that names the activity.
            listener = (GamePauseListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                                                 + " must implement GamePauseListener");
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.confirm_dialog_message_text)
                .setPositiveButton(R.string.confirm_dialog_yes, new DialogInterface.OnClickListener() {
                    // Each button reports to the listener and passes this fragment, not the inner
                    // DialogInterface.
                    public void onClick(DialogInterface dialog, int id) {listener.onPauseConfirmed(PauseDialog.this);}})
                .setNegativeButton(R.string.confirm_dialog_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {listener.onPauseCancelled(PauseDialog.this);}}).setCancelable(false);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {}

    /**
     * Implemented by the host activity, with one method per button.
     */
    public interface GamePauseListener {
        void onPauseConfirmed(DialogFragment dialog);
        void onPauseCancelled(DialogFragment dialog);
    }
}

/*
 * Dialog fragment that shows only the cannot-play message in a plain AlertDialog with no buttons;
 * the style chosen in onCreate applies to the dialog that onCreateDialog later builds.
 */
package com.cysatix.android.ludogame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class CannotPlayDialog  extends DialogFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set before the dialog exists, so it goes here and not in
        // onCreateDialog.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Relies on the fragment's host activity; call this only while the fragment is attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.txt_cannot_play);

        return builder.create();
    }

}

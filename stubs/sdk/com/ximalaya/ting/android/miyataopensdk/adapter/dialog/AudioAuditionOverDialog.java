package com.ximalaya.ting.android.miyataopensdk.adapter.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/** Stand-in for the Ximalaya UI SDK's audition-over dialog: says the free part ended, or that the sound must be bought. */
public class AudioAuditionOverDialog extends DialogFragment {

    public static AudioAuditionOverDialog newInstance(boolean silent) {
        AudioAuditionOverDialog dialog = new AudioAuditionOverDialog();
        Bundle args = new Bundle();
        args.putBoolean("silent", silent);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean silent = requireArguments().getBoolean("silent");
        return new AlertDialog.Builder(requireActivity())
                .setMessage(silent ? "试听已结束，购买后可收听完整内容" : "该声音为付费内容，购买后可收听")
                .setPositiveButton("知道了", null)
                .create();
    }
}

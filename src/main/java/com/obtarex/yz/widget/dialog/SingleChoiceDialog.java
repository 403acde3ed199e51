/*
 * A DialogFragment that shows an AlertDialog with a title, a message and a single positive button,
 * all read from its arguments Bundle. The nested Builder fills that Bundle and passes the click
 * listener into a field, and onCreateDialog reads both back. When the emphasis flag is set, the
 * positive button is made bold and tinted once the dialog is shown.
 */
package com.obtarex.yz.widget.dialog;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.obtarex.yz.R;

/**
 * A dialog with a title, a message and one button; the button can be emphasised.
 */
public class SingleChoiceDialog extends DialogFragment {
    private static final String TAG = "SingleChoiceDialog";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_CONTENT = "key_content";
    private static final String KEY_POSITIVE_TEXT = "key_positive_text";
    /**
     * A missing key reads as false, so the button stays plain unless setPositiveEm(true) was
     * called.
     */
    private static final String KEY_POSITIVE_EM = "key_positive_em";

    public interface ButtonClickListener {
        void onClick(SingleChoiceDialog dialog);
    }

    /**
     * Not kept in the arguments, so it is null after the system recreates the fragment, and a
     * click then only dismisses the dialog.
     */
    private ButtonClickListener mListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(KEY_TITLE))
                .setMessage(args.getString(KEY_CONTENT))
                .setPositiveButton(args.getString(KEY_POSITIVE_TEXT), (d, which) -> {
                    if (mListener != null) {
                        mListener.onClick(this);
                    }
                })
                .create();
        if (args.getBoolean(KEY_POSITIVE_EM)) {
            // getButton returns the button only after the dialog is shown, so the styling waits
            // for the show listener.
            dialog.setOnShowListener(d -> {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTypeface(Typeface.DEFAULT_BOLD);
                button.setTextColor(ContextCompat.getColor(requireContext(), R.color.select_decor));
            });
        }
        return dialog;
    }

    public static class Builder {
        /**
         * Each setter writes into this one Bundle, and build hands it over, so calling build twice
         * gives both dialogs the same Bundle.
         */
        private final Bundle mArgs = new Bundle();
        private ButtonClickListener mListener;

        public Builder setTitle(String title) {
            mArgs.putString(KEY_TITLE, title);
            return this;
        }

        public Builder setContent(String content) {
            mArgs.putString(KEY_CONTENT, content);
            return this;
        }

        public Builder setPositiveText(String text) {
            mArgs.putString(KEY_POSITIVE_TEXT, text);
            return this;
        }

        public Builder setPositiveEm(boolean em) {
            mArgs.putBoolean(KEY_POSITIVE_EM, em);
            return this;
        }

        public Builder setListener(ButtonClickListener listener) {
            mListener = listener;
            return this;
        }

        public SingleChoiceDialog build() {
            SingleChoiceDialog dialog = new SingleChoiceDialog();
            // Title, content and button text come from here; a key left unset reads as null, which
            // leaves that part empty.
            dialog.setArguments(mArgs);
            dialog.mListener = mListener;
            return dialog;
        }
    }
}

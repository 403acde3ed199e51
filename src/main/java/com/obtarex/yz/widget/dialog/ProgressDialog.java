/*
 * A DialogFragment whose AlertDialog view, built in code, stacks a message from the arguments
 * above a horizontal bar out of 100. newInstance stores the message in the arguments and keeps the
 * listener in a field. setProgress may run before or after onCreateDialog, because the value is
 * held in mProgress and applied once the bar exists. Cancelling the dialog forwards to
 * CancelListener with this fragment.
 */
package com.obtarex.yz.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.SizeUtils;

/**
 * A message over a horizontal progress bar (0..100). Cancelling it (back or a touch outside) calls
 * the CancelListener.
 */
public class ProgressDialog extends DialogFragment {
    private static final String TAG = "ProgressDialog";
    private static final String KEY_MESSAGE = "key_message";

    public interface CancelListener {
        void onCancel(ProgressDialog dialog);
    }

    public static ProgressDialog newInstance(String message, CancelListener listener) {
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        ProgressDialog dialog = new ProgressDialog();
        dialog.setArguments(args);
        // The listener lives only in a field, not the Bundle, so a fragment the system recreates
        // comes back without one, and onCancel then skips the call.
        dialog.mListener = listener;
        return dialog;
    }

    private CancelListener mListener;
    private ProgressBar mProgressBar;
    /**
     * The last value given to setProgress; it is applied to each newly built bar, so the bar keeps
     * its value when onCreateDialog runs again.
     */
    private int mProgress;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        int padding = SizeUtils.dp2px(20);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(requireContext());
        message.setText(requireArguments().getString(KEY_MESSAGE));
        root.addView(message);

        mProgressBar = new ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal);
        // A max of 100 makes progress a percentage; ProgressBar clamps values outside 0 to 100.
        mProgressBar.setMax(100);
        mProgressBar.setProgress(mProgress);
        root.addView(mProgressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        return new AlertDialog.Builder(requireContext())
                .setView(root)
                .create();
    }

    /**
     * May be called before the dialog is shown; the bar starts from the last value set.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        // Null until onCreateDialog has run, in which case the value waits in mProgress.
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onCancel(this);
        }
    }
}

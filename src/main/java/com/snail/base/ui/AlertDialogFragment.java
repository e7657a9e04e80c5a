/*
 * Shows a two-button alert dialog whose title, message and button texts come from the fragment
 * arguments. newInstance packs the texts into the arguments, onCreate copies them into static
 * fields, and onCreateDialog builds the dialog from those fields, so onCreate must run first.
 * Button clicks are forwarded to an OnDialogClickListener set by the caller, and onDetach clears
 * that listener again.
 */
package com.snail.base.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.snail.base.framework.DialogFragmentFixed;

/**
 * 描述:AlertDialog
 */
public class AlertDialogFragment extends DialogFragmentFixed {

    /**
     * Static, so every instance shares one set of texts and the most recently created dialog's
     * values win. The title default only holds while a dialog has no arguments, and the OK default
     * holds until a non-empty OK text arrives.
     */
    private static String title = "提示";
    private static String content;
    private static String btnCancelTxt = "";
    private static String btnOkTxt = "确定";


    /**
     * The texts go into the arguments bundle, so they survive recreation of the fragment. A null
     * or empty btnCanelTxt leaves this dialog without a cancel text.
     */
    public static AlertDialogFragment newInstance(String title, String content, String btnCanelTxt, String btnOkTxt) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("btnCancelTxt", btnCanelTxt);
        args.putString("btnOkTxt", btnOkTxt);

        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Passes null as the cancel text, so onViewCreated disables the negative button.
     */
    public static AlertDialogFragment newInstance(String title, String content, String btnOkTxt) {
        return newInstance(title, content, null, btnOkTxt);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments nothing is copied, so the texts left by the previous dialog are shown.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            content = getArguments().getString("content");
            // The cancel text is this dialog's own, even when empty: an earlier dialog's must not
            // stay. A null or empty OK text is skipped, so the static value from before stays.
            btnCancelTxt = getArguments().getString("btnCancelTxt");

            if (!TextUtils.isEmpty(getArguments().getString("btnOkTxt"))) {
                btnOkTxt = getArguments().getString("btnOkTxt");
            }

        }


    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(btnOkTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clicks report nothing without a listener. The listener is a plain field
                        // and is not in the arguments, so after the fragment is recreated it stays
                        // null until it is set again.
                        if (listener != null) {
                            listener.onClickOK();
                            dialog.dismiss();
                        }
                    }
                })
                .setNegativeButton(btnCancelTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClickCancel();
                            dialog.dismiss();
                        }
                    }
                }).create();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (TextUtils.isEmpty(btnCancelTxt)) {
            AlertDialog dialog = (AlertDialog) getDialog();
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
        }
    }

    private OnDialogClickListener listener;

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener on detach keeps the dialog from holding the caller after it leaves
        // its host, so a reused instance needs the listener set again.
        setOnDialogClickListener(null);
        listener = null;
    }

    /**
     * Callback for the two buttons; each method is called only when its button is clicked, before
     * the dialog is dismissed.
     */
    public interface OnDialogClickListener {
        void onClickOK();

        void onClickCancel();
    }
}

/*
 * Reuses AlertExitDialog's builder with the dialog_edit layout and adds the message field, whose
 * current text goes to the positive button's listener.
 */
package com.fennoro.lock.bikini.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.fennoro.lock.bikini.R;

/**
 * Dialog with an editable text; the positive button closes it only when its listener accepts the
 * text.
 */
public class AlertDialog extends AlertExitDialog {
    private EditText txtMsg;

    public interface IOnUpdateListener {
        boolean onOKClick(CharSequence message);
    }

    public AlertDialog(Context context) {
        super(context, R.layout.dialog_edit);
    }

    @Override
    public AlertDialog builder() {
        // The parent inflates the view first, and txt_msg can only be found after that.
        super.builder();
        txtMsg = (EditText) view.findViewById(R.id.txt_msg);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        return this;
    }

    /**
     * Skips the parent's closing wrapper, so dismissal depends on the listener's answer; a null
     * listener counts as accepting.
     */
    public AlertDialog setPositiveButton(String text, final IOnUpdateListener listener) {
        setButton(btnPos, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || listener.onOKClick(txtMsg.getText())) {
                    dialog.dismiss();
                }
            }
        });
        return this;
    }
}

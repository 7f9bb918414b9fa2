/*
 * Inflates a layout with a title and two buttons into a new untitled Dialog. builder() must come
 * first, since the setters and show use the views and dialog it creates. Each button setter writes
 * the text, makes the button visible and wraps its listener so the dialog is dismissed after the
 * listener runs. Subclasses supply another layout with the same ids through the protected
 * constructor and reach the dialog, the view and the positive button directly.
 */
package com.fennoro.lock.bikini.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fennoro.lock.bikini.R;

/**
 * Question dialog with a title and up to two buttons; a button runs its listener and closes the
 * dialog.
 */
public class AlertExitDialog {
    private final Context context;
    private final int layout;
    /**
     * Protected so a subclass can dismiss the dialog and find its own views.
     */
    protected Dialog dialog;
    protected View view;
    private TextView txtTitle;
    protected Button btnPos;
    private Button btnNeg;

    public AlertExitDialog(Context context) {
        this(context, R.layout.dialog_exit);
    }

    protected AlertExitDialog(Context context, int layout) {
        this.context = context;
        this.layout = layout;
    }

    public AlertExitDialog builder() {
        view = LayoutInflater.from(context).inflate(layout, null);
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        btnPos = (Button) view.findViewById(R.id.btn_pos);
        btnNeg = (Button) view.findViewById(R.id.btn_neg);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public AlertExitDialog setTitle(String title) {
        txtTitle.setText(title);
        return this;
    }

    public AlertExitDialog setCancelable(boolean cancel) {
        // Only back-key cancelling follows this flag; the outside-touch setting is left as the
        // Dialog has it.
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertExitDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btnPos, text, closing(listener));
        return this;
    }

    public AlertExitDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btnNeg, text, closing(listener));
        return this;
    }

    /**
     * The caller's listener runs before dismissal. A null listener is allowed, and the button then
     * only closes the dialog.
     */
    private View.OnClickListener closing(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
    }

    protected static void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        // A button that is never set keeps whatever visibility the layout gives it.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
    }

    public void show() {
        dialog.show();
    }
}

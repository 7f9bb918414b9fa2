/*
 * Builds a dialog around an inflated layout that holds a ColorPickerView and a preview view, and
 * the picker's listener paints the preview on every selection. builder(int) creates the
 * AlertDialog.Builder, so it must run before setTitle, the button setters and show, which all use
 * that field. The positive button reads the picker's colour at the moment of the click.
 */
package com.fennoro.lock.bikini.color.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.fennoro.lock.bikini.R;
import com.fennoro.lock.bikini.color.ColorPickerView;
import com.fennoro.lock.bikini.color.OnColorSelectedListener;

/**
 * Dialog with the colour wheel and a preview of the selected colour.
 */
public class ColorPickerDialogBuilder {
    private final Context context;
    private AlertDialog.Builder builder;
    private ColorPickerView colorPicker;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder builder(int initialColor) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_color_dialog, null);
        final View preview = view.findViewById(R.id.color_priview);
        colorPicker = (ColorPickerView) view.findViewById(R.id.color_picker);
        // The listener is attached before the initial colour is set, so the setSelectedColor call
        // below already paints the preview.
        colorPicker.setOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int colorCode) {
                preview.setBackgroundColor(colorCode);
            }
        });
        colorPicker.setSelectedColor(initialColor);
        builder = new AlertDialog.Builder(context).setView(view);
        return this;
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, final ColorPickerClickListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The colour is read from the picker when the button is clicked, not taken from
                // initialColor; the third argument is always null here.
                listener.onClick(dialog, colorPicker.getSelectedColor(), null);
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public void show() {
        // The dialog itself is only created here, after the setters have configured the builder.
        builder.create().show();
    }
}

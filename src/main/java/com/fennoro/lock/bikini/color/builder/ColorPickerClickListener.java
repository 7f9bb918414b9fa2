/*
 * Defines the callback for a color picker dialog's confirm click.
 */
package com.fennoro.lock.bikini.color.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener{

   void onClick(DialogInterface d, int lastSelectedColorPosition, Integer[] allColors);
}

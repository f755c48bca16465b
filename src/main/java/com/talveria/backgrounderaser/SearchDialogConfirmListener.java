/*
 * Runs the image search when the dialog's confirm button is pressed, passing the text field's
 * current text to the activity's searchImages.
 */
package com.talveria.backgrounderaser;

import android.content.DialogInterface;
import android.widget.EditText;

class SearchDialogConfirmListener implements DialogInterface.OnClickListener{
    BackgroundSetActivity activity;
    EditText searchInput;
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.searchImages(searchInput.getText()+"");
    }
}

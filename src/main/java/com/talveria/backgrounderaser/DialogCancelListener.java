/*
 * Cancels its dialog when clicked and serves as the Cancel button of the image search dialog.
 */
package com.talveria.backgrounderaser;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener{
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}

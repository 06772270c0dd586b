/*
 * Dialog click listener that dismisses the clicked dialog, whichever button was pressed.
 */
package com.brilavex.common;

import android.content.DialogInterface;

public class OkClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}

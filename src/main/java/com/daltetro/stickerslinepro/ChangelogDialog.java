package com.daltetro.stickerslinepro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * What is new in this version, shown once after an update.
 */
class ChangelogDialog extends AlertDialog {

    ChangelogDialog(Context context) {
        super(context);
        setTitle(R.string.changelog_title);
        setMessage(context.getString(R.string.changelog_text));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
    }
}

/*
 * A guide dialog that cannot be cancelled. Its only button stores new_featrue_clicked as true in
 * the shared preferences file named by ActivityQC.prefsName, then closes the dialog.
 */
package com.velvador.batterysaver.cachecleaner.savershours;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The short guide shown over the main screen until its button is pressed.
 */
public class FirstRunGuide {

    private final Activity activity;

    public FirstRunGuide(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // Not cancellable, so back or an outside tap cannot close it without the flag being
        // written.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.guide_title)
                .setMessage(R.string.guide_text)
                .setCancelable(false)
                .setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // apply writes in the background, and the dialog closes without waiting
                        // for it.
                        activity.getSharedPreferences(ActivityQC.prefsName, Context.MODE_PRIVATE)
                                .edit().putBoolean("new_featrue_clicked", true).apply();
                        dialog.dismiss();
                    }
                })
                .show();
    }
}

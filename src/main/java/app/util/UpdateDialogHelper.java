/*
 * Builds a message dialog from an UpdateBean: the title is "V" plus the version name, the body is
 * the description, and it has two buttons. A forced update gets an empty cancel label and cannot
 * be cancelled by back or an outside touch. Confirm opens the download URL with an ACTION_VIEW
 * intent.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dravovia.dravovia.R;
import com.dravovia.dravovia.bean.UpdateBean;

import app.dialog.MessageDialogs;

/**
 * Offers the fetched version: its name and description, "later" (not for a forced update) and
 * "update now", which opens the download address.
 */
public final class UpdateDialogHelper {

    private UpdateDialogHelper() {}

    public static void show(Activity activity, UpdateBean bean) {
        // Only isForce 1 counts as forced; any other value lets the user postpone.
        boolean force = bean.getIsForce() == 1;
        new MessageDialogs.MessageDialog(activity)
                .setContents("V" + bean.getVerName(), bean.getVerDescribe(),
                        force ? "" : activity.getString(R.string.update_no), activity.getString(R.string.update_yes))
                .setListener(new MessageDialogs.MessageDialogListener() {
                    @Override
                    public void onConfirm() {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getDownloadUrl())));
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .setCancelable(!force)
                .show();
    }
}

/*
 * Runs when the dialog button it is attached to is pressed; the which argument is not checked. It
 * shows a loading dialog, keeps it in the fragment's refresher field, and runs a SignOutTask that
 * wraps a StatusRequest on a new thread.
 */
package app.priroren.ui;

import android.content.Context;
import android.content.DialogInterface;

import app.api.request.SignOutTask;
import app.api.request.StatusRequest;
import app.core.FormattedStrings;
import app.core.ProgressDialog;

public final class SignOutConfirmListener implements DialogInterface.OnClickListener {
    public final MainContentFragment fragment;

    public SignOutConfirmListener(MainContentFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override public final void onClick(DialogInterface dialogInterface, int which) {
        MainContentFragment fragment = this.fragment;
        Context context = fragment.requireContext();

        String message = FormattedStrings.format("loading");
        ProgressDialog progressDialog = new ProgressDialog(context, message);
        fragment.refresher = progressDialog;

        progressDialog.show();

        Context requireContext = fragment.requireContext();

        StatusRequest statusRequest = new StatusRequest(requireContext);
        // The completion callback is set before the thread starts, so it is already in place when
        // the request finishes.
        statusRequest.completionCallback = new LogoutAction(fragment);

        SignOutTask task2 = new SignOutTask(statusRequest);

        new Thread(task2).start();
    }
}

package tabs.guitar.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import tabs.guitar.R;

/**
* Substitution for dialog
*
*/
public class WrapperForDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle argument) {
        // Indeterminate and not cancelable, so back presses and outside touches cannot dismiss it.
        // The owner must dismiss the fragment when the work ends. The fragment's own flag is set
        // too, since DialogFragment copies it onto the dialog when it is shown.
        setCancelable(false);
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.please);
        dialog.setMessage(getString(R.string.delete));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }
}

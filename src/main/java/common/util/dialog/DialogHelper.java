/*
 * Builds a Dialog on the given activity from R.layout.dialog_helper and fills in the title, the
 * message and both button labels. Before the constructor returns, it passes the two button views
 * and the caller's code to the callback, which attaches the click handling. show and dismiss only
 * forward to the dialog.
 */
package common.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ellatro.chakame.R;

/**
 * A dialog with a title, a message and two buttons. The owner sets the buttons' listeners in
 * onButtonsCreated; the first view is the positive button.
 */
public class DialogHelper {

    /**
     * The code is the constructor's code argument, passed back unchanged, so one callback can tell
     * several dialogs apart.
     */
    public interface DialogCallback {
        void onButtonsCreated(View positive, View negative, int code);
    }

    private final Dialog dialog;

    public DialogHelper(DialogCallback callback, Activity activity, Context context, String title, String message,
                        String positiveText, String negativeText, int code) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_helper);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        TextView positive = dialog.findViewById(R.id.dialog_positive);
        TextView negative = dialog.findViewById(R.id.dialog_negative);
        positive.setText(positiveText);
        negative.setText(negativeText);
        // This runs inside the constructor, so listeners are in place before show. The caller's
        // variable holding this DialogHelper is not yet assigned while the callback runs.
        callback.onButtonsCreated(positive, negative, code);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

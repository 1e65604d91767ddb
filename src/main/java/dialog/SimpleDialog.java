/*
 * Wraps a SweetAlertDialog behind setters that pass each value straight through; callers set the
 * type, texts and confirm button, then call show.
 */
package dialog;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** A SweetAlertDialog with one confirm button. */
public class SimpleDialog {
    private final SweetAlertDialog dialog;

    public SimpleDialog(Context context) {
        dialog = new SweetAlertDialog(context);
    }

    public void setType(int type) {
        dialog.changeAlertType(type);
    }

    public void setTitle(String title) {
        dialog.setTitleText(title);
    }

    public void setContentText(String text) {
        dialog.setContentText(text);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public SimpleDialog setConfirmButton(String text, final ConfirmListener listener) {
        dialog.setConfirmText(text);
        // The listener gets this wrapper rather than the SweetAlertDialog, so it can call dismiss
        // or change the texts through it.
        dialog.setConfirmClickListener(d -> listener.onConfirm(this));
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface ConfirmListener {
        void onConfirm(SimpleDialog dialog);
    }
}

/*
 * Dialog action listener that dismisses the dialog first and then runs the supplied callback, so
 * the callback starts after dismissal.
 */
package pictrue.music.editing.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

private class DismissAndInvokeListener(
    private val action: () -> Unit
) : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
        action()
    }
}

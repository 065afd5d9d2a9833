// Stand-in for the MMAlertDialog dialog library, which no registry here serves: the one call the
// app makes, on Android's own AlertDialog.
package com.mumu.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

object MMAlertDialog {

    /** A dialog with a title, a message and up to two buttons; a null text leaves its button out. */
    fun showDialog(
        context: Context, title: String, content: String, leftText: String?, rightText: String?,
        cancelable: Boolean, leftListener: DialogInterface.OnClickListener?,
        rightListener: DialogInterface.OnClickListener?
    ): AlertDialog {
        return AlertDialog.Builder(context).setTitle(title).setMessage(content).setCancelable(cancelable)
            .setNegativeButton(leftText, leftListener).setPositiveButton(rightText, rightListener).show()
    }
}

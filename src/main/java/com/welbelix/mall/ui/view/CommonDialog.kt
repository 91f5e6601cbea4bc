/*
 * Builder collects the text, the button labels and the flags. create() builds a title-less dialog
 * from dialog_common with a transparent window background and applies them to its views. Labels
 * left null keep the layout's own text. The dialog is returned unshown.
 */
package com.welbelix.mall.ui.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.TextView
import com.welbelix.mall.R

/**
 * A message with cancel and confirm buttons, or with confirm only when built through
 * setContentConfirmOnly. Cancel dismisses; confirm calls the OnConfirmListener (which dismisses), or dismisses
 * when there is none.
 */
class CommonDialog(context: Context) : Dialog(context) {

    interface OnConfirmListener {
        fun onClick(dialog: Dialog)
    }

    class Builder(private val context: Context) {
        /**
         * Both setContent and setContentConfirmOnly write this, and the later call wins.
         */
        private var content = ""
        private var cancelText: String? = null
        private var confirmText: String? = null
        private var confirmOnly = false
        private var canceledOnTouchOutside = true
        private var onConfirmListener: OnConfirmListener? = null

        fun setContent(content: String) = apply { this.content = content }

        fun setCancelText(cancelText: String) = apply { this.cancelText = cancelText }

        fun setConfirmText(confirmText: String) = apply { this.confirmText = confirmText }

        /**
         * Also makes the dialog confirm-only, and no builder call turns that off again.
         */
        fun setContentConfirmOnly(content: String) = apply {
            this.content = content
            confirmOnly = true
        }

        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

        fun setOnConfirmListener(listener: OnConfirmListener) = apply { onConfirmListener = listener }

        fun create(): CommonDialog {
            val dialog = CommonDialog(context)
            // requestWindowFeature must come before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_common)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            dialog.findViewById<TextView>(R.id.tvDialogContent).text = content
            val cancel = dialog.findViewById<TextView>(R.id.tvDialogCancel)
            cancelText?.let { cancel.text = it }
            // GONE takes the cancel button out of the layout entirely.
            cancel.visibility = if (confirmOnly) View.GONE else View.VISIBLE
            cancel.setOnClickListener { dialog.dismiss() }
            val confirm = dialog.findViewById<TextView>(R.id.tvDialogConfirm)
            confirmText?.let { confirm.text = it }
            // A listener gets the dialog and must dismiss it itself. The ?: dismisses only when
            // there is no listener, since onClick returns a non-null Unit.
            confirm.setOnClickListener { onConfirmListener?.onClick(dialog) ?: dialog.dismiss() }
            return dialog
        }
    }
}

/*
 * Shows a bottom sheet whose accept and cancel buttons report to an optional ActionListener and
 * then dismiss the sheet. From onResume onward, outside taps and the back key can't close it, so
 * the two buttons are the only way out.
 */
package com.quarenix.onlymovies.us.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.quarenix.onlymovies.us.AppResources
import com.quarenix.onlymovies.us.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class RewardedAdDialog : BottomSheetDialogFragment() {

    interface ActionListener {
        fun onAccept()
        fun onCancel()
    }

    override fun onResume() {
        super.onResume()

        // This runs in onResume, when the dialog exists. Together with BackKeyBlocker, it stops
        // outside taps and the back key from closing the sheet.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setOnKeyListener(BackKeyBlocker)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_bottom_rewarded_ad_dialog, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each button notifies the listener before dismissing. If no listener was set, the button
        // only dismisses.
        requireView().findViewById<AppCompatButton>(AppResources.ViewIds.bAcceptButton).setOnClickListener {
            listener?.onAccept()
            dialog?.dismiss()
        }
        requireView().findViewById<TextView>(AppResources.ViewIds.bCancelButton).setOnClickListener {
            listener?.onCancel()
            dialog?.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): RewardedAdDialog {
            return RewardedAdDialog()
        }
    }

    /**
     * The listener isn't saved in the fragment state, so each new instance needs its own
     * setListener call.
     */
    private var listener: ActionListener? = null

    fun setListener(listener: ActionListener) {
        this.listener = listener
    }

    object BackKeyBlocker : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            // Returning true consumes the back key, while every other key goes on to default
            // handling.
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }
}

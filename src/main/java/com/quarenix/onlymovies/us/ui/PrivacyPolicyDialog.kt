/*
 * Bottom sheet that holds the user until they tick a consent checkbox and press the confirm
 * button. The button is enabled only while the box is checked. Pressing it stores true under the
 * privacyPolicyAccepted preference, which RewardedAdFragment.isPrivacyPolicyAccepted reads, sends
 * a tracking event, notifies the registered AcceptListener and dismisses the sheet. onResume makes
 * the sheet non-cancelable and swallows the back key, so accepting is the only way to close it.
 */
package com.quarenix.onlymovies.us.ui

import android.content.DialogInterface
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.quarenix.onlymovies.us.AppResources
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.tracking.TrackingEvent
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PrivacyPolicyDialog: BottomSheetDialogFragment() {

    companion object {
        fun newInstance(): PrivacyPolicyDialog {
            return PrivacyPolicyDialog()
        }
    }

    /**
     * The listener lives only in this instance's field, so a fragment recreated by the framework
     * starts with none until a caller sets it again.
     */
    fun setListener(listener: AcceptListener) {
        this.listener = listener
    }

    private var listener: AcceptListener? = null

    override fun onResume() {
        super.onResume()

        // These flags are reapplied on every resume; without them a tap outside or a swipe would
        // close the sheet without consent.
        dialog?.run {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setOnKeyListener(NoBackKeyListener)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bottom_privacy_policy_dialog, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LinkMovementMethod makes links inside the text clickable; the safe call tolerates a
        // layout without this view.
        view.findViewById<TextView>(R.id.privacy_policy_link)?.movementMethod = LinkMovementMethod.getInstance()

        requireView().findViewById<AppCompatButton>(AppResources.ViewIds.dialogButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val isChecked: Boolean = requireView().findViewById<CheckBox>(AppResources.ViewIds.privacyCheckbox).isChecked
                // The button is already disabled while unchecked, but the checkbox is read again
                // here as a guard before anything is saved.
                if (isChecked) {
                    // apply() writes to disk asynchronously, but the in-memory value is visible at
                    // once to later reads of the same preferences.
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putBoolean("privacyPolicyAccepted", true).apply()
                    AppComponentHolder.getInstance().getTracker().track(TrackingEvent.AcceptPrivacyPolicy)
                    listener?.onAccepted()
                    dialog?.dismiss()
                }
            }
        })

        // The initial enabled state mirrors the checkbox, covering a box that is already checked
        // when the view is restored.
        val isChecked: Boolean = requireView().findViewById<CheckBox>(AppResources.ViewIds.privacyCheckbox).isChecked
        requireView().findViewById<AppCompatButton>(AppResources.ViewIds.dialogButton).isEnabled = isChecked
        requireView().findViewById<CheckBox>(AppResources.ViewIds.privacyCheckbox).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked : Boolean) {
                requireView().findViewById<AppCompatButton>(AppResources.ViewIds.dialogButton).isEnabled = isChecked
            }
        })
    }

    interface AcceptListener {
        fun onAccepted()
    }

    // Consumes the back key so the dialog can only be closed by accepting
    object NoBackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            // True only for the back key, for both its down and up events, so back is consumed;
            // other keys fall through to default handling.
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }
}

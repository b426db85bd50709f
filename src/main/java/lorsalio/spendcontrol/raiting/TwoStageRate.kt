/*
 * Asks for a rating in two steps and keeps its progress in a private preferences file. with()
 * counts a launch, the setters fill in texts and thresholds, and showIfMeetsConditions shows the
 * star dialog once enough days and launches have passed. Picking stars sets the stopped flag, then
 * opens either a dialog leading to the store page or one collecting feedback text for the
 * listener. Only the launch counter and the stopped flag outlive the instance.
 */
package lorsalio.spendcontrol.raiting

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import lorsalio.spendcontrol.R

/**
 * The rate prompt in two stages: stars first, then a good rating (4 or 5) leads to the store page
 * and a poor one to a feedback text. "Later" starts counting the launches again; "never" and a
 * given rating end the automatic prompts.
 */
class TwoStageRate private constructor(private val context: Context) {
    fun interface FeedbackReceivedListener {
        fun onFeedbackReceived(feedback: String)
    }

    /**
     * Holds the launch counter and the stopped flag under LAUNCHES and STOPPED. Every with() call
     * therefore sees the counts of earlier runs.
     */
    private val prefs = context.getSharedPreferences("TwoStageRate", Context.MODE_PRIVATE)
    /**
     * Both thresholds default to 0, so without setInstallDays and setLaunchTimes the prompt shows
     * on the first call that is not stopped.
     */
    private var installDays = 0
    private var launchTimes = 0
    private var ratePromptTitle = ""
    private var ratePromptLaterText = ""
    private var ratePromptNeverText = ""
    private var ratePromptDismissible = true
    private var confirmRateDialogTitle = ""
    private var confirmRateDialogDescription = ""
    private var confirmRateDialogPositiveText = ""
    private var confirmRateDialogNegativeText = ""
    private var confirmRateDialogDismissible = true
    private var feedbackDialogTitle = ""
    private var feedbackDialogDescription = ""
    private var feedbackDialogPositiveText = ""
    private var feedbackDialogNegativeText = ""
    private var feedbackDialogDismissible = true
    /**
     * Stays null until set; while null, the feedback dialog's send button drops the typed text.
     */
    private var feedbackReceivedListener: FeedbackReceivedListener? = null

    /**
     * Each setter returns this instance, so configuration chains after with(). It must come before
     * the show calls, which read the fields when they run.
     */
    fun setInstallDays(days: Int) = apply { installDays = days }
    fun setLaunchTimes(times: Int) = apply { launchTimes = times }
    fun setRatePromptTitle(text: String) = apply { ratePromptTitle = text }
    fun setRatePromptLaterText(text: String) = apply { ratePromptLaterText = text }
    fun setRatePromptNeverText(text: String) = apply { ratePromptNeverText = text }
    fun setRatePromptDismissible(dismissible: Boolean) = apply { ratePromptDismissible = dismissible }
    fun setConfirmRateDialogTitle(text: String) = apply { confirmRateDialogTitle = text }
    fun setConfirmRateDialogDescription(text: String) = apply { confirmRateDialogDescription = text }
    fun setConfirmRateDialogPositiveText(text: String) = apply { confirmRateDialogPositiveText = text }
    fun setConfirmRateDialogNegativeText(text: String) = apply { confirmRateDialogNegativeText = text }
    fun setConfirmRateDialogDismissible(dismissible: Boolean) = apply { confirmRateDialogDismissible = dismissible }
    fun setFeedbackDialogTitle(text: String) = apply { feedbackDialogTitle = text }
    fun setFeedbackDialogDescription(text: String) = apply { feedbackDialogDescription = text }
    fun setFeedbackDialogPositiveText(text: String) = apply { feedbackDialogPositiveText = text }
    fun setFeedbackDialogNegativeText(text: String) = apply { feedbackDialogNegativeText = text }
    fun setFeedbackDialogDismissible(dismissible: Boolean) = apply { feedbackDialogDismissible = dismissible }
    fun setFeedbackReceivedListener(listener: FeedbackReceivedListener) = apply { feedbackReceivedListener = listener }

    /**
     * Shows the prompt once the app has been installed for the install days and launched the
     * launch times, unless the user said "never" or has rated already.
     */
    fun showIfMeetsConditions() {
        val installed = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        // Integer division counts only whole days: an install 47 hours ago gives 1.
        val days = (System.currentTimeMillis() - installed) / DAY_MILLIS
        // All three conditions must hold. With installDays 3 and launchTimes 5, the fifth counted
        // launch on the third day shows the prompt. A set stopped flag blocks it whatever the
        // counts.
        if (!prefs.getBoolean(STOPPED, false) && days >= installDays && prefs.getInt(LAUNCHES, 0) >= launchTimes) {
            showRatePromptDialog()
        }
    }

    /**
     * Shows the star dialog directly, checking neither the counts nor the stopped flag.
     */
    fun showRatePromptDialog() {
        val view = LayoutInflater.from(context).inflate(R.layout.rate_prompt, null)
        // Later and cancelling both reset the launch counter, so the prompt returns after
        // launchTimes more counted launches. Never sets the flag for good.
        val dialog = AlertDialog.Builder(context)
            .setTitle(ratePromptTitle)
            .setView(view)
            .setNeutralButton(ratePromptLaterText) { _, _ -> restartCounting() }
            .setNegativeButton(ratePromptNeverText) { _, _ -> stop() }
            .setCancelable(ratePromptDismissible)
            .setOnCancelListener { restartCounting() }
            .show()
        // Fires as soon as the rating changes, so the first star touched decides the next dialog.
        view.findViewById<RatingBar>(R.id.rateBar).setOnRatingBarChangeListener { _, rating, _ ->
            dialog.dismiss()
            // dismiss, unlike cancel, does not run the cancel listener, so the counter is not
            // reset here. stop ends the automatic prompts whatever rating was picked.
            stop()
            // A float compare: 4.0 and 5.0 go to the store dialog, 3.5 or less to the feedback
            // dialog.
            if (rating >= 4) showConfirmRateDialog() else showFeedbackDialog()
        }
    }

    /**
     * Confirming opens the store; the negative button only closes the dialog, since the stopped
     * flag is already set.
     */
    private fun showConfirmRateDialog() {
        AlertDialog.Builder(context)
            .setTitle(confirmRateDialogTitle)
            .setMessage(confirmRateDialogDescription)
            .setPositiveButton(confirmRateDialogPositiveText) { _, _ ->
                try {
                    // The store app's own scheme is tried first, with the package name as the id.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))
                } catch (e: ActivityNotFoundException) {
                    // Without an app for that scheme, the same page opens on the store's website.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")))
                }
            }
            .setNegativeButton(confirmRateDialogNegativeText, null)
            .setCancelable(confirmRateDialogDismissible)
            .show()
    }

    /**
     * The typed text is read from the inflated view only when the send button is pressed. Closing
     * the dialog any other way sends nothing.
     */
    private fun showFeedbackDialog() {
        val view = LayoutInflater.from(context).inflate(R.layout.rate_feedback, null)
        AlertDialog.Builder(context)
            .setTitle(feedbackDialogTitle)
            .setMessage(feedbackDialogDescription)
            .setView(view)
            .setPositiveButton(feedbackDialogPositiveText) { _, _ ->
                feedbackReceivedListener?.onFeedbackReceived(view.findViewById<EditText>(R.id.rateFeedback).text.toString())
            }
            .setNegativeButton(feedbackDialogNegativeText, null)
            .setCancelable(feedbackDialogDismissible)
            .show()
    }

    /**
     * Only the launch counter is reset; the install time still counts, so a days condition once
     * met stays met.
     */
    private fun restartCounting() {
        prefs.edit().putInt(LAUNCHES, 0).apply()
    }

    private fun stop() {
        prefs.edit().putBoolean(STOPPED, true).apply()
    }

    companion object {
        private const val LAUNCHES = "launches"
        private const val STOPPED = "stopped"
        private const val DAY_MILLIS = 24L * 60 * 60 * 1000

        /**
         * Each call counts as a launch.
         */
        fun with(context: Context): TwoStageRate = TwoStageRate(context).apply {
            // A read-then-write with apply, so each call adds one: calling with() twice in one app
            // start counts two launches.
            prefs.edit().putInt(LAUNCHES, prefs.getInt(LAUNCHES, 0) + 1).apply()
        }
    }
}

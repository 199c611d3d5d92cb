/*
 * Stores whether the user has agreed to the privacy policy and gates the app on it once the
 * current time passes a fixed cutoff. agreeToPrivacyPolicy runs on a background thread and blocks
 * on dialogs until the user agrees or refuses. It records each choice and clears the reminder
 * notification on agreement. createNotificationIfNotAgreedToPrivacyPolicy posts a persistent
 * reminder under the same notification id when no agreement is stored. The two functions therefore
 * share both the preference and that id.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult

import android.app.Activity
import android.content.Context
import android.support.v4.app.NotificationCompat
import com.fenvolia.common.App
import com.fenvolia.common.PreferenceDelegate
import com.fenvolia.common.genericactions.GenericAction
import com.fenvolia.common.Util
import com.fenvolia.common8.NotificationInfo
import com.fenvolia.reactive.rx.util.DialogRx
import com.fenvolia.reactive.rx.util.RxUtilsKt.fromCallableOnBackground
import com.fenvolia.reactive.rx.util.RxUtilsKt.runInBackground
import com.fenvolia.retrofit.R
import java.util.Date

var agreedToPrivacyPolicy: Boolean by PreferenceDelegate(preferenceName = "agreedToPrivacyPolicyyyyyyyy")

/**
 * Blocks only when no agreement is stored and the cutoff has passed; a user who has agreed is
 * never blocked.
 */
fun getAppShouldBeBlockedByGDPR() = if(agreedToPrivacyPolicy) false else isInGDPRDate()
// GDPR applies from 2018-05-25 00:00 UTC
fun isInGDPRDate(): Boolean {
    val dateToday = Date()
    return dateToday.time > 1527206400000
}

private const val notificationId = "privacypolicyagree"
fun agreeToPrivacyPolicy(activity: Activity) = fromCallableOnBackground<Boolean> {
    var goodChoice = false
    // The "Read Policy" choice shows the policy URL and then loops back to the three-choice
    // dialog; only Agree or Don't Agree ends the loop.
    while(!goodChoice) {
        // blockingGet waits for the user's answer, which is why the loop runs inside
        // fromCallableOnBackground.
        val choice = DialogRx.showThreeChoicesDialog(activity, "Privacy Policy", "Because of GDPR regulations you need to agree with this app's privacy policy to sign in.", "Agree", "Don't Agree", "Read Policy").blockingGet()
        goodChoice = choice == DialogRx.ThreeChoices.one
        // Each answer overwrites the stored flag, so choosing Read Policy or Don't Agree clears an
        // earlier agreement.
        agreedToPrivacyPolicy = goodChoice
        if(goodChoice) {
            NotificationInfo.cancelNotification(activity, notificationId)
            return@fromCallableOnBackground true
        } else if(choice == DialogRx.ThreeChoices.two) {
            return@fromCallableOnBackground false
        } else {
            // Fallback path uses the package name minus "com.fenvolia.", e.g.
            // "com.fenvolia.sample" gives "sample".
            val policyUrl = App.getContext().getPrivacyPolicyUrl() ?: "https://developer.example/${activity.packageName.replace("com.fenvolia.","")}/privacy-policy"
            DialogRx.showAlertDialog(activity, "Privacy Policy", policyUrl, true).blockingGet()
        }
    }

    return@fromCallableOnBackground true
}

@JvmOverloads
fun <TDenied : GenericAction, TAgree : ActionAgreeToPolicy<TDenied>> createNotificationIfNotAgreedToPrivacyPolicy(context: Context, actionAgreeToPolicy: TAgree, conditionsToShow: () -> Boolean = {true}): Boolean {
    // Returns true at once when already agreed; otherwise it returns false immediately while the
    // notification is built in the background.
    return if(agreedToPrivacyPolicy) true
    else {
        runInBackground {
            if(!conditionsToShow()) return@runInBackground
            val notification = NotificationInfo(context)
            notification.id = notificationId
            notification.title = "Agree to Privacy Policy"
            // Before the cutoff the text includes a deadline; after it the inserted value is
            // empty, which leaves a double space in the message.
            val isBefore = if(isInGDPRDate()) "" else "by May 25th"
            notification.text = "Because of GDPR regulations you need to agree to ${Util.getAppName()}'s privacy policy $isBefore to continue using it. Click here."
            notification.priority = NotificationCompat.PRIORITY_MAX
            notification.setStatusBarIcon(R.drawable.eye)
            notification.setPersistent(true)
            notification.setDefaultSound()
            notification.setAction(actionAgreeToPolicy)
            // Dismissing the notification is wired to ActionAutomaticAgree, while tapping it runs
            // the caller's agree action.
            notification.setActionDelete(ActionAutomaticAgree())
            notification.notifyAutomaticType()
        }
        false
    }
}

/*
 * Signs in the file, account and stream Drive clients in turn, and each one waits on blockingGet
 * before the next starts, so this must run off the main thread. The first failure skips the
 * remaining sign-ins and goes to DialogRx.handleError instead of propagating.
 */
package com.fenvolia.autocast.activity

import com.fenvolia.autocast.drive.client.DriveAccountClient
import com.fenvolia.autocast.drive.client.DriveFileClient
import com.fenvolia.autocast.drive.client.DriveStreamClient
import com.fenvolia.reactive.rx.util.DialogRx
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth

/**
 * Function object so it can be passed straight to RxSchedulers.runInBackground.
 */
internal object DriveSignInAction : () -> Unit {
    override fun invoke() {
        signInToDriveClients()
    }

    fun signInToDriveClients() {
        try {
            RxGoogleAuth.handleSignInIfNeededFromActivity(DriveFileClient::class.java).blockingGet()
            RxGoogleAuth.handleSignInIfNeededFromActivity(DriveAccountClient::class.java).blockingGet()
            RxGoogleAuth.handleSignInIfNeededFromActivity(DriveStreamClient::class.java).blockingGet()
        } catch (e: Throwable) {
            DialogRx.handleError(e)
        }
    }
}

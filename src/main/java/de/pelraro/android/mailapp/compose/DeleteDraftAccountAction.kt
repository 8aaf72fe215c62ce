/*
 * Deletes a draft on the server for an account by posting its global id to the delete endpoint;
 * DeleteDraftResultListener then runs the callback.
 */
package de.pelraro.android.mailapp.compose

import de.pelraro.android.mailapp.account.Account
import de.pelraro.android.mailapp.api.ApiRequest
import de.pelraro.android.mailapp.app.Constants
import de.pelraro.android.mailapp.compose.sendMail.NewMailFragment

internal class DeleteDraftAccountAction(private val globalUid: String, private val fragment: NewMailFragment, private val callback: () -> Unit) : ((Account) -> Unit) {
    override fun invoke(accountObject: Account) {
        val request = ApiRequest(Constants.MAIL_DELETE_URL, accountObject, accountObject.tokens)
        request.addParameter("globalMailIds", globalUid)
        // The fragment must still be attached, since requireContext throws otherwise.
        request.executeRequest(fragment.requireContext(), DeleteDraftResultListener(fragment, callback))
    }
}

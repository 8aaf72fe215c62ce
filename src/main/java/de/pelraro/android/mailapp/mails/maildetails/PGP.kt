/*
 * Connects to an external OpenPGP provider service and sends decrypt-and-verify requests through
 * OpenPgpApi. bindToPGPservice sets mServiceConnection; api must be non-null before
 * decryptAndVerify or decryptFile, which both funnel into decrypt with their own request code.
 * decrypt answers a PGPListener asynchronously with either a decryption event or a pending intent
 * for user interaction, while isEncrypted and isSigned only inspect text.
 */
package de.pelraro.android.mailapp.mails.maildetails

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import de.pelraro.android.mailapp.model.DecryptionStatus
import de.pelraro.android.mailapp.model.PGPDecryptionEvent
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.regex.Pattern
import org.openintents.openpgp.OpenPgpDecryptionResult
import org.openintents.openpgp.OpenPgpError
import org.openintents.openpgp.OpenPgpSignatureResult
import org.openintents.openpgp.util.OpenPgpApi
import org.openintents.openpgp.util.OpenPgpServiceConnection

object PGP {
    /**
     * Each request code is passed unchanged to the listener so it can tell which operation
     * answered; decrypt here is called only with DECRYPT_ATTACHMENT and DECRYPT_AND_VERIFY.
     */
    const val REQUEST_CODE_DECRYPT_ATTACHMENT = 7713
    const val REQUEST_CODE_ENCRYPT_ATTACHMENT = 8811
    const val REQUEST_CODE_DECRYPT_AND_VERIFY = 9913
    const val REQUEST_CODE_DETACHED_SIGN = 9916
    /**
     * decrypt dereferences this with !!, so it throws NullPointerException while still null.
     */
    internal var api: OpenPgpApi? = null
    /**
     * Assigned by bindToPGPservice; before that, getmServiceConnection throws
     * UninitializedPropertyAccessException, which unbindFromPGPservice instead catches and prints.
     */
    lateinit var mServiceConnection: OpenPgpServiceConnection

    /**
     * With DOTALL and matches(), the outer wildcards accept any text around one begin-to-end
     * block; a begin marker with no later end marker fails. The markers below are compile-time
     * constants, so declaring them later is fine.
     */
    private val PGP_ENCRYPTED: Pattern =
        Pattern.compile(".*?($ENCRYPTION_BEGIN.*?$ENCRYPTION_END).*", Pattern.DOTALL)
    /**
     * Needs the signed-message header, then a signature begin marker, then the signature end
     * marker, in that order.
     */
    private val PGP_SIGNED: Pattern =
        Pattern.compile(".*?($SIGNATURE_BEGIN.*?-----BEGIN PGP SIGNATURE-----.*?$SIGNATURE_END).*", Pattern.DOTALL)

    const val ENCRYPTION_BEGIN = "-----BEGIN PGP MESSAGE-----"
    const val ENCRYPTION_END = "-----END PGP MESSAGE-----"
    const val SIGNATURE_BEGIN = "-----BEGIN PGP SIGNED MESSAGE-----"
    const val SIGNATURE_END = "-----END PGP SIGNATURE-----"
    const val PGP_UID = "pgp_uid"

    fun bindToPGPservice(activity: Context) {

        // initialize PGP
        mServiceConnection = OpenPgpServiceConnection(
            activity.applicationContext,
            "org.sufficientlysecure.keychain", BindToPgpServiceListener(activity)
        )
        // Both Exception and Error are printed and swallowed, so a failed bind is not reported to
        // the caller and the field stays assigned.
        try {
            mServiceConnection!!.bindToService()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }

    }

    fun unbindFromPGPservice() {
        // unbind from the PGP service
        try {
            mServiceConnection!!.unbindFromService()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun getmServiceConnection(): OpenPgpServiceConnection {
        return mServiceConnection
    }

    fun decryptAndVerify(
        data: Intent,
        text: String,
        uid: String,
        listener: PGPListener
    ) {
        // toByteArray encodes the text as UTF-8.
        val encryptedMessageBytes = text.toByteArray()
        decrypt(
            data,
            encryptedMessageBytes,
            REQUEST_CODE_DECRYPT_AND_VERIFY,
            uid,
            listener
        )

    }


    fun decryptFile(
        data: Intent,
        bytes: ByteArray,
        uid: String,
        keyListener: PGPListener
    ) {
        decrypt(data, bytes, REQUEST_CODE_DECRYPT_ATTACHMENT, uid, keyListener)
    }

    private fun decrypt(
        data: Intent,
        filedata: ByteArray,
        requestCode: Int,
        uid: String,
        PGPkeyCallbackInterface: PGPListener
    ) {

        // Mutates the caller's Intent, replacing its action and adding the uid under PGP_UID.
        data.action = OpenPgpApi.ACTION_DECRYPT_VERIFY
        data.putExtra(PGP_UID, uid)
        val `is` = ByteArrayInputStream(filedata)
        val os = ByteArrayOutputStream()

        // A result without a code counts as an error; a code matching no branch reaches no
        // listener. The output stream is read only on success.
        api!!.executeApiAsync(data, `is`, os) { result ->
            when (result.getIntExtra(OpenPgpApi.RESULT_CODE, OpenPgpApi.RESULT_CODE_ERROR)) {
                OpenPgpApi.RESULT_CODE_SUCCESS -> {
                    val finishedData = os.toByteArray()
                    // getParcelableExtra returns null for a missing extra, so both results in the
                    // event may be null.
                    val sigResult =
                        result.getParcelableExtra<OpenPgpSignatureResult>(OpenPgpApi.RESULT_SIGNATURE)
                    val decryptResult =
                        result.getParcelableExtra<OpenPgpDecryptionResult>(OpenPgpApi.RESULT_DECRYPTION)

                    PGPkeyCallbackInterface.onPGPDecryptionEvent(
                        PGPDecryptionEvent(
                            requestCode,
                            DecryptionStatus.SUCESSFUL,
                            finishedData,
                            decryptResult,
                            sigResult,
                            uid
                        )
                    )
                }
                OpenPgpApi.RESULT_CODE_USER_INTERACTION_REQUIRED -> {
                    val pi =
                        result.getParcelableExtra<PendingIntent>(OpenPgpApi.RESULT_INTENT)
                    // The PendingIntent, null if the provider sent none, goes to the listener with
                    // the request code so it can start the interaction.
                    PGPkeyCallbackInterface.userInterAction(requestCode, pi)
                }
                OpenPgpApi.RESULT_CODE_ERROR -> {
                    val decriptionError =
                        result.getParcelableExtra<OpenPgpError>(
                            OpenPgpApi.RESULT_ERROR
                        )
                    val sigResult =
                        result.getParcelableExtra<OpenPgpSignatureResult>(OpenPgpApi.RESULT_SIGNATURE)
                    val decryptResult =
                        result.getParcelableExtra<OpenPgpDecryptionResult>(OpenPgpApi.RESULT_DECRYPTION)

                    // On failure the event carries null data and FAILED status but still whatever
                    // signature and decryption results came back.
                    PGPkeyCallbackInterface.onPGPDecryptionEvent(
                        PGPDecryptionEvent(
                            requestCode,
                            DecryptionStatus.FAILED,
                            null,
                            decryptResult,
                            sigResult,
                            uid
                        )
                    )
                }
            }
        }
    }

    fun isEncrypted(message: String): Boolean {
        val encryptedMatcher = PGP_ENCRYPTED.matcher(message)
        return encryptedMatcher.matches()
    }

    fun isSigned(message: String): Boolean {
        val signedMatcher = PGP_SIGNED.matcher(message)
        return signedMatcher.matches()
    }
}

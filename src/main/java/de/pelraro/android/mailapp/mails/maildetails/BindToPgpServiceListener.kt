package de.pelraro.android.mailapp.mails.maildetails

import android.content.Context
import de.pelraro.android.mailapp.utilities.MyLog
import org.openintents.openpgp.IOpenPgpService2
import org.openintents.openpgp.util.OpenPgpServiceConnection

/** Once the OpenPGP provider app is bound, PGP gets its API; a failed bind leaves PGP.api unset. */
class BindToPgpServiceListener(private val context: Context) : OpenPgpServiceConnection.OnBound {
    override fun onBound(service: IOpenPgpService2?) {
        PGP.api = org.openintents.openpgp.util.OpenPgpApi(context.applicationContext, service)
    }

    override fun onError(e: Exception?) {
        MyLog.d("OpenPGP provider not bound: ${e?.message}")
    }
}

/*
 * A singleton callback taking an Account whose invoke returns immediately without using it.
 */
package de.pelraro.android.mailapp.compose

import de.pelraro.android.mailapp.model.Account

object SendPostcardAccountAction : (Account) -> Unit {
    override fun invoke(p1: Account) {
        return
    }
}

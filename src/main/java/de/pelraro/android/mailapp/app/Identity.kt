package de.pelraro.android.mailapp.app

/** A screen's name in the lifecycle log lines: class name and identity hash, so two instances can be told apart. */
val Any.Identity: String
    get() = "${javaClass.simpleName}@${Integer.toHexString(System.identityHashCode(this))}"

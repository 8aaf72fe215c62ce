package de.pelraro.android.mailapp.model

/** A uid list that the server sent compressed (["1", "3-5"]), already expanded. */
class CompressedList(val uids: List<String>)

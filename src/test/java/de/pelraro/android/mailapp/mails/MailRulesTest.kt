/*
 * Checks pure rules without launching the UI: how MailHeaders builds and splits global mail ids,
 * what MailFolderRepository.checkFolderName refuses or normalises, and how
 * MailSearchCriteria.build turns a query into a JSON list. It runs under a plain Application, so
 * Robolectric does not create the app's own Application class.
 */
package de.pelraro.android.mailapp.mails

import android.app.Application
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.repository.MailFolderRepository
import de.pelraro.android.mailapp.repository.MailHeaders
import de.pelraro.android.mailapp.repository.MailSearchCriteria
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules the mail screens rest on: global mail ids, folder names, search criteria. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MailRulesTest {

    @Test
    fun theGlobalMailIdIsTheBase64FolderNameBarUid() {
        assertEquals("SU5CT1g=|42", MailHeaders.globalUid("INBOX", "42"))
        // UTF-8 bytes, no line breaks even for long names.
        assertEquals("RW50d8O8cmZl|7", MailHeaders.globalUid("Entwürfe", "7"))
        // A long name checks that the id contains no line break and that folderOf and uidOf
        // recover both parts; a string that is not such an id gives null.
        val long = "Projekte/" + "x".repeat(80)
        val id = MailHeaders.globalUid(long, "1")
        assertEquals(false, id.contains("\n"))
        assertEquals(long, MailHeaders.folderOf(id))
        assertEquals("1", MailHeaders.uidOf(id))
        assertNull(MailHeaders.folderOf("no-id"))
    }

    /**
     * Returns the error code of a refusal, or null when the name is accepted or the failure is not
     * an ApiError.
     */
    private fun refusal(name: String): String? =
        (MailFolderRepository.checkFolderName(name).exceptionOrNull() as? AppError.ApiError)?.error

    @Test
    fun folderNamesFollowTheEditorsRules() {
        assertEquals("invalid_folder_name", refusal("a/b"))
        assertEquals("invalid_folder_name", refusal("say \"hi\""))
        assertEquals("invalid_folder_name", refusal(""))
        assertEquals("invalid_folder_name", refusal("   "))
        assertEquals("invalid_folder_name", refusal(" leading"))
        // Accepted names come back with runs of blanks collapsed and trailing blanks cut: "My
        // Box  " gives "My Box".
        assertEquals("My Box", MailFolderRepository.checkFolderName("My   Box  ").getOrThrow())
    }

    @Test
    fun searchCriteriaTakePhrasesThenWords() {
        // Quoted phrases come first, in either quote style, then the single words in order; a
        // backslash is escaped in the JSON, and a blank query gives an empty list.
        assertEquals("""[["TEXT","bar baz"],["TEXT","foo"]]""", MailSearchCriteria.build("foo \"bar baz\""))
        assertEquals("""[["TEXT","bar baz"],["TEXT","a"],["TEXT","b"]]""", MailSearchCriteria.build("'bar baz' a  b"))
        assertEquals("""[["TEXT","back\\slash"]]""", MailSearchCriteria.build("back\\slash"))
        assertEquals("[]", MailSearchCriteria.build("   "))
    }
}

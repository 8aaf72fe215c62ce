package de.pelraro.android.mailapp.app;

import de.pelraro.android.mailapp.R;

/**
 * The addresses of the provider's API that the older request classes (ApiRequest, ApiController,
 * AccountDetails and their callers) post to: the paths of stubs/API.md under R.string.base_url, the
 * same server the current Retrofit interfaces call.
 */
public final class Constants {

    private Constants() {
    }

    private static String url(String path) {
        return MailApp.get(R.string.base_url) + path;
    }

    /** The web view's base address and cookie domain. */
    public static final String API_LOCATION = MailApp.get(R.string.api_location);
    /** Where shared storage links point ("dl" of a link is appended). */
    public static final String ONLINESTORAGE_LINK_LOCATION = MailApp.get(R.string.onlinestorage_link_location);

    // account and tokens
    public static final String GET_ACCESS_TOKEN_URL = url("oauth/token");
    public static final String REVOKE_TOKENS_URL = url("oauth/revoke");
    public static final String ACCOUNT_ME = url("account/me");
    public static final String PUSH_NOTIFICATIONS_DEACTIVATE = url("push/deactivate");
    public static final String PURCHASE_PAYLOAD = url("purchase/payload");
    public static final String PURCHASE_VERIFY = url("purchase/verify");

    // the in-app registration of the older generation (userRegistration/*); stubs/API.md has no such calls
    public static final String REGISTER_MAIL_AVAILABLE_URL = url("register/mailavailable");
    public static final String SUGGESTION_URL = url("register/suggestions");
    public static final String REGISTER_PASSWORD_URL = url("register/password");
    public static final String REGISTER_SMS_URL = url("register/sms");
    public static final String REGISTER_FINISH_URL = url("register/finish");

    // mail folders
    public static final String MAIL_GET_FOLDERS_URL = url("mail/folders");
    public static final String FOLDER_CREATE = url("mail/folder/create");
    public static final String FOLDER_EDIT = url("mail/folder/rename");
    public static final String FOLDER_REMOVE = url("mail/folder/delete");
    public static final String FOLDER_EMPTY = url("mail/folder/empty");

    // mails
    public static final String MAIL_LIST_URL = url("mail/list");
    public static final String MAIL_GET_HEADERS_URL = url("mail/headers");
    public static final String MAIL_GET_VIEW_URL = url("mail/view");
    public static final String MAIL_SEARCH_URL = url("mail/search");
    public static final String MAIL_MOVE_URL = url("mail/move");
    public static final String MAIL_DELETE_URL = url("mail/delete");
    public static final String MAIL_DOWNLOAD_ATTACHMENT_URL = url("mail/attachment");
    public static final String MAIL_SAVE_ATTACHMENT_ONLINE_URL = url("mail/attachment/save");
    public static final String MAIL_SEND = url("mail/send");
    public static final String MAIL_SAVE_DRAFT = url("mail/draft/save");

    // SMS, fax, postcard
    public static final String MESSAGE_SEND_SMS = url("message/sms");
    public static final String MESSAGE_SEND_FAX = url("message/fax");
    public static final String MESSAGE_SEND_POSTCARD = url("message/postcard");

    // address book
    public static final String ADDRESS_LIST_CONTACTS_URL = url("addressbook/list");

    // online storage
    public static final String ONLINESTORAGE_FOLDER_LIST_ALL = url("storage/folders");
    public static final String ONLINESTORAGE_FOLDER_ADD = url("storage/folder/add");
    public static final String ONLINESTORAGE_FOLDER_RENAME = url("storage/folder/rename");
    public static final String ONLINESTORAGE_FOLDER_DELETE = url("storage/folder/delete");
    public static final String ONLINESTORAGE_FILES_LIST_ALL = url("storage/files");
    public static final String ONLINESTORAGE_FILES_LIST_TRASH = url("storage/files/trash");
    public static final String ONLINESTORAGE_FILES_UPLOAD = url("storage/files/upload");
    public static final String ONLINESTORAGE_FILES_DOWNLOAD = url("storage/files/download");
    public static final String ONLINESTORAGE_FILES_MOVE = url("storage/files/move");
    public static final String ONLINESTORAGE_FILES_DELETE = url("storage/files/delete");
    public static final String ONLINESTORAGE_CREATE_LINK = url("storage/files/link");
}

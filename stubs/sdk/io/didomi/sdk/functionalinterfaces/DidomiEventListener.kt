// Stand-in for the Didomi consent SDK (io.didomi.sdk:android), which the registry here does not serve: it lets the
// project's code compile and run here and is not that SDK. It shows no UI and keeps the choice in memory for the process.
package io.didomi.sdk.functionalinterfaces

import io.didomi.sdk.events.*

/**
 * Receives the SDK's events. Every method has an empty default, so a listener overrides only what it needs.
 * Here only ready and consentChanged are ever sent (no SDK screens exist to send the click events).
 */
interface DidomiEventListener {
    fun consentChanged(event: ConsentChangedEvent) {}
    fun error(event: ErrorEvent) {}
    fun hideNotice(event: HideNoticeEvent) {}
    fun hidePreferences(event: HidePreferencesEvent) {}
    fun languageUpdateFailed(event: LanguageUpdateFailedEvent) {}
    fun languageUpdated(event: LanguageUpdatedEvent) {}
    fun noticeClickAgree(event: NoticeClickAgreeEvent) {}
    fun noticeClickDisagree(event: NoticeClickDisagreeEvent) {}
    fun noticeClickMoreInfo(event: NoticeClickMoreInfoEvent) {}
    fun noticeClickPrivacyPolicy(event: NoticeClickPrivacyPolicyEvent) {}
    fun noticeClickViewSPIPurposes(event: NoticeClickViewSPIPurposesEvent) {}
    fun noticeClickViewVendors(event: NoticeClickViewVendorsEvent) {}
    fun preferencesClickAgreeToAll(event: PreferencesClickAgreeToAllEvent) {}
    fun preferencesClickAgreeToAllPurposes(event: PreferencesClickAgreeToAllPurposesEvent) {}
    fun preferencesClickAgreeToAllVendors(event: PreferencesClickAgreeToAllVendorsEvent) {}
    fun preferencesClickCategoryAgree(event: PreferencesClickCategoryAgreeEvent) {}
    fun preferencesClickCategoryDisagree(event: PreferencesClickCategoryDisagreeEvent) {}
    fun preferencesClickDisagreeToAll(event: PreferencesClickDisagreeToAllEvent) {}
    fun preferencesClickDisagreeToAllPurposes(event: PreferencesClickDisagreeToAllPurposesEvent) {}
    fun preferencesClickDisagreeToAllVendors(event: PreferencesClickDisagreeToAllVendorsEvent) {}
    fun preferencesClickPurposeAgree(event: PreferencesClickPurposeAgreeEvent) {}
    fun preferencesClickPurposeDisagree(event: PreferencesClickPurposeDisagreeEvent) {}
    fun preferencesClickResetAllPurposes(event: PreferencesClickResetAllPurposesEvent) {}
    fun preferencesClickSPICategoryAgree(event: PreferencesClickSPICategoryAgreeEvent) {}
    fun preferencesClickSPICategoryDisagree(event: PreferencesClickSPICategoryDisagreeEvent) {}
    fun preferencesClickSPIPurposeAgree(event: PreferencesClickSPIPurposeAgreeEvent) {}
    fun preferencesClickSPIPurposeDisagree(event: PreferencesClickSPIPurposeDisagreeEvent) {}
    fun preferencesClickSPIPurposeSaveChoices(event: PreferencesClickSPIPurposeSaveChoicesEvent) {}
    fun preferencesClickSaveChoices(event: PreferencesClickSaveChoicesEvent) {}
    fun preferencesClickVendorAgree(event: PreferencesClickVendorAgreeEvent) {}
    fun preferencesClickVendorDisagree(event: PreferencesClickVendorDisagreeEvent) {}
    fun preferencesClickVendorSaveChoices(event: PreferencesClickVendorSaveChoicesEvent) {}
    fun preferencesClickViewPurposes(event: PreferencesClickViewPurposesEvent) {}
    fun preferencesClickViewSPIPurposes(event: PreferencesClickViewSPIPurposesEvent) {}
    fun preferencesClickViewVendors(event: PreferencesClickViewVendorsEvent) {}
    fun ready(event: ReadyEvent) {}
    fun showNotice(event: ShowNoticeEvent) {}
    fun showPreferences(event: ShowPreferencesEvent) {}
    fun syncDone(event: SyncDoneEvent) {}
    fun syncError(event: SyncErrorEvent) {}
}

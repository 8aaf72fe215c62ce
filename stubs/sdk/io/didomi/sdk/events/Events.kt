// Stand-in for the Didomi consent SDK (io.didomi.sdk:android), which the registry here does not serve: it lets the
// project's code compile and run here and is not that SDK. It shows no UI and keeps the choice in memory for the process.
package io.didomi.sdk.events

/** Base of the events a DidomiEventListener receives; toString names the event. */
abstract class DidomiEvent {
    override fun toString(): String = javaClass.simpleName
}

class ConsentChangedEvent : DidomiEvent()
class ErrorEvent : DidomiEvent()
class HideNoticeEvent : DidomiEvent()
class HidePreferencesEvent : DidomiEvent()
class LanguageUpdateFailedEvent : DidomiEvent()
class LanguageUpdatedEvent : DidomiEvent()
class NoticeClickAgreeEvent : DidomiEvent()
class NoticeClickDisagreeEvent : DidomiEvent()
class NoticeClickMoreInfoEvent : DidomiEvent()
class NoticeClickPrivacyPolicyEvent : DidomiEvent()
class NoticeClickViewSPIPurposesEvent : DidomiEvent()
class NoticeClickViewVendorsEvent : DidomiEvent()
class PreferencesClickAgreeToAllEvent : DidomiEvent()
class PreferencesClickAgreeToAllPurposesEvent : DidomiEvent()
class PreferencesClickAgreeToAllVendorsEvent : DidomiEvent()
class PreferencesClickCategoryAgreeEvent : DidomiEvent()
class PreferencesClickCategoryDisagreeEvent : DidomiEvent()
class PreferencesClickDisagreeToAllEvent : DidomiEvent()
class PreferencesClickDisagreeToAllPurposesEvent : DidomiEvent()
class PreferencesClickDisagreeToAllVendorsEvent : DidomiEvent()
class PreferencesClickPurposeAgreeEvent : DidomiEvent()
class PreferencesClickPurposeDisagreeEvent : DidomiEvent()
class PreferencesClickResetAllPurposesEvent : DidomiEvent()
class PreferencesClickSPICategoryAgreeEvent : DidomiEvent()
class PreferencesClickSPICategoryDisagreeEvent : DidomiEvent()
class PreferencesClickSPIPurposeAgreeEvent : DidomiEvent()
class PreferencesClickSPIPurposeDisagreeEvent : DidomiEvent()
class PreferencesClickSPIPurposeSaveChoicesEvent : DidomiEvent()
class PreferencesClickSaveChoicesEvent : DidomiEvent()
class PreferencesClickVendorAgreeEvent : DidomiEvent()
class PreferencesClickVendorDisagreeEvent : DidomiEvent()
class PreferencesClickVendorSaveChoicesEvent : DidomiEvent()
class PreferencesClickViewPurposesEvent : DidomiEvent()
class PreferencesClickViewSPIPurposesEvent : DidomiEvent()
class PreferencesClickViewVendorsEvent : DidomiEvent()
class ReadyEvent : DidomiEvent()
class ShowNoticeEvent : DidomiEvent()
class ShowPreferencesEvent : DidomiEvent()
class SyncDoneEvent : DidomiEvent()
class SyncErrorEvent : DidomiEvent()

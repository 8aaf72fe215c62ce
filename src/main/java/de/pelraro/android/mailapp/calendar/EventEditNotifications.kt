package de.pelraro.android.mailapp.calendar

import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.model.EventObject

/** One-shot messages of the event editor's view model to its screen. */
sealed class EventEditNotifications {
    class ShowSaveProgress(val show: Boolean) : EventEditNotifications()
    class EventSaved(val event: EventObject) : EventEditNotifications()
    class ShowError(val error: AppError) : EventEditNotifications()
}

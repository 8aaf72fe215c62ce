/*
 * Exposes WidgetRepository, AccountRepository, PinRepository and CheckHasNetworkUseCase from the
 * application component to code that Hilt cannot inject, which obtains them through
 * EntryPointAccessors with the application context.
 */
package de.pelraro.android.mailapp.di

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.PinRepository
import de.pelraro.android.mailapp.repository.WidgetRepository
import de.pelraro.android.mailapp.usecases.CheckHasNetworkUseCase

@EntryPoint
@InstallIn(SingletonComponent::class)
interface WidgetEntryPoint {
    fun widgetRepository(): WidgetRepository
    fun accountRepository(): AccountRepository
    fun pinRepository(): PinRepository
    fun checkHasNetworkUseCase(): CheckHasNetworkUseCase
}

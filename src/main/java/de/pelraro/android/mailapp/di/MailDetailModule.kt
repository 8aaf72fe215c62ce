/*
 * Hilt module in the singleton component. It builds MailDetailApi from the shared Retrofit
 * instance and wraps it, together with AccountRepository, in MailDetailRepository. Each is created
 * once per application component.
 */
package de.pelraro.android.mailapp.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import de.pelraro.android.mailapp.api.definition.MailDetailApi
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.MailDetailRepository
import javax.inject.Singleton
import retrofit2.Retrofit

/** The mail detail screen's Retrofit interface and repository. */
@Module
@InstallIn(SingletonComponent::class)
object MailDetailModule {

    @Provides
    @Singleton
    fun provideMailDetailApi(retrofit: Retrofit): MailDetailApi {
        // Retrofit.create returns a proxy that implements the interface's annotated methods.
        return retrofit.create(MailDetailApi::class.java)
    }

    @Provides
    @Singleton
    fun provideMailDetailRepository(api: MailDetailApi, accountRepository: AccountRepository): MailDetailRepository {
        return MailDetailRepository(api, accountRepository)
    }
}

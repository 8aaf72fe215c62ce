/*
 * Builds the app-wide networking and data stack for Hilt: one OkHttpClient feeds one Retrofit
 * instance, which creates the API interfaces, and these back the data sources and repositories.
 * Every provider is scoped to the application component, so each type is built once and then
 * shared. For example, one AccountApi serves both AccountRepository and PurchaseRepository. Hilt
 * orders construction by the parameter graph, not by declaration order, so a repository may be
 * declared above the source it needs.
 */
package de.pelraro.android.mailapp.di

import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.AlarmTriggerDeserializer
import de.pelraro.android.mailapp.api.CompressedListDeserializer
import de.pelraro.android.mailapp.api.ProgressListener
import de.pelraro.android.mailapp.api.ProgressResponseBody
import de.pelraro.android.mailapp.api.ResultCallAdapterFactory
import de.pelraro.android.mailapp.api.TokenBundleDeserializer
import de.pelraro.android.mailapp.api.UserAgentProvider
import de.pelraro.android.mailapp.api.definition.AccountApi
import de.pelraro.android.mailapp.api.definition.AddressbookApi
import de.pelraro.android.mailapp.api.definition.CalendarApi
import de.pelraro.android.mailapp.api.definition.ComposeApi
import de.pelraro.android.mailapp.api.definition.MailFolderApi
import de.pelraro.android.mailapp.api.definition.MailListApi
import de.pelraro.android.mailapp.api.definition.StorageApi
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.cache.Cache
import de.pelraro.android.mailapp.clean.CoroutineContextProvider
import de.pelraro.android.mailapp.model.CompressedList
import de.pelraro.android.mailapp.model.EventAlarmTrigger
import de.pelraro.android.mailapp.model.EventDetails
import de.pelraro.android.mailapp.model.TokenBundleDto
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.CalendarRepository
import de.pelraro.android.mailapp.repository.CalendarRepositoryImpl
import de.pelraro.android.mailapp.repository.ComposeRepository
import de.pelraro.android.mailapp.repository.LocalAddressbookDataSource
import de.pelraro.android.mailapp.repository.LocalAddressbookDataSourceImpl
import de.pelraro.android.mailapp.repository.LocalMailFolderDataSource
import de.pelraro.android.mailapp.repository.LocalMailFolderDataSourceImpl
import de.pelraro.android.mailapp.repository.LocalMailListDataSource
import de.pelraro.android.mailapp.repository.LocalMailListDataSourceImpl
import de.pelraro.android.mailapp.repository.MailFolderRepository
import de.pelraro.android.mailapp.repository.PurchaseRepository
import de.pelraro.android.mailapp.repository.RemoteAddressbookDataSource
import de.pelraro.android.mailapp.repository.RemoteAddressbookDataSourceImpl
import de.pelraro.android.mailapp.repository.RemoteComposeDataSource
import de.pelraro.android.mailapp.repository.RemoteComposeDataSourceImpl
import de.pelraro.android.mailapp.repository.RemoteMailFolderDataSource
import de.pelraro.android.mailapp.repository.RemoteMailFolderDataSourceImpl
import de.pelraro.android.mailapp.repository.RemoteMailListDataSource
import de.pelraro.android.mailapp.repository.RemoteMailListDataSourceImpl
import de.pelraro.android.mailapp.repository.RemoteStorageDataSource
import de.pelraro.android.mailapp.repository.StorageDataSource
import de.pelraro.android.mailapp.repository.StorageRepository
import de.pelraro.android.mailapp.repository.WidgetRepository
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @Singleton
    fun providePurchaseRepository(api: AccountApi): PurchaseRepository {
        return PurchaseRepository(api)
    }

    /**
     * This single listener receives progress from every response body the client reads, so an
     * observer sees progress from all calls, not from one.
     */
    @Provides
    @Singleton
    fun provideProgressListener(): ProgressListener {
        return ProgressListener()
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(progressListener: ProgressListener): OkHttpClient {
        // A dedicated dispatcher with maxRequests = 1 makes enqueued calls run one at a time. A
        // second call waits in the queue until the first finishes, so a long download holds back
        // every other API call.
        val dispatcher = Dispatcher()
        dispatcher.maxRequests = 1

        // Redirects are not followed, so a 3xx reaches the caller as its own response. Reads and
        // writes fail after 30 seconds without data.
        return OkHttpClient.Builder()
            .followRedirects(false)
            .followSslRedirects(false)
            .dispatcher(dispatcher)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(UserAgentProvider())
            .addNetworkInterceptor { chain ->
                val originalResponse = chain.proceed(chain.request())
                // As a network interceptor, this runs for each response coming from the network.
                // It wraps the body so that reading it reports bytes read, total length and
                // completion to the shared listener. A response without a body keeps a null body.
                originalResponse.newBuilder()
                    .body(originalResponse.body?.let { ProgressResponseBody(it) { bytesRead, contentLength, done ->
                        progressListener.invoke(bytesRead, contentLength, done)
                    } })
                    .build()
            }
            .build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient): Retrofit {

        // The custom deserializers replace Gson's reflection for these four types only. Lenient
        // mode lets the parser accept JSON that strict parsing would reject.
        val gson = GsonBuilder()
            .registerTypeAdapter(
                EventDetails::class.java,
                EventDetails.Companion.Deserializer(),
            )
            .registerTypeAdapter(
                EventAlarmTrigger::class.java,
                AlarmTriggerDeserializer(),
            )
            .registerTypeAdapter(
                TokenBundleDto::class.java,
                TokenBundleDeserializer(),
            )
            .registerTypeAdapter(
                CompressedList::class.java,
                CompressedListDeserializer(),
            )
            .setLenient()
            .create()

        // The base URL comes from a string resource, and Retrofit rejects it unless it ends in a
        // slash. The custom call adapter factory is consulted before Retrofit's built-in adapters
        // when a method's return type is matched.
        val retrofit = Retrofit.Builder()
            .client(client)
            .baseUrl(MailApp.get(R.string.base_url))
            .addCallAdapterFactory(ResultCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

        return retrofit
    }

    @Provides
    @Singleton
    fun provideAccountApi(retrofit: Retrofit): AccountApi {
        // Each API is a Retrofit-generated proxy over the shared client, so all of them share the
        // one-request dispatcher and the progress interceptor.
        return retrofit.create(AccountApi::class.java)
    }

    @Provides
    @Singleton
    fun provideComposeApi(retrofit: Retrofit): ComposeApi {
        return retrofit.create(ComposeApi::class.java)
    }

    @Provides
    @Singleton
    fun provideMailFolderApi(retrofit: Retrofit): MailFolderApi {
        return retrofit.create(MailFolderApi::class.java)
    }

    @Provides
    @Singleton
    fun provideMailListApi(retrofit: Retrofit): MailListApi {
        return retrofit.create(MailListApi::class.java)
    }

    @Provides
    @Singleton
    fun provideAddressbookApi(retrofit: Retrofit): AddressbookApi {
        return retrofit.create(AddressbookApi::class.java)
    }

    @Provides
    @Singleton
    fun provideCalendarApi(retrofit: Retrofit): CalendarApi {
        return retrofit.create(CalendarApi::class.java)
    }

    @Provides
    @Singleton
    fun provideStorageApi(retrofit: Retrofit): StorageApi {
        return retrofit.create(StorageApi::class.java)
    }

    @Provides
    @Singleton
    fun provideAccountRepository(api: AccountApi): AccountRepository {
        return AccountRepository(api)
    }

    @Provides
    @Singleton
    fun provideRemoteComposeDataSource(api: ComposeApi): RemoteComposeDataSource {
        // Returning the interface type binds it to this implementation, so consumers inject
        // RemoteComposeDataSource and never name the Impl class.
        return RemoteComposeDataSourceImpl(api)
    }

    @Provides
    @Singleton
    fun provideComposeRepository(remoteDataSource: RemoteComposeDataSource): ComposeRepository {
        return ComposeRepository(remoteDataSource)
    }

    /**
     * Hilt matches providers by return type, so this method works without the usual provide
     * prefix.
     */
    @Provides
    @Singleton
    fun localMailFolderDataSource(): LocalMailFolderDataSource {
        return LocalMailFolderDataSourceImpl()
    }

    @Provides
    @Singleton
    fun provideMailFolderRepository(
        localDataSource: LocalMailFolderDataSource,
        remoteDataSource: RemoteMailFolderDataSource,
    ): MailFolderRepository {
        // The remote source is supplied by provideMailFolderDataSource further down. The local one
        // is supplied by the provider above.
        return MailFolderRepository(localDataSource, remoteDataSource)
    }

    @Provides
    @Singleton
    fun provideRemoteMailListDataSource(api: MailListApi): RemoteMailListDataSource {
        return RemoteMailListDataSourceImpl(api)
    }

    @Provides
    @Singleton
    fun provideMailFolderDataSource(api: MailFolderApi): RemoteMailFolderDataSource {
        return RemoteMailFolderDataSourceImpl(api)
    }

    @Provides
    @Singleton
    fun provideLocalMailDataSource(): LocalMailListDataSource {
        // The database is read from Cache.db when this provider first runs, not injected, so Cache
        // must hold it by then. The instance is then kept for the app's lifetime.
        return LocalMailListDataSourceImpl(Cache.db)
    }

    @Provides
    @Singleton
    fun provideWidgetListRepository(
        api: MailListApi,
        localMailListDataSource: LocalMailListDataSource,
        coroutineContextProvider: CoroutineContextProvider,
    ): WidgetRepository {
        // Uses MailListApi directly as well as the shared local mail list source, and takes its
        // coroutine contexts from the injected CoroutineContextProvider.
        return WidgetRepository(api, localMailListDataSource, coroutineContextProvider)
    }

    @Provides
    @Singleton
    fun provideCalendarRepository(api: CalendarApi): CalendarRepository {
        // Callers depend only on CalendarRepository, so changing the implementation here changes
        // it everywhere it is injected.
        return CalendarRepositoryImpl(api)
    }

    @Provides
    @Singleton
    fun provideStorageRepository(dataSource: StorageDataSource): StorageRepository {
        // The data source is resolved through provideStorageDataSource below, which binds it to
        // the remote implementation.
        return StorageRepository(dataSource)
    }

    @Provides
    @Singleton
    fun provideStorageDataSource(api: StorageApi): StorageDataSource {
        return RemoteStorageDataSource(api)
    }

    @Provides
    @Singleton
    fun provideLocalAddressbookDataSource(): LocalAddressbookDataSource {
        // Takes no dependencies, unlike the local mail list source, which needs the cache
        // database.
        return LocalAddressbookDataSourceImpl()
    }

    @Provides
    @Singleton
    fun provideRemoteAddressbookDataSource(api: AddressbookApi): RemoteAddressbookDataSource {
        return RemoteAddressbookDataSourceImpl(api)
    }
}

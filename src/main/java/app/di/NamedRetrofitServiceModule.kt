/*
 * Builds three Retrofit service interfaces, each from a factory and HTTP client chosen by a
 * matching javax.inject @Named qualifier, so the CE, B3 and WH services can each use their own
 * factory and client.
 */
package app.di

import com.tordetor.data.http.BaseHttpClient
import com.tordetor.data.http.RetrofitServiceFactory
import com.tordetor.data.network.services.PaymentApi
import com.tordetor.data.network.services.WalletCardApi
import com.tordetor.data.network.services.ApiResponseModel
import javax.inject.Named

class NamedRetrofitServiceModule {
    /**
     * Both qualifiers in each provider must stay paired: changing one name would build
     * WalletCardApi on another service's factory or client.
     */
    fun provideCeService(@Named("CERetrofitClient") retrofitClient: RetrofitServiceFactory,
                         @Named("CEHttpClient") httpClient: BaseHttpClient
    ): WalletCardApi =
        retrofitClient.createService(WalletCardApi::class.java, httpClient)

    fun provideB3Service(@Named("B3RetrofitClient") retrofitClient: RetrofitServiceFactory,
                         @Named("B3HttpClient") httpClient: BaseHttpClient
    ): PaymentApi =
        retrofitClient.createService(PaymentApi::class.java, httpClient)

    fun provideWhService(@Named("WHRetrofitClient") retrofitClient: RetrofitServiceFactory,
                         @Named("WHHttpClient") httpClient: BaseHttpClient
    ): ApiResponseModel =
        retrofitClient.createService(ApiResponseModel::class.java, httpClient)
}

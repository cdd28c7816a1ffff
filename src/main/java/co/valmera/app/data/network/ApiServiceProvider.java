/*
 * Builds the one Retrofit service the app calls the API through. getBaseUrl settles the address,
 * and create pairs it with an OkHttp client and a call adapter factory that turns every failed Rx
 * call into a RetrofitException. Each call to create builds a new client and a new Retrofit
 * instance.
 */
package co.valmera.app.data.network;

import android.content.Context;

import co.valmera.app.data.network.retrofit.RxErrorHandlingCallAdapterFactory;
import co.valmera.se.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit {@link ApiService}. The base URL is the api_base_url string, or the system
 * property valmera.api.url when set.
 */
public final class ApiServiceProvider {

    public static final String BASE_URL_PROPERTY = "valmera.api.url";

    private ApiServiceProvider() {
    }

    public static String getBaseUrl(Context context) {
        String url = System.getProperty(BASE_URL_PROPERTY);
        // A property that is unset or holds only whitespace falls back to the string resource. A
        // non-blank property is used as given, without trimming.
        if (url == null || url.trim().isEmpty()) url = context.getString(R.string.api_base_url);
        // Retrofit requires a base URL that ends in a slash, so one is added when it is missing.
        return url.endsWith("/") ? url : url + "/";
    }

    public static ApiService create(Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl(context))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}

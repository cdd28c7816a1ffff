/*
 * Sits between Retrofit and the stock RxJava 2 adapter. For each service method it asks the stock
 * factory for an adapter and wraps it, so whatever Rx type comes back gets an error handler that
 * maps the failure to a RetrofitException. Subscribers therefore see only RetrofitException in
 * onError and can branch on its kind and status.
 */
package co.valmera.app.data.network.retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Wraps RxJava2CallAdapterFactory so that every failed Rx call ends in onError with a RetrofitException.
 */
public class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {

    private final RxJava2CallAdapterFactory original = RxJava2CallAdapterFactory.create();

    public static CallAdapter.Factory create() {
        return new RxErrorHandlingCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        CallAdapter<?, ?> wrapped = original.get(returnType, annotations, retrofit);
        // A null from the stock factory means the return type is not one it handles. Passing that
        // null on lets Retrofit try its other adapter factories.
        return wrapped == null ? null : new RxCallAdapterWrapper<>(retrofit, wrapped);
    }

    private static final class RxCallAdapterWrapper<R> implements CallAdapter<R, Object> {
        private final Retrofit retrofit;
        private final CallAdapter<R, ?> wrapped;

        @SuppressWarnings("unchecked")
        RxCallAdapterWrapper(Retrofit retrofit, CallAdapter<?, ?> wrapped) {
            this.retrofit = retrofit;
            this.wrapped = (CallAdapter<R, ?>) wrapped;
        }

        @Override
        public Type responseType() {
            // Delegated so that the converter decodes the same body type the stock adapter
            // expects.
            return wrapped.responseType();
        }

        @Override
        public Object adapt(Call<R> call) {
            Object result = wrapped.adapt(call);
            if (result instanceof Observable) {
                return ((Observable<?>) result).onErrorResumeNext(
                        (Throwable t) -> Observable.error(asRetrofitException(t)));
            } else if (result instanceof Single) {
                return ((Single<?>) result).onErrorResumeNext(t -> Single.error(asRetrofitException(t)));
            } else if (result instanceof Completable) {
                return ((Completable) result).onErrorResumeNext(t -> Completable.error(asRetrofitException(t)));
            } else if (result instanceof Maybe) {
                return ((Maybe<?>) result).onErrorResumeNext(
                        (Throwable t) -> Maybe.error(asRetrofitException(t)));
            } else if (result instanceof Flowable) {
                return ((Flowable<?>) result).onErrorResumeNext(
                        (Throwable t) -> Flowable.error(asRetrofitException(t)));
            }
            // Any other return type is passed through without error mapping.
            return result;
        }

        private RetrofitException asRetrofitException(Throwable throwable) {
            // Checked first so that an error that is already mapped is not wrapped a second time.
            if (throwable instanceof RetrofitException) return (RetrofitException) throwable;
            // Retrofit's Rx adapter raises HttpException for a non-2xx response. The request URL
            // for the message is read from the raw OkHttp response.
            if (throwable instanceof HttpException) {
                retrofit2.Response<?> response = ((HttpException) throwable).response();
                String url = response == null ? null : response.raw().request().url().toString();
                return RetrofitException.httpError(url, response, retrofit);
            }
            // Connection, timeout and other I/O failures become NETWORK. Everything else becomes
            // UNEXPECTED, with the cause kept.
            if (throwable instanceof IOException) return RetrofitException.networkError((IOException) throwable);
            return RetrofitException.unexpectedError(throwable);
        }
    }
}

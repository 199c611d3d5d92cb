/*
 * Retrofit call adapter factory that delegates to RxJava2CallAdapterFactory and wraps every
 * adapter it returns. The wrapped Single subscribes on the io scheduler, delivers on the main or
 * computation thread as ClientArgs.onNextInUIThread selects, and funnels failures through an
 * optional ErrorHandler. get() builds that handler reflectively from the RetrofitFenvolia
 * annotation on the service class and stores it in a field that every wrapper from this factory
 * reads when an error occurs. On error, adapt() first lets the handler claim the raw throwable.
 * Otherwise it converts the throwable to a RetrofitException, lets the handler replace it, and
 * returns it as an error or as a converted error body according to ClientArgs.getErrorHandling().
 */
package com.fenvolia.retrofit;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.interceptor.call.InterceptorCallDefaultQueryParameters;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Call adapter factory that wraps the RxJava2 one, applying thread transformers and error handling to Single calls.
 */
@SuppressWarnings("unchecked")
public class CallAdapterFactoryFenvolia extends CallAdapter.Factory {

    /**
     * The stock RxJava 2 factory whose adapters do the actual Call-to-Single conversion.
     */
    private final RxJava2CallAdapterFactory original;
    /**
     * Shared by all wrappers from this factory and reassigned on each get(); stays null when the
     * service class lacks the RetrofitFenvolia annotation.
     */
    private ErrorHandler errorHandler;
    /**
     * Supplies the query parameters, the service class, the thread choice and the error-handling
     * mode.
     */
    private ClientArgs clientArgs;

    public CallAdapterFactoryFenvolia(ClientArgs clientArgs) {
        this.clientArgs = clientArgs;
        original = RxJava2CallAdapterFactory.create();
    }

    /**
     * Returns the transformer that sets the threads for a network request
     */
    public static <T> SingleTransformer<T, T> NETWORK_REQUEST(boolean inUiThread) {
        // true delivers results on the Android main thread, false on the computation scheduler.
        // Both variants subscribe on the io scheduler.
        return inUiThread ? NETWORK_REQUEST_TRANSFORMER_UI_THREAD : NETWORK_REQUEST_TRANSFORMER_COMPUTATION_THREAD;
    }

    /**
     * Both transformers are stateless and shared by every call; NETWORK_REQUEST picks one.
     */
    private static final SingleTransformer NETWORK_REQUEST_TRANSFORMER_UI_THREAD = new SingleTransformer() {
        @Override
        public SingleSource apply(Single single) {
            return single
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };

    private static final SingleTransformer NETWORK_REQUEST_TRANSFORMER_COMPUTATION_THREAD = new SingleTransformer() {
        @Override
        public SingleSource apply(Single single) {
            return single
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation());
        }
    };

    public static CallAdapterFactoryFenvolia create(ClientArgs clientArgs) {
        return new CallAdapterFactoryFenvolia(clientArgs);
    }

    @Override
    public CallAdapter<?, ?> get(Type type, Annotation[] annotations, Retrofit retrofit) {

        // Built from this method's annotations, then given the client-wide custom query
        // parameters.
        InterceptorCallDefaultQueryParameters defaultQueryParameters = new InterceptorCallDefaultQueryParameters(annotations);
        defaultQueryParameters.addQueryParameters(clientArgs.getCustomQueryParameters());

        RetrofitFenvolia retrofitFenvolia = Util.findAnnotation(clientArgs.getServiceClass().getAnnotations(), RetrofitFenvolia.class);
        if (retrofitFenvolia!=null) {
            try {
                // The annotation's handler class needs a public constructor taking a Class, which
                // receives the service class. Any reflection failure is rethrown unchecked and
                // fails adapter creation for that method.
                errorHandler = retrofitFenvolia.ErrorHandler().getConstructor(Class.class).newInstance(clientArgs.getServiceClass());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // The unchecked cast treats every delegate adapter as producing a Single, which adapt()
        // relies on when it casts the adapted result.
        return getNewCallAdapterWrapper(retrofit, (CallAdapter<Single<?>, Single<?>>) original.get(type, annotations, retrofit));
    }

    /**
     * Subclasses can override this to supply their own wrapper subtype around the delegate
     * adapter.
     */
    protected RxCallAdapterWrapper getNewCallAdapterWrapper(Retrofit retrofit, CallAdapter<Single<?>, Single<?>> wrapped) {
        return new RxCallAdapterWrapper(retrofit, wrapped);
    }

    /**
     * Inner class, so it reads the enclosing factory's clientArgs and its current errorHandler at
     * the moment an error arrives.
     */
    public class RxCallAdapterWrapper implements CallAdapter<Single<?>, Single<?>> {

        private final Retrofit retrofit;
        private final CallAdapter<Single<?>, Single<?>> wrapped;

        public RxCallAdapterWrapper(Retrofit retrofit, CallAdapter<Single<?>, Single<?>> wrapped) {
            this.retrofit = retrofit;
            this.wrapped = wrapped;
        }

        @Override
        public Type responseType() {
            // Reports the delegate's response type unchanged, so Retrofit's body conversion is
            // unaffected by the wrapper.
            return wrapped.responseType();
        }

        @Override
        public Single<?> adapt(Call<Single<?>> call) {
            // compose applies the thread transformer before onErrorResumeNext, so the error
            // mapping below runs on the observeOn thread, either main or computation.
            return ((Single) wrapped.adapt(call)).compose(NETWORK_REQUEST(clientArgs.onNextInUIThread())).onErrorResumeNext(new Function<Throwable, SingleSource<?>>() {
                @Override
                public SingleSource<?> apply(Throwable throwable) throws Exception {
                    if (errorHandler!=null) {
                        boolean preHandled = errorHandler.preHandle(throwable);
                        // A handler returning true has dealt with the throwable itself, so it is
                        // re-emitted unchanged, skipping wrapping and the ErrorHandling switch.
                        if (preHandled) {
                            return Single.error(throwable);
                        }
                    }
                    RetrofitException retrofitException = asRetrofitException(throwable);
                    if (errorHandler!=null) {
                        // The handler may log, replace or subclass the exception; for example,
                        // ErrorHandlerPermissionMissing turns a 403 into
                        // RetrofitExceptionPermissionMissing.
                        retrofitException = errorHandler.handle(retrofitException);
                    }
                    switch (clientArgs.getErrorHandling()) {
                        case ReturnAsError:
                            return Single.error(retrofitException);
                        case ReturnAsNext:
                            try {
                                // ReturnAsNext emits the error body, converted to the method's
                                // normal response type, as a success value.
                                return Single.just(retrofitException.getErrorBodyAs(wrapped.responseType()));
                            } catch (IOException e) {
                                // A body that cannot be converted falls back to reporting the
                                // RetrofitException as an error.
                                return Single.error(retrofitException);
                            }
                    }
                    // Reached for any ErrorHandling value not listed above, which is also reported
                    // as an error.
                    return Single.error(retrofitException);
                }
            });
        }

        private RetrofitException asRetrofitException(Throwable throwable) {
            if (throwable instanceof HttpException) {
                // We had non-200 http error
                Response response = ((HttpException) throwable).response();
                // The URL comes from the raw OkHttp request; the Retrofit instance is kept so
                // getErrorBodyAs can convert the body later.
                return RetrofitException.httpError(response.raw().request().url().toString(), response, retrofit);
            }
            if (throwable instanceof IOException) {
                // A network error happened
                return RetrofitException.networkError((IOException) throwable);
            }

            // We don't know what happened. We need to simply convert to an unknown error
            return RetrofitException.unexpectedError(throwable);
        }
    }
}

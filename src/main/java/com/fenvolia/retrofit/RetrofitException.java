package com.fenvolia.retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RetrofitException extends RuntimeException {
    /**
     * Identifies the event kind which triggered a {@link RetrofitException}.
     */
    public enum Kind {
        /**
         * An {@link IOException} occurred while communicating to the server.
         */
        NETWORK,
        /**
         * A non-200 HTTP status code was received from the server.
         */
        HTTP,
        /**
         * An internal error occurred while attempting to execute a request.
         */
        UNEXPECTED
    }

    private final String url;
    private final Response response;
    private final Kind kind;
    private final Retrofit retrofit;

    /**
     * Copy constructor for subclasses that wrap an existing error; the cause is kept.
     */
    public RetrofitException(RetrofitException retrofitException) {
        this(retrofitException.getMessage(), retrofitException.getUrl(), retrofitException.getResponse(), retrofitException.getKind(), retrofitException.getCause(), retrofitException.getRetrofit());
    }

    RetrofitException(String message, String url, Response response, Kind kind, Throwable exception, Retrofit retrofit) {
        super(message, exception);
        this.url = url;
        this.response = response;
        this.kind = kind;
        this.retrofit = retrofit;
    }

    public static RetrofitException httpError(String url, Response response, Retrofit retrofit) {
        // The message is the status code, a space, then the status message; for example, code 403
        // gives "403 " followed by that text.
        String message = response.code() + " " + response.message();
        return new RetrofitException(message, url, response, Kind.HTTP, null, retrofit);
    }

    public static RetrofitException networkError(IOException exception) {
        // Network and unexpected errors reuse the cause's message, which may be null, and carry no
        // URL, response or Retrofit.
        return new RetrofitException(exception.getMessage(), null, null, Kind.NETWORK, exception, null);
    }

    public static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(exception.getMessage(), null, null, Kind.UNEXPECTED, exception, null);
    }

    public static RetrofitException googleAuthError(Retrofit retrofit) {
        // Kind is HTTP but no response is attached, so getErrorBodyAs returns null.
        return new RetrofitExceptionPermissionMissing(null, null,null,Kind.HTTP,null,retrofit);
    }

    /** The request URL which produced the error. */
    public String getUrl() {
        return url;
    }

    /** Response object containing status code, headers, body, etc. */
    public Response getResponse() {
        return response;
    }

    /** The event kind which triggered this error. */
    public Kind getKind() {
        return kind;
    }

    /** The Retrofit this request was executed on */
    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * HTTP error body converted to specified {@code type}. {@code null} if there is no
     * response or no error body.
     *
     * @throws IOException if unable to convert the body to the specified {@code type}.
     */
    public <T> T getErrorBodyAs(Type type) throws IOException {
        // This early return also covers errors without a Retrofit, since those never carry a
        // response.
        if (response == null || response.errorBody() == null) {
            return null;
        }
        // The converter is looked up on the Retrofit stored with this error, for the requested
        // type and with no annotations.
        Converter converter = retrofit.responseBodyConverter(type, new Annotation[0]);
        return (T) converter.convert(response.errorBody());
    }
}

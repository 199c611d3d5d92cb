/*
 * Tests that ReturnAsNext error handling makes the call adapter from ClientArgs turn an HTTP 400
 * into a normal value. Gson parses the error body as the method's List<String>, and the Single
 * emits it instead of failing.
 */
package com.fenvolia.retrofit;

import static org.junit.Assert.assertEquals;

import com.fenvolia.retrofit.args.ClientArgs;

import io.reactivex.Single;

import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class CallAdapterFactoryFenvoliaTest {
    interface Service {
        @GET("items")
        Single<List<String>> items();
    }

    @Test
    public void returnAsNextEmitsAListErrorBody() {
        ClientArgs<Service> args = new ClientArgs<>(Service.class);
        args.setErrorHandling(ClientArgs.ErrorHandling.ReturnAsNext);
        // The interceptor answers every request itself, so nothing is sent to the base URL.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> new okhttp3.Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(400).message("Bad Request")
                .body(ResponseBody.create(MediaType.parse("application/json"), "[\"bad item\"]")).build()).build();
        Service service = new Retrofit.Builder().baseUrl("http://127.0.0.1/").client(client)
                .addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(args.getCallAdapterFactory())
                .build().create(Service.class);
        // blockingGet would throw on an error, so passing here also shows that none was emitted.
        assertEquals(Arrays.asList("bad item"), service.items().blockingGet());
    }
}

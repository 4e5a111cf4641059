/*
 * A process-wide factory for Retrofit services that all share one OkHttpClient. createService
 * reads the interface's @BaseUrl field, reuses or builds the Retrofit for that address, and
 * returns the service proxy. Every request passes the session interceptor and then
 * ProgressInterceptor, and only Flowable results get the error mapping.
 */
package com.veldafen.network;

import android.content.Context;
import android.text.TextUtils;

import app.preferences.AppPreferences;

import com.veldafen.network.api.BaseUrl;
import com.veldafen.network.error.ServerException;

import org.reactivestreams.Publisher;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求客户端管理：按 API 接口中 @BaseUrl 字段的地址创建 Retrofit 服务，
 * 每个请求带上已保存的会话（请求头 Authorization），非 2xx 的返回转成 ServerException。
 */
public class ApiClientManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ApiClientManager instance;

    private final Context context;
    private final OkHttpClient client;
    // 同一基础地址共用一个 Retrofit
    private final Map<String, Retrofit> retrofits = new HashMap<>();

    private ApiClientManager(Context context) {
        // Keeping the application Context means the singleton never holds an Activity, whatever
        // Context the first caller passes; Contexts from later callers are ignored.
        this.context = context.getApplicationContext();
        // OkHttp runs interceptors in the order they are added, so ProgressInterceptor sees the
        // request with the Authorization header already set.
        this.client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // 会话每次都从设置中读取，登录或退出后立即生效
                        String cookieValue = AppPreferences.getInstance(ApiClientManager.this.context).getCookieValue();
                        Request request = chain.request();
                        if (!TextUtils.isEmpty(cookieValue)) {
                            // header replaces any Authorization value the call already set; when
                            // no value is saved, the request goes out untouched.
                            request = request.newBuilder().header("Authorization", cookieValue).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .addInterceptor(new ProgressInterceptor())
                .build();
    }

    public static ApiClientManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ApiClientManager.class) {
                if (instance == null) {
                    instance = new ApiClientManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 创建 API 服务，基础地址取自接口中标注 @BaseUrl 的字段
     */
    public <T> T createService(Class<T> service) {
        String baseUrl = getBaseUrl(service);
        Retrofit retrofit;
        // The lock covers the lookup and the insert together, so two threads asking for the same
        // address cannot build two Retrofit instances.
        synchronized (retrofits) {
            retrofit = retrofits.get(baseUrl);
            if (retrofit == null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(new ServerErrorCallAdapterFactory())
                        .build();
                retrofits.put(baseUrl, retrofit);
            }
        }
        // Retrofit.create builds a new proxy on every call; only the Retrofit itself is cached.
        return retrofit.create(service);
    }

    private static String getBaseUrl(Class<?> service) {
        // getFields returns only public fields, and in an interface these are static constants, so
        // field.get(null) reads them without an instance; the first non-empty annotated value
        // wins.
        for (Field field : service.getFields()) {
            if (field.isAnnotationPresent(BaseUrl.class)) {
                try {
                    String url = (String) field.get(null);
                    if (!TextUtils.isEmpty(url)) {
                        return url;
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // 接口在 NetworkEnvironment.loadEnvironment() 之前加载时地址为空
        throw new IllegalStateException("No base url for " + service.getName());
    }

    /**
     * 在 RxJava2 适配器外再包一层：HttpException 换成带错误体的 ServerException
     */
    private static final class ServerErrorCallAdapterFactory extends CallAdapter.Factory {
        private final RxJava2CallAdapterFactory delegate = RxJava2CallAdapterFactory.create();

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            @SuppressWarnings("unchecked")
            final CallAdapter<Object, Object> adapter = (CallAdapter<Object, Object>) delegate.get(returnType, annotations, retrofit);
            // delegate.get returns null for return types that RxJava2 does not handle, and passing
            // that null on lets Retrofit try the next factory.
            if (adapter == null) {
                return null;
            }
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return adapter.responseType();
                }

                @Override
                @SuppressWarnings("unchecked")
                public Object adapt(Call<Object> call) {
                    Object result = adapter.adapt(call);
                    // Only Flowable is wrapped; Observable, Single, Maybe and Completable results
                    // pass through with the raw HttpException.
                    if (result instanceof Flowable) {
                        return ((Flowable<Object>) result).onErrorResumeNext(new Function<Throwable, Publisher<Object>>() {
                            @Override
                            public Publisher<Object> apply(Throwable throwable) {
                                if (throwable instanceof HttpException) {
                                    retrofit2.Response<?> response = ((HttpException) throwable).response();
                                    // A null response gives ServerException a null body, and any
                                    // error that is not an HttpException, such as an IOException,
                                    // passes on unchanged.
                                    return Flowable.error(new ServerException(response == null ? null : response.errorBody()));
                                }
                                return Flowable.error(throwable);
                            }
                        });
                    }
                    return result;
                }
            };
        }
    }
}

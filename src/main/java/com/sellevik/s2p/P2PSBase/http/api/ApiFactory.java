/*
 * Builds Retrofit service proxies over a shared OkHttp setup and runs their string observables for
 * the UI. getInstance yields one lazily made factory, and each createApi overload asks
 * genericClient for a new client, which also replaces the static okHttpClient, then wraps that
 * client in Retrofit at API_BASE_URL. Every request then passes the client's application
 * interceptors in the order they were added: a pass-through token step, the connectivity and
 * status check, the url_name host rewrite, and a Content-Type header. setObservable2 subscribes on
 * the io scheduler, delivers on the main thread through a ProgressSubscriber, and forwards the
 * events to an RxCallback.
 */
package com.sellevik.s2p.P2PSBase.http.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sellevik.s2p.P2PSBase.core.BaseApplication;
import com.sellevik.s2p.P2PSBase.core.BaseConstants;
import com.sellevik.s2p.P2PSBase.http.CookieUtil;
import com.sellevik.s2p.P2PSBase.http.ProgressSubscriber;
import com.sellevik.s2p.P2PSBase.http.callbacks.RxCallback;
import com.sellevik.s2p.P2PSBase.utils.JsonUtils;
import com.sellevik.s2p.P2PSBase.utils.LogUtils;
import com.sellevik.s2p.P2PSBase.utils.NetworkUtil;
import com.sellevik.s2p.P2PSBase.utils.SharePreUtil;
import com.sellevik.s2p.P2PSBase.utils.SystemUtil;
import com.sellevik.s2p.P2PSBase.utils.UrlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApiFactory {
	/**
	 * Base URL given to every Retrofit instance here; the url_name rewrite strips this prefix to
	 * get the relative path it appends to another host.
	 */
	private static final String API_BASE_URL = "https://admin.app.example/api/";
	private static final String THIRDFORM_BASE_URL = "https://thirdform.app.example/";

	private static ApiFactory instance;
	/**
	 * Cache of service proxies keyed by class name, or by class name plus "_" and type for the
	 * typed overload, so repeated calls reuse one proxy and one client per key.
	 */
	public Map<String, Object> apis = new HashMap<String, Object>();

	/**
	 * Overwritten by every genericClient call, so it holds whichever client was built last.
	 */
	private static OkHttpClient okHttpClient;

	private static Converter.Factory gsonConverterFactory = GsonConverterFactory.create();
	private static Converter.Factory scalarsConverterFactory = ScalarsConverterFactory.create();
	private static CallAdapter.Factory rxJavaCallAdapterFactory = RxJavaCallAdapterFactory.create();

	private String uuid;

	/**
	 * Creates the single instance on the first call and, at that moment, records the Android ID
	 * from the global context into uuid.
	 */
	public static ApiFactory getInstance() {
		if (instance == null) {
			instance = new ApiFactory();
			instance.uuid = SystemUtil.getAndroidId(BaseApplication.getGlobalContext());
		}
		return instance;
	}

	/**
	 * Returns the cached proxy for clazz if there is one; otherwise builds a Gson-plus-RxJava
	 * Retrofit over a new client, stores the proxy under the class name and returns it. The
	 * unchecked cast holds because the stored object was created from the same clazz.
	 */
	@SuppressWarnings("unchecked")
	public <T> T createApi(Class<T> clazz) {
		String key = clazz.getName();

		Object obj = apis.get(key);
		if (obj == null) {
			obj = new Retrofit.Builder().client(genericClient())
								        .baseUrl(API_BASE_URL)
									    .addConverterFactory(gsonConverterFactory)
									    .addCallAdapterFactory(rxJavaCallAdapterFactory)
									    .build().create(clazz);

			apis.put(key,obj);
		}
		return (T) obj;
	}

	/**
	 * Caches the same way as the one-argument overload but under a separate key, so
	 * createApi(S.class) and createApi(S.class, t) give distinct proxies; with t = 1 the key is
	 * S's name followed by "_1".
	 */
	public <T> T createApi(Class<T> clazz,int type) {
		String key = clazz.getName()+"_"+type;
		Object obj = apis.get(key);
		if (obj == null) {
			Retrofit.Builder builder = new Retrofit.Builder()
					.client(genericClient())
					.baseUrl(API_BASE_URL);
			// Retrofit asks converters in the order they were added, so for TYPE_STRING the
			// scalars converter handles String bodies and results before Gson sees them; other
			// types use Gson alone.
			if (type == BaseConstants.TYPE_STRING) {
				builder.addConverterFactory(scalarsConverterFactory);
			}
			builder.addConverterFactory(gsonConverterFactory)
				   .addCallAdapterFactory(rxJavaCallAdapterFactory);
			obj = builder.build().create(clazz);
			apis.put(key,obj);
		}
		return (T) obj;
	}

	/**
	 * Builds a new Retrofit and proxy on every call without touching the apis cache; the context
	 * argument is not read.
	 */
	@SuppressWarnings("unchecked")
	public <T> T createApi(Class<T> clazz,Context context) {

		Retrofit retrofit = new Retrofit.Builder().client(genericClient())
				.baseUrl(API_BASE_URL)
				.addConverterFactory(gsonConverterFactory)
				.addCallAdapterFactory(rxJavaCallAdapterFactory)
				.build();
		return retrofit.create(clazz);
	}

	/**
	 * Loads each raw resource id in certificates as an X.509 certificate into an empty in-memory
	 * KeyStore, using its index as the alias ("0", "1", ...). It then builds a TLS context whose
	 * trust managers trust just those entries and returns its socket factory. A null context
	 * throws at once; any exception during loading or init is caught, and the method then returns
	 * null.
	 */
	protected SSLSocketFactory getSSLSocketFactory(Context context, int[] certificates) {
		if (context == null) {
			throw new NullPointerException("context == null");
		}
		CertificateFactory certificateFactory;
		try {
			certificateFactory = CertificateFactory.getInstance("X.509");

			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream and password creates an empty store, which must exist
			// before entries can be set.
			keyStore.load(null, null);

			// 将所有证书添加至KeyStore
			for (int i = 0; i < certificates.length; i++) {
				InputStream certificate = context.getResources().openRawResource(certificates[i]);
				keyStore.setCertificateEntry(String.valueOf(i), certificateFactory.generateCertificate(certificate));
				if (certificate != null) {
					certificate.close();
				}
			}
			SSLContext sslCtx = SSLContext.getInstance("TLS");

			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init(keyStore);
			sslCtx.init(null, factory.getTrustManagers(), new SecureRandom());
			return sslCtx.getSocketFactory();
		} catch (Exception e) {
		}
		return null;
	}

	/** 获取域名验证器 */
	protected static HostnameVerifier getHostnameVerifier(String[] hostUrls) {
		// Accepts a hostname only when it equals one of hostUrls, ignoring case; every entry is
		// checked even after a match, and an empty array rejects all hosts.
		return new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				boolean ret = false;
				for (String host : hostUrls) {
					if (host.equalsIgnoreCase(hostname)) {
						ret = true;
					}
				}
				return ret;
			}
		};
	}

	public OkHttpClient genericClient() {
		try {
			final X509TrustManager trustAllCert = new X509TrustManager() {
				@Override
				public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {
				}

				@Override
				public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) {
				}

				@Override
				public java.security.cert.X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			};

			// Initialising with a null KeyStore gives the platform's default trust managers,
			// backed by the system CA store.
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
					TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init((KeyStore) null);
			TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
			// Exactly one X509TrustManager is required because sslSocketFactory takes it alongside
			// the factory; any other shape aborts with IllegalStateException, which the catch
			// below rethrows wrapped.
			if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
				throw new IllegalStateException("Unexpected default trust managers:"
						+ Arrays.toString(trustManagers));
			}
			X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			final SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[]{trustManager}, null);
			SSLSocketFactory socketFactory = sslContext.getSocketFactory();

			// Application interceptors run in the order added, and HttpInterceptor's proceed call
			// passes through the URL rewrite and header step below, so the connectivity check
			// happens before the host is chosen.
			okHttpClient = builder
									.sslSocketFactory(socketFactory, trustManager)
									.connectTimeout(15, TimeUnit.SECONDS)
									.addInterceptor(new TokenHeaderInterceptor())
									.addInterceptor(new HttpInterceptor())
									.addInterceptor(new Interceptor() {
                                     @Override
                                     public okhttp3.Response intercept(Chain chain) throws IOException {
                                      // The map stays empty; it is passed to UrlUtil.addParams
                                      // with the full request URL, and the result is parsed back
                                      // into an HttpUrl.
                                      HashMap<String,Object>  map= new HashMap<String,Object>();
                                      Request request = chain.request();
                                      Request.Builder builder  = request.newBuilder();
                                      HttpUrl httpUrl = request.url();
                                      HttpUrl apiUrl = HttpUrl.parse(UrlUtil.addParams(httpUrl.url().toString(),map));

                                      // the "url_name" header selects which host the request is redirected to
                                      List<String> link = request.headers("url_name");
                                      // Example: login carries url_name company_url and its URL is
                                      // API_BASE_URL plus "jurisdiction/phone/login/login", so
                                      // path becomes that suffix. The request then goes to the
                                      // company_url value read through SharePreUtil plus the
                                      // suffix. An id that matches neither branch, such as
                                      // admin_url, leaves apiUrl unchanged, so only the header is
                                      // dropped.
                                      if (link !=null && link.size()>0){

                                          // Removed so the routing header is not sent to the
                                          // server.
                                          builder.removeHeader("url_name");

                                          String url = apiUrl.url().toString();
                                          String id = link.get(0);
                                          String path = "";
                                          // If the URL does not contain API_BASE_URL, path stays
                                          // empty and the chosen host alone becomes the URL.
                                          if (url.contains(API_BASE_URL)){
                                              path = url.substring(API_BASE_URL.length());
                                          }

                                          // HttpUrl.parse returns null for a malformed string, so
                                          // the stored company_url plus path must form a valid
                                          // http or https URL, or the newBuilder call below
                                          // throws.
                                          if ("company_url".equals(id))
                                              apiUrl = HttpUrl.parse(SharePreUtil.getString("company_url",BaseApplication.getGlobalContext(),"company_url")+path);
                                          else if ("thirdform_url".equals(id))
                                              apiUrl = HttpUrl.parse(THIRDFORM_BASE_URL+path);
                                          HttpUrl newUrl = apiUrl.newBuilder().build();
                                          LogUtils.debug("request_url="+newUrl.toString());
                                          Request newRequest = builder.url(newUrl).build();
                                          return chain.proceed(newRequest);

                                      }
                                      else {

                                          // Requests without url_name keep the URL that came back
                                          // through addParams.
                                          HttpUrl newUrl = apiUrl.newBuilder().build();

                                          final Request newRequest = builder.url(newUrl).build();
                                          return chain.proceed(newRequest);
                                      }
										}
										})
									.cookieJar(new CookieJar() {
        							   // Joins this response's cookies into one string with
        							   // getCookies and hands it to CookieUtil.
        							   @Override
								       public void saveFromResponse(HttpUrl httpUrl, List list) {
										CookieUtil.setCookie(ApiFactory.getCookies(list));

								        }

								      // Returns an empty list, so the jar itself attaches no
								      // Cookie header to outgoing requests.
								      @Override
									  public List loadForRequest(HttpUrl httpUrl) {
										return new ArrayList<Cookie>();
									  }
					          			})
									.addInterceptor(new Interceptor() {
														@Override
								                        public Response intercept(Interceptor.Chain chain) throws IOException {
																	Request request = chain.request();
																	// addHeader appends rather than replaces, so a
																	// request that already has a Content-Type header
																	// carries both.
																	Request newRequest = request.newBuilder().addHeader("Content-Type", "application/x-www-form-urlencoded").build();
																	return chain.proceed(newRequest);
								                              }
					               						})
								    .proxy(Proxy.NO_PROXY)
							    .build();

		} catch (Exception e) {
			// Any failure building the TLS context or the client reaches the createApi caller as
			// an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
		return okHttpClient;
	}

	/**
	 * Joins cookies as name=value pairs separated by "; " with no trailing separator: cookies a=1
	 * and b=2 give "a=1; b=2", and an empty list gives an empty string.
	 */
	public static String getCookies(List<Cookie> cookies) {
		String cookie_str ="";
		for (int i = 0; i < cookies.size(); i++) {
			Cookie c = cookies.get(i);
			cookie_str = cookie_str + c.name()+"="+c.value();
			if (i<cookies.size()-1)
				cookie_str = cookie_str +"; ";

		}

		return cookie_str;
	}

	public ApiFactory() {
		super();
	}

	/**
	 * Throws NoNetworkException before sending when the device reports no connection. Otherwise it
	 * proceeds, posts any non-200 status to mHandler as a Message, and returns the response
	 * unchanged either way.
	 */
	public class HttpInterceptor implements Interceptor {
		@Override
		public Response intercept(Chain chain) throws IOException {

			if(!NetworkUtil.isConnected(BaseApplication.getGlobalContext())) {
				throw new NoNetworkException();
			}
			Request request = chain.request();
			Response originalResponse = chain.proceed(request);

			int code = originalResponse.code();
			if(code != 200) {
				Message msg = Message.obtain();
				// 4xx codes post what 0 and 5xx codes post what 1, with the status itself in arg1;
				// a 404, for instance, posts what 0 and arg1 404.
				if(code >= 400 && code < 500) {
					msg.what = 0;
				} else if(code >= 500 && code < 600) {
					msg.what = 1;
				}
				msg.arg1 = code;
				mHandler.sendMessage(msg);
			}

			return originalResponse;
		}

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Forwards the request unchanged; it sits first in the interceptor chain.
	 */
	public class TokenHeaderInterceptor implements Interceptor {

		public Response intercept(Chain chain) throws IOException {
			return chain.proceed(chain.request());
		}


	 }

	/**
	 * @param showDialog 是否显示等待框
	 * @param cancelable 是否可取消
	 * @param tag 数据对应的表示符
	 */
	public ApiFactory setObservable2(final Context activity, Observable<String> observable, boolean showDialog, boolean cancelable,
							 String tag, final RxCallback<String> callback){

		// Subscription starts immediately: the work runs on the io scheduler and every callback
		// arrives on the Android main thread, through a ProgressSubscriber configured with the
		// dialog flags and the tag.
		observable.subscribeOn(Schedulers.io())
				.observeOn (AndroidSchedulers.mainThread())
				.subscribe(new ProgressSubscriber<String>(activity, showDialog, cancelable, tag) {

					@Override
					public void onNext(String response) {
						// A response with status 9 is swallowed here, yet onCompleted still
						// reaches the callback when the observable completes.
						int state = JsonUtils.getAesJsonStatus(response);
						String msg = JsonUtils.getAesJsonMsg(response);
						// status 9 is not passed on to the callback
						if(state != 9) {
							callback.onNext(response);
						}
					}

					@Override
					public void onError(Throwable e) {
						// super runs first so that ProgressSubscriber's own error and completion
						// handling happens before the caller's callback.
						super.onError(e);
						callback.onError(e);
					}

					@Override
					public void onCompleted() {
						super.onCompleted();
						callback.onCompleted();
					}
				});
		// Returns the factory so that calls can be chained.
		return this;
	}

	/**
	 * Convenience overload that passes an empty tag.
	 */
	public ApiFactory setObservable(final Context activity, Observable<String> observable, boolean showDialog, boolean cancelable,
									final RxCallback<String> callback){
		return setObservable2(activity,observable,showDialog,cancelable,"",callback);
	}
}

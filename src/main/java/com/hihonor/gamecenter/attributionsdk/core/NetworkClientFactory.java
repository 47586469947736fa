/*
 * Builds Retrofit service proxies for the SDK's backend. initWithDebug stores the debug flag and
 * sets up HttpDns with a resolver address from a string resource. createService then assembles a
 * GrsRetrofitBuilder with 10-second timeouts, OkHttpDns resolution, a GRS interceptor for
 * serverDomain, optional body logging, the User-Agent interceptor, and scalar and Gson converters.
 * Both methods read the context from AppContext, so it must be set first, and initWithDebug should
 * run before createService so the debug flag is in place.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.content.res.Resources;

import com.hihonor.gamecenter.attributionsdk.attribution.R;
import com.hihonor.hm.httpdns.HttpDns;
import com.hihonor.hm.httpdns.okhttp.OkHttpDns;
import com.hihonor.hm.httpdns.tencent.TencentDns;
import com.hihonor.hm.httpdns.utils.DnsLog;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 网络服务工厂
 */

public class NetworkClientFactory {

  /**
   * 构造函数
   */
  private NetworkClientFactory() {
  }

  /** 缓存单例 */
  private static NetworkClientFactory instance;

  /**
   * 单例 获取
   *
   * @return 网络工厂
   */
  public static NetworkClientFactory getInstance() {
    // Double-checked locking for the lazily created singleton.
    if (instance == null) {
      synchronized (NetworkClientFactory.class) {
        if (instance == null) {
          instance = new NetworkClientFactory();
        }
      }
    }
    return instance;
  }

  /**
   * 是否开启调试日志，创建服务时据此决定是否打印请求日志
   */
  private boolean debugMode;

  /**
   * 初始化 <br>
   *
   * @param debugMode 是否输出调试日志
   */
  public void initWithDebug(boolean debugMode) {
    this.debugMode = debugMode;
    Resources resources = AppContext.getInstance().getContext().getResources();
    //初始化httpDns
    TencentDns tencentDns = TencentDns.createByHttps(resources.getString(R.string.attributionsdk_tencent_https_main));
    HttpDns.Config dnsConfig = new HttpDns.Config.Builder().setDnsService(tencentDns).build();
    HttpDns.getInstance().init(AppContext.getInstance().getContext(), dnsConfig);
    DnsLog.setEnabled(debugMode);
  }

  /**
   * 创建服务<br>
   *
   * @param tClass 服务接口类
   * @return 服务实例
   * @param <T> 服务类型
   */
  public <T> T createService(Class<T> tClass){
    // Each call builds a new Retrofit and OkHttp client, so callers should keep the returned
    // service rather than create one per request.
    GrsRetrofitBuilder.Builder             builder =
            new GrsRetrofitBuilder.Builder(AppContext.getInstance()
                    .getContext());
    // Base URL comes from the attributionsdk_net_base_url resource; the GRS interceptor below is
    // given serverDomain and rootService for its lookup.
    builder.setBaseUrl(AppContext.getInstance().getContext().getResources().getString(R.string.attributionsdk_net_base_url));
    OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS) // 设置连接超时时间
            .readTimeout(10, TimeUnit.SECONDS)    // 设置读取超时时间
            .writeTimeout(10, TimeUnit.SECONDS)   // 设置写入超时时间
            .retryOnConnectionFailure(true);       // 设置遇到连接问题时是否重试
    okHttpClientBuilder.dns(new OkHttpDns());
    builder.setClientBuilder(okHttpClientBuilder);
    builder.addInterceptor(new GrsInterceptor("", NetConstants.Domain.serverDomain,
            NetConstants.Domain.rootService, new GrsCountryProvider()));

    // Reads the singleton's flag set by initWithDebug; without that call it stays false and no
    // body logging is added.
    if (instance.debugMode) {
      builder.setLogLevel(HttpLoggingInterceptor.Level.BODY);
    }

    // Every request from this client has its User-Agent replaced and its body rebuilt by
    // UserAgentInterceptor.
    builder.addInterceptor(new UserAgentInterceptor());

    // 添加 String 转换器
    builder.addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RetrofitServiceFactory.createAdapterFactory());

    // 有自定义 Gson 时使用它创建 Gson converter
    if (GsonUtils2.gson == null) {
      // A custom Gson in GsonUtils2 is used when present; otherwise a default Gson is used.
      builder.addConverterFactory(GsonConverterFactory.create());
    } else {
      // The shared Gson from GsonUtils2 is used when present, so its settings apply to JSON
      // conversion.
      builder.addConverterFactory(GsonConverterFactory.create(GsonUtils2.gson));
    }

    Retrofit retrofit = builder.build()
            .getRetrofit();
    return retrofit.create(tClass);

  }
}

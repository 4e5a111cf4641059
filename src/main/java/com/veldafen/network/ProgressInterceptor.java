package com.veldafen.network;

import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.event.ProgressEvent;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 拦截下载相关的请求，通过事件总线发送下载进度。
 */
public class ProgressInterceptor implements Interceptor {
  @Inject EventBus bus;

  public ProgressInterceptor() {
    PrirorexApplicationLike.getDaggerComponent().inject(this);
  }

  /**
   * Only responses whose URL contains one of the three paths get a wrapped body; all others are
   * returned untouched.
   */
  @Override public Response intercept(@io.reactivex.annotations.NonNull Chain chain) throws IOException {
    final String url = chain.request().url().url().toString();
    Response originalResponse = chain.proceed(chain.request());
    if (url.contains("download.json")
        || url.contains("web/page/view.json")
        || url.contains("download_confirm_file.json")) {
      return originalResponse.newBuilder()
          .body(new ProgressResponseBody(chain.request().url().url().toString(), originalResponse.body(),
              new ProgressListener() {
                @Override public void update(long bytesRead, long contentLength) {
                  String fileId;
                  // Takes the text between "id=" and the next "&". For example, "...?id=abc&t=1"
                  // gives "abc". With no "&" after "id=", it takes everything after "id=".
                  final int start = url.indexOf("id=");
                  final int end = url.indexOf("&", start + 3);
                  if (end < 0) {
                    fileId = url.substring(start + 3);
                  } else {
                    fileId = url.substring(start + 3, end);
                  }
                  bus.post(new ProgressEvent(fileId, bytesRead, contentLength));
                }
              }))
          .build();
    } else {
      return originalResponse;
    }
  }
}

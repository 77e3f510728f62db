// Stand-in for Firebase Performance Monitoring's OkHttp hook: hands the call to OkHttp as it is.
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public class FirebasePerfOkHttpClient {

    public static void enqueue(Call call, Callback callback) {
        // Records nothing, unlike Firebase's hook.
        call.enqueue(callback);
    }
}

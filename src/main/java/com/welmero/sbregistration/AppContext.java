package com.welmero.sbregistration;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welmero.sbregistration.di.DependencyInjector;

/**
 * The application. Callers make a throwaway {@code new AppContext()} for each request, so the
 * request queue and the context live in static fields set once in {@link #onCreate()}.
 */
public class AppContext extends Application {

    public static AppContext appContext;
    public static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        requestQueue = Volley.newRequestQueue(this);
        DependencyInjector.init(this);
        DependencyInjector.getComponent().injectAppContext(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        requestQueue.add(req);
    }

    public void cancelPendingRequests(Object tag) {
        requestQueue.cancelAll(tag);
    }
}

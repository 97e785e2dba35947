/*
 * Keeps the running application as a static instance and creates one Volley request queue lazily,
 * from the application context, on the first request added.
 */
package com.torsarel.bescom_css.App;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application object: holds the one Volley queue that every screen posts its requests to.
 */
public class AppController extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the framework has created the
     * application.
     */
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }
}

package com.garrotor.capi;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * A piece of work of the API: {@link #call()} runs on a worker thread, then
 * {@link #finishedSuccessfully} or {@link #failed} on the main thread (see VerveImpl.execute).
 */
abstract class AbstractVerveTask<T> implements Callable<T> {

    /** Set by VerveImpl.execute before the task runs. */
    VerveImpl api;

    public abstract void finishedSuccessfully(T result);

    public abstract void failed(Exception exception);

    VerveImpl getApi() {
        return api;
    }

    ContentModel getContentModel() {
        return api.getContentModel();
    }

    RequestDispatcher getRequestDisptacher() {
        return api.getRequestDispatcher();
    }

    InputStream getStream(HttpResponse response) throws IOException {
        return response.getEntity().getContent();
    }

    void reportApiStatus(String status) {
        api.reportApiStatus(status);
    }
}

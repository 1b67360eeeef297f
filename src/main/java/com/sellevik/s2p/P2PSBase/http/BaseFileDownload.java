/*
 * Subclasses turn one element of type T into a Retrofit Call.
 */
package com.sellevik.s2p.P2PSBase.http;

import retrofit2.Call;

public abstract class BaseFileDownload<T> {
    public abstract Call getFileDownloadCall(T element);
}

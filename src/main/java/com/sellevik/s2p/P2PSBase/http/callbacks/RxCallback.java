/*
 * Receiver for the three Rx events of one request: setObservable2 forwards onNext, onError and
 * onCompleted to it on the main thread, skipping onNext for status 9.
 */
package com.sellevik.s2p.P2PSBase.http.callbacks;

public interface RxCallback<T> {
    void onCompleted();

    void onError(Throwable e);

    void onNext(T t);
}

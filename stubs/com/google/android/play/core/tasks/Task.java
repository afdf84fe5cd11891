/*
 * Stand-in for Play Core's Task (com.google.android.play.core.tasks): the result of an asset pack
 * request, complete when it is made. Listeners are called on the main thread.
 */
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;
    private final RuntimeException failure;

    private Task(T result, RuntimeException failure) {
        this.result = result;
        this.failure = failure;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forFailure(RuntimeException failure) {
        return new Task<>(null, failure);
    }

    public boolean isSuccessful() {
        return failure == null;
    }

    /** The result; throws the failure when the request failed. */
    public T getResult() {
        if (failure != null) {
            throw failure;
        }
        return result;
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}

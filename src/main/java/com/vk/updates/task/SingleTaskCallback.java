/*
 * Bridges a Google Play services Task to an RxJava SingleObserver. When the task completes,
 * onComplete passes its result or exception to the observer unless the callback has been disposed
 * first. Disposal state lives in TaskDisposable, which holds the task reference.
 */
package com.vk.updates.task;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.reactivex.SingleObserver;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

public final class SingleTaskCallback<T> extends TaskDisposable implements OnCompleteListener<T>
{
    private final SingleObserver<? super T> observer;

    public SingleTaskCallback(Task<?> task, SingleObserver<? super T> observer)
    {
        super(task);
        this.observer = observer;
    }

    public void onComplete(Task<T> task)
    {
        // Disposing clears the stored task, so a completion that arrives afterwards is dropped
        // without reaching the observer.
        if (isDisposed()) {
            return;
        }

        if (task.isSuccessful()) {
            observer.onSuccess(task.getResult());
        } else {
            // If the observer throws while handling the error, fatal errors are rethrown. Any
            // other error goes to the global RxJava error hook together with the task's exception,
            // because a Single cannot signal a second time.
            try {
                observer.onError(task.getException());
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(new CompositeException(task.getException(), ex));
            }
        }
    }
}

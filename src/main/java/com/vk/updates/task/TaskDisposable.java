/*
 * A Disposable whose only state is the task reference it holds: it is disposed exactly when that
 * reference is null.
 */
package com.vk.updates.task;

import com.google.android.gms.tasks.Task;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicReference;

public abstract class TaskDisposable extends AtomicReference<Task<?>> implements Disposable
{
    public TaskDisposable(Task<?> task)
    {
        super(task);
    }

    @Override
    public boolean isDisposed()
    {
        // A null task passed to the constructor makes the instance start out disposed.
        return get() == null;
    }

    @Override
    public void dispose()
    {
        set(null);
    }
}

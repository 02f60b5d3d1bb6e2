/*
 * Turns a Play services Task into an RxJava Single, creating a new task for each subscription and
 * sharing one callback object as the observer's handle and the task's completion listener.
 */
package com.vk.updates.task

import com.google.android.gms.tasks.Task
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleObserver

abstract class SingleTask<T> : Single<T>() {

    override fun subscribeActual(observer: SingleObserver<in T>) {
        val task = createTask()
        val taskCallback = SingleTaskCallback(task, observer)
        // The Single contract requires onSubscribe before any result, so it comes before the
        // listener is attached.
        observer.onSubscribe(taskCallback)
        // Forward the task's outcome to the observer
        task.addOnCompleteListener(taskCallback)
    }

    protected abstract fun createTask(): Task<T>

    companion object {

        private fun <S> newSingleTask(taskCreator: () -> Task<S>): SingleTask<S> = SingleTaskFromSupplier(taskCreator)

        private fun <S> singleTaskOf(taskCreator: () -> Task<S>): SingleTask<S> = newSingleTask(taskCreator)

        // Every subscription runs taskCreator again, so each observer gets its own task.
        fun <S> asObservable(taskCreator: () -> Task<S>): Observable<S> =
            singleTaskOf(taskCreator).toObservable()

    }
}

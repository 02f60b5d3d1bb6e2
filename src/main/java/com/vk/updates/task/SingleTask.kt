package com.vk.updates.task

import com.google.android.play.core.tasks.b_2
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleObserver

abstract class SingleTask<T> : Single<T>() {

    override fun subscribeActual(observer: SingleObserver<in T>) {
        // Called on every subscription, so each subscriber gets its own task rather than sharing
        // one outcome.
        val task = createTask()
        val taskCallback = SingleTaskCallback(task, observer)
        // RxJava requires onSubscribe before any result, so the observer holds the callback before
        // the task can report.
        observer.onSubscribe(taskCallback)
        // Forward the task's outcome to the observer
        task.a(taskCallback)
    }

    protected abstract fun createTask(): b_2<T>

    companion object {

        private fun <S> newSingleTask(taskCreator: () -> b_2<S>): SingleTask<S> = SingleTaskFromSupplier(taskCreator)

        private fun <S> singleTaskOf(taskCreator: () -> b_2<S>): SingleTask<S> = newSingleTask(taskCreator)

        fun <S> asObservable(taskCreator: () -> b_2<S>): Observable<S> =
            singleTaskOf(taskCreator).toObservable()

    }
}

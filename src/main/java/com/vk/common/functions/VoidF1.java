package com.vk.common.functions;

/** A function of one argument with no result. */
public interface VoidF1<T> {
    void f(T t);
}

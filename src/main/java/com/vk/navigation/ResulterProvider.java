package com.vk.navigation;

/** A screen that passes its activity results on to the resulters registered with it. */
public interface ResulterProvider {
    void addActivityResulter(ActivityResulter resulter);

    void removeActivityResulter(ActivityResulter resulter);
}

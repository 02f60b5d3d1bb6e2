package com.vk.navigation;

import android.content.Intent;

/** Gets the activity results of the screen it is registered with. */
public interface ActivityResulter {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}

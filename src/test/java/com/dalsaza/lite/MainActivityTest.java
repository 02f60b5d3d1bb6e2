package com.dalsaza.lite;

import static org.junit.Assert.assertTrue;

import com.vk.core.util.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsTheAppTitle() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StringBuilder text = new StringBuilder();
        AppStart.collectText(activity.getWindow().getDecorView(), text);
        assertTrue(text.toString(), text.toString().contains("Dalsaza Lite"));
        assertTrue(AppContextHolder.context instanceof App);
    }
}

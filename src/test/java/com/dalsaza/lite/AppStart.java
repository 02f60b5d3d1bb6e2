package com.dalsaza.lite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.ApiStubServer;

/**
 * The README's start command: starts the stand-in API server with stubs/data.json, launches
 * MainActivity under Robolectric, prints the text on screen and saves a screenshot to
 * target/screenshot.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2400dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiStubServer server = TestHost.startServer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.super_app_list);
        try {
            // The widgets follow the menu's rows; the screen is tall enough to lay out every row.
            TestHost.waitFor(() -> {
                int last = list.getAdapter().getItemCount() - 1;
                return list.getAdapter().getItemViewType(last) != R.layout.super_app_menu_item
                        && list.findViewHolderForAdapterPosition(last) != null;
            });
        } catch (AssertionError e) {
            System.out.println("The server's widgets did not arrive.");
        }
        System.out.println("On screen:\n" + TestHost.screenText(root));

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        controller.destroy();
        server.stop();
    }
}

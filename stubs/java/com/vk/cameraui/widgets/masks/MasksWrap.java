// Stand-in for the camera's mask engine: the mask panel. refresh() loads the catalog from the
// stand-in server's /voip_masks (the store's "voip_masks", [{"id", "is_new"}]) on a worker thread,
// then reports it to the app and lists its masks in the panel as plain rows,
// and a tapped row (or selectMask()) applies a mask as the engine would and tells the listener the
// mask and the effect it loaded ("masks/<id>").
package com.vk.cameraui.widgets.masks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vk.dto.masks.Mask;
import com.vk.masks.MasksController;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MasksWrap extends FrameLayout {

    public static final class Item {
        public final Mask mask;

        Item(Mask mask) {
            this.mask = mask;
        }
    }

    private final List<Mask> catalog = new ArrayList<>();

    private MasksView masksView;
    private BaseMasksWrap.Camera1View camera1View;
    private Function1<? super List<Item>, Unit> onMasksUpdated;
    private MasksController.MasksCatalogType catalogType;
    private float maskRotation;

    public MasksWrap(Context context) {
        super(context);
    }

    public void setMasksView(MasksView view) {
        masksView = view;
    }

    public MasksView getMasksView() {
        return masksView;
    }

    public void setCamera1View(BaseMasksWrap.Camera1View view) {
        camera1View = view;
    }

    public void setOnMasksUpdatedCallback(Function1<? super List<Item>, Unit> callback) {
        onMasksUpdated = callback;
    }

    public void setCatalogType(MasksController.MasksCatalogType type) {
        catalogType = type;
    }

    public void setMaskRotation(float rotation) {
        maskRotation = rotation;
    }

    public void refresh() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<Mask> masks = new ArrayList<>();
            try (InputStream in = new URL("http://" + System.getProperty("stubs.host") + "/voip_masks").openStream()) {
                JSONArray list = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (int i = 0; i < list.length(); i++) {
                    masks.add(new Mask(list.getJSONObject(i).getString("id"), list.getJSONObject(i).optBoolean("is_new")));
                }
            } catch (IOException | JSONException e) {
                return; // no catalog: the panel keeps what it lists
            }
            main.post(() -> {
                catalog.clear();
                catalog.addAll(masks);
                list();
            });
        }, "masks").start();
    }

    private void list() {
        List<Item> items = new ArrayList<>();
        for (Mask mask : catalog) items.add(new Item(mask));
        if (masksView != null) {
            masksView.removeViews(1, masksView.getChildCount() - 1);
            for (Mask mask : catalog) {
                TextView row = new TextView(getContext());
                row.setText(mask.getMaskId());
                row.setPadding(24, 16, 24, 16);
                row.setOnClickListener(v -> selectMask(mask.getMaskId()));
                masksView.addView(row);
            }
        }
        if (onMasksUpdated != null) onMasksUpdated.invoke(items);
    }

    public void selectMask(String maskId) {
        for (Mask mask : catalog) {
            if (mask.getMaskId().equals(maskId)) {
                if (camera1View != null) camera1View.onMaskSelected(mask, "masks/" + maskId);
                return;
            }
        }
    }
}

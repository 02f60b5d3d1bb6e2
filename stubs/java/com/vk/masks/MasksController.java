// Stand-in for the camera's mask engine: the catalogs it serves masks from.
package com.vk.masks;

public final class MasksController {

    private MasksController() {
    }

    public enum MasksCatalogType {
        VOIP
    }
}

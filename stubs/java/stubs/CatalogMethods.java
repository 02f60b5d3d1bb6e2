/*
 * Serves the server time as this machine's clock plus the stored clock offset, and serves the
 * catalogue as the stored apps whose section equals the filter.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The server clock and the apps catalogue.
 */
final class CatalogMethods {

    private CatalogMethods() {
    }

    static void register(ApiStubServer s) {
        // The server's time runs "clock.offset_seconds" ahead of this machine's.
        s.handle("utils.getServerTime", p -> {
            synchronized (s.lock()) {
                long offset = ApiStubServer.obj(s.store(), "clock").has("offset_seconds")
                        ? ApiStubServer.obj(s.store(), "clock").get("offset_seconds").getAsLong() : 0;
                return new JsonPrimitive(System.currentTimeMillis() / 1000 + offset);
            }
        });
        // The apps whose "section" is the filter.
        s.handle("apps.getCatalog", p -> {
            String filter = ApiStubServer.need(p, "filter");
            synchronized (s.lock()) {
                JsonArray items = new JsonArray();
                for (JsonElement app : ApiStubServer.arr(s.store(), "apps")) {
                    JsonElement section = app.getAsJsonObject().get("section");
                    if (section != null && filter.equals(section.getAsString())) {
                        items.add(app);
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("count", items.size());
                result.add("items", items);
                return result;
            }
        });
    }
}

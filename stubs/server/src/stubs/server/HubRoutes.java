/*
 * Stand-in backend, the voice helper: maps the recognised words to the page the hub opens
 * (data/hub.json: for each route the words that name it, the action "to" with the page's route
 * name, or "tel" with the number to call). The first route with a word in the text wins.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class HubRoutes {

    HubRoutes(StubServer s) {
        s.on("/app/getTalkInfo", r -> {
            String text = r.get("word");
            for (JsonElement route : s.seed("hub", "routes").getAsJsonArray()) {
                JsonObject entry = route.getAsJsonObject();
                for (JsonElement word : entry.getAsJsonArray("words")) {
                    if (!text.isEmpty() && text.contains(word.getAsString())) {
                        JsonObject page = new JsonObject();
                        page.addProperty("action", entry.get("action").getAsString());
                        page.addProperty("androidlist", entry.get("androidlist").getAsString());
                        page.addProperty("androidparams", entry.has("androidparams") ? entry.get("androidparams").getAsString() : "");
                        return StubServer.ok(page);
                    }
                }
            }
            return StubServer.fail("抱歉，没有找到“" + text + "”相关的服务");
        });
    }
}

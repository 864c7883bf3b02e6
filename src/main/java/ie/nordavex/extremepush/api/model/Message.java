package ie.nordavex.extremepush.api.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A push message as the server sends it. It travels in intents as a Serializable extra.
 */
public class Message implements Serializable {
    public String id;
    public String title;
    public String text;
    public String badge;
    public String url;
    public String inapp;
    public String icon;
    public String picture;
    public String sound;
    public String deeplink;
    public String campaignId;
    public Map<String, String> data = new HashMap<>();
    public List<MessageAction> actions = new ArrayList<>();

    /**
     * Adds one button for each object with an "id"; the title defaults to the id.
     */
    public void addActions(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject action = array.optJSONObject(i);
            if (action != null && action.has("id")) {
                String id = action.optString("id");
                actions.add(new MessageAction(id, action.optString("title", id), action.optString("deeplink", null)));
            }
        }
    }
}

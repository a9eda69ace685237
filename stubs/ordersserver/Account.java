// Stand-in for the app's orders server, for tests and local runs: one licence account with its
// users, orders (with their stations, goods and package items) and message conversations.
package ordersserver;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders and conversations are kept in the shape the app reads (OrdersList / OrderSts /
 * UserMessagesList entries), plus a server-side "State" on each order and station.
 */
final class Account {
    static final String ORDER_OPENED = "#TourOpened#";
    static final String STATION_OPENED = "#StationOpened#";

    final String key;
    final int loginType;
    /** User name to plain password; the password is null for login type 2. */
    final Map<String, String> users = new LinkedHashMap<>();
    final JSONArray orders = new JSONArray();
    final JSONArray conversations = new JSONArray();
    JSONObject startInfo = new JSONObject();

    Account(String key, int loginType) {
        this.key = key;
        this.loginType = loginType;
    }

    JSONObject findOrder(int ordersEID) throws JSONException {
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order.getInt("OrdersEID") == ordersEID) {
                return order;
            }
        }
        return null;
    }

    JSONObject findStation(int ordersStID) throws JSONException {
        for (int i = 0; i < orders.length(); i++) {
            JSONArray stations = stationsOf(orders.getJSONObject(i));
            for (int j = 0; j < stations.length(); j++) {
                JSONObject station = stations.getJSONObject(j);
                if (station.getInt("OrdersStID") == ordersStID) {
                    return station;
                }
            }
        }
        return null;
    }

    /** The station whose goods sub-headers hold the given MinPPID. */
    JSONObject findSubHeaderStation(int ppid) throws JSONException {
        for (int i = 0; i < orders.length(); i++) {
            JSONArray stations = stationsOf(orders.getJSONObject(i));
            for (int j = 0; j < stations.length(); j++) {
                JSONArray subHeaders = listOf(detailOf(stations.getJSONObject(j)), "OrderStGdsSubHeaders");
                for (int k = 0; k < subHeaders.length(); k++) {
                    if (subHeaders.getJSONObject(k).getInt("MinPPID") == ppid) {
                        return stations.getJSONObject(j);
                    }
                }
            }
        }
        return null;
    }

    JSONObject findConversation(int sourceSys, int sourceId) throws JSONException {
        for (int i = 0; i < conversations.length(); i++) {
            JSONObject conversation = conversations.getJSONObject(i);
            if (conversation.getInt("SourceSYS") == sourceSys && conversation.getInt("SourceID") == sourceId) {
                return conversation;
            }
        }
        return null;
    }

    JSONObject findMessage(int messageId) throws JSONException {
        for (int i = 0; i < conversations.length(); i++) {
            JSONArray messages = conversations.getJSONObject(i).getJSONArray("Messages");
            for (int j = 0; j < messages.length(); j++) {
                JSONObject message = messages.getJSONObject(j);
                if (message.getInt("ID") == messageId) {
                    return message;
                }
            }
        }
        return null;
    }

    /** The order with the lowest Pos, or null; login type 0 shows only this one. */
    JSONObject firstOrder() throws JSONException {
        JSONObject first = null;
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (first == null || order.getInt("Pos") < first.getInt("Pos")) {
                first = order;
            }
        }
        return first;
    }

    /** Adds an order in stored shape; missing State, OrderSts and station details are filled in. */
    void addOrder(JSONObject order) throws JSONException {
        if (!order.has("State")) {
            order.put("State", ORDER_OPENED);
        }
        JSONArray stations = stationsOf(order);
        for (int i = 0; i < stations.length(); i++) {
            prepareStation(stations.getJSONObject(i));
        }
        orders.put(order);
    }

    static JSONArray stationsOf(JSONObject order) throws JSONException {
        return listOf(order, "OrderSts");
    }

    static void prepareStation(JSONObject station) throws JSONException {
        if (!station.has("State")) {
            station.put("State", STATION_OPENED);
        }
        detailOf(station);
    }

    /** The station's OrderStDetail with the lists the app requires, created when missing. */
    static JSONObject detailOf(JSONObject station) throws JSONException {
        if (!station.has("OrderStDetail")) {
            station.put("OrderStDetail", new JSONObject());
        }
        JSONObject detail = station.getJSONObject("OrderStDetail");
        detail.put("OrdersStID", station.getInt("OrdersStID"));
        if (!detail.has("Header") && station.has("Header")) {
            detail.put("Header", station.get("Header"));
        }
        listOf(detail, "OrderStGdsHeaders");
        listOf(detail, "OrderStGds");
        return detail;
    }

    static JSONArray listOf(JSONObject object, String name) throws JSONException {
        if (!object.has(name)) {
            object.put(name, new JSONArray());
        }
        return object.getJSONArray(name);
    }
}

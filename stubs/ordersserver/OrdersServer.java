// Stand-in for the app's orders server, for tests and local runs. It speaks the protocol the
// app's request classes build and its models parse, and keeps all state in memory.
package ordersserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests are "POST|GET /Method?Version=n[&amp;k=v]" with the body {"request":{"Data":{...}}} and an
 * optional SessionToken header. Answers are HTTP 200 with {"result":{"Response":"Success","Data":{...}}}
 * or {"result":{"Response":"Error","Error":{"Number":n,"Message":text}}}. Images are served as
 * "GET /images/name".
 */
public final class OrdersServer {
    /** Error numbers the app knows (see LicenceFragment.handleErrorCode, DocumentSender.onError). */
    public static final int ERROR_SESSION = 2050;
    public static final int ERROR_APP_NOT_SUPPORTED = 2111;
    public static final int ERROR_INVALID_USER = 2112;
    public static final int ERROR_UNKNOWN_LICENCE = 2116;
    public static final int ERROR_USER_REQUIRED = 2117;
    /** The stand-in's own number for a request whose data it cannot apply. */
    public static final int ERROR_INVALID_DATA = 2001;

    /** Path of the data file the standalone start uses, relative to the project directory. */
    public static final String DEFAULT_DATA_FILE = "stubs/ordersserver/start-data.json";

    /** Method name to {version, HTTP method}. */
    private static final Map<String, Object[]> METHODS = new HashMap<>();

    static {
        METHODS.put("Texts", new Object[]{1, "POST"});
        METHODS.put("LastSupportedVersion", new Object[]{2, "POST"});
        METHODS.put("LoginInfo", new Object[]{1, "POST"});
        METHODS.put("SignIn", new Object[]{7, "POST"});
        METHODS.put("SignOut", new Object[]{2, "GET"});
        METHODS.put("SetDeviceState", new Object[]{2, "POST"});
        METHODS.put("GetUpdates", new Object[]{5, "GET"});
        METHODS.put("UpdatePosition", new Object[]{3, "POST"});
        METHODS.put("SendDocument", new Object[]{2, "POST"});
        METHODS.put("SetDocumentInfo", new Object[]{2, "POST"});
        METHODS.put("SetReadMessage", new Object[]{2, "POST"});
        METHODS.put("SendMessage", new Object[]{2, "POST"});
        METHODS.put("SetPackageItem", new Object[]{2, "POST"});
        METHODS.put("SetWorkflow", new Object[]{2, "POST"});
        METHODS.put("SetCatalogueItems", new Object[]{2, "POST"});
        METHODS.put("UpdateNotificationToken", new Object[]{1, "POST"});
    }

    /** Workflow events: {event, state before, state after}; "-event" runs the step backwards. */
    private static final String[][] EVENTS = {
        {"#TourStart#", "#TourOpened#", "#TourStarted#"},
        {"#TourEnd#", "#TourStarted#", "#TourEnded#"},
        {"#StationReach#", "#StationOpened#", "#StationReached#"},
        {"#StationStart#", "#StationReached#", "#StationStarted#"},
        {"#StationEnd#", "#StationStarted#", "#StationEnded#"},
        {"#StationLeave#", "#StationEnded#", "#StationLeft#"},
    };

    // Shared data, answered to every account.
    private String minVersion = "1.0.0.0";
    private final Map<String, String> texts = new LinkedHashMap<>();
    private JSONObject settingsList = new JSONObject();
    private final Map<String, JSONArray> lists = new LinkedHashMap<>();
    private JSONObject startInfo = new JSONObject();
    private final Map<String, byte[]> images = new HashMap<>();

    // Accounts and what the app sent.
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Device token to the hardware id it was issued for. */
    private final Map<String, String> devices = new HashMap<>();
    private final Map<String, byte[]> documents = new HashMap<>();
    private final List<Received> received = new ArrayList<>();
    private final Map<String, Integer> calls = new HashMap<>();
    private int nextId = 1000;
    private long updatesWaitMillis;

    private HttpServer httpServer;
    private ExecutorService executor;
    private boolean running;

    private static final class Session {
        String token;
        Account account;
        String user;
        String device;
        int language;
    }

    private static final class Received {
        String key;
        String method;
        JSONObject data;
    }

    private static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int number;

        ApiError(int number, String message) {
            super(message);
            this.number = number;
        }
    }

    private OrdersServer() throws JSONException {
        settingsList.put("PositionJournalInterval", 60).put("Language", 0);
        lists.put("LanguagesList", new JSONArray());
        lists.put("WorkflowDefinitionsList", new JSONArray());
        lists.put("UnitsList", new JSONArray());
        lists.put("DocTypesList", new JSONArray());
    }

    // ---------------------------------------------------------------- start and stop

    /** Starts a server without data on 127.0.0.1; port 0 picks a free port (see port()). */
    public static OrdersServer start(int port) throws IOException, JSONException {
        OrdersServer server = new OrdersServer();
        server.httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "orders-server");
            thread.setDaemon(true);
            return thread;
        });
        server.httpServer.setExecutor(server.executor);
        server.httpServer.createContext("/", server::handle);
        server.running = true;
        server.httpServer.start();
        return server;
    }

    public synchronized void stop() {
        running = false;
        notifyAll();
        if (httpServer != null) {
            httpServer.stop(0);
            executor.shutdownNow();
            httpServer = null;
        }
    }

    public int port() {
        return httpServer.getAddress().getPort();
    }

    /** Base URL ending in "/", to be used where the app has its server address. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Arguments: port, data file, then optional further data files (for example with accounts). */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: OrdersServer <port> <data file> [more data files]");
            System.exit(2);
        }
        OrdersServer server = start(Integer.parseInt(args[0]));
        for (int i = 1; i < args.length; i++) {
            server.loadDataFile(args[i]);
        }
        server.setUpdatesWait(20000);
        System.out.println("Orders server stand-in listening on " + server.url());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- setup for tests and runs

    /** Loads the default data file (texts, settings, languages, workflows, units, doc types). */
    public void loadDefaults() throws IOException, JSONException {
        loadDataFile(DEFAULT_DATA_FILE);
    }

    public void loadDataFile(String path) throws IOException, JSONException {
        loadData(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
    }

    /**
     * Keys: MinVersion, Texts {id: text}, SettingsList, LanguagesList, WorkflowDefinitionsList,
     * UnitsList, DocTypesList, StartInfo, Images {name: base64}, Accounts [{Key, LoginTypeSYS,
     * Users [{User, Password}], Orders [order with State and OrderSts], UserMessages, StartInfo}].
     */
    public synchronized void loadData(JSONObject data) throws JSONException {
        if (data.has("MinVersion")) {
            minVersion = data.getString("MinVersion");
        }
        if (data.has("Texts")) {
            JSONObject newTexts = data.getJSONObject("Texts");
            for (Iterator<String> it = newTexts.keys(); it.hasNext(); ) {
                String id = it.next();
                texts.put(id, newTexts.getString(id));
            }
        }
        if (data.has("SettingsList")) {
            settingsList = data.getJSONObject("SettingsList");
        }
        for (String name : lists.keySet()) {
            if (data.has(name)) {
                lists.put(name, data.getJSONArray(name));
            }
        }
        if (data.has("StartInfo")) {
            startInfo = data.getJSONObject("StartInfo");
        }
        if (data.has("Images")) {
            JSONObject newImages = data.getJSONObject("Images");
            for (Iterator<String> it = newImages.keys(); it.hasNext(); ) {
                String name = it.next();
                images.put(name, Base64.getDecoder().decode(newImages.getString(name)));
            }
        }
        JSONArray newAccounts = data.optJSONArray("Accounts");
        for (int i = 0; newAccounts != null && i < newAccounts.length(); i++) {
            loadAccount(newAccounts.getJSONObject(i));
        }
        changed();
    }

    private void loadAccount(JSONObject data) throws JSONException {
        Account account = new Account(data.getString("Key"), data.getInt("LoginTypeSYS"));
        accounts.put(account.key, account);
        JSONArray users = data.optJSONArray("Users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            account.users.put(user.getString("User"), user.isNull("Password") ? null : user.getString("Password"));
        }
        JSONArray orders = data.optJSONArray("Orders");
        for (int i = 0; orders != null && i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            account.addOrder(order);
            JSONArray stations = order.getJSONArray("OrderSts");
            for (int j = 0; j < stations.length(); j++) {
                JSONArray items = stations.getJSONObject(j).getJSONObject("OrderStDetail").optJSONArray("PackageItems");
                for (int k = 0; items != null && k < items.length(); k++) {
                    nextId = Math.max(nextId, items.getJSONObject(k).getInt("MinID") + 1);
                }
            }
        }
        JSONArray conversations = data.optJSONArray("UserMessages");
        for (int i = 0; conversations != null && i < conversations.length(); i++) {
            JSONObject conversation = conversations.getJSONObject(i);
            account.conversations.put(conversation);
            JSONArray messages = conversation.getJSONArray("Messages");
            for (int j = 0; j < messages.length(); j++) {
                nextId = Math.max(nextId, messages.getJSONObject(j).getInt("ID") + 1);
            }
        }
        if (data.has("StartInfo")) {
            account.startInfo = data.getJSONObject("StartInfo");
        }
    }

    /** Registers (or replaces) a licence; login type 0 = tour, 1 = licence, 2 = user, 3 = user and password. */
    public synchronized void registerAccount(String key, int loginType) {
        accounts.put(key, new Account(key, loginType));
        changed();
    }

    /** Adds a user; the password is plain text (the app sends its SHA-256), null for login type 2. */
    public synchronized void addUser(String key, String user, String password) {
        account(key).users.put(user, password);
        changed();
    }

    /** Adds an order in state #TourOpened#; the returned object may get more fields (lines, icons). */
    public synchronized JSONObject addOrder(String key, int ordersEID, int pos, String header) throws JSONException {
        JSONObject order = new JSONObject().put("OrdersEID", ordersEID).put("Pos", pos).put("Header", header);
        account(key).addOrder(order);
        changed();
        return order;
    }

    /** Adds a station in state #StationOpened#; the returned object may get more fields. */
    public synchronized JSONObject addStation(String key, int ordersEID, int ordersStID, int pos, String header)
            throws JSONException {
        JSONObject order = account(key).findOrder(ordersEID);
        if (order == null) {
            throw new IllegalArgumentException("no order " + ordersEID);
        }
        JSONObject station = new JSONObject().put("OrdersStID", ordersStID).put("Pos", pos).put("Header", header);
        Account.prepareStation(station);
        Account.stationsOf(order).put(station);
        changed();
        return station;
    }

    /**
     * Adds an entry to a list of the station's OrderStDetail: "OrderStGdsHeaders" {OrdererID, Pos,
     * OrdersStGdsHeader}, "OrderStGds" {PPID, GdsID, Pos, ViewERH, OrdererID}, "OrderStGdsSubHeaders",
     * "PackageItemDetails" {OrdersStID, OrdererID, Header} or "CatalogueItems" (see the app's model classes).
     */
    public synchronized void addStationEntry(String key, int ordersStID, String list, JSONObject entry)
            throws JSONException {
        Account.listOf(stationDetail(key, ordersStID), list).put(entry);
        changed();
    }

    /** Adds a package item count; returns its MinID. */
    public synchronized int addPackageItem(String key, int ordersStID, int ordererId, int unitId, int input,
            int inputDamaged, int output, int outputDamaged) throws JSONException {
        JSONObject item = new JSONObject().put("MinID", nextId++).put("OrdersStID", ordersStID)
                .put("OrdererID", ordererId).put("UnitID", unitId).put("V6OTimestampSYS", JSONObject.NULL);
        setCounts(item, input, inputDamaged, output, outputDamaged);
        Account.listOf(stationDetail(key, ordersStID), "PackageItems").put(item);
        changed();
        return item.getInt("MinID");
    }

    /**
     * Adds an unread message to the driver (Type 0) in a conversation, creating it; returns the ID.
     * sendAt is "yyyy-MM-dd'T'HH:mm:ss", null for now.
     */
    public synchronized int addMessage(String key, int sourceSys, int sourceId, String name, String text,
            String sendAt) throws JSONException {
        Account account = account(key);
        JSONObject conversation = account.findConversation(sourceSys, sourceId);
        if (conversation == null) {
            conversation = new JSONObject().put("SourceSYS", sourceSys).put("SourceID", sourceId)
                    .put("Pos", account.conversations.length()).put("Name", name).put("Messages", new JSONArray());
            account.conversations.put(conversation);
        }
        if (sendAt == null) {
            sendAt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        }
        int id = appendMessage(conversation, 0, sendAt, text, 1);
        changed();
        return id;
    }

    public synchronized void setText(String id, String text) {
        texts.put(id, text);
        changed();
    }

    public synchronized void setMinVersion(String version) {
        minVersion = version;
    }

    public synchronized void addImage(String name, byte[] content) {
        images.put(name, content);
    }

    /** How long GetUpdates waits for a change before it answers "no change" (0 = answer at once). */
    public synchronized void setUpdatesWait(long millis) {
        updatesWaitMillis = millis;
    }

    /** Ends every session of the licence, so its next call gets error 2050. */
    public synchronized void endSessions(String key) {
        sessions.values().removeIf(session -> session.account.key.equals(key));
        changed();
    }

    // ---------------------------------------------------------------- read back for tests

    public synchronized int callCount(String method) {
        return calls.getOrDefault(method, 0);
    }

    /** Data objects of the accepted calls of one method, oldest first, for any licence. */
    public synchronized List<JSONObject> received(String method) {
        return received(null, method);
    }

    /** Data objects of the accepted calls of one method for one licence (null = any), oldest first. */
    public synchronized List<JSONObject> received(String key, String method) {
        List<JSONObject> result = new ArrayList<>();
        for (Received entry : received) {
            if (entry.method.equals(method) && (key == null || key.equals(entry.key))) {
                result.add(entry.data);
            }
        }
        return result;
    }

    public synchronized byte[] document(String documentId) {
        return documents.get(documentId);
    }

    public synchronized int sessionCount(String key) {
        int count = 0;
        for (Session session : sessions.values()) {
            if (session.account.key.equals(key)) {
                count++;
            }
        }
        return count;
    }

    public synchronized String orderState(String key, int ordersEID) throws JSONException {
        JSONObject order = account(key).findOrder(ordersEID);
        return order == null ? null : order.getString("State");
    }

    public synchronized String stationState(String key, int ordersStID) throws JSONException {
        JSONObject station = account(key).findStation(ordersStID);
        return station == null ? null : station.getString("State");
    }

    public synchronized JSONArray messages(String key, int sourceSys, int sourceId) throws JSONException {
        JSONObject conversation = account(key).findConversation(sourceSys, sourceId);
        return conversation == null ? null : new JSONArray(conversation.getJSONArray("Messages").toString());
    }

    private Account account(String key) {
        Account account = accounts.get(key);
        if (account == null) {
            throw new IllegalArgumentException("no account " + key);
        }
        return account;
    }

    private JSONObject stationDetail(String key, int ordersStID) throws JSONException {
        JSONObject station = account(key).findStation(ordersStID);
        if (station == null) {
            throw new IllegalArgumentException("no station " + ordersStID);
        }
        return Account.detailOf(station);
    }

    /** Wakes waiting GetUpdates calls; called after every change of state. */
    private void changed() {
        notifyAll();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                byte[] image;
                synchronized (this) {
                    count("images");
                    image = images.get(path.substring("/images/".length()));
                }
                if (image == null || !"GET".equals(exchange.getRequestMethod())) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", image);
                }
                return;
            }
            String method = path.substring(1);
            Object[] spec = METHODS.get(method);
            if (spec == null) {
                send(exchange, 404, "text/plain", "unknown method".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!spec[1].equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "wrong HTTP method".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String token = exchange.getRequestHeaders().getFirst("SessionToken");
            JSONObject answer;
            synchronized (this) {
                count(method);
                try {
                    if (!String.valueOf(spec[0]).equals(query.get("Version"))) {
                        throw new ApiError(ERROR_APP_NOT_SUPPORTED, method + " needs Version=" + spec[0]);
                    }
                    answer = envelope("Success", "Data", call(method, query, body, token));
                } catch (ApiError e) {
                    answer = envelope("Error", "Error", errorData(e.number, e.getMessage()));
                } catch (JSONException | IllegalArgumentException e) {
                    answer = envelope("Error", "Error", errorData(ERROR_INVALID_DATA, e.getMessage()));
                }
            }
            boolean gzip = String.valueOf(exchange.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip");
            if (gzip) {
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            send(exchange, 200, "application/json; charset=utf-8", gzip ? gzip(bytes) : bytes);
        } catch (RuntimeException | JSONException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void count(String method) {
        calls.put(method, calls.getOrDefault(method, 0) + 1);
    }

    private static JSONObject envelope(String response, String name, JSONObject content) throws JSONException {
        return new JSONObject().put("result", new JSONObject().put("Response", response).put(name, content));
    }

    private static JSONObject errorData(int number, String message) throws JSONException {
        return new JSONObject().put("Number", number).put("Message", message);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] gzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(buffer)) {
            out.write(bytes);
        }
        return buffer.toByteArray();
    }

    /** The app sends parameters without URL encoding, and "?&amp;k=v" when there is no Version. */
    private static Map<String, String> parseQuery(String query) {
        Map<String, String> result = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    result.put(pair.substring(0, equals), pair.substring(equals + 1));
                }
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- methods

    private JSONObject call(String method, Map<String, String> query, byte[] body, String token)
            throws ApiError, JSONException {
        switch (method) {
            case "Texts":
                log(null, "Texts", requestData(body));
                return texts(query);
            case "LastSupportedVersion":
                return new JSONObject().put("MinVersion", minVersion);
            case "LoginInfo":
                return new JSONObject().put("LoginTypeSYS", licence(requestData(body).optString("Key")).loginType);
            case "SignIn":
                return signIn(requestData(body));
            case "UpdateNotificationToken":
                return updateNotificationToken(requestData(body));
            default:
                break;
        }
        Session session = sessions.get(token);
        if (session == null) {
            throw new ApiError(ERROR_SESSION, "session unknown or ended");
        }
        switch (method) {
            case "SignOut":
                sessions.remove(session.token);
                return new JSONObject();
            case "GetUpdates":
                return getUpdates(session, query);
            case "SendDocument":
                return sendDocument(session, body);
            default:
                break;
        }
        JSONObject data = requestData(body);
        switch (method) {
            case "SetDeviceState":
                data.getBoolean("Active");
                break;
            case "UpdatePosition":
                checkPositions(data.getJSONArray("Positions"));
                break;
            case "SetDocumentInfo":
                setDocumentInfo(data);
                break;
            case "SetReadMessage":
                setReadMessage(session.account, data.getJSONArray("MessageIDs"));
                break;
            case "SendMessage":
                sendMessage(session.account, data);
                break;
            case "SetPackageItem":
                setPackageItem(session.account, data);
                break;
            case "SetCatalogueItems":
                // Only kept for read-back (received), not applied to the stations.
                data.getJSONArray("CatalogueItems");
                break;
            default:
                setWorkflow(session.account, data);
                break;
        }
        log(session.account.key, method, data);
        return new JSONObject();
    }

    private static JSONObject requestData(byte[] body) throws JSONException {
        return new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONObject("request").getJSONObject("Data");
    }

    private void log(String key, String method, JSONObject data) {
        Received entry = new Received();
        entry.key = key;
        entry.method = method;
        entry.data = data;
        received.add(entry);
        changed();
    }

    private Account licence(String key) throws ApiError {
        Account account = accounts.get(key);
        if (account == null) {
            throw new ApiError(ERROR_UNKNOWN_LICENCE, "licence key not known");
        }
        return account;
    }

    /** Texts and their HashCode only when the app's LastHashCode differs; otherwise empty Data. */
    private JSONObject texts(Map<String, String> query) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> text : texts.entrySet()) {
            list.put(new JSONObject().put("ID", text.getKey()).put("Text", text.getValue()));
        }
        int hash = hashOf(list.toString());
        JSONObject answer = new JSONObject();
        if (!String.valueOf(hash).equals(query.get("LastHashCode"))) {
            answer.put("Texts", list);
            answer.put("HashCode", hash);
        }
        return answer;
    }

    private JSONObject signIn(JSONObject data) throws ApiError, JSONException {
        if (data.has("DeviceVersion") && compareVersions(data.getString("DeviceVersion"), minVersion) < 0) {
            throw new ApiError(ERROR_APP_NOT_SUPPORTED, "app version below " + minVersion);
        }
        String device = deviceOf(data);
        Session session;
        if (data.has("SessionToken")) {
            session = sessions.get(data.getString("SessionToken"));
            if (session == null) {
                throw new ApiError(ERROR_SESSION, "session unknown or ended");
            }
        } else {
            Account account = licence(data.optString("Key", null));
            String user = null;
            if (account.loginType >= 2) {
                user = data.has("User") ? data.getString("User") : null;
                if (user == null) {
                    throw new ApiError(ERROR_USER_REQUIRED, "licence needs a user");
                }
                if (!account.users.containsKey(user)) {
                    throw new ApiError(ERROR_INVALID_USER, "unknown user");
                }
                String password = account.users.get(user);
                if (account.loginType == 3 && (password == null
                        || !sha256Hex(password).equals(data.optString("Password")))) {
                    throw new ApiError(ERROR_INVALID_USER, "wrong password");
                }
            }
            session = new Session();
            session.token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            session.account = account;
            session.user = user;
            sessions.put(session.token, session);
            changed();
        }
        session.device = device;
        session.language = settingsList.getInt("Language");
        int savedLanguage = data.optInt("SavedLanguage", -1);
        JSONArray languages = lists.get("LanguagesList");
        for (int i = 0; i < languages.length(); i++) {
            if (languages.getJSONObject(i).getInt("ID") == savedLanguage) {
                session.language = savedLanguage;
            }
        }
        JSONObject answer = new JSONObject();
        if (!data.optBoolean("IgnoreData")) {
            answer = payload(session);
            answer.put("HashCode", hashOf(answer.toString()));
        }
        answer.put("SessionToken", session.token);
        answer.put("DeviceToken", device);
        return answer;
    }

    /** The device token sent, or the one issued for the sent HardwareID. */
    private String deviceOf(JSONObject data) throws ApiError, JSONException {
        if (data.has("DeviceToken")) {
            return data.getString("DeviceToken");
        }
        if (!data.has("HardwareID")) {
            throw new ApiError(ERROR_INVALID_DATA, "DeviceToken or HardwareID needed");
        }
        String hardwareId = data.getString("HardwareID");
        for (Map.Entry<String, String> device : devices.entrySet()) {
            if (device.getValue().equals(hardwareId)) {
                return device.getKey();
            }
        }
        String token = "D" + UUID.randomUUID().toString().replace("-", "").toUpperCase();
        devices.put(token, hardwareId);
        return token;
    }

    /** Answers at once when the data differ from LastHashCode, else waits for a change up to the wait time. */
    private JSONObject getUpdates(Session session, Map<String, String> query) throws ApiError, JSONException {
        String last = query.get("LastHashCode");
        long deadline = System.currentTimeMillis() + updatesWaitMillis;
        JSONObject answer = payload(session);
        int hash = hashOf(answer.toString());
        while (String.valueOf(hash).equals(last) && running && System.currentTimeMillis() < deadline) {
            try {
                wait(Math.max(1, deadline - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            if (!sessions.containsKey(session.token)) {
                throw new ApiError(ERROR_SESSION, "session ended");
            }
            answer = payload(session);
            hash = hashOf(answer.toString());
        }
        if (String.valueOf(hash).equals(last)) {
            answer = new JSONObject();
        }
        answer.put("HashCode", hash);
        return answer;
    }

    private JSONObject updateNotificationToken(JSONObject data) throws ApiError, JSONException {
        String device = deviceOf(data);
        data.getString("NotificationToken");
        String key = null;
        for (Session session : sessions.values()) {
            if (device.equals(session.device)) {
                key = session.account.key;
            }
        }
        data.put("Device", device);
        log(key, "UpdateNotificationToken", data);
        return new JSONObject();
    }

    private JSONObject sendDocument(Session session, byte[] body) throws ApiError, JSONException {
        if (body.length == 0) {
            throw new ApiError(ERROR_INVALID_DATA, "empty document");
        }
        String id = String.valueOf(nextId++);
        documents.put(id, body);
        JSONObject answer = new JSONObject().put("Document", id);
        log(session.account.key, "SendDocument", new JSONObject().put("Document", id).put("Size", body.length));
        return answer;
    }

    private static void checkPositions(JSONArray positions) throws JSONException {
        for (int i = 0; i < positions.length(); i++) {
            JSONObject position = positions.getJSONObject(i);
            position.getString("Timestamp");
            position.getDouble("LatWGS");
            position.getDouble("LonWGS");
        }
    }

    private void setDocumentInfo(JSONObject data) throws ApiError, JSONException {
        if (!documents.containsKey(data.getString("Document"))) {
            throw new ApiError(ERROR_INVALID_DATA, "document not sent");
        }
        findById(lists.get("DocTypesList"), data.getInt("DocTypeID"), "doc type");
        data.getString("CreationDT");
        data.getJSONObject("LinkIDs");
    }

    private static void setReadMessage(Account account, JSONArray ids) throws JSONException {
        for (int i = 0; i < ids.length(); i++) {
            JSONObject message = account.findMessage(ids.getInt(i));
            if (message != null && message.getInt("Type") == 0) {
                message.put("StatusSYS", 4);
            }
        }
    }

    private void sendMessage(Account account, JSONObject data) throws ApiError, JSONException {
        JSONObject conversation = account.findConversation(data.getInt("SourceSYS"), data.getInt("SourceID"));
        if (conversation == null) {
            throw new ApiError(ERROR_INVALID_DATA, "no such conversation");
        }
        appendMessage(conversation, 1, data.getString("SendAtDT"), data.getString("MessagePlain"), 2);
    }

    private int appendMessage(JSONObject conversation, int type, String sendAt, String text, int status)
            throws JSONException {
        JSONArray messages = conversation.getJSONArray("Messages");
        JSONObject message = new JSONObject().put("ID", nextId++).put("Pos", messages.length()).put("Type", type)
                .put("SendAtDT", sendAt).put("MessagePlain", text).put("StatusSYS", status);
        messages.put(message);
        return message.getInt("ID");
    }

    /** Stores the counts on the item of the same orderer and unit at the station, or a new item. */
    private void setPackageItem(Account account, JSONObject data) throws ApiError, JSONException {
        // Counts under a goods sub-header carry its MinPPID in place of the station's OrdersStID.
        int ordersStID = data.getInt("OrdersStID");
        JSONObject station = account.findStation(ordersStID);
        if (station == null) {
            station = account.findSubHeaderStation(ordersStID);
        }
        if (station == null) {
            throw new ApiError(ERROR_INVALID_DATA, "no such station");
        }
        int ordererId = data.getInt("OrdererID");
        int unitId = data.getInt("UnitID");
        findById(lists.get("UnitsList"), unitId, "unit");
        JSONArray items = Account.listOf(Account.detailOf(station), "PackageItems");
        JSONObject item = null;
        for (int i = 0; i < items.length(); i++) {
            JSONObject candidate = items.getJSONObject(i);
            if (candidate.getInt("OrdersStID") == ordersStID && candidate.getInt("OrdererID") == ordererId
                    && candidate.getInt("UnitID") == unitId) {
                item = candidate;
            }
        }
        if (item == null) {
            item = new JSONObject().put("MinID", nextId++).put("OrdersStID", ordersStID)
                    .put("OrdererID", ordererId).put("UnitID", unitId);
            items.put(item);
        }
        setCounts(item, data.getInt("Input"), data.getInt("InputDamaged"), data.getInt("Output"),
                data.getInt("OutputDamaged"));
        item.put("V6OTimestampSYS", data.getString("V6OTimestampSYS"));
    }

    private static void setCounts(JSONObject item, int input, int inputDamaged, int output, int outputDamaged)
            throws JSONException {
        item.put("Input", input).put("InputDamaged", inputDamaged).put("Output", output).put("OutputDamaged", outputDamaged);
    }

    /** Moves the order (tour events, ID = OrdersEID) or station (ID = OrdersStID) to its next state. */
    private void setWorkflow(Account account, JSONObject data) throws ApiError, JSONException {
        String event = data.getString("EventName");
        data.getString("Timestamp");
        boolean reverse = event.startsWith("-");
        String[] step = null;
        for (String[] candidate : EVENTS) {
            if (candidate[0].equals(reverse ? event.substring(1) : event)) {
                step = candidate;
            }
        }
        if (step == null) {
            throw new ApiError(ERROR_INVALID_DATA, "unknown event " + event);
        }
        String from = reverse ? step[2] : step[1];
        String to = reverse ? step[1] : step[2];
        int id = data.getInt("ID");
        JSONObject target = event.contains("Tour") ? account.findOrder(id) : account.findStation(id);
        if (target == null) {
            throw new ApiError(ERROR_INVALID_DATA, "no order or station " + id);
        }
        String state = target.getString("State");
        // A replayed event finds its result already in place and is accepted again.
        if (!state.equals(from) && !state.equals(to)) {
            throw new ApiError(ERROR_INVALID_DATA, event + " not possible in state " + state);
        }
        target.put("State", to);
    }

    private static JSONObject findById(JSONArray list, int id, String what) throws ApiError, JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt("ID") == id) {
                return list.getJSONObject(i);
            }
        }
        throw new ApiError(ERROR_INVALID_DATA, "unknown " + what + " " + id);
    }

    // ---------------------------------------------------------------- sync payload

    /** The sync payload of SignIn and GetUpdates, without HashCode, DeviceToken and SessionToken. */
    private JSONObject payload(Session session) throws JSONException {
        Account account = session.account;
        JSONObject payload = new JSONObject();
        payload.put("SettingsList", new JSONObject(settingsList.toString()).put("Language", session.language));
        for (Map.Entry<String, JSONArray> list : lists.entrySet()) {
            payload.put(list.getKey(), new JSONArray(list.getValue().toString()));
        }
        if (account.loginType == 0) {
            JSONObject order = account.firstOrder();
            payload.put("OrderDetail", order == null
                    ? new JSONObject().put("OrdersEID", 0).put("OrderSts", new JSONArray())
                    : orderDetail(order));
            return payload;
        }
        payload.put("UserMessagesList", new JSONArray(account.conversations.toString()));
        JSONArray orders = new JSONArray();
        for (int i = 0; i < account.orders.length(); i++) {
            JSONObject order = account.orders.getJSONObject(i);
            JSONObject entry = orderFields(order);
            entry.put("OrderDetail", orderDetail(order));
            orders.put(entry);
        }
        payload.put("OrdersList", orders);
        JSONObject info = new JSONObject(startInfo.toString());
        for (Iterator<String> it = account.startInfo.keys(); it.hasNext(); ) {
            String name = it.next();
            info.put(name, account.startInfo.get(name));
        }
        if (session.user != null) {
            info.put("UserName", session.user);
        }
        payload.put("StartInfo", info);
        return payload;
    }

    /** The order without State and stations, with the status texts of its state. */
    private JSONObject orderFields(JSONObject order) throws JSONException {
        JSONObject fields = new JSONObject(order.toString());
        fields.remove("OrderSts");
        JSONObject definition = workflowDefinition((String) fields.remove("State"));
        fields.put("StatusPrioTracking", definition.getString("StatusPrioTracking"));
        if (!definition.optString("StatusIconTracking").isEmpty()) {
            fields.put("StatusIconTracking", definition.getString("StatusIconTracking"));
        }
        return fields;
    }

    private JSONObject orderDetail(JSONObject order) throws JSONException {
        JSONObject detail = orderFields(order);
        JSONArray stations = new JSONArray();
        JSONArray stored = Account.stationsOf(order);
        for (int i = 0; i < stored.length(); i++) {
            JSONObject station = new JSONObject(stored.getJSONObject(i).toString());
            JSONObject definition = workflowDefinition((String) station.remove("State"));
            station.put("StatusPrio", definition.getString("StatusPrioTracking"));
            if (!definition.optString("StatusIconTracking").isEmpty()) {
                station.put("StatusIcon", definition.getString("StatusIconTracking"));
            }
            Account.detailOf(station).put("StatusPrio", definition.getString("StatusPrioTracking"));
            stations.put(station);
        }
        detail.put("OrderSts", stations);
        return detail;
    }

    /** The first workflow definition of the state; without one the state itself is the status text. */
    private JSONObject workflowDefinition(String state) throws JSONException {
        JSONArray definitions = lists.get("WorkflowDefinitionsList");
        for (int i = 0; i < definitions.length(); i++) {
            if (state.equals(definitions.getJSONObject(i).optString("State"))) {
                return definitions.getJSONObject(i);
            }
        }
        return new JSONObject().put("State", state).put("StatusPrioTracking", state);
    }

    // ---------------------------------------------------------------- helpers

    /** A non-zero hash: the app uses 0 for "no data yet". */
    private static int hashOf(String text) {
        int hash = text.hashCode();
        return hash == 0 ? 1 : hash;
    }

    /** Upper-case hex SHA-256 with leading zeros, as LoginFragment.attemptLogin sends the password. */
    public static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%064X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Compares dotted versions part by part as numbers; a missing part counts as 0. */
    static int compareVersions(String first, String second) {
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }
}

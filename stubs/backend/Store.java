// Part of the stand-in for the app's server: the whole state, in memory, as tables of fastjson
// JSONObjects, loaded from the seed file (system property xiangpai.seed, default
// stubs/backend/seed.json relative to the working directory).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tables (each a list of rows) and the few settings of the seed. Access is single-threaded: the
 * server runs every API call while holding this object's lock.
 *
 * <p>Seed text may hold placeholders that are filled in when it is loaded: {@code ${SERVER}} (the
 * base URL, ending in "/"), {@code ${NOW}} / {@code ${NOW+2d}} / {@code ${NOW-5h}} /
 * {@code ${NOW+30m}} ("yyyy-MM-dd HH:mm:ss"), {@code ${DATE+30d}} ("yyyy-MM-dd") and
 * {@code ${MONTH}} ("yyyy-MM"), so that dates stay relative to the day the tests run.
 */
final class Store {

    /** Every table, in the order the admin state lists them. */
    static final String[] TABLES = {
            "users", "sessions", "codes", "thirdAccounts", "stores", "workOrders", "tasks", "cityTasks",
            "orders", "feedback", "cards", "coupons", "bankCards", "withdrawals", "particulars",
            "redPackets", "messages", "attentions", "activities", "shareClicks", "banners",
            "recommendations", "versions", "broadcasts", "courses", "trainings", "trainingSteps",
            "trainProgress", "cardClaims", "integrals", "leaveMessages", "pages"
    };

    /** Fields every row of a table has unless the seed or the creating call sets them. */
    private static final Map<String, JSONObject> DEFAULTS = new LinkedHashMap<>();

    static {
        DEFAULTS.put("users", JSON.parseObject("{\"nickname\":\"\",\"portrait\":\"\",\"city\":\"\","
                + "\"province\":\"\",\"district\":\"\",\"balance\":0.0,\"redpack\":0.0,\"grade\":\"一星用户\","
                + "\"igrade\":1,\"integralvalue\":0,\"creditvalue\":60,\"identification\":\"0\","
                + "\"realName\":null,\"cardNo\":null,\"bankpassword\":null,\"invitecode\":\"\","
                + "\"invitedBy\":null,\"state\":0,\"tool\":\"1\"}", Feature.OrderedField));
        DEFAULTS.put("tasks", JSON.parseObject("{\"state\":0,\"uid\":null,\"category\":\"\",\"brandname\":\"\","
                + "\"commission\":0.0,\"subsidy\":0.0,\"picture\":\"\",\"taskspecification\":\"\","
                + "\"prompt\":\"\",\"qtype\":0,\"qvalue\":\"\",\"textVal\":\"\","
                + "\"htmlurl\":\"\",\"tasknumber\":\"\",\"issale\":\"0\",\"isnew\":\"0\",\"isold\":\"0\","
                + "\"isEmergency\":\"0\",\"watermark\":1,\"isUseInviteCard\":\"0\",\"isUseCashCard\":\"1\","
                + "\"ccids\":\"\",\"incrementflag\":\"0\",\"sexecutedate\":\"\",\"fileurl\":null}",
                Feature.OrderedField));
        DEFAULTS.put("cityTasks", JSON.parseObject("{\"commission\":0.0,\"subsidy\":0.0,\"picture\":\"\","
                + "\"taskspecification\":\"\",\"prompt\":\"\",\"qtype\":0,\"qvalue\":\"\",\"textVal\":\"\","
                + "\"htmlurl\":\"\",\"tasknumber\":\"\",\"issale\":\"0\",\"isnew\":\"0\",\"isold\":\"0\","
                + "\"isEmergency\":\"0\",\"watermark\":1,\"isUseInviteCard\":\"0\",\"isUseCashCard\":\"1\","
                + "\"ccids\":\"\",\"incrementflag\":\"0\",\"sexecutedate\":\"\",\"fileurl\":null}",
                Feature.OrderedField));
        DEFAULTS.put("orders", JSON.parseObject("{\"tid\":null,\"ctid\":null,\"stid\":0,\"delaycount\":0,"
                + "\"iszifa\":\"0\",\"reason\":null,\"failreason\":null,\"cuoid\":null,\"money\":null,"
                + "\"money2\":null}", Feature.OrderedField));
        DEFAULTS.put("coupons", JSON.parseObject("{\"type\":1,\"state\":0,\"oid\":null,\"limitmoney\":0.0}",
                Feature.OrderedField));
        DEFAULTS.put("messages", JSON.parseObject("{\"title\":\"\",\"content\":\"\",\"url\":\"\",\"num\":1,"
                + "\"oid\":null,\"stid\":null,\"read\":false}", Feature.OrderedField));
        DEFAULTS.put("bankCards", JSON.parseObject("{\"branchName\":\"\"}", Feature.OrderedField));
    }

    private static final Pattern PLACEHOLDER =
            Pattern.compile("\\$\\{(SERVER|NOW|DATE|MONTH)(?:([+-]\\d+)([dhm]))?\\}");
    private static final SecureRandom RANDOM = new SecureRandom();

    final String baseUrl;
    private final ObjectStorage objects;
    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    private JSONObject settings = new JSONObject(true);

    Store(String baseUrl, ObjectStorage objects) {
        this.baseUrl = baseUrl;
        this.objects = objects;
        reset();
    }

    /** Drops every change and loads the seed again (the object store too). */
    void reset() {
        Path seed = Paths.get(System.getProperty("xiangpai.seed", "stubs/backend/seed.json"));
        String text;
        try {
            text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("backend seed not readable: " + seed.toAbsolutePath()
                    + " (set -Dxiangpai.seed or run from the project directory)", e);
        }
        JSONObject root = (JSONObject) normalize(JSON.parseObject(fill(text), Feature.OrderedField));
        tables.clear();
        for (String name : TABLES) {
            List<JSONObject> rows = new ArrayList<>();
            JSONArray array = root.getJSONArray(name);
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    rows.add(withDefaults(name, array.getJSONObject(i)));
                }
            }
            tables.put(name, rows);
        }
        settings = root.getJSONObject("settings") == null ? new JSONObject(true) : root.getJSONObject("settings");
        List<JSONObject> seededObjects = new ArrayList<>();
        JSONArray array = root.getJSONArray("objects");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                seededObjects.add(array.getJSONObject(i));
            }
        }
        objects.reset(seededObjects);
    }

    /** The whole state: settings, every table, and the object store's listing. */
    JSONObject state() {
        JSONObject state = new JSONObject(true);
        state.put("baseUrl", baseUrl);
        state.put("settings", settings);
        for (Map.Entry<String, List<JSONObject>> table : tables.entrySet()) {
            state.put(table.getKey(), table.getValue());
        }
        state.putAll(objects.state());
        return state;
    }

    JSONObject settings() {
        return settings;
    }

    List<JSONObject> table(String name) {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) {
            throw new IllegalArgumentException("no table " + name);
        }
        return rows;
    }

    /** The first row whose field equals the value (compared as text), or null. */
    JSONObject find(String table, String field, Object value) {
        if (value == null) {
            return null;
        }
        String wanted = String.valueOf(value);
        for (JSONObject row : table(table)) {
            Object v = row.get(field);
            if (v != null && text(v).equals(wanted)) {
                return row;
            }
        }
        return null;
    }

    List<JSONObject> findAll(String table, String field, Object value) {
        List<JSONObject> found = new ArrayList<>();
        if (value == null) {
            return found;
        }
        String wanted = String.valueOf(value);
        for (JSONObject row : table(table)) {
            Object v = row.get(field);
            if (v != null && text(v).equals(wanted)) {
                found.add(row);
            }
        }
        return found;
    }

    /** Adds a row (after filling the table's defaults) and returns it. */
    JSONObject insert(String table, JSONObject row) {
        JSONObject full = withDefaults(table, row);
        table(table).add(full);
        return full;
    }

    /** One more than the largest value of the id field in the table (1 for an empty table). */
    int nextId(String table, String idField) {
        int max = 0;
        for (JSONObject row : table(table)) {
            Integer id = row.getInteger(idField);
            if (id != null && id > max) {
                max = id;
            }
        }
        return max + 1;
    }

    /** The user of a session token, or null for a missing or unknown token. */
    JSONObject userByToken(String token) {
        if (token == null) {
            return null;
        }
        JSONObject session = find("sessions", "token", token);
        return session == null ? null : find("users", "uid", session.get("uid"));
    }

    /** Opens a session for the user and returns its new random token. */
    String issueToken(JSONObject user) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        JSONObject session = new JSONObject(true);
        session.put("token", token.toString());
        session.put("uid", user.getInteger("uid"));
        session.put("cdate", now());
        insert("sessions", session);
        return token.toString();
    }

    /** A random decimal code of the given number of digits. */
    static String randomDigits(int digits) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(RANDOM.nextInt(10));
        }
        return code.toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** "yyyy-MM-dd HH:mm:ss" shifted from now by the given number of hours. */
    static String nowPlusHours(int hours) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, hours);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    /** "yyyy-MM-dd" shifted from today by the given number of days. */
    static String datePlusDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Money rounded to cents. */
    static double money(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** A field value as text; numbers without a fraction lose the ".0". */
    static String text(Object value) {
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d)) {
                return String.valueOf((long) d);
            }
        }
        return String.valueOf(value);
    }

    private JSONObject withDefaults(String table, JSONObject row) {
        JSONObject defaults = DEFAULTS.get(table);
        if (defaults == null) {
            return row;
        }
        JSONObject full = new JSONObject(true);
        full.putAll(row);
        for (Map.Entry<String, Object> field : defaults.entrySet()) {
            if (!full.containsKey(field.getKey())) {
                full.put(field.getKey(), normalize(JSON.parse(JSON.toJSONString(field.getValue()))));
            }
        }
        return full;
    }

    /** Fills the placeholders of the seed text. */
    private String fill(String text) {
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String kind = m.group(1);
            int amount = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
            String unit = m.group(3) == null ? "d" : m.group(3);
            Calendar c = Calendar.getInstance();
            c.add(unit.equals("d") ? Calendar.DAY_OF_MONTH : unit.equals("h") ? Calendar.HOUR_OF_DAY : Calendar.MINUTE,
                    amount);
            String value;
            switch (kind) {
                case "SERVER":
                    value = baseUrl;
                    break;
                case "NOW":
                    value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
                    break;
                case "DATE":
                    value = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                    break;
                default:
                    value = new SimpleDateFormat("yyyy-MM").format(c.getTime());
                    break;
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** Turns the parser's BigDecimals into Doubles (recursively) so arithmetic stays simple. */
    private static Object normalize(Object value) {
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).doubleValue();
        }
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            for (Map.Entry<String, Object> field : obj.entrySet()) {
                field.setValue(normalize(field.getValue()));
            }
            return obj;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.size(); i++) {
                array.set(i, normalize(array.get(i)));
            }
            return array;
        }
        return value;
    }
}

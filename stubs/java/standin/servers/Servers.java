package standin.servers;

import com.evtatra.universal.utils.CommunicateFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the password, points, message and lucky-draw servers behind the AndroidWiFi native
 * library, which hands every call here. State is in memory; exchange rules, wheel fields and the
 * first winners come from the JSON file that system property servers.data names.
 */
public final class Servers {

    private static final int DRAW_COST = 30;

    private static class Account {
        int type;
        String nickname;
        int points;
        int minutes;
        long luckTime;
        boolean registered;
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, LinkedList<JSONObject>> messages = new HashMap<>();
    private static final LinkedList<Object> luckTop = new LinkedList<>();
    private static final Random random = new Random();
    private static JSONArray rules = new JSONArray();
    private static JSONArray luckField = new JSONArray();

    private Servers() {
    }

    /** Starts with fresh state and the data file's contents. */
    public static synchronized void reset() {
        accounts.clear();
        passwords.clear();
        messages.clear();
        luckTop.clear();
        JSONObject data = data();
        rules = array(data, "rules");
        luckField = array(data, "luck_field");
        JSONArray top = array(data, "luck_top");
        for (int i = 0; i < top.length(); i++) {
            luckTop.add(top.opt(i));
        }
    }

    public static synchronized String queryWiFiPassword(String bssid) {
        String password = passwords.get(bssid);
        return password == null ? "" : password;
    }

    /** Source "5" is an occupy, which is answered; other shares are stored silently. */
    public static synchronized void addShareWiFiPassword(CommunicateFunction reply, String bssid, String password,
            String source) {
        int code = 1001;
        if (password != null && !password.isEmpty() && !passwords.containsKey(bssid)) {
            passwords.put(bssid, password);
            code = 1000;
        }
        if ("5".equals(source)) {
            reply(reply, json("primary_type", "Personal_Occupied", "code", code));
        }
    }

    public static synchronized boolean queryOccupied(String bssid) {
        return passwords.containsKey(bssid);
    }

    public static synchronized void setErrorWiFiPassword(String bssid) {
        passwords.remove(bssid);
    }

    public static synchronized void setLoginInformation(int type, String openId, String nickname) {
        Account account = account(openId);
        account.type = type;
        account.nickname = nickname;
        account.registered = true;
    }

    public static synchronized String getLoginInformation(String uid) {
        Account account = accounts.get(uid);
        if (account == null || !account.registered) {
            int points = account == null ? 0 : account.points;
            int minutes = account == null ? 0 : account.minutes;
            return json("code", 1001, "uid", uid, "acc_points", points, "surplus_time", minutes).toString();
        }
        return json("code", 1000, "login_type", account.type, "acc_points", account.points,
                "surplus_time", account.minutes, "nickname", account.nickname, "uid", uid, "open_id", uid,
                "luck_time", account.luckTime).toString();
    }

    public static synchronized void addIntegral(String uid, int points) {
        account(uid).points += points;
    }

    /** Returns the number of messages the account now has. */
    public static synchronized int addEventMsg(int type, String uid, String desc, String title, String time) {
        LinkedList<JSONObject> list = messages.computeIfAbsent(uid, k -> new LinkedList<>());
        list.addFirst(json("type", type, "desc", desc, "title", title, "time", time));
        return list.size();
    }

    public static synchronized String getEventMsgs(String uid) {
        List<JSONObject> list = messages.get(uid);
        return list == null ? "[]" : new JSONArray(list).toString();
    }

    public static synchronized void refreshConvertRule() {
        rules = array(data(), "rules");
    }

    public static synchronized String getConvertRule() {
        return json("rules", rules).toString();
    }

    public static synchronized int doConvert(CommunicateFunction reply, String uid, int convId) {
        JSONObject rule = null;
        for (int i = 0; i < rules.length(); i++) {
            if (rules.optJSONObject(i).optInt("convId") == convId) {
                rule = rules.optJSONObject(i);
            }
        }
        Account account = accounts.get(uid);
        if (rule == null || rule.optInt("soleFlag") == 1 || account == null
                || account.points < rule.optInt("needJf")) {
            reply(reply, json("primary_type", "Personal_convert_convertNew", "code", 1001));
            return 1001;
        }
        account.points -= rule.optInt("needJf");
        account.minutes += rule.optInt("getVal");
        reply(reply, json("primary_type", "Personal_convert_convertNew", "code", 1000));
        reply(reply, json("primary_type", "Personal_userinfo", "code", 1000));
        return 1000;
    }

    /** Reloads the wheel's fields from the data file and answers. */
    public static synchronized void refreshLuckBaseInfo(CommunicateFunction reply) {
        luckField = array(data(), "luck_field");
        reply(reply, json("primary_type", "Personal_luck_luckNewBaseInfo", "code", 1000));
    }

    public static synchronized String getLuckField() {
        return json("luck_field", luckField).toString();
    }

    public static synchronized String getLuckTop() {
        return json("luck_top", new JSONArray(luckTop)).toString();
    }

    /**
     * The first draw of the local day is free, later ones cost {@link #DRAW_COST} points. A time
     * prize adds its value in minutes; a VIP prize carries a fresh code in "key".
     */
    public static synchronized int doLuckyDraw(CommunicateFunction reply, String uid) {
        Account account = accounts.get(uid);
        if (account == null || !account.registered) {
            return refuseDraw(reply, 1001, "请先登录");
        }
        long now = System.currentTimeMillis();
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        boolean free = account.luckTime < today;
        if (!free && account.points < DRAW_COST) {
            return refuseDraw(reply, 1002, "积分不足");
        }
        if (luckField.length() == 0) {
            return refuseDraw(reply, 1003, "暂无奖品");
        }
        if (!free) {
            account.points -= DRAW_COST;
        }
        JSONObject field = luckField.optJSONObject(random.nextInt(luckField.length()));
        int luckType = field.optInt("luckType");
        String value = field.optString("value");
        String key = "";
        if (luckType == 0) {
            account.minutes += Integer.parseInt(value);
        } else {
            key = UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
        }
        account.luckTime = now;
        String name = field.optString("name");
        luckTop.addFirst(json("u_name", account.nickname, "jf", name));
        JSONObject lucked = json("luckId", field.optInt("luckId"), "luckType", luckType, "name", name,
                "value", value, "key", key, "describe", "恭喜您获得" + name);
        reply(reply, json("primary_type", "Personal_luck_luckNew", "code", 1000, "lucked", lucked,
                "user_info", json("luck_time", now)));
        return 1000;
    }

    private static int refuseDraw(CommunicateFunction reply, int code, String describe) {
        reply(reply, json("primary_type", "Personal_luck_luckNew", "code", code, "lucked", json("describe", describe)));
        return code;
    }

    private static Account account(String uid) {
        return accounts.computeIfAbsent(uid, k -> new Account());
    }

    private static void reply(CommunicateFunction reply, JSONObject json) {
        reply.PersonalCallbackString(json.toString());
    }

    /** A JSON object of the given name/value pairs. */
    private static JSONObject json(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return new JSONObject(map);
    }

    private static JSONObject data() {
        String path = System.getProperty("servers.data", "stubs/data/servers.json");
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return new JSONObject();
        }
    }

    private static JSONArray array(JSONObject data, String name) {
        JSONArray array = data.optJSONArray(name);
        return array == null ? new JSONArray() : array;
    }
}

/*
 * Stand-in for the app's demo (fun money) game server (stubs/): answers the endpoints that the
 * rest/IDemo*RestApi interfaces name, keeping each player's state in memory, keyed by the customer
 * token that sign-in issues. native_hidden_mode, the banners, the start balance, the bonus hours and
 * the experience a play gives are set by whoever starts it.
 */
package com.renbetor.cashalot2.stubs;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.RecordedRequest;

public class DemoServer extends JsonServer {
//============================================================================================
    /** One player, found by the Google token it signs in with. */
    public static class Player {
        public int balance;
        public int exp;
        public final List<String> opened = new ArrayList<>();
        public Date lastBonus;
        public String installReferrer;
        public int mailsSent;
    }
    //========================================================================================
    /** The products and their prices, as the app's games list names them. */
    static final Map<String, Integer> PRICES = new LinkedHashMap<>();
    static {
        // Fixed catalog: ids 101 to 108, each priced at its position times 1000, so 103 costs
        // 3000.
        for (int i = 1; i <= 8; i++)
            PRICES.put(String.valueOf(100 + i), i * 1000);
    }
    static final int EXP_PER_LEVEL = 100;
    static final int BONUS = 200;
    //========================================================================================
    public boolean nativeHiddenMode = true;
    public int startBalance = 3000;
    public int bonusHours = 4;
    public int expPerPlay = 10;
    private final Map<String, Map<String, Object>> _banners = new HashMap<>();
    private final Map<String, Player> _byGoogleToken = new HashMap<>();
    private final Map<String, Player> _byCustomerToken = new HashMap<>();
    //========================================================================================
    public DemoServer() {
        for (String id : new String[]{"lobby_banner", "lobby_banner2", "game_banner", "game_banner2",
                "shop_banner", "bonus_banner", "play_money_banner"})
            setBanner(id, false, 0, 0, 0, false);
    }
    //========================================================================================
    /** Spans in seconds; the image and the link point at this server. */
    public synchronized void setBanner(String id, boolean enabled, int firstTimeSpan, int repeatTimeSpan,
                                       int repeatCount, boolean fullScreen) {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("enabled", enabled);
        banner.put("firstTimeSpan", firstTimeSpan);
        banner.put("repeatTimeSpan", repeatTimeSpan);
        banner.put("repeatCount", repeatCount);
        banner.put("fullScreen", fullScreen);
        // The image and link point back at this local server, whose address changes with each run.
        banner.put("img", url() + "/banners/" + id + ".png");
        banner.put("href", url() + "/promo/" + id);
        _banners.put(id, banner);
    }
    //========================================================================================
    public synchronized Player player(String googleToken) {
        return _byGoogleToken.get(googleToken);
    }
    //========================================================================================
    @Override
    protected Object answer(String method, String path, RecordedRequest request, JsonObject body) {
        String[] parts = path.split("/");
        if (method.equals("GET") && path.startsWith("/banners/"))
            return _placeholderImage();
        if (method.equals("GET") && (path.startsWith("/games/") || path.startsWith("/promo/")))
            return _page(path);
        if (method.equals("POST") && path.equals("/user/auth/android"))
            return _signIn(body);

        Player player = _byCustomerToken.get(request.getHeader("Authorization"));
        if (player == null)
            throw new Failure(401, "Unknown customer token");
        Map<String, Object> res = new LinkedHashMap<>();
        if (method.equals("GET") && path.equals("/user/profile")) {
            // The profile holds just one wallet, with only its balance.
            res.put("profile", Map.of("wallets", List.of(Map.of("balance", player.balance))));
        } else if (method.equals("GET") && path.equals("/user/level")) {
            int level = _level(player);
            res.put("level_id", level);
            res.put("exp", player.exp);
            res.put("exp_next", level * EXP_PER_LEVEL);
            res.put("exp_prev", (level - 1) * EXP_PER_LEVEL);
            res.put("money_rewards", Map.of("FUN", _reward(level)));
        } else if (method.equals("GET") && path.equals("/user/profile/opened_products")) {
            res.put("opened_products", player.opened);
        } else if (method.equals("GET") && path.equals("/notifications/user")) {
            JsonObject wanted = GSON.fromJson(request.getRequestUrl().queryParameter("json_body"), JsonObject.class);
            if (wanted.get("free_funs").getAsBoolean()) {
                Map<String, Object> freeFuns = new HashMap<>();
                freeFuns.put("hours", bonusHours);
                if (player.lastBonus != null)
                    freeFuns.put("last_free_funs_date", _dateFormat().format(player.lastBonus));
                res.put("free_funs", freeFuns);
            }
        } else if (method.equals("POST") && path.equals("/user/payments/freefuns")) {
            long due = player.lastBonus == null ? 0 : player.lastBonus.getTime() + bonusHours * 3600_000L;
            if (System.currentTimeMillis() >= due) {
                player.lastBonus = new Date();
                player.balance += BONUS;
                res.put("status", "ok");
            } else
                res.put("status", "not_yet");
        } else if (method.equals("POST") && path.startsWith("/user/payments/buy/")) {
            Integer price = PRICES.get(parts[4]);
            if (price == null)
                throw new Failure(404, "Unknown product " + parts[4]);
            // Buying a product already opened also answers insufficient_funds, and the balance
            // stays as it was.
            if (player.balance >= price && !player.opened.contains(parts[4])) {
                player.balance -= price;
                player.opened.add(parts[4]);
                res.put("status", "ok");
            } else
                res.put("status", "insufficient_funds");
        } else if (method.equals("POST") && path.equals("/user/payments/topup/android")) {
            // Credits whatever fun_amount the body names, with no check of any payment; a missing
            // or non-numeric amount ends as a 400.
            player.balance += Integer.parseInt(string(body, "fun_amount"));
            res.put("balance", player.balance);
        } else if (method.equals("POST") && path.startsWith("/products/") && path.endsWith("/_play")) {
            if (!PRICES.containsKey(parts[2]))
                throw new Failure(404, "Unknown product " + parts[2]);
            int level = _level(player);
            player.exp += expPerPlay;
            // A play that crosses a level pays that level's reward at once; from exp 95 with 10
            // per play, exp becomes 105, the level goes from 1 to 2 and the balance gains 2000.
            if (_level(player) > level)
                player.balance += _reward(_level(player));
            res.put("game_url", url() + "/games/" + parts[2] + "?session=" + request.getHeader("Authorization"));
        } else if (method.equals("POST") && path.equals("/user/android/promo_email")) {
            player.mailsSent++;
            res.put("email_sent", true);
        } else
            throw new Failure(404, "No such endpoint " + path);
        return res;
    }
    //========================================================================================
    private Object _signIn(JsonObject body) {
        String googleToken = string(body, "oauth_token");
        if (googleToken == null)
            throw new Failure(401, "No Google token");
        Player player = _byGoogleToken.get(googleToken);
        if (player == null) {
            player = new Player();
            player.balance = startBalance;
            _byGoogleToken.put(googleToken, player);
        }
        player.installReferrer = string(body, "install_referrer");
        // Every sign-in makes a new customer token, and the old ones still work.
        String customerToken = UUID.randomUUID().toString();
        _byCustomerToken.put(customerToken, player);

        Map<String, Object> androidJson = new LinkedHashMap<>(_banners);
        Map<String, Object> wl = new LinkedHashMap<>();
        wl.put("native_hidden_mode", nativeHiddenMode);
        wl.put("android_json", androidJson);
        return Map.of("customer_token", customerToken, "wl", wl);
    }
    //========================================================================================
    private static int _level(Player player) {
        return player.exp / EXP_PER_LEVEL + 1;
    }
    private static int _reward(int level) {
        return level * 1000;
    }
    private static SimpleDateFormat _dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
    //========================================================================================
    /** The game or promotion page: links to the fragments that the app listens for. */
    private static byte[] _page(String path) {
        // Any game or promotion path gets the same bare page with two links, not game content.
        return ("<html><body><h1>" + path + "</h1>"
                + "<a href='#com.renbetor.lobby'>Lobby</a> <a href='#com.renbetor.insufficient_funds'>Cashier</a>"
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }
    private static byte[] _placeholderImage() {
        // Every banner id gets the same plain 240 by 160 green image.
        BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x2E7D32));
        g.fillRect(0, 0, 240, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
//============================================================================================
}

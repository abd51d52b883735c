/*
 * Stand-in backend, start area: the security check, version, picture and SMS codes,
 * registration, login, password reset and the home banner. Users live in memory, seeded from
 * data/start.json; passwords are kept as the MD5 the app sends.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class StartRoutes {
    /** The app's shared secret parts (GlobleData.LOGINAME, SAFE_PWD, PASSWORD, KEY, TOKEN_VAILDITY_SECONDS). */
    static final String SAFE_USER = "android";
    static final String SAFE_PWD = System.getProperty("stub.safePwd", "YOUR_PASSWORD");
    static final String SECRET_PASSWORD = System.getProperty("stub.secretPassword", "YOUR_PASSWORD");
    static final String SECRET_KEY = System.getProperty("stub.secretKey", "YOUR_REMEMBER_ME_KEY");
    static final int TOKEN_VALIDITY = 24;

    private final Random random = new Random();
    /** tel to the MD5 of the password. */
    public final Map<String, String> users = new ConcurrentHashMap<>();
    /** tel to the picture code last shown for it, and to the SMS code last sent. */
    public final Map<String, String> photoCodes = new ConcurrentHashMap<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    StartRoutes(StubServer s) {
        for (JsonElement user : s.seed("start", "users").getAsJsonArray()) {
            JsonObject u = user.getAsJsonObject();
            users.put(u.get("tel").getAsString(), md5(u.get("pwd").getAsString()));
        }
        s.onOpen("/app/appUserAuthentication", r -> {
            long window = System.currentTimeMillis() / 1000 / TOKEN_VALIDITY / 5;
            String secret = r.get("appSecret");
            boolean secretOk = secret.equals(appSecret(window)) || secret.equals(appSecret(window - 1));
            if (!SAFE_USER.equals(r.get("userName")) || !SAFE_PWD.equals(r.get("passWord")) || !secretOk) {
                return StubServer.fail("用户认证失败");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            s.tokens.add(token);
            return StubServer.ok(token);
        });
        s.on("/merchantApp/getSupgrade", r -> StubServer.ok(s.seed("start", "version")));
        s.on("/app/getAdvistList", r -> StubServer.ok(s.seed("start", "banners")));
        s.on("/app/validateCodeServlet", r -> {
            String code = String.valueOf(1000 + random.nextInt(9000));
            photoCodes.put(r.get("tel"), code);
            return codeImage(code);
        });
        s.on("/app/encode", r -> {
            String tel = r.get("tel");
            if (!r.get("validateCodeVal").equalsIgnoreCase(photoCodes.getOrDefault(tel, "-"))) {
                return "图片验证码错误";
            }
            boolean registered = users.containsKey(tel);
            if ("0".equals(r.get("type")) && registered) {
                return "HaveOption";
            }
            if ("1".equals(r.get("type")) && !registered) {
                return "该号码未注册";
            }
            smsCodes.put(tel, String.valueOf(100000 + random.nextInt(900000)));
            return "发送成功";
        });
        s.on("/app/registrat", r -> {
            String check = checkSms(r.get("tel"), r.get("encode"));
            if (check != null) {
                return check;
            }
            if (users.putIfAbsent(r.get("tel"), r.get("pwd")) != null) {
                return "该号码已注册";
            }
            return "注册成功";
        });
        s.on("/app/updatePwd", r -> {
            String check = checkSms(r.get("tel"), r.get("encode"));
            if (check != null) {
                return check;
            }
            // The reset sends the new password itself; it is kept as its MD5 like the others.
            users.put(r.get("tel"), md5(r.get("pwd")));
            return "修改成功";
        });
        s.on("/app/login", r -> {
            String tel = r.get("tel");
            if (!r.get("validateCodeVal").equalsIgnoreCase(photoCodes.getOrDefault(tel, "-"))) {
                return "图片验证码错误";
            }
            String pwd = users.get(tel);
            if (pwd == null) {
                return "该用户不存在";
            }
            return pwd.equalsIgnoreCase(r.get("pwd")) ? "Success" : "密码错误";
        });
    }

    /** The check of an SMS code sent to tel, used up when it passes: null then, else the reply. */
    String checkSms(String tel, String code) {
        String sent = smsCodes.get(tel);
        if (sent == null) {
            return "验证码失效";
        }
        if (!sent.equals(code)) {
            return "验证码错误";
        }
        smsCodes.remove(tel);
        return null;
    }

    static String appSecret(long window) {
        return md5(SAFE_USER + ":" + window + ":" + SECRET_PASSWORD + ":" + SECRET_KEY);
    }

    static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Which of the seven segments (top, upper right, lower right, bottom, lower left, upper left, middle) each digit lights. */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    /** The code drawn as a PNG of seven-segment digits, in Base64 as the app decodes it. */
    private static String codeImage(String code) throws Exception {
        BufferedImage image = new BufferedImage(20 * code.length() + 10, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), 30);
        g.setColor(Color.BLACK);
        for (int i = 0; i < code.length(); i++) {
            int on = SEGMENTS[code.charAt(i) - '0'];
            int x = 8 + 20 * i;
            int[][] bars = {{x, 4, 10, 2}, {x + 10, 4, 2, 11}, {x + 10, 15, 2, 11}, {x, 25, 10, 2},
                    {x - 2, 15, 2, 11}, {x - 2, 4, 2, 11}, {x, 14, 10, 2}};
            for (int k = 0; k < 7; k++) {
                if ((on >> k & 1) == 1) {
                    g.fillRect(bars[k][0], bars[k][1], bars[k][2], bars[k][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}

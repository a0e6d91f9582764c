// Stand-in for the company server (part of the test backend in stubs/): the paths of account
// safety: the user's devices, picture codes, SMS code tokens and codes, and deleting an account
// or dissolving the company after an SMS check. Sent SMS codes are kept in the state
// ("smsCodes", by phone and service code) where a test reads them, as a phone would.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Iterator;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class AccountRoutes {

    static final int CANNOT_DELETE = 1602003;
    static final int TOKEN_REJECTED = 100035;
    static final int WRONG_CODE = 100030;

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountRoutes() {
    }

    static void register() {
        Backend.route("/gateway/openorg/AccountSecurity/listUserDevices", call -> devices(call.user()).deepCopy());
        Backend.route("/gateway/openorg/AccountSecurity/logoutUserDevice", call -> {
            synchronized (call.data) {
                device(call.user(), call.require("deviceId")).addProperty("isOnline", false);
            }
            return null;
        });
        Backend.route("/gateway/openorg/AccountSecurity/deleteUserDevice", call -> {
            synchronized (call.data) {
                JsonObject person = call.user();
                devices(person).remove(device(person, call.require("deviceId")));
            }
            return null;
        });
        Backend.route("/gateway/openorg/api/userAccount/checkEnableDeleteAccount", call -> {
            checkDeletable(call);
            return null;
        });
        Backend.route("/openaccess/newrest/getPictureCode", AccountRoutes::pictureCode);
        Backend.route("/openaccess/newrest/getCodeToken", AccountRoutes::codeToken);
        Backend.route("/gateway/openid/api/user/sendByToken", AccountRoutes::sendByToken);
        Backend.route("/gateway/openid/api/user/sendSmsCheckCode", AccountRoutes::resend);
        Backend.route("/gateway/openorg/api/userAccount/deleteAccount", AccountRoutes::deleteAccount);
        Backend.route("/openaccess/newrest/disableNetwork", AccountRoutes::disableNetwork);
    }

    private static JsonArray devices(JsonObject person) {
        if (!person.has("devices")) {
            person.add("devices", new JsonArray());
        }
        return person.getAsJsonArray("devices");
    }

    private static JsonObject device(JsonObject person, String deviceId) throws ApiError {
        JsonObject device = BackendData.find(devices(person), "deviceId", deviceId);
        if (device == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such device");
        }
        return device;
    }

    /**
     * The company's manager may not delete the account while managing it.
     */
    private static void checkDeletable(ApiCall call) throws ApiError {
        JsonObject person = call.user();
        if (person.get("id").getAsString().equals(call.data.company().get("managerId").getAsString())) {
            throw new ApiError(CANNOT_DELETE, "the company manager cannot delete the account");
        }
    }

    /**
     * {key}: four random digits kept under the key, drawn as a picture (Base64 PNG).
     */
    private static Object pictureCode(ApiCall call) throws ApiError {
        String key = call.require("key");
        String code = digits(4);
        call.data.section("pictureCodes").addProperty(key, code);
        JsonObject reply = new JsonObject();
        reply.addProperty("image", Base64.getEncoder().encodeToString(draw(code)));
        return reply;
    }

    /**
     * {phone, uuidKey, keyUpdateTime} with the app's signature: a new token for the phone. The
     * key the token is combined with is sent when the app's keyUpdateTime is not the current one.
     */
    private static Object codeToken(ApiCall call) throws ApiError {
        if (call.header("appkey") == null || call.header("signature") == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "unsigned request");
        }
        String phone = call.require("phone");
        JsonObject key = codeKey(call.data);
        String token = UUID.randomUUID().toString();
        JsonObject issued = new JsonObject();
        issued.addProperty("phone", phone);
        issued.addProperty("uuidKey", call.require("uuidKey"));
        call.data.section("codeTokens").add(md5(token + key.get("key").getAsString()), issued);
        JsonObject keyInfo = new JsonObject();
        boolean current = key.get("keyUpdateTime").getAsString().equals(call.param("keyUpdateTime"));
        keyInfo.addProperty("key", current ? "" : key.get("key").getAsString());
        keyInfo.addProperty("keyUpdateTime", key.get("keyUpdateTime").getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("token", token);
        reply.add("keyInfo", keyInfo);
        return reply;
    }

    private static JsonObject codeKey(BackendData data) {
        JsonObject key = data.section("codeKey");
        synchronized (data) {
            if (!key.has("key")) {
                key.addProperty("key", digits(16));
                key.addProperty("keyUpdateTime", String.valueOf(System.currentTimeMillis()));
            }
        }
        return key;
    }

    /**
     * {phone, code, codeId, uuidKey, token, serviceCode}: the picture code of codeId must match
     * (each is good once) and the token must be one issued for this phone and device; then an SMS
     * code is sent and a flag for resending returned.
     */
    private static Object sendByToken(ApiCall call) throws ApiError {
        String phone = call.require("phone");
        JsonElement picture = call.data.section("pictureCodes").remove(call.require("codeId"));
        if (picture == null || !picture.getAsString().equals(call.param("code"))) {
            throw new ApiError(WRONG_CODE, "wrong picture code");
        }
        JsonElement issued = call.data.section("codeTokens").remove(call.require("token"));
        if (issued == null || !phone.equals(issued.getAsJsonObject().get("phone").getAsString())
                || !issued.getAsJsonObject().get("uuidKey").getAsString().equals(call.param("uuidKey"))) {
            throw new ApiError(500, "the code token is not valid for this phone");
        }
        String serviceCode = call.require("serviceCode");
        sendSms(call.data, phone, serviceCode);
        String flag = UUID.randomUUID().toString();
        call.data.section("smsFlags").addProperty(flag, phone + "|" + serviceCode);
        JsonObject reply = new JsonObject();
        reply.addProperty("flag", flag);
        return reply;
    }

    /**
     * {phone, flag, userId, serviceCode}: a new SMS code for a flag given with an earlier one.
     */
    private static Object resend(ApiCall call) throws ApiError {
        String phone = call.require("phone");
        String serviceCode = call.require("serviceCode");
        JsonElement flag = call.data.section("smsFlags").get(call.require("flag"));
        if (flag == null || !flag.getAsString().equals(phone + "|" + serviceCode)) {
            throw new ApiError(TOKEN_REJECTED, "send the picture code again");
        }
        sendSms(call.data, phone, serviceCode);
        return null;
    }

    private static void sendSms(BackendData data, String phone, String serviceCode) {
        data.section("smsCodes").addProperty(phone + "|" + serviceCode, digits(6));
    }

    /**
     * {verifyCode}: the SMS code sent to the user's phone for deleting the account, encrypted
     * with the phone; the person's logins are then removed and the person marked deleted.
     */
    private static Object deleteAccount(ApiCall call) throws ApiError {
        checkDeletable(call);
        JsonObject person = call.user();
        String phone = person.get("defaultPhone").getAsString();
        checkSms(call.data, phone, "deleteAccount", decrypt(phone, call.require("verifyCode")));
        synchronized (call.data) {
            person.addProperty("deleted", true);
            JsonArray accounts = call.data.accounts();
            for (Iterator<JsonElement> it = accounts.iterator(); it.hasNext(); ) {
                if (person.get("id").getAsString().equals(it.next().getAsJsonObject().get("personId").getAsString())) {
                    it.remove();
                }
            }
        }
        return null;
    }

    /**
     * {networkId, phone, code}: the company of networkId is disabled once the SMS code sent to the
     * phone for dissolving it matches.
     */
    private static Object disableNetwork(ApiCall call) throws ApiError {
        String phone = call.require("phone");
        checkSms(call.data, phone, "dissolveTeam", decrypt(phone, call.require("code")));
        JsonObject company = call.data.company();
        if (!company.get("networkId").getAsString().equals(call.param("networkId"))) {
            throw new ApiError(ApiError.NOT_FOUND, "no such company");
        }
        synchronized (call.data) {
            company.addProperty("disabled", true);
        }
        return null;
    }

    private static void checkSms(BackendData data, String phone, String serviceCode, String code) throws ApiError {
        JsonElement sent = data.section("smsCodes").get(phone + "|" + serviceCode);
        if (sent == null || !sent.getAsString().equals(code)) {
            throw new ApiError(WRONG_CODE, "wrong verification code");
        }
        data.section("smsCodes").remove(phone + "|" + serviceCode);
    }

    private static String decrypt(String phone, String encrypted) throws ApiError {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest(phone.getBytes(StandardCharsets.UTF_8)), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new ApiError(WRONG_CODE, "wrong verification code");
        }
    }

    static String md5(String text) {
        return ContactRoutes.md5(text);
    }

    private static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(RANDOM.nextInt(10));
        }
        return s.toString();
    }

    /** Segments a..g of each digit, as bits of a seven-segment display. */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    /**
     * The digits as a seven-segment picture, black on white, 24 by 48 pixels each.
     */
    private static byte[] draw(String code) {
        BufferedImage image = new BufferedImage(24 * code.length() + 8, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        for (int i = 0; i < code.length(); i++) {
            int s = SEGMENTS[code.charAt(i) - '0'];
            int x = 6 + 24 * i;
            int[][] bars = {{x, 4, 14, 3}, {x + 13, 4, 3, 20}, {x + 13, 24, 3, 20}, {x, 41, 14, 3},
                    {x, 24, 3, 20}, {x, 4, 3, 20}, {x, 22, 14, 3}};
            for (int b = 0; b < 7; b++) {
                if ((s & (1 << b)) != 0) {
                    g.fillRect(bars[b][0], bars[b][1], bars[b][2], bars[b][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }
}

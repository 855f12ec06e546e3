package com.syleno.youedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.syleno.youedu.application.MyApp;
import com.syleno.youedu.control.http.HttpListener;
import com.syleno.youedu.control.http.HttpServer;
import com.syleno.youedu.control.http.HttpUrl;
import com.syleno.youedu.control.util.GsonUtils;
import com.syleno.youedu.control.util.SecurityUtility;
import com.syleno.youedu.control.util.SharePFUtil;
import com.syleno.youedu.control.util.Utils;
import com.syleno.youedu.model.MerchantEntity;
import com.syleno.youedu.model.UserEntity;
import com.syleno.youedu.ui.activity.MerchandiseListActivity;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class RulesTest extends AppTestBase {

    @Test
    public void requestsCarryTheSignedHeaderAndTheBase64Body() throws Exception {
        // LinkedHashMap keeps insertion order, so the body matches the expected JSON key for key.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("phone", "13800000701");
        params.put("page", 1);
        JSONObject header = new JSONObject(SecurityUtility.getHeaderJson(params));
        String json = "{\"phone\":\"13800000701\",\"page\":1}";
        // Signed is the MD5 of the timestamp, the body JSON and the sign key, joined in that
        // order.
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest((header.getString("Timestamp") + json + "SIGN_KEY_PLACEHOLDER").getBytes(StandardCharsets.UTF_8));
        // %032X gives upper-case hex padded to 32 digits, since BigInteger drops leading zeros.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), header.getString("Signed"));
        assertEquals("0", header.getString("TerminalType"));
        assertEquals(82, header.getInt("Version"));
        assertEquals("XIAOMI", header.getJSONObject("params").getString("AppMarket"));
        // The MIME decoder also accepts a body split into lines.
        assertEquals(json, new String(Base64.getMimeDecoder().decode(SecurityUtility.getBodyJson(params)), StandardCharsets.UTF_8));

        String hex = SecurityUtility.DESEncrypt("借款10000元");
        // DESEncrypt returns upper-case hex only.
        assertTrue(hex.matches("[0-9A-F]+"));
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // Decrypting with DES/ECB/PKCS5Padding and this key restores the text, which pins
        // DESEncrypt's key and mode.
        des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("$DESKEY$".getBytes())));
        assertEquals("借款10000元", new String(des.doFinal(new BigInteger(hex, 16).toByteArray()), StandardCharsets.UTF_8));
    }

    @Test
    public void repliesReachTheHandlerAndFailuresOnlyCloseTheLoadingDialog() throws Exception {
        MerchandiseListActivity screen = start(MerchandiseListActivity.class);
        List<Message> replies = new ArrayList<>();
        // Copies each message, since the looper recycles it after handleMessage returns.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        };
        send(screen, HttpUrl.USER_GETSETTING_INFO_POST_ACTION, 5, handler);
        send(screen, HttpUrl.USER_GETUSERCREDENTIALS_POST_ACTION, 11, handler);
        // The two replies can arrive in either order, so each is then found by its what.
        await(() -> replies.size() == 2);
        Message settings = replies.get(0).what == 5 ? replies.get(0) : replies.get(1);
        Message credentials = replies.get(0).what == 11 ? replies.get(0) : replies.get(1);
        // The reply code comes in arg1 and the data in obj.
        assertEquals(200, settings.arg1);
        assertEquals(GATEWAY.baseUrl() + "page/about", ((JsonObject) settings.obj).get("aboutUS").getAsString());
        assertEquals(1007, credentials.arg1);
        // The credentials reply carries no data.
        assertNull(credentials.obj);

        // Binding port 0 and closing it leaves a free port nothing listens on, so the request
        // fails to connect.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        boolean[] failed = {false};
        Request<String> request = NoHttp.createStringRequest("http://127.0.0.1:" + closedPort + "/api/gateway/Init", RequestMethod.POST);
        HttpServer.getInstance().add(1, request, new HttpListener(screen, handler, 1) {
            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                failed[0] = true;
            }
        });
        // The listener's loading dialog, shown when the request was added.
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> failed[0]);
        assertFalse(loading.isShowing());
        // A failure sends nothing to the handler.
        assertEquals(2, replies.size());
    }

    private static void send(MerchandiseListActivity screen, String url, int what, Handler handler) {
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        // Empty parameters still get a header and a body.
        request.add("header", SecurityUtility.getHeaderJson(""));
        request.add("body", SecurityUtility.getBodyJson(""));
        HttpServer.getInstance().add(what, request, new HttpListener(screen, handler, 1));
    }

    @Test
    public void phoneAndIdentityNumberChecksAndFormats() {
        assertTrue(Utils.isPhoneNumberValid("13800000000"));
        // Ten digits, twelve digits, a leading 2 and a letter all fail.
        assertFalse(Utils.isPhoneNumberValid("1380000000"));
        assertFalse(Utils.isPhoneNumberValid("138000000001"));
        assertFalse(Utils.isPhoneNumberValid("23800000000"));
        assertFalse(Utils.isPhoneNumberValid("1380000000a"));

        assertTrue(Utils.isRealIDCard("11010519491231002X"));
        // A lower-case x check character is accepted.
        assertTrue(Utils.isRealIDCard("11010519491231002x"));
        // Wrong check digit, then 17 and 19 characters, then letters in the digits.
        assertFalse(Utils.isRealIDCard("110105194912310021"));
        assertFalse(Utils.isRealIDCard("11010519491231002"));
        assertFalse(Utils.isRealIDCard("11010519491231002X1"));
        assertFalse(Utils.isRealIDCard("1101051949123100AX"));
        // 19490230 is a day February doesn't have.
        assertFalse(Utils.isRealIDCard("110105194902300020"));
        // Birth year 2949.
        assertFalse(Utils.isRealIDCard("110105294912310028"));

        assertEquals("0.50", Utils.DF_DOUBLE_2.format(0.5));
        // 12.345001 rounds up to 12.35.
        assertEquals("12.35", Utils.DF_DOUBLE_2.format(12.345001));
        assertEquals("XIAOMI", Utils.getAppMarketName(MyApp.AppContext));
        assertEquals(82, Utils.getAppVersionCode(MyApp.AppContext));
    }

    @Test
    public void localStorageKeepsTheCookieAndObjects() {
        SharePFUtil storage = SharePFUtil.getInstance(MyApp.AppContext);
        storage.saveCookieValue("abc123");
        assertEquals("abc123", storage.getCookieValue());
        UserEntity user = new UserEntity();
        user.setName("王五");
        SharePFUtil.saveObj2SP(MyApp.AppContext, user, "UserKey");
        assertEquals("王五", ((UserEntity) SharePFUtil.getObjFromSp(MyApp.AppContext, "UserKey")).getName());
        MerchantEntity merchant = GsonUtils.mGson.fromJson("{\"name\":\"好借钱包\",\"keyWords\":{\"actionKeyWord\":\"借款\"}}", MerchantEntity.class);
        SharePFUtil.saveObj2SP(MyApp.AppContext, merchant, "Merchant");
        assertEquals("借款", ((MerchantEntity) SharePFUtil.getObjFromSp(MyApp.AppContext, "Merchant")).getKeyWords().getActionKeyWord());
        // A key never saved reads as null.
        assertNull(SharePFUtil.getObjFromSp(MyApp.AppContext, "NeverSaved"));
    }

    @Test
    public void merchandiseListScreenShowsItsLayoutAndBackClosesIt() {
        MerchandiseListActivity screen = start(MerchandiseListActivity.class);
        assertTrue(screen.findViewById(R.id.titleBar_back).isShown());
        screen.findViewById(R.id.titleBar_back).performClick();
        assertTrue(screen.isFinishing());
    }
}

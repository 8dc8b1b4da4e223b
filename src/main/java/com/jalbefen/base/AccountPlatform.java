/*
 * Bridges the game's native code and a platform account and payment layer. Native code calls
 * onGameEvent with a "key:value," string, which is parsed into a Bundle and posted to the single
 * AccountPlatform handler; its handleGameRequest copies role or purchase fields into the shared
 * static userInfo. Results go the other way: the take* methods update userInfo and report through
 * the native j2cOnEvent and j2cSetParam calls, some of them queued on the GL thread. Order lookups
 * POST a signed JSON body and pass the order id to a callback, and every failure is reported as a
 * "pay" event. An instance must be constructed before any path that calls getInstance runs.
 */
package com.jalbefen.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * A Handler, so messages sent to it run on the thread whose Looper was current when the single
 * instance was constructed.
 */
public class AccountPlatform  extends Handler {
    /**
     * Message code for requests from onGameEvent; handleMessage ignores every other code.
     */
    private static final int H_gameRequest = 1;
    public static String TAG = "AccountPlatform";
    /**
     * Set only by the constructor. It stays null until then, so getInstance callers get null.
     */
    private static AccountPlatform sInstance;

    /**
     * Shared state that every path reads and writes: role data from analytics events, product and
     * server from pay and order requests, platform id, user id and the three URLs.
     */
    public static UserInfoBase userInfo = new UserInfoBase();

    public static UserInfoBase getUserInfo() {
        return userInfo;
    }

    /**
     * Implemented in native code. Sends an event name plus a payload in the same "key:value,"
     * format that bundle2ParamString builds.
     */
    public static native void j2cOnEvent(String requestType, String data);
    public static native void j2cSetParam(String paramName, String paramValue);

    /**
     * A failed login sends only "result:0,", with no userID key.
     */
    public static void responseLoginResult(boolean isOK, String userID) {
        Bundle bu = new Bundle();
        if (isOK) {
            bu.putString("result", "1");
            bu.putString("userID", userID);

        } else {
            bu.putString("result", "0");
        }
        // Called on whatever thread the caller is on, not through nativeRun.
        j2cOnEvent("login", AccountPlatform.bundle2ParamString(bu));
    }

    public static void responsePayResult(boolean isOK) {
        Bundle bu = new Bundle();
        if (isOK) {
            bu.putString("result", "1");
        } else {
            bu.putString("result", "0");
        }
        j2cOnEvent("pay", AccountPlatform.bundle2ParamString(bu));
    }

    /**
     * All four parameters and the initSuccess event are sent in one runnable on the GL thread, so
     * native code sees the name and flags before the event. Login and IAP support are always
     * reported as "1"; only the update flag depends on the caller.
     */
    public static void responsePlatformInitOK( String platformName, boolean updateEnable) {

        Log.d(TAG, "responsePlatformInitOK ... ");
        nativeRun(new Runnable() {
            @Override
            public void run() {
                AccountPlatform.j2cSetParam("platformName", platformName);
                AccountPlatform.j2cSetParam("platformSupportLogin", "1");
                AccountPlatform.j2cSetParam("platformSupportIAP", "1");
                AccountPlatform.j2cSetParam("platformSupportUpdate", updateEnable ? "1" : "0");
                AccountPlatform.j2cOnEvent("initSuccess", "");
            }
        });
    }

    public static void setPlatformName(final String platformName) {
        Log.d(TAG, "setParam ... " + platformName);
        nativeRun(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "setParam ... initSuccess" + " ... ");
                AccountPlatform.j2cSetParam("platformName", platformName);
            }
        });
    }

    /**
     * Uses getInstance, so an AccountPlatform must already be constructed or this throws
     * NullPointerException. If the manifest has no platformID, null is passed on.
     */
    public static void setPlatformName() {
        AccountPlatform.getInstance().doSetPlatformName();
    }

    public void doSetPlatformName() {
        setPlatformName(getPlatformID());
    }

    /**
     * "analyticsStartSession" is dropped here and never reaches the handler. Every other event is
     * parsed and posted, so handleGameRequest runs later on the handler thread, not inside this
     * call.
     */
    public static void onGameEvent(String eventName, String paramStr) {
        Log.d(TAG, String.format("onGameEvent %s %s", eventName, paramStr));

        if (!eventName.equals("analyticsStartSession")) {
            Message msg = new Message();
            msg.what = H_gameRequest;

            Bundle bd = AccountPlatform.paramString2Bundle(paramStr);
            // The event name travels inside the same Bundle under "requestType"; handleMessage
            // takes it out again. A payload key named "requestType" would be overwritten.
            bd.putString("requestType", eventName);
            msg.setData(bd);
            AccountPlatform.getInstance().sendMessage(msg);
        }
    }

    public static Bundle paramString2Bundle(String paramStr) {
        Bundle bd = new Bundle();
        String[] strs = paramStr.split(",");
        if (strs != null) {
            for (int i = 0; i < strs.length; i++) {
                String[] kvStrs = strs[i].split(":");
                if (kvStrs.length == 2) {
                    bd.putString(kvStrs[0], kvStrs[1]);
                }
            }
        }
        return bd;
    }

    /**
     * Every entry ends with a comma, so {result=1} becomes "result:1,". paramString2Bundle accepts
     * this because split drops the trailing empty piece. Key order follows the Bundle's keySet and
     * is not fixed. Values are read with getString, so non-String values come out as "null".
     */
    public static String bundle2ParamString(Bundle bd) {
        StringBuilder sb = new StringBuilder();
        Set<String> keySet = bd.keySet();
        for (String key : keySet) {
            sb.append(key);
            sb.append(":");
            sb.append(bd.getString(key));
            sb.append(",");
        }
        return sb.toString();
    }

    /**
     * Needs GameBase.MAIN_ACTIVITY to be set. The runnable runs later on the GL thread, not before
     * this returns.
     */
    public static void nativeRun(Runnable r) {
        GameBase.MAIN_ACTIVITY.runOnGLThread(r);
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case H_gameRequest: {
                Bundle bd = msg.getData();
                String requestType = bd.getString("requestType");
                // Removed so that handleGameRequest and parsers such as bundle2Map see only the
                // payload keys.
                bd.remove("requestType");
                handleGameRequest(requestType, bd);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Like bundle2ParamString, non-String values are read through getString and become null in the
     * map.
     */
    public Map<String, String> bundle2Map(Bundle bd) {
        Map<String, String> map = new HashMap<String, String>();
        Set<String> keySet = bd.keySet();
        for (String key : keySet) {
            map.put(key, bd.getString(key));
        }
        return map;
    }

    public void parsePayData(Bundle bd) {
        userInfo.setProductId(bd.getString("Product_Id"));
        userInfo.setProductName(bd.getString("Product_Name"));
        // Product_Price must be a decimal integer string. A missing or non-numeric value throws
        // NumberFormatException here, after product id and name have already been stored.
        userInfo.setPrice(Integer.valueOf(bd.getString("Product_Price")));
        userInfo.setAmount(bd.getString("Product_Count"));
        userInfo.setRoleId(bd.getString("Role_Id"));
        userInfo.setServerId(bd.getString("Server_Id"));
    }

    public void parseRoleData(Bundle bd) {
        String roleId = bd.getString("pid");
        String roleName = bd.getString("name");
        String roleLevel = bd.getString("level");
        String zoneId = bd.getString("wid");
        String zoneName = bd.getString("wname");
        String vipLevel = bd.getString("vip");
        String balance = bd.getString("balance");
        String partyName = bd.getString("partyName");
        String lvUpTime = bd.getString("lv_up_time");
        String createTime = bd.getString("createTime");
        Log.d(TAG, String.format("submitExtendData .. : roleId[%s],roleName[%s],roleLevel[%s],zoneId[%s],zoneName[%s],vipLevel[%s],balance[%s],partyName[%s]"
                ,roleId,roleName,roleLevel,zoneId,zoneName,vipLevel,balance,partyName));
        Log.d(TAG, "lv_up_time:"+lvUpTime+",createTime:"+createTime);
        userInfo.setRoleId(roleId);
        userInfo.setRoleLevel(roleLevel);
        userInfo.setRoleName(roleName);
        userInfo.setServerId(zoneId);
        userInfo.setServerName(zoneName);
        userInfo.setVipLevel(vipLevel);
        userInfo.setGameBalance(balance);
        userInfo.setPartyName(partyName);
        userInfo.setCreateTime(createTime);
        userInfo.setLvUpTime(lvUpTime);
    }

    public void handleGameRequest(String requestType, Bundle bd) {

        // Dispatch is exact and case-sensitive; unknown request types do nothing.
        if (requestType.equals("analytics")) {
            // Placeholder roles ("NewPlayer" + pid) and logouts are not recorded
            if(bd.getString("name") != null && !bd.getString("name").equals("NewPlayer"+bd.getString("pid")) && !bd.getString("type").equals("logout")) {
                this.parseRoleData(bd);
            }
        } else if (requestType.equals("initResult")) {

        } else if (requestType.equals("pay")) {
            this.parsePayData(bd);
        }

    }

    /**
     * Reads platformID from manifest meta-data. If it is missing or empty, an alert is shown and
     * nothing is reported to native code.
     */
    public static void takeInitResult(final boolean isOK)
    {
        String platformID = getPlatformID();
        if (platformID == null || platformID.isEmpty())
        {
            GameUtils.showAlert("渠道标识为空");
            return;
        }
        takeInitResult(isOK, platformID);
    }

    /**
     * Order of steps: store the id, queue the platform parameters and initSuccess on the GL
     * thread, then post an "initResult" event through the handler. handleGameRequest currently
     * takes no action for that event. isOK only changes the update flag and the
     * "initSuccess:true," or "initSuccess:false," payload.
     */
    public static void takeInitResult( boolean isOK, String platformID)
    {
        if(platformID == null || platformID.isEmpty())
        {
            GameUtils.showAlert("渠道标识为空");
            return;
        }
        userInfo.setPlatformID(platformID);
        if(isOK) {
            responsePlatformInitOK(platformID, true);
        }
        else {
            responsePlatformInitOK(platformID, false);
        }

        Bundle bd = new Bundle();

        bd.putString("initSuccess", String.valueOf(isOK));
        String paramstr = AccountPlatform.bundle2ParamString(bd);
        AccountPlatform.onGameEvent("initResult", paramstr);
    }

    /**
     * Only a successful login overwrites userInfo's user id. A failure still passes userId
     * through, but responseLoginResult does not send it.
     */
    public static void takeLoginResult(final boolean isOK, String userId)
    {
        if (isOK)
        {
            userInfo.setUserId(userId);
            responseLoginResult(true, userId);
        }
        else
        {
            responseLoginResult(false, userId);
        }
    }

    /**
     * Treats a response body of "SUCCESS" or "0" (any case) as a pass. The user id reported is the
     * one already in userInfo, so it must have been set before this check. The request and the
     * result events run on a new thread, and any exception counts as a failed login. A null or
     * empty url only shows a message and reports nothing.
     */
    public void LoginCheck(final String url)
    {
        if(url != null && !url.equals(""))
        {
            GameUtils.showMsg("LoginCheck user:" + url);
            new Thread(new Runnable(){
                @Override
                public void run(){
                    try{
                        String result = HttpHelper.executeHttpGet(url);
                        GameUtils.showMsg("LoginCheck result:" + result);
                        if(result != null && (result.equalsIgnoreCase("SUCCESS") || result.equalsIgnoreCase("0"))) {
                            // 执行登陆验证成功后的SSPLAY SDK的处理
                            String userId = getUserInfo().getUserId();
                            GameUtils.showMsg("已验证成功登录:"+ userId);
                            takeLoginResult(true, userId);
                        }
                        else {
                            GameUtils.showMsg("登陆验证失败");
                            takeLoginResult(false, "");
                        }

                    }catch (Exception e){
                        GameUtils.showMsg("LoginCheck ERROR:" + e.toString());
                        takeLoginResult(false, "");
                    }
                }
            }).start();
        }
        else
        {
            GameUtils.showMsg("login check url ... 不存在");
        }
    }

    public static void takePayResult(final boolean isOK)
    {
        responsePayResult(isOK);
    }

    public static void takeLogout()
    {
        j2cOnEvent("logout", "");
    }

    /**
     * Returns 32 lowercase hex digits, or "" if hashing fails. A signature built from that empty
     * result would then be sent as-is.
     */
    public  static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (Exception e) {
            Log.d("AccountPlatform", "md5 ... ");
            e.printStackTrace();
            return "";
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads single-digit bytes: 0x0A becomes "0a" instead of "a", so the output is always
            // two characters per byte.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString();
    }

    // 平台渠道ID,AndroidManifest文件填写的值
    protected static int getChannelId()
    {
        try {
            Context ctx = GameBase.MAIN_ACTIVITY.getApplicationContext();
            ApplicationInfo info = ctx.getPackageManager().
                    getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getInt("channel");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("AccountPlatform", "getChannelId ... NameNotFoundException ...");
            e.printStackTrace();
        }

        return 0;
    }

    // 平台渠道ID,AndroidManifest文件填写的值
    protected static String getPlatformID()
    {
        try {
            Context ctx = GameBase.MAIN_ACTIVITY.getApplicationContext();
            ApplicationInfo info = ctx.getPackageManager().
                    getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getString("platformID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("AccountPlatform", "getPlatformID ... NameNotFoundException ...");
            e.printStackTrace();
        }

        return null;
    }

    // 初始化回调,AndroidManifest文件填写的值
    public static boolean hasInitCallBack()
    {
        boolean result = true;
        try {
            Context ctx = GameBase.MAIN_ACTIVITY.getApplicationContext();
            ApplicationInfo info = ctx.getPackageManager().
                    getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                result = info.metaData.getBoolean("initCB", true);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("AccountPlatform", "hasInitCallBack ... NameNotFoundException ...");
            e.printStackTrace();
        }

        return result;
    }

    public static String formatString(String text){
        // Removes every U+FEFF byte-order mark, wherever it appears, so a server body that starts
        // with one can still be parsed by JSONObject. Null passes through unchanged.
        return text != null ? text.replaceAll("\uFEFF", ""): text;
    }

    public native static String nativeGetOrderURL();

    public native static String nativeGetCallbackURL();

    /**
     * Stores the URLs even if some are empty; checkParams only shows a message about it.
     */
    public static void setURL(String login_check, String order, String callback)
    {
        userInfo.setLoginCheckUrl(login_check);
        userInfo.setGetOrderUrl(order);
        userInfo.setCallBackUrl(callback);

        checkParams();
    }

    public static void checkParams()
    {
        String login_check= AccountPlatform.getUserInfo().getLoginCheckUrl();
        String order = AccountPlatform.getUserInfo().getGetOrderUrl();
        String callback = AccountPlatform.getUserInfo().getCallBackUrl();
        if( login_check == null || login_check.equals("")
                || order == null || order.equals("")
                || callback == null || callback.equals("") ) {
            GameUtils.showMsg(String.format("初始化参数不完整 ..."
                    + "login_check_URL: %s,order_URL: %s,callback_URL: %s", login_check, order, callback));
        }
    }

    /**
     * Runs asynchronously and passes through the raw body, decoded with the platform default
     * charset, without checking it. Failure passes the status code and error.getMessage() on to
     * the caller's callback.
     */
    public void LoginCheck(final String url, RequestParams params, final ILoginCheck c) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                c.onFailure(statusCode, error.getMessage());

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);

                c.onSuccess(response);
            }

        });
    }

    public interface ILoginCheck {
        void onSuccess(String result);
        void onFailure(int errCode, String msg);
    }

    public interface IGetOrder
    {
        void onGetOrder(String order);
    }

    /**
     * The IGetOrder callback is called only on HTTP 200 with ecode "0". Every other outcome,
     * including exceptions while building the request, sends responsePayResult(false) instead, so
     * the caller learns of failure only through the native "pay" event.
     */
    public void getOrder(final String url, Bundle bd, final IGetOrder c)
    {
        try {
            String productId = bd.getString("Product_Id");
            String accountId = bd.getString("Role_Id");
            String serverId = bd.getString("Server_Id");
            String extInfo = bd.getString("extInfo");

            userInfo.setProductId(productId);
            userInfo.setServerId(serverId);

            // md5(账户ID+产品ID+区服+密钥)
            String signStr = String.format("%s%s%s%s", accountId, productId, serverId, "YOUR_PAY_SIGN_KEY");
            String sign = md5(signStr);

            JSONObject params = new JSONObject();
            params.put("account_id", accountId);
            params.put("product_id", productId);
            params.put("server_id", serverId);
            params.put("platform_type", "android");
            params.put("platform", getUserInfo().getPlatformID());

            // Optional device fields are copied only when present, and ip and mac are renamed to
            // ipaddress and macaddress; getDeviceInfo produces Bundles with these key names.
            if(bd.getString("ip") != null) {
                params.put("ipaddress", bd.getString("ip"));
            }

            if(bd.getString("mac") != null) {
                params.put("macaddress", bd.getString("mac"));
            }

            if(bd.getString("imei") != null) {
                params.put("imei", bd.getString("imei"));
            }

            if(bd.getString("cpid") != null) {
                params.put("cpid", bd.getString("cpid"));
            }

            if(bd.getString("channelid") != null) {
                params.put("channelid", bd.getString("channelid"));
            }

            if(bd.getString("appversion") != null) {
                params.put("appversion", bd.getString("appversion"));
            }

            if(bd.getString("serviceid") != null) {
                params.put("serviceid", bd.getString("serviceid"));
            }

            params.put("sign", sign);

            Log.d(TAG, String.format("account_id:[%s],product_id:[%s],server_id:[%s],platform:[%s]"
                    ,accountId,productId,serverId,getUserInfo().getPlatformID()));
            AsyncHttpClient client = new AsyncHttpClient();
            StringEntity se = new StringEntity(params.toString());

            Log.d("HTTP", String.format("url:%s  , data:%s", url, se.toString()));
            client.post(GameBase.MAIN_ACTIVITY, url, se, "application/json",new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    String response = responseBody != null ? new String(responseBody) : "";
                    Log.e(TAG, String.format("getOrder failed,statusCode: %d, with response info %s" ,statusCode, response));

                    responsePayResult(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    // The library's success path is not trusted by itself: any status other than
                    // 200, or an empty body, counts as a failed payment.
                    if( responseBody == null || statusCode != 200) {
                        Log.e(TAG, "getOrder successed, but no response");
                        responsePayResult(false);
                        return;
                    }

                    String response = new String(responseBody);
                    Log.i(TAG, String.format("getOrder successed, response = %s", response));

                    try{
                        JSONObject jsonobj = new JSONObject(formatString(response));

                        // A missing "ecode" or "order" key throws JSONException. This is caught
                        // below and ends in the same pay failure as a non-zero ecode.
                        if( jsonobj.getString("ecode").equals("0") ){
                            String billno = jsonobj.getString("order");
                            c.onGetOrder(billno);
                            return;
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        Log.e(TAG, "getOrder successed, parse failed" );
                    }

                    responsePayResult(false);
                    return;
                }

            });
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
            responsePayResult(false);
        }

    }
    /**
     * Like IGetOrder, but also receives the extInfo string that the server returns.
     */
    public interface IGetOrderAndExt
    {
        void onGetOrder(String order, String ext);
    }

    /**
     * Same request and failure handling as the IGetOrder variant, except that extInfo is also sent
     * and must come back in the response.
     */
    public void getOrder(final String url, Bundle bd, final IGetOrderAndExt c)
    {
        try {

            String productId = bd.getString("Product_Id");
            String accountId = bd.getString("Role_Id");
            String serverId = bd.getString("Server_Id");
            String extInfo = bd.getString("extInfo");

            userInfo.setProductId(productId);
            userInfo.setServerId(serverId);

            // md5(账户ID+产品ID+区服+密钥)
            String signStr = String.format("%s%s%s%s", accountId, productId, serverId, "YOUR_PAY_SIGN_KEY");
            String sign = md5(signStr);

            JSONObject params = new JSONObject();
            params.put("account_id", accountId);
            params.put("product_id", productId);
            params.put("server_id", serverId);
            params.put("platform_type", "android");
            params.put("platform", getUserInfo().getPlatformID());
            params.put("extInfo", extInfo);

            if(bd.getString("ip") != null) {
                params.put("ipaddress", bd.getString("ip"));
            }

            if(bd.getString("mac") != null) {
                params.put("macaddress", bd.getString("mac"));
            }

            if(bd.getString("imei") != null) {
                params.put("imei", bd.getString("imei"));
            }

            if(bd.getString("cpid") != null) {
                params.put("cpid", bd.getString("cpid"));
            }

            if(bd.getString("channelid") != null) {
                params.put("channelid", bd.getString("channelid"));
            }

            if(bd.getString("appversion") != null) {
                params.put("appversion", bd.getString("appversion"));
            }

            if(bd.getString("serviceid") != null) {
                params.put("serviceid", bd.getString("serviceid"));
            }

            params.put("sign", sign);

            Log.d(TAG, String.format("account_id:[%s],product_id:[%s],server_id:[%s],platform:[%s],extInfo:[%s]"
                    ,accountId,productId,serverId,getUserInfo().getPlatformID(), extInfo));
            AsyncHttpClient client = new AsyncHttpClient();
            StringEntity se = new StringEntity(params.toString());

            Log.d("HTTP", String.format("url:%s  , data:%s", url, se.toString()));
            client.post(GameBase.MAIN_ACTIVITY, url, se, "application/json",new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    String response = responseBody != null ? new String(responseBody) : "";
                    Log.e(TAG, String.format("getOrder failed,statusCode: %d, with response info %s" ,statusCode, response));

                    responsePayResult(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    if( responseBody == null || statusCode != 200) {
                        Log.e(TAG, "getOrder successed, but no response");
                        responsePayResult(false);
                        return;
                    }

                    String response = new String(responseBody);
                    Log.i(TAG, String.format("getOrder successed, response = %s", response));

                    try{
                        JSONObject jsonobj = new JSONObject(formatString(response));

                        if( jsonobj.getString("ecode").equals("0") ){
                            String billno = jsonobj.getString("order");
                            // The response must include "extInfo"; if it is absent, the order is
                            // treated as a parse failure and reported as a failed payment.
                            String ext = jsonobj.getString("extInfo");
                            c.onGetOrder(billno, ext);
                            return;
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        Log.e(TAG, "getOrder successed, parse failed" );
                    }

                    responsePayResult(false);
                    return;
                }

            });
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
            responsePayResult(false);
        }

    }

    public static AccountPlatform getInstance() {
        return sInstance;
    }

    /**
     * The assert only runs when assertions are enabled; otherwise a second instance replaces the
     * first, and later messages go to that instance's thread.
     */
    public AccountPlatform() {
        assert sInstance == null;
        sInstance = this;
    }

    /**
     * Turns Wi-Fi on if it is off, then reads the IP and MAC from the current connection and the
     * device and subscriber ids from telephony. The values may be null or zero if there is no
     * connection or no permission. Returns keys ip, mac, imei and imsi; getOrder reads the first
     * three.
     */
    public static Bundle getDeviceInfo() {
        Bundle params = new Bundle();

        WifiManager wifiManager = (WifiManager)GameBase.getContext().getSystemService(Context.WIFI_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager)GameBase.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if(!wifiManager.isWifiEnabled()){

            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        String ip = intToIP(ipAddress);
        params.putString("ip", ip);

        String macAddress= wifiInfo.getMacAddress();
        params.putString("mac", macAddress);

        String imei = telephonyManager.getDeviceId();
        params.putString("imei", imei);

        String imsi = telephonyManager.getSubscriberId();
        params.putString("imsi", imsi);

        return params;
    }

    @SuppressLint("DefaultLocale")
    private static String intToIP(int i){
        return (i & 0xFF)+"."+((i >> 8) & 0xFF)+"."+((i >> 16) & 0xFF)+"."+(i>>24 &0xFF);
    }
}

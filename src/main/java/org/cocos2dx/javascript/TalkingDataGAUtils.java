/*
 * Builds one charge record as JSON, wraps it in a one-element JSON array, gzip-compresses the text
 * and posts the bytes over HTTP from a new background thread, where the reply is only logged.
 * posTo fills the record, the static gzip helper turns the text into the request body, and the
 * nested HttpClient builds its URL once in the constructor. doPost then writes the body and
 * gunzips the response into a string. The client keeps its most recent connection in a field
 * shared by its methods.
 */
package org.cocos2dx.javascript;

import android.os.StrictMode;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class TalkingDataGAUtils {


    /**
     * Returns as soon as the sender thread starts, so the caller never sees the server reply. The
     * gameId becomes the last path segment: gameId "G1" gives path "/api/charge/G1".
     */
    public static void posTo(String gameId,String accountId,
                             String orderId, String iapId, int pricingAmount)
    {
        String host = "api.talkinggame.com";
        String port = "80";
        String path = "/api/charge/" + gameId;
        String msgId = "1001";
        String gameVersion = "1.0"; //该值为游戏版本号
        //  将发送出去的数据转为json格式，便于后台解析
        JSONObject json = new JSONObject();
        // If any put throws, the exception is only logged and the partly filled object is still
        // sent.
        try {
            json.put("msgID", msgId);
            json.put("gameVersion", gameVersion);
            json.put("OS", "android");
            json.put("accountID", accountId);
            json.put("level", 1); //该值为用户当前等级
            json.put("gameServer", "serverId");//该值为用户当前的服务器id
            json.put("orderID", orderId);
            json.put("iapID", iapId);
            json.put("currencyAmount", pricingAmount);
            json.put("currencyType", "CNY");
            json.put("virtualCurrencyAmount", 990);//该值为充值后获得的游戏币数量
            json.put("paymentType", "支付宝");//该值为苹果、支付宝、微信、银联等
            json.put("status", "success");
            json.put("chargeTime", new Date().getTime()); //当前Date毫秒数
            json.put("mission", "aaa"); //指定用户当前的任务信息，没有则传空串
            json.put("partner", "180");
        } catch (Exception e) {
            Log.d("TalkingDataGAUtils 00000000000000000000:::", "posTo: error" + e.getMessage());
        }
        // The single record is wrapped in an array, so the body text has the form [{...}].
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(json);
        String str = jsonArray.toString();
        Log.d("TalkingDataGAUtils 00000000000000000000:::", str);
        //进行GZIP压缩
        final byte[] data = gzip(str);
        // Both values are final so the anonymous Runnable can capture them.
        final HttpClient client = new HttpClient(host, port, path);
        // 在后台线程发送，不阻塞调用线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = client.doPost(data);
                Log.d("TalkingDataGAUtils 00000000000000000000:::","result data : "+result);
            }
        }).start();
    }

    public static class HttpClient {
        HttpURLConnection connection = null;
        URL url = null;
        private String DEFAULT_PROTOCOL = "http";
        private String SLASH = "/";
        private String COLON = ":";
        public String DEFAULT_NET_ERROR = "NetError";
        public String POST = "POST";

        public HttpClient(String host, String port, String path) {
            try {
                String url = "";
                url += DEFAULT_PROTOCOL;
                url += COLON + SLASH + SLASH;
                url += host;
                if (port != null && port.trim().length() > 0) {
                    url += COLON;
                    url += port.trim();
                }
                if (path.charAt(0) != '/')
                    url += SLASH;
                url += path;
                this.url = new URL(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * gzip流转String
         *
         * @param gzipStream
         * @return String字符串
         * @throws IOException
         */
        private String _gzipStream2Str(InputStream gzipStream) throws IOException {
            // Reads 1024-byte chunks until read returns -1, so a response of any length is
            // collected. A body that is not valid gzip raises an IOException, which reaches
            // doPost's catch.
            GZIPInputStream gis = new GZIPInputStream(gzipStream);
            try {
                int size = 0;
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while ((size = gis.read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, size);
                }
                // Decoding after all bytes are gathered keeps multibyte UTF-8 characters that span
                // two chunks intact.
                return new String(bos.toByteArray(), "utf-8");
            } finally {
                // Closing the gzip stream also closes the connection stream it wraps.
                gis.close();
            }
        }

        /**
         * Returns the gunzipped reply, or an empty string if any step throws. For example, an
         * error HTTP status makes getInputStream throw.
         */
        public String doPost(byte[] data) {
            String respString = "";
            try {
                // Permitting everything for the current thread stops StrictMode from rejecting the
                // network calls that follow.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod(POST);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/msgpack");
                // The length is the compressed byte count, not the length of the JSON text.
                connection.setRequestProperty("Content-Length", String.valueOf(data.length));
                // 建立输出流，并写入数据
                DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.write(data);
                outputStream.flush();
                outputStream.close();
                // 获得返回的数据
                InputStream inputStream = connection.getInputStream();
                respString = _gzipStream2Str(inputStream);
                connection.disconnect();
            } catch (Exception e) {
                connection.disconnect();
                e.printStackTrace();
            }
            return respString;
        }
    }


    /**
     * 对要发送的数据进行gzip压缩
     *
     * @param string 要压缩的数据
     * @return byte[]
     */
    private static byte[] gzip(String string) {
        ByteArrayOutputStream bos = null;
        GZIPOutputStream gos = null;
        byte[] res = null;
        try {
            bos = new ByteArrayOutputStream();
            gos = new GZIPOutputStream(bos);
            // getBytes uses the platform default charset.
            gos.write(string.getBytes());
            // Closing the gzip stream first writes its trailer; reading the buffer before that
            // would give an incomplete gzip stream.
            gos.close();
            bos.close();
            res = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed again here. Closing a ByteArrayOutputStream has no effect,
            // and a second close of the gzip stream does nothing.
            if (bos != null)
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (gos != null)
                try {
                    gos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        // Null when an IOException occurred before toByteArray ran.
        return res;
    }
}

/*
 * Performs the SDK's HTTP traffic: a GET that returns the body as text, and a POST that tries up
 * to three server URLs in turn until one answers 200. A 200 reply is read either as a serialized
 * map carrying a new public key, limited to a fixed set of map, string and boxed types, or as
 * Base64 text decoded to a string. The status of the latest POST attempt is kept for
 * getLastHttpCode, with 100 recorded when an attempt throws.
 */
package com.rt.pay;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * HTTP请求
 */
public final class HttpClient {

    /**
     * Updated on every POST attempt, so after failover it holds the last attempt's code, not the
     * first failure's.
     */
    private static int lastHttpCode = 0;

    /**
     * Allow-list of class names accepted in serialized responses; any other class, including a
     * listed map's nested contents of another type, makes reading fail with InvalidClassException.
     */
    private static final Set<String> MAP_RESPONSE_CLASSES = new HashSet<String>(Arrays.asList(
            "java.util.HashMap", "java.util.Hashtable", "java.util.LinkedHashMap",
            "java.lang.String", "java.lang.Number", "java.lang.Integer", "java.lang.Long",
            "java.lang.Short", "java.lang.Byte", "java.lang.Double", "java.lang.Float",
            "java.lang.Boolean", "java.lang.Character"));

    /**
     * Wraps the stream so each class descriptor is checked against MAP_RESPONSE_CLASSES before it
     * is resolved, and dynamic proxy classes are refused outright.
     */
    private static ObjectInputStream openMapStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                if (!MAP_RESPONSE_CLASSES.contains(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "unexpected class in response");
                }
                return super.resolveClass(desc);
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces)
                    throws IOException, ClassNotFoundException {
                throw new InvalidClassException("proxy", "unexpected class in response");
            }
        };
    }

    public static int getLastHttpCode() {
        return lastHttpCode;
    }

    /**
     * Reads to end of stream in 1024-byte chunks and decodes the bytes with the platform default
     * charset.
     */
    private static String readStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        byte[] buf = new byte[1024];

        int count;

        while ((count = in.read(buf)) != -1) {
            out.write(buf, 0, count);
        }
        byte[] bytes = out.toByteArray();

        return new String(bytes);
    }

    public static String fetchUrlContent(String httpUrl) {
        BufferedReader reader = null;
        // Each line is added with a leading newline, so a reply of lines "a" and "b" returns
        // "\na\nb"; any exception replaces the result with the text "fail".
        String data = "";
        try {
            RtLog.logInfo("RongTeckFeeLib", httpUrl);
            URL url = new URL(httpUrl);
            URLConnection connection = url.openConnection();
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            // Connect and read each wait at most 5 seconds.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                data += "\n" + line;
            }
        } catch (Exception e) {
            data = "fail";
            RtLog.logError("联网获取参数失败");
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Reads urls[0] to urls[2] in order, so the array needs at least three entries; a shorter
     * array throws inside the try and that attempt counts as a failure with code 100. Returns null
     * when no attempt gets a usable 200 reply.
     */
    public static String postWithFailover(String[] urls, String params) {
        String value = null;
        if (SdkMessenger.feeType != 7) {
            BasicStoreConfigInfo.getKeySvn();
        }
        HttpURLConnection conn = null;
        for (int i = 0; i<3; i++) {
            try {
                String httpurl = urls[i];
                // Blank entries are skipped without touching lastHttpCode.
                if (ConfigHelper.isBlank(httpurl)) {
                    continue;
                }
                byte[] payload = params.getBytes("UTF-8");

                // The attempt index is appended with "&", so the URL is expected to carry a query
                // string already; e.g. the second URL gets "&index=1".
                httpurl += "&index=" + i;
                URL url = new URL(httpurl);
                conn = (HttpURLConnection) url.openConnection();
                // 20 seconds each for connect and read, so three stalled attempts can take up to
                // about 120 seconds.
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("Content-Length", String.valueOf(payload.length));
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                conn.connect();
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                dos.write(payload);
                dos.flush();
                dos.close();
                // A non-200 code moves on to the next URL; a 200 ends the loop through the break
                // below.
                int httpcode = conn.getResponseCode();
                lastHttpCode = httpcode;
                if (httpcode == 200) {
                    InputStream in = conn.getInputStream();
                    String contentType = conn.getContentType();
                    RtLog.logInfo("RongTeckFeeLib", "======do here 1=====, contentType[" + contentType + "]");
                    // A download content type marks a serialized map whose "key_svn", "encry_type"
                    // and "public_key" entries are read and saved; a missing entry throws and the
                    // next URL is tried. The caller receives a built JSON string, e.g. key_svn 5
                    // gives {"ret":3,"key_svn":5}.
                    if (contentType != null && contentType.indexOf("application/x-msdownload") >= 0) {
                        ObjectInputStream ois = openMapStream(in);
                        Map jho = (Map) ois.readObject();
                        int ret = Integer.parseInt(jho.get("ret").toString());
                        int key_svn = Integer.parseInt(jho.get("key_svn").toString());
                        String encrytype = jho.get("encry_type").toString();
                        BasicStoreConfigInfo.setEncryType(encrytype);
                        String key = jho.get("public_key").toString();
                        BasicStoreConfigInfo.setKey(key);
                        value = "{\"ret\":3,\"key_svn\":" + key_svn + "}";
                    } else {
                        // Any other 200 body is Base64-decoded, and one trailing CRLF is removed.
                        String responseString = readStreamToString(in);
                        byte[] bt = Base64.decode(responseString.getBytes(), Base64.DEFAULT);
                        value = new String(bt);
                        if (value.endsWith("\r\n")) {
                            value = value.substring(0, value.length() - 2);
                        }
                    }
                    RtLog.logInfo("RongTeckFeeLib", "httpPost->= " + httpcode);
                    break;
                } else {
                    RtLog.logInfo("RongTeckFeeLib", " ->httpPost->responseCode =  " + httpcode);
                }
            } catch (Exception e) {
                // Any exception, including a failure to parse a 200 body, records 100 and falls
                // through to the next URL.
                lastHttpCode = 100;
                RtLog.logInfo("RongTeckFeeLib", "BasicHttpClass ->httpPost->Exception e" + e);
                e.printStackTrace();
            } finally {
                // The connection is released before the next URL is tried or the method returns.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }


        return value;
    }
}

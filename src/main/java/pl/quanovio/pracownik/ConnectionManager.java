package pl.quanovio.pracownik;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the library's server, whose base address is the string resource server_url. Each call
 * makes one request and returns the reply as a JSONObject, or null when there is no reply or it
 * doesn't parse. The calls block, so they are made from doInBackground.
 */
public class ConnectionManager {

    private final String server;

    public ConnectionManager(Context context) {
        server = context.getString(R.string.server_url);
    }

    public JSONObject registerDevice(String libraryCode, String deviceId) {
        return get("rejestruj?biblioteka=" + encode(libraryCode) + "&urzadzenie=" + encode(deviceId));
    }

    public JSONObject unregisterDevice(String libraryCode, String deviceId) {
        return get("wyrejestruj?biblioteka=" + encode(libraryCode) + "&urzadzenie=" + encode(deviceId));
    }

    public JSONObject getDetails(String pz) {
        return get("szczegoly?pz=" + encode(pz));
    }

    private JSONObject get(String path) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(server + path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            in.close();
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}

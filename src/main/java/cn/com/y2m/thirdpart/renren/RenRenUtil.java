/*
 * Holds one process-wide OAuth 2.0 session with the Renren service. setCode stores the
 * authorization code, getAccessToken trades it for a token plus the user's id and name, and
 * publishBlog posts using that token. IsLogin only checks that a token has been stored. Both
 * requests go through post, which sends a URL-encoded form to the RENREN_URL setting plus a path
 * and parses the reply as one JSON object.
 */
package cn.com.y2m.thirdpart.renren;

import cn.com.y2m.util.RemoteData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 人人网: OAuth 2.0 授权码换取 access token(同时得到当前用户), 发表日志.
 * 服务地址为设置(defaultsettings.db)中的 RENREN_URL
 */
public class RenRenUtil {
	private static final String APP_KEY = "YOUR_RENREN_APP_KEY";
	private static final String SECRET_KEY = "YOUR_RENREN_SECRET_KEY";
	// 与 RenRenLogin 授权请求中的 redirect_uri 一致
	private static final String REDIRECT_URI = "http://graph.renren.com/oauth/login_success.html";
	private static final int TIMEOUT = 15000;
	private static RenRenUtil renRenUtil;

	private String code = "";
	private String access_token = "";
	private String expires_in = "";
	private String refresh_token = "";
	private String userid = "";
	private String userName = "";

	public static synchronized RenRenUtil getRenRenUtil() {
		if (renRenUtil == null) {
			renRenUtil = new RenRenUtil();
		}
		return renRenUtil;
	}

	/**
	 * 用授权码换取 access token, 应答中带有当前用户的id和姓名
	 */
	public String getAccessToken() throws IOException {
		String[][] params = { { "grant_type", "authorization_code" }, { "client_id", APP_KEY },
				{ "client_secret", SECRET_KEY }, { "redirect_uri", REDIRECT_URI }, { "code", code } };
		// No token is passed here, so this request carries no Authorization header.
		JSONObject json = post("oauth/token", params, null);
		try {
			// access_token, user id and user name are required; if one is missing, the
			// JSONException is rethrown as IOException. expires_in and refresh_token fall back to
			// an empty string.
			access_token = json.getString("access_token");
			expires_in = json.optString("expires_in");
			refresh_token = json.optString("refresh_token");
			JSONObject user = json.getJSONObject("user");
			userid = user.getString("id");
			userName = user.getString("name");
		} catch (JSONException e) {
			throw new IOException(e.toString());
		}
		return access_token;
	}

	public boolean IsLogin() {
		return !"".equals(access_token);
	}

	/**
	 * 以当前用户发表日志, 返回新日志(JSON)
	 */
	public String publishBlog(String title, String content) throws IOException {
		String[][] params = { { "title", title }, { "content", content } };
		// Before getAccessToken succeeds, access_token is an empty string, so the header is just
		// Bearer followed by a space.
		return post("v2/blog/put", params, access_token).toString();
	}

	/** POST 表单; 服务返回错误(4xx/5xx)时 getInputStream 抛出 IOException */
	private static JSONObject post(String path, String[][] params, String token) throws IOException {
		StringBuilder form = new StringBuilder();
		for (String[] param : params) {
			// Only values are URL-encoded, and an ampersand goes before every pair except the
			// first. For example, title a b and content x give title=a+b&content=x.
			form.append(form.length() == 0 ? "" : "&").append(param[0]).append('=')
					.append(URLEncoder.encode(param[1], "UTF-8"));
		}
		byte[] body = form.toString().getBytes("UTF-8");
		// The stored base and the path are joined with no separator, so the base needs its own
		// trailing slash.
		HttpURLConnection conn = (HttpURLConnection) new URL(RemoteData.getURL("RENREN_URL") + path).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		if (token != null) {
			conn.setRequestProperty("Authorization", "Bearer " + token);
		}
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads until read returns -1 at end of stream, collecting the whole body before
			// decoding it as UTF-8.
			for (int n; (n = in.read(buf)) > 0;) {
				answer.write(buf, 0, n);
			}
			return new JSONObject(new String(answer.toByteArray(), "UTF-8"));
		} catch (JSONException e) {
			throw new IOException(e.toString());
		} finally {
			// Runs on success and on a parse failure alike, closing the stream and dropping the
			// connection.
			in.close();
			conn.disconnect();
		}
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public String getUserid() {
		return userid;
	}

	public String getUserName() {
		return userName;
	}
}

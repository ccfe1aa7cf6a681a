/*
 * Calls a SOAP 1.1 service over HTTP POST and turns the reply into a list of column maps.
 * getSoapList builds the envelope by hand, escaping each parameter value, posts it to the address
 * RemoteData gives for SERVICE_URL, and hands the reply stream to parse; setSoapList wraps a
 * single Records parameter. parse finds soap:Body and reads elements at Body+2 as rows and Body+3
 * as columns, and value types each column from its xsi:type. An exception, a non-200 status or a
 * reply without a soap:Body all yield null.
 */
package cn.com.y2m.util;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Web服务调用: SOAP 1.1 请求, 服务地址为设置中的 SERVICE_URL
 * @ClassName: SoapObjectUtils
 */
public class SoapObjectUtils {
	private static final String TAG = "SoapObjectUtils";
	public static final String NAMESPACE = "urn:cn.com.y2m";
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
	private static final int TIMEOUT = 15000;

	/**
	 * 调用服务方法, params 为 {参数名, 值} 对(可为 null).
	 * 应答每行一个Map: 列名 -> Integer(xsd:int), Double(xsd:double) 或 String; 服务不可达或出错时返回 null
	 */
	public static List<Map<String, Object>> getSoapList(String method, String[][] params) {
		try {
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			sb.append("<soap:Envelope xmlns:soap=\"").append(SOAP_NS).append("\" xmlns:xsi=\"").append(XSI_NS)
					.append("\"><soap:Body><m:").append(method).append(" xmlns:m=\"").append(NAMESPACE).append("\">");
			if (params != null) {
				for (String[] param : params) {
					// A null value is sent as an empty element marked xsi:nil rather than left
					// out.
					if (param[1] == null) {
						sb.append('<').append(param[0]).append(" xsi:nil=\"true\"/>");
					} else {
						sb.append('<').append(param[0]).append('>').append(escape(param[1]))
								.append("</").append(param[0]).append('>');
					}
				}
			}
			sb.append("</m:").append(method).append("></soap:Body></soap:Envelope>");
			// Encoding to bytes before connecting gives the exact length that fixed-length
			// streaming mode needs.
			byte[] body = sb.toString().getBytes("UTF-8");

			HttpURLConnection conn = (HttpURLConnection) new URL(RemoteData.getURL("SERVICE_URL")).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + NAMESPACE + "/" + method + "\"");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// 出错时服务返回 500 (soap:Fault)
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				// The stream and the connection are released in finally even when parsing throws;
				// the exception then reaches the outer catch and null is returned.
				return parse(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.w(TAG, method + ": " + e);
			return null;
		}
	}

	/**
	 * 批量提交: records 为 "{K=V,...}" 以 "@&" 连接, 服务为每条记录返回一行 isFlag (1 为已保存)
	 */
	public static List<Map<String, Object>> setSoapList(String method, String records) {
		return getSoapList(method, new String[][] { { "Records", records } });
	}

	/** Body 下一层为应答元素, 其子元素为行, 行的子元素为列 */
	private static List<Map<String, Object>> parse(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, "UTF-8");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Map<String, Object> row = null;
		// Stays -1 until the soap:Body start tag is seen, so every element before it is skipped.
		int bodyDepth = -1;
		for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			int depth = parser.getDepth();
			if (bodyDepth < 0) {
				if ("Body".equals(parser.getName()) && SOAP_NS.equals(parser.getNamespace())) {
					bodyDepth = depth;
				}
			} else if (depth == bodyDepth + 2) {
				row = new HashMap<String, Object>();
				rows.add(row);
			} else if (depth == bodyDepth + 3) {
				String name = parser.getName();
				String xsiType = parser.getAttributeValue(XSI_NS, "type");
				boolean nil = "true".equals(parser.getAttributeValue(XSI_NS, "nil"));
				// Attributes are read before nextText because nextText moves the parser on to the
				// column's end tag; a column with child elements makes nextText throw.
				String text = parser.nextText();
				row.put(name, nil ? null : value(xsiType, text));
			}
		}
		// A reply without a Body gives null, while a Body with no rows gives an empty list.
		return bodyDepth < 0 ? null : rows;
	}

	private static Object value(String xsiType, String text) {
		// Only the part after the prefix is compared, so "xsd:int" and "xs:int" both give "int";
		// with no type the text stays a String. Text that is not a number throws, and getSoapList
		// then returns null.
		String type = xsiType == null ? "" : xsiType.substring(xsiType.indexOf(':') + 1);
		if ("int".equals(type)) {
			return Integer.valueOf(text.trim());
		} else if ("double".equals(type)) {
			return Double.valueOf(text.trim());
		}
		return text;
	}

	private static String escape(String s) {
		// The ampersand is replaced first so that the ampersands of the later &lt; and &gt; are
		// not escaped a second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

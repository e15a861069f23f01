// Stand-in for the PhonePortApp server that the app talks to, which can't be had here: the endpoints
// that the app calls, on loopback only, answering from petitions and laws kept in memory, loaded from
// data.json beside this file at each start. The app's fixed hosts (203.0.113.1, 203.0.113.10) reach it
// through the JVM's http.proxyHost/http.proxyPort settings, so no request leaves this machine.
package phoneport;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class PhonePortServer {
	private static final String ROOT = "/PhonePortApp/";
	private final JsonArray petitions;
	private final JsonObject laws;

	private PhonePortServer(JsonObject data) {
		petitions = data.getAsJsonArray("petitions");
		laws = data.getAsJsonObject("laws");
	}

	// Starts the server on 127.0.0.1:port with the data of stubs/phoneport/data.json (run from the project's root).
	public static HttpServer start(int port) throws IOException {
		try (Reader reader = Files.newBufferedReader(Paths.get("stubs", "phoneport", "data.json"))) {
			PhonePortServer phonePort = new PhonePortServer(JsonParser.parseReader(reader).getAsJsonObject());
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext(ROOT, phonePort::handle);
			server.start();
			return server;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
		params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String page = exchange.getRequestURI().getPath().substring(ROOT.length());
		if (page.equals("PortHandler.ashx"))
			page = params.get("action");
		Object answer = null;
		if ("XfCx.ashx".equals(page)) {
			answer = query(params.get("visitorname"), params.get("id"));
		} else if ("Post_Pj.ashx".equals(page)) {
			answer = evaluate(params);
		} else if ("Post_Xf.ashx".equals(page)) {
			answer = submit(params);
		} else if ("LawDetail".equals(page) && laws.has(String.valueOf(params.get("lawid")))) {
			answer = object("Content", laws.get(params.get("lawid")).getAsString());
		} else if ("GetAttachmentData".equals(page)) {
			answer = attachments(params.get("xfid"), exchange.getRequestHeaders().getFirst("Host"));
		} else if (page != null && page.matches("files/\\d+/\\d{1,4}")) { // files/<xfid>/<index of the attachment>
			String[] parts = page.split("/");
			JsonArray files = files(parts[1]);
			int index = Integer.parseInt(parts[2]);
			if (index < files.size())
				answer = text(files.get(index).getAsJsonObject(), "Data");
		}
		byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, answer == null ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	// XfCx.ashx: an 18-character id (digits, perhaps a final X) is an ID card number, other digits a petition number
	private JsonObject query(String name, String id) {
		if (name == null || id == null || !id.matches("\\d+|\\d{17}X"))
			return object("result", "CxError");
		boolean byIdCard = id.length() == 18;
		JsonArray found = new JsonArray();
		JsonObject petition = null;
		for (JsonElement element : petitions) {
			JsonObject each = element.getAsJsonObject();
			if (name.equals(text(each, "visitorname")) && id.equals(text(each, byIdCard ? "idcard" : "id"))) {
				petition = each;
				JsonObject reData = new JsonObject();
				for (String key : new String[] {"visitorname", "id", "title", "content", "result"})
					reData.add(key, petition.get(key));
				found.add(reData);
			}
		}
		if (found.size() == 0)
			return object("result", "none");
		JsonObject answer = object("result", "success");
		answer.addProperty("type", byIdCard ? "idcard" : "xfid");
		answer.add("ReData", found);
		if (!byIdCard) { // the petition number is unique: the one match
			JsonArray pjinfo = petition.getAsJsonArray("Pjinfo");
			answer.addProperty("isprocess", petition.getAsJsonArray("Process").size() > 0 ? "yes" : "no");
			answer.addProperty("ispj", pjinfo.size() > 0 ? "yes" : "no");
			if (pjinfo.size() == 0)
				answer.addProperty("iscanpj", text(petition, "result").isEmpty() ? "no" : "yes");
			answer.add("Process", petition.get("Process"));
			answer.add("Pjinfo", pjinfo);
		}
		return answer;
	}

	private JsonArray attachments(String xfid, String host) {
		JsonArray list = new JsonArray();
		JsonArray files = files(xfid);
		for (int i = 0; i < files.size(); i++) {
			JsonObject attachment = object("AttachmentPath", "http://" + host + ROOT + "files/" + xfid + "/" + i);
			attachment.add("AttachmentName", files.get(i).getAsJsonObject().get("AttachmentName"));
			list.add(attachment);
		}
		return list;
	}

	private JsonArray files(String xfid) {
		JsonObject petition = petition(xfid);
		return petition == null ? new JsonArray() : petition.getAsJsonArray("Attachments");
	}

	// Post_Pj.ashx: evaluation type "1" of the responsible unit, type "2" of the petition office
	private JsonObject evaluate(Map<String, String> params) {
		JsonObject petition = petition(params.get("xfid"));
		if (petition == null || petition.getAsJsonArray("Pjinfo").size() > 0)
			return object("result", "fail");
		for (String type : new String[] {"1", "2"}) {
			JsonObject pj = object("type", type);
			pj.addProperty("grade", params.get("grade" + type));
			pj.addProperty("content", params.get("content" + type));
			petition.getAsJsonArray("Pjinfo").add(pj);
		}
		return object("result", "success");
	}

	// Post_Xf.ashx: a new petition, numbered after the highest number so far
	private JsonObject submit(Map<String, String> params) {
		long last = 0;
		for (JsonElement element : petitions)
			last = Math.max(last, Long.parseLong(text(element.getAsJsonObject(), "id")));
		JsonObject petition = object("id", String.valueOf(last + 1));
		for (String key : new String[] {"visitorname", "idcard", "title", "content"})
			petition.addProperty(key, params.getOrDefault(key, ""));
		petition.addProperty("result", "");
		for (String key : new String[] {"Process", "Pjinfo", "Attachments"})
			petition.add(key, new JsonArray());
		petitions.add(petition);
		JsonObject answer = object("result", "success");
		answer.addProperty("xfid", String.valueOf(last + 1));
		return answer;
	}

	private JsonObject petition(String id) {
		for (JsonElement element : petitions) {
			if (text(element.getAsJsonObject(), "id").equals(id))
				return element.getAsJsonObject();
		}
		return null;
	}

	private static JsonObject object(String key, String value) {
		JsonObject object = new JsonObject();
		object.addProperty(key, value);
		return object;
	}

	private static String text(JsonObject object, String key) {
		return object.has(key) ? object.get(key).getAsString() : "";
	}

	private static Map<String, String> form(String encoded) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
			String[] keyValue = pair.split("=", 2);
			params.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length < 2 ? "" : URLDecoder.decode(keyValue[1], "UTF-8"));
		}
		return params;
	}
}

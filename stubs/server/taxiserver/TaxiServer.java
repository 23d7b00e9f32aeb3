// Stand-in for the app's back end: an in-memory taxi dispatch server (JDK HttpServer) that also pushes the drivers' steps over MQTT.
package taxiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Requests are matched on their path only (the app's HTTP stand-in sends every *.example URL here).
 * Order status: 1 waiting, 3 accepted, 4 on board, 5 trip finished, 6 paid, -1 cancelled.
 */
public class TaxiServer {
	/** MqttService.PRE_TOPIC: the app subscribes to this prefix + "p" + its device id. */
	public static final String TOPIC_PREFIX = "$hotline/";
	private static final String NOT_SET = "96166";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	static class User {
		String uid, phone, token, device = "", nickname = "", avatar = "", cap, cityid = "";
		String[] addr = { NOT_SET, NOT_SET, NOT_SET }, lat = { "", "", "" }, lon = { "", "", "" };
		double balance, give;
		int points;
		List<Coupon> coupons = new ArrayList<>();
		Map<String, String> autoShare = new HashMap<>();
	}

	static class Coupon {
		String id, description;
		double amount, standard;
		boolean used;
	}

	static class Driver {
		String id, name, phone, plate, car, head = "", oid;
		int type, ratingSum = 5, ratings = 1, orders;
		double lat, lon;

		String rating() {
			return String.valueOf(Math.round((float) ratingSum / ratings));
		}
	}

	static class Order {
		String oid, uid, cityid, startAddr, endAddr, yytime, saymore, toPhone, circuit, distance, level = "", more = "",
				payment = "0", note = "";
		double sLat, sLon, eLat, eLon, tip, estimate, fare, km, minutes;
		int type, number, status = 1;
		long created = System.currentTimeMillis(), started;
		Driver driver;
		Coupon coupon;

		String isyy() {
			return yytime.isEmpty() || yytime.equals("0") ? "0" : "1";
		}
	}

	/** start price, per km, per minute, long-trip threshold (km), per km beyond it, per waiting minute. */
	static class FareRule {
		final String name;
		final double start, rate, timeRate, longKm, longRate, waitRate;

		FareRule(String name, double start, double rate, double timeRate, double longKm, double longRate,
				double waitRate) {
			this.name = name;
			this.start = start;
			this.rate = rate;
			this.timeRate = timeRate;
			this.longKm = longKm;
			this.longRate = longRate;
			this.waitRate = waitRate;
		}

		double distancePart(double km) {
			return rate * km + Math.max(0, km - longKm) * longRate;
		}

		double total(double km, double minutes) {
			return start + distancePart(km) + timeRate * minutes;
		}
	}

	private static final Map<Integer, FareRule> RULES = new LinkedHashMap<>();
	static {
		RULES.put(1, new FareRule("出租车", 8, 1.8, 0.4, 10, 0.9, 0.5));
		RULES.put(2, new FareRule("舒适型", 12, 2.5, 0.5, 15, 1.0, 0.5));
		RULES.put(3, new FareRule("商务型", 15, 3.0, 0.6, 15, 1.2, 0.6));
		RULES.put(4, new FareRule("豪华型", 20, 4.0, 0.8, 15, 1.5, 0.8));
		RULES.put(5, new FareRule("区间车", 10, 1.5, 0, 30, 0.5, 0));
		RULES.put(7, new FareRule("代驾", 30, 3.0, 0.5, 10, 1.0, 1.0));
	}
	/** Service tabs of the home page: 1 taxi, 2 booking, 3 area carpool, 5 designated driver, 6 pick up, 7 see off. */
	private static final String[][] SERVICES = { { "1", "出租车" }, { "2", "专车" }, { "3", "区间车" },
			{ "5", "代驾" }, { "6", "接机" }, { "7", "送机" } };

	private final Map<String, User> usersByPhone = new HashMap<>(), usersById = new HashMap<>();
	private final Map<String, String> captchas = new HashMap<>();
	private final Map<String, Order> orders = new LinkedHashMap<>();
	private final Map<String, Driver> drivers = new LinkedHashMap<>();
	private final Map<String, byte[]> avatars = new HashMap<>();
	private final List<Map<String, Object>> adverts = new ArrayList<>(), circuits = new ArrayList<>(),
			helps = new ArrayList<>();
	private final Map<String, String> launch = new LinkedHashMap<>();
	private int nextUser = 1000, nextOrder = 5000, nextDriver, nextCoupon, nextAvatar;
	private int versionCode;
	private String versionName = "", versionUrl = "", versionContent = "";
	private boolean versionForced;
	private final SecureRandom random = new SecureRandom();
	private HttpServer http;
	private ExecutorService pool;
	private String brokerUrl;
	private MqttClient mqtt;
	private byte[] placeholder;

	public static TaxiServer start() throws IOException {
		return start(0, null);
	}

	public static TaxiServer start(String brokerUrl) throws IOException {
		return start(0, brokerUrl);
	}

	/** Starts on 127.0.0.1 (port 0 = a free port); brokerUrl (tcp://host:port) may be null: then nothing is pushed. */
	public static TaxiServer start(int port, String brokerUrl) throws IOException {
		TaxiServer s = new TaxiServer();
		s.brokerUrl = brokerUrl;
		s.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "taxiserver");
			t.setDaemon(true);
			return t;
		});
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.setExecutor(s.pool);
		s.http.createContext("/", s::handle);
		s.http.start();
		s.setLaunchPage("y", 3, s.baseUrl() + "/xxx/Public/launch/launch.png", s.baseUrl() + "/xxx/about/about_help.html");
		return s;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public synchronized void stop() {
		http.stop(0);
		pool.shutdownNow();
		if (mqtt != null) {
			try {
				mqtt.disconnect();
				mqtt.close();
			} catch (Exception e) {
				log("mqtt close: " + e);
			}
			mqtt = null;
		}
	}

	/** Standalone: java taxiserver.TaxiServer [port [brokerUrl]] */
	public static void main(String[] args) throws Exception {
		TaxiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : null);
		System.out.println("taxi server on " + s.baseUrl() + (s.brokerUrl != null ? ", pushing to " + s.brokerUrl : ""));
		Thread.currentThread().join();
	}

	// ------------------------------------------------------------------ Java API for tests and the starter

	/** The captcha last "sent" to this phone, or null. */
	public synchronized String lastCaptcha(String phone) {
		return captchas.get(phone);
	}

	/** Logs a phone in as the login endpoint does (device = the app's deviceToken, "p" + device id); returns the uid. */
	public synchronized String signIn(String phone, String device) {
		return signInUser(phone, device).uid;
	}

	/** A driver goes online at a point with a car type (1 taxi, 2-4 special, 5 carpool, 7 designated); returns its id. */
	public synchronized String driverOnline(String name, String phone, String plate, String car, int type, double lat,
			double lon) {
		Driver d = new Driver();
		d.id = "d" + (++nextDriver);
		d.name = name == null || name.isEmpty() ? "司机" + nextDriver : name;
		d.phone = phone == null || phone.isEmpty() ? String.format("1390000%04d", nextDriver) : phone;
		d.plate = plate == null || plate.isEmpty() ? String.format("示A%05d", nextDriver) : plate;
		d.car = car == null || car.isEmpty() ? "白色轿车" : car;
		d.type = type;
		d.lat = lat;
		d.lon = lon;
		drivers.put(d.id, d);
		return d.id;
	}

	/** Moves a driver; on an accepted order the passenger gets the position (pa 2). */
	public synchronized void moveDriver(String driverId, double lat, double lon) {
		Driver d = driver(driverId);
		d.lat = lat;
		d.lon = lon;
		if (d.oid != null) {
			pushTrip(orders.get(d.oid), "司机位置已更新");
		}
	}

	/** The driver takes a waiting order (oid null: the oldest waiting one): status 3, push pa 1. */
	public synchronized String accept(String driverId, String oid) {
		Driver d = driver(driverId);
		if (d.oid != null) {
			throw new IllegalStateException("driver " + driverId + " is busy with order " + d.oid);
		}
		Order o = null;
		if (oid != null && !oid.isEmpty()) {
			o = order(oid);
		} else {
			for (Order w : orders.values()) {
				if (w.status == 1) {
					o = w;
					break;
				}
			}
			if (o == null) {
				throw new IllegalStateException("no waiting order");
			}
		}
		step(o, 1);
		o.status = 3;
		o.driver = d;
		d.oid = o.oid;
		push(o, map("pa", "1", "status", "3", "date", message(o)));
		return o.oid;
	}

	/** The driver reaches the pick-up point: push pa 3 (and pa 2 with the position). */
	public synchronized void arrive(String oid) {
		Order o = order(oid);
		step(o, 3);
		if (!Double.isNaN(o.sLat)) {
			o.driver.lat = o.sLat;
			o.driver.lon = o.sLon;
		}
		push(o, map("pa", "3", "or_id", o.oid));
		pushTrip(o, "司机已到达上车地点");
	}

	/** The passenger is on board: status 4, push pa 2. */
	public synchronized void startTrip(String oid) {
		Order o = order(oid);
		step(o, 3);
		o.status = 4;
		o.started = System.currentTimeMillis();
		pushTrip(o, "行程开始");
	}

	/** The trip ends with a fare (0 or less: the fare rule's price): status 5, push pa 5 (fare) and pa 2. */
	public synchronized void finish(String oid, double fare) {
		Order o = order(oid);
		step(o, 4);
		Driver d = o.driver;
		double meterFare = meter(o, o.eLat, o.eLon);
		o.fare = fare > 0 ? fare : meterFare;
		o.status = 5;
		if (!Double.isNaN(o.eLat)) {
			d.lat = o.eLat;
			d.lon = o.eLon;
		}
		d.oid = null;
		d.orders++;
		push(o, map("pa", "5", "status", "12", "data", map("oid", o.oid, "length", fmt(o.km), "sum", fmt(o.fare + o.tip),
				"money", fmt(o.fare), "nmoney", nmoney(o), "tmoney", tmoney(o), "otime", fmt(o.minutes))));
		pushTrip(o, "到达目的地");
	}

	/** The driver confirms the fare was paid in cash: status 6, push pa 6. */
	public synchronized void collectCash(String oid) {
		Order o = order(oid);
		step(o, 5);
		pay(o, "1", null);
		push(o, map("pa", "6", "data", map("status", "6", "pmsg", "司机已确认现金收款", "oid", o.oid, "money",
				fmt(o.fare + o.tip))));
	}

	/** The driver cancels an order: status -1, push pa 4 with the reason. */
	public synchronized void driverCancel(String oid, String reason) {
		Order o = order(oid);
		if (o.status < 1 || o.status > 4) {
			throw new IllegalStateException("order " + oid + " cannot be cancelled in status " + o.status);
		}
		cancel(o, reason);
		push(o, map("pa", "4", "or_id", o.oid, "msg", reason == null || reason.isEmpty() ? "司机取消了订单" : reason));
	}

	/** The passenger's latest order as the server keeps it (oid, type, status, tip, number, yytime, saymore, toPhone, distance), or null. */
	public synchronized Map<String, String> latestOrder(String phone) {
		Order last = null;
		for (Order o : orders.values()) {
			last = o.uid.equals(userByPhone(phone).uid) ? o : last;
		}
		if (last == null) {
			return null;
		}
		Map<String, String> m = new LinkedHashMap<>();
		m.put("oid", last.oid);
		m.put("type", String.valueOf(last.type));
		m.put("status", String.valueOf(last.status));
		m.put("tip", fmt(last.tip));
		m.put("number", String.valueOf(last.number));
		m.put("yytime", last.yytime);
		m.put("saymore", last.saymore);
		m.put("toPhone", last.toPhone);
		m.put("distance", last.distance);
		return m;
	}

	public synchronized void setBalance(String phone, double balance, double give) {
		User u = userByPhone(phone);
		u.balance = balance;
		u.give = give;
	}

	public synchronized String addCoupon(String phone, double amount, double standard, String description) {
		Coupon c = new Coupon();
		c.id = "c" + (++nextCoupon);
		c.amount = amount;
		c.standard = standard;
		c.description = description == null ? "满" + fmt(standard) + "元可用" : description;
		userByPhone(phone).coupons.add(c);
		return c.id;
	}

	public synchronized void addAdvert(String img, String link) {
		adverts.add(map("img", img, "link", link));
	}

	/** An area-carpool route between two named areas. */
	public synchronized void addCircuit(String startArea, double startLat, double startLon, String endArea,
			double endLat, double endLon, double price, double discount, String notice) {
		circuits.add(map("id", String.valueOf(circuits.size() + 1), "price", fmt(price), "discount", fmt(discount),
				"notice", notice == null ? "" : notice, "start_addr", startArea, "end_addr", endArea, "first",
				letter(endArea), "second", letter(startArea), "start_lat", str(startLat), "start_lon", str(startLon),
				"end_lat", str(endLat), "end_lon", str(endLon)));
	}

	/** Offers a newer version (installCode above the app's versionCode); forced = the app must update. */
	public synchronized void setVersion(int installCode, String name, String url, String content, boolean forced) {
		versionCode = installCode;
		versionName = name;
		versionUrl = url;
		versionContent = content;
		versionForced = forced;
	}

	public synchronized void setLaunchPage(String display, int seconds, String img, String link) {
		launch.put("diaplay", display);
		launch.put("time", String.valueOf(seconds));
		launch.put("imgurl", img);
		launch.put("httpurl", link);
	}

	// ------------------------------------------------------------------ HTTP

	static class Reply {
		final int code;
		final String type;
		final byte[] body;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	static class Req {
		final String path;
		final byte[] body;
		final Map<String, String> p = new LinkedHashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		Req(HttpExchange ex) throws IOException {
			path = ex.getRequestURI().getPath();
			form(ex.getRequestURI().getRawQuery());
			body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(type.substring(type.indexOf("boundary=") + 9));
			} else if (type != null ? type.startsWith("application/x-www-form-urlencoded")
					: body.length > 0 && body[0] != '<') {
				form(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void form(String query) {
			if (query == null || query.isEmpty()) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (pair.isEmpty()) {
					continue;
				}
				p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}

		private void multipart(String boundary) {
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split(Pattern.quote("--" + boundary))) {
				int head = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
				if (head < 0 || !name.find() || name.start() > head) {
					continue;
				}
				String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (part.substring(0, head).contains("filename=")) {
					files.put(name.group(1), bytes);
				} else {
					p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}

		/** The first non-empty value among the names, or "". */
		String get(String... names) {
			for (String n : names) {
				String v = p.get(n);
				if (v != null && !v.isEmpty()) {
					return v;
				}
			}
			return "";
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			reply = route(new Req(ex));
		} catch (IllegalStateException | IllegalArgumentException e) {
			reply = json(400, map("ret", "500", "status", "0", "flag", "0", "msg", e.getMessage()));
		} catch (Exception e) {
			log("error on " + ex.getRequestURI() + ": " + e);
			reply = json(500, map("ret", "500", "status", "0", "flag", "0", "msg", String.valueOf(e)));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private Reply route(Req r) throws Exception {
		String path = r.path.toLowerCase(Locale.ROOT);
		if (path.startsWith("/stub/")) {
			return json(200, stub(path.substring(6), r));
		}
		if (path.endsWith("/pay/unifiedorder")) {
			return text("text/xml; charset=utf-8", unifiedOrder(new String(r.body, StandardCharsets.UTF_8)));
		}
		if (path.endsWith("/launch.php")) {
			synchronized (this) {
				return json(200, new LinkedHashMap<String, Object>(launch));
			}
		}
		if (path.contains("timthumb.php") || path.contains("/public/") || path.matches(".*\\.(png|jpe?g|gif|ico)")) {
			return image(r);
		}
		if (path.endsWith(".html") || path.contains("/shop/shop/") || path.contains("/custom_service")
				|| path.contains("/recommend/redbox") || path.contains("/general/index/trip/")) {
			return text("text/html; charset=utf-8", page(r));
		}
		int i = path.indexOf("/index.php/");
		if (i >= 0) {
			String[] seg = path.substring(i + 11).split("/");
			Object answer = seg.length < 2 ? null : api(seg[seg.length - 2] + "/" + seg[seg.length - 1], r);
			if (answer instanceof String) {
				return text("text/plain; charset=utf-8", (String) answer);
			} else if (answer != null) {
				return json(200, answer);
			}
		}
		return json(404, map("ret", "404", "status", "0", "flag", "0", "msg", "no such endpoint: " + r.path));
	}

	private synchronized Object api(String name, Req r) {
		switch (name) {
		case "user/sendcaptcha":
			return sendCaptcha(r);
		case "user/login":
			return login(r);
		case "user/getuserinfo":
			return userInfo(r);
		case "user/addnickname":
			return nickname(r);
		case "common/head_img":
			return avatar(r);
		case "user/address":
			return address(r);
		case "common/gethot":
			return hotPlaces(r);
		case "index/getdrivers":
			return nearbyDrivers(r);
		case "index/allowcar":
			return services();
		case "order/budget":
			return budget(r);
		case "push/push":
			return "4".equals(r.get("type")) ? passengerCancel(r) : placeOrder(r);
		case "order/listerorder":
			return orderState(r);
		case "order/tip":
			return changeOrder(r);
		case "push/highprice":
			order(r.get("or_id")).note = "high price " + r.get("h_id");
			return map("ret", "200", "msg", "已提交");
		case "order/checkorderstat":
			return checkOrder(r);
		case "order/ckopen":
			return map("ret", "200", "status", "1", "data", serviceIds());
		case "index/getpicture":
			return carPictures();
		case "index/advertising":
			return map("status", "1", "data", new ArrayList<>(adverts));
		case "common/getversion":
			return version(r);
		case "index/triplists":
			return tripList(r);
		case "index/triplistsmsg":
			return tripDetail(r);
		case "index/evaluate":
			return evaluate(r);
		case "order/updatepsgstatus_v3":
			return arrivalBill(r);
		case "order/orderpayinit":
			return payInit(r);
		case "order/paycash":
		case "money/money":
			return cash(r);
		case "order/evermoney":
			return fareNow(r);
		case "order/comfirmcoupons_v3":
			return confirmCoupon(r);
		case "balance/balancepay":
			return balancePay(r);
		case "upacp/appconsume_v5":
			return unionPay(r);
		case "pay/signatures":
			return alipaySign(r);
		case "index/shares":
			return share(r);
		case "index/helps":
		case "order/peoplehelp":
			helps.add(map("or_id", r.get("or_id"), "uid", r.get("uid", "p_id"), "lat_lon", r.get("lat_lon"), "voice",
					r.files.containsKey("voice") ? String.valueOf(r.files.get("voice").length) : "0"));
			return map("ret", "200", "status", "1", "msg", "求助信息已发送");
		case "index/addshare":
			return autoShare(r);
		case "order/fee_rulee":
			return fareRule(r);
		case "shell/ordertime":
			return orderTime(r);
		case "user/circuit":
			return circuits(r);
		case "order/driverposition":
			return driverPosition(r);
		default:
			return null;
		}
	}

	// ------------------------------------------------------------------ users

	private Object sendCaptcha(Req r) {
		String phone = r.get("phone");
		if (!phone.matches("1\\d{10}")) {
			return map("status", "0", "message", "手机号码格式不正确");
		}
		String code = String.format("%04d", random.nextInt(10000));
		captchas.put(phone, code);
		// The reply reports the code as sent, yet this server sends no SMS or voice call. The code
		// is only written to stderr and kept in captchas, where lastCaptcha and /stub/captcha read
		// it.
		log("captcha for " + phone + ": " + code);
		return map("status", "1", "message", "2".equals(r.get("type")) ? "语音验证码已发送，请注意接听" : "验证码已发送");
	}

	private Object login(Req r) {
		String phone = r.get("phone"), code = captchas.get(phone);
		if (code == null) {
			return map("flag", "0", "error", "请先获取验证码");
		}
		if (!code.equals(r.get("valcode"))) {
			return map("flag", "0", "error", "验证码错误");
		}
		String decode = r.get("decode");
		User u = signInUser(phone, decode.substring(decode.indexOf('/') + 1));
		u.cityid = r.get("cityid");
		return map("flag", "1", "nickname", u.nickname, "uid", u.uid, "phone", u.phone, "valcode", code, "token", u.token);
	}

	private User signInUser(String phone, String device) {
		User u = usersByPhone.get(phone);
		if (u == null) {
			u = new User();
			u.uid = String.valueOf(++nextUser);
			u.phone = phone;
			u.cap = hex(8);
			usersByPhone.put(phone, u);
			usersById.put(u.uid, u);
		}
		u.token = hex(16);
		if (device != null && !device.isEmpty()) {
			u.device = device;
		}
		return u;
	}

	private Object userInfo(Req r) {
		User u = user(r);
		if (u == null) {
			return map("status", "-1", "flag", "0", "error", "登录已失效，请重新登录", "message", "登录已失效，请重新登录");
		}
		double coupons = 0;
		for (Coupon c : u.coupons) {
			coupons += c.used ? 0 : c.amount;
		}
		Map<String, Object> info = map("phone", u.phone, "nickname", u.nickname, "cap", u.cap, "coupons", fmt(coupons),
				"balance", fmt(u.balance), "givemon", fmt(u.give), "head_img", u.avatar, "points",
				String.valueOf(u.points));
		String[] names = { "home", "com", "common" };
		for (int i = 0; i < 3; i++) {
			info.put(names[i] + "_addr", u.addr[i]);
			info.put(names[i] + "_lat", u.lat[i]);
			info.put(names[i] + "_lon", u.lon[i]);
		}
		return map("status", "1", "flag", "1", "info", info);
	}

	private Object nickname(Req r) {
		User u = user(r);
		if (u == null) {
			return map("flag", "-1", "error", "登录已失效，请重新登录");
		}
		String nick = r.get("nickname").trim();
		if (nick.isEmpty()) {
			return map("flag", "0", "error", "昵称不能为空");
		}
		u.nickname = nick;
		return map("flag", "1", "message", "昵称设置成功", "nickname", nick);
	}

	private Object avatar(Req r) {
		User u = user(r);
		if (u == null) {
			return map("ret", 500, "msg", "用户不存在");
		}
		if (!r.get("nickname").trim().isEmpty()) {
			u.nickname = r.get("nickname").trim();
		}
		byte[] head = r.files.get("head");
		if (head != null && head.length > 0) {
			u.avatar = "avatar/" + u.uid + "_" + (++nextAvatar) + ".png";
			avatars.put(u.avatar, head);
		}
		return map("ret", 200, "msg", "保存成功", "head_img", u.avatar);
	}

	private Object address(Req r) {
		User u = user(r);
		if (u == null) {
			return map("status", "-1", "error", "登录已失效，请重新登录", "message", "登录已失效，请重新登录");
		}
		int t = (int) num(r.get("type"));
		if (t < 1 || t > 3 || r.get("address").isEmpty()) {
			return map("status", "0", "message", "地址信息不完整");
		}
		u.addr[t - 1] = r.get("address");
		u.lat[t - 1] = r.get("address_lat");
		u.lon[t - 1] = r.get("address_lon");
		return map("status", "1", "message", "地址设置成功", "address", u.addr[t - 1], "address_lat", u.lat[t - 1],
				"address_lon", u.lon[t - 1]);
	}

	private Object autoShare(Req r) {
		User u = user(r);
		if (u == null) {
			return map("ret", "500", "msg", "用户不存在");
		}
		for (String k : new String[] { "stime", "etime", "phone", "auto" }) {
			u.autoShare.put(k, r.get(k));
		}
		return map("ret", "200", "msg", "设置成功");
	}

	// ------------------------------------------------------------------ map, services, fares

	/** The most frequent destinations of earlier orders in the city. */
	private Object hotPlaces(Req r) {
		String city = r.get("city", "cityid");
		Map<String, Order> latest = new LinkedHashMap<>();
		Map<String, Integer> count = new HashMap<>();
		for (Order o : orders.values()) {
			if (!o.endAddr.isEmpty() && !Double.isNaN(o.eLat) && (city.isEmpty() || city.equals(o.cityid))) {
				latest.put(o.endAddr, o);
				count.merge(o.endAddr, 1, Integer::sum);
			}
		}
		List<String> names = new ArrayList<>(latest.keySet());
		names.sort((a, b) -> count.get(b) - count.get(a));
		List<Object> data = new ArrayList<>();
		for (String n : names.subList(0, Math.min(10, names.size()))) {
			Order o = latest.get(n);
			data.add(map("address", n, "detail_address", n, "lat_lon", str(o.eLat) + "," + str(o.eLon)));
		}
		return data.isEmpty() ? map("ret", "500", "msg", "暂无热门地点") : map("ret", "200", "data", data);
	}

	/** Free drivers within 5 km, grouped by car type. */
	private Object nearbyDrivers(Req r) {
		double lat = num(r.get("fPLat", "lat")), lon = num(r.get("fPLon", "lon"));
		List<Object> taxi = new ArrayList<>(), ids = new ArrayList<>(), special = new ArrayList<>(),
				designated = new ArrayList<>(), carpool = new ArrayList<>();
		for (Driver d : drivers.values()) {
			if (d.oid != null || (!Double.isNaN(lat) && !Double.isNaN(lon) && km(lat, lon, d.lat, d.lon) > 5)) {
				continue;
			}
			Map<String, Object> car = map("latitude", str(d.lat), "longitude", str(d.lon), "did", d.id);
			if (d.type == 1) {
				taxi.add(car);
				ids.add(d.id);
			} else if (d.type == 7) {
				designated.add(car);
			} else if (d.type == 5) {
				carpool.add(car);
			} else {
				special.add(car);
			}
		}
		boolean any = !taxi.isEmpty() || !special.isEmpty() || !designated.isEmpty() || !carpool.isEmpty();
		return map("status", any ? "1" : "-1", "opens", "1", "taxi", taxi, "taxiDID", ids, "zhuan", special, "daijia",
				designated, "section", carpool);
	}

	private Object services() {
		List<Object> data = new ArrayList<>();
		for (String[] s : SERVICES) {
			data.add(map("id", s[0], "name", s[1]));
		}
		return map("ret", 200, "data", data);
	}

	private List<Object> serviceIds() {
		List<Object> ids = new ArrayList<>();
		for (String[] s : SERVICES) {
			ids.add(s[0]);
		}
		return ids;
	}

	private Object carPictures() {
		List<Object> data = new ArrayList<>();
		for (int t : RULES.keySet()) {
			data.add(map("cartype", String.valueOf(t), "mpic_url", "cartype/" + t + "_m.png", "apic_url",
					"cartype/" + t + "_a.png"));
		}
		return map("ret", "200", "data", data);
	}

	/** Prices of a route (distance in m, time in s) by the fare rules of the car type (special: all three classes). */
	private Object budget(Req r) {
		int type = (int) num(r.get("typeCar", "o_type"));
		double meters = num(r.get("distance")), seconds = num(r.get("time"));
		if (Double.isNaN(meters) || meters <= 0) {
			return map("flag", "0", "message", "缺少行程距离，无法估价");
		}
		if (Double.isNaN(seconds) || seconds <= 0 || seconds > 86400) {
			seconds = meters / 1000 / 30 * 3600;
		}
		User u = user(r);
		List<Object> price = new ArrayList<>();
		for (int t : type == 2 || type == 3 || type == 4 ? new int[] { 2, 3, 4 } : new int[] { type }) {
			FareRule f = rule(t);
			double km = meters / 1000, min = seconds / 60, total = round(f.total(km, min));
			Coupon c = u == null ? null : bestCoupon(u, total);
			price.add(map("cartype", String.valueOf(t), "name", f.name, "start_price", fmt(f.start), "tmoney",
					fmt(f.timeRate * min), "nmoney", fmt(f.distancePart(km)), "money", fmt(total), "number",
					t == 5 ? "4" : "1", "notice", "起步价" + fmt(f.start) + "元，每公里" + fmt(f.rate) + "元", "voucher",
					c == null ? "0" : fmt(c.amount)));
		}
		return map("flag", "1", "distanceNum", String.valueOf(Math.round(meters)), "timestamp",
				String.valueOf((long) num(r.get("timestamp"))), "typeCar",
				String.valueOf(type), "time", String.valueOf(Math.round(seconds)), "price", price);
	}

	private Object fareRule(Req r) {
		FareRule f = rule((int) num(r.get("o_type", "type")));
		return map("flag", "1", "data", feeRule(f));
	}

	private Object circuits(Req r) {
		if (circuits.isEmpty()) {
			return map("ret", 500, "msg", "暂无开通的线路");
		}
		Map<String, List<Object>> byStart = new LinkedHashMap<>();
		for (Map<String, Object> c : circuits) {
			byStart.computeIfAbsent((String) c.get("start_addr"), k -> new ArrayList<>()).add(c);
		}
		return map("ret", 200, "data", byStart);
	}

	private Object version(Req r) {
		int mine = (int) num(r.get("install_code"));
		mine = mine < 0 ? 0 : mine;
		boolean newer = versionCode > mine;
		return map("ret", "200", "data", map("version_number", newer ? versionName : "", "install_code",
				String.valueOf(newer ? versionCode : mine), "stop", newer && versionForced ? "停用" : "正常",
				"url_address", newer ? versionUrl : "", "update_content", newer ? versionContent : ""));
	}

	// ------------------------------------------------------------------ orders

	private Object placeOrder(Req r) {
		User u = user(r);
		if (u == null) {
			return map("ret", "-1", "flag", "-1", "error", "登录已失效，请重新登录", "msg", "登录已失效，请重新登录");
		}
		int type;
		switch (r.get("type")) {
		case "8":
			type = 1;
			break;
		case "9":
			type = 7;
			break;
		case "2":
			type = 5;
			break;
		case "7":
			type = num(r.get("o_type")) > 0 ? (int) num(r.get("o_type")) : 2;
			break;
		default:
			return map("ret", "500", "flag", "0", "msg", "未知的订单类型", "message", "未知的订单类型", "error", "未知的订单类型");
		}
		for (Order o : orders.values()) {
			if (o.uid.equals(u.uid) && o.status >= 1 && o.status <= 4) {
				return map("ret", "500", "flag", "0", "or_id", o.oid, "msg", "您有未完成的订单", "message", "您有未完成的订单",
						"error", "您有未完成的订单");
			}
		}
		Order o = new Order();
		o.oid = String.valueOf(++nextOrder);
		o.uid = u.uid;
		o.type = type;
		o.cityid = r.get("cityid");
		o.startAddr = r.get("start_addr", "strat_addr");
		o.endAddr = r.files.containsKey("end_voice") ? "语音目的地" : r.get("end_addr");
		o.sLat = num(r.get("fPLat", "start_lat"));
		o.sLon = num(r.get("fPLon", "start_lon"));
		o.eLat = num(r.get("ePLat", "end_lat"));
		o.eLon = num(r.get("ePLon", "end_lon"));
		o.tip = pos(num(r.get("tip").replace("元", "")));
		o.number = Math.max(1, (int) num(r.get("number")));
		o.yytime = r.get("yytime");
		o.saymore = r.get("saymore");
		o.toPhone = r.get("toPhone", "t_phone");
		o.circuit = r.get("circuit_id");
		o.distance = r.get("distance");
		double km = km(o.sLat, o.sLon, o.eLat, o.eLon);
		o.estimate = num(r.get("amount")) > 0 ? num(r.get("amount"))
				: round(rule(type).total(Double.isNaN(km) ? 0 : km, Double.isNaN(km) ? 0 : km * 2));
		orders.put(o.oid, o);
		log("order " + o.oid + " by " + u.phone + ": " + o.startAddr + " -> " + o.endAddr);
		return map("ret", "200", "flag", "1", "data", "1", "or_id", o.oid, "isyy", o.isyy(), "msg", "下单成功，正在为您派车",
				"message", "下单成功，正在为您派车", "start_lonlat", Double.isNaN(o.sLat) ? "" : str(o.sLat) + "," + str(o.sLon));
	}

	private Object passengerCancel(Req r) {
		Order o = orders.get(r.get("id", "or_id"));
		String by = r.get("p_id", "uid");
		if (o == null || (!by.isEmpty() && !by.equals(o.uid))) {
			return map("ret", "500", "msg", "订单不存在");
		}
		if (o.status < 1 || o.status > 4) {
			return map("ret", "500", "msg", "订单已结束，无法取消");
		}
		cancel(o, r.get("message"));
		return map("ret", "200", "msg", "订单已取消", "art_failure", "false");
	}

	private Object orderState(Req r) {
		Order o = orders.get(r.get("oid", "or_id", "id"));
		if (o == null) {
			return map("ret", "500", "status", "0", "msg", "订单不存在");
		}
		return map("ret", "200", "or_id", o.oid, "status", String.valueOf(o.status), "date", message(o));
	}

	/** Tip, seats, time or notes of an order, while no driver has taken it. */
	private Object changeOrder(Req r) {
		Order o = orders.get(r.get("or_id"));
		if (o == null) {
			return map("ret", "500", "flag", "0", "msg", "订单不存在", "message", map("message", "订单不存在", "modetype", "-1"),
					"error", "订单不存在");
		}
		if (o.status != 1) {
			return map("ret", "2006", "flag", "0", "msg", "司机已接单，订单不能再修改", "message",
					map("message", "司机已接单，订单不能再修改", "modetype", "-1"), "error", "司机已接单，订单不能再修改");
		}
		String mode = r.get("modetype");
		Map<String, Object> changed = map("message", "修改成功", "modetype", mode.isEmpty() ? "3" : mode);
		for (String k : new String[] { "tip", "number", "yytime", "saymore" }) {
			String v = r.get(k);
			if (v.isEmpty()) {
				continue;
			}
			if (k.equals("tip")) {
				o.tip = pos(num(v.replace("元", "")));
			} else if (k.equals("number")) {
				o.number = Math.max(1, (int) num(v));
			} else if (k.equals("yytime")) {
				o.yytime = v;
			} else {
				o.saymore = v;
			}
			changed.put(k, v);
		}
		return map("ret", "200", "flag", "1", "msg", "修改成功", "message", changed);
	}

	private Object checkOrder(Req r) {
		User u = user(r);
		if (u == null) {
			return map("ret", "-1", "status", "-1", "msg", "登录已失效，请重新登录", "error", "登录已失效，请重新登录");
		}
		// The open order as the home screen reads it: "11" with the order once a driver has it,
		// "0" with pay "1" when its bill is unpaid, "2" with the number of orders still waiting.
		int waiting = 0;
		for (Order o : orders.values()) {
			if (o.uid.equals(u.uid) && (o.status == 3 || o.status == 4)) {
				Map<String, Object> m = message(o);
				m.put("ret", "200");
				m.put("message", "司机已接单");
				return m;
			} else if (o.uid.equals(u.uid) && o.status == 5) {
				return map("ret", "200", "status", "0", "pay", "1", "or_id", o.oid);
			}
			waiting += o.uid.equals(u.uid) && o.status == 1 ? 1 : 0;
		}
		return waiting > 0 ? map("ret", "200", "status", "2", "number", String.valueOf(waiting))
				: map("ret", "200", "status", "0", "data", "");
	}

	private Object orderTime(Req r) {
		Order o = orders.get(r.get("id", "or_id"));
		if (o == null) {
			return map("ret", "500", "msg", "订单不存在");
		}
		long min = o.started == 0 ? 0 : (System.currentTimeMillis() - o.started) / 60000;
		return map("ret", "200", "oid", o.oid, "status", String.valueOf(o.status), "time", String.valueOf(min));
	}

	private Object tripList(Req r) {
		User u = user(r);
		if (u == null) {
			return map("ret", "500", "msg", "登录已失效，请重新登录");
		}
		List<Object> rows = new ArrayList<>();
		for (Order o : orders.values()) {
			if (o.uid.equals(u.uid)) {
				rows.add(0, map("id", o.oid, "time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.created)),
						"type", rule(o.type).name, "status", state(o), "start_addr", o.startAddr, "end_addr", o.endAddr,
						"typenum", String.valueOf(o.type), "yytime", o.yytime));
			}
		}
		return map("ret", "200", "data", rows.isEmpty() ? null : rows);
	}

	private Object tripDetail(Req r) {
		Order o = orders.get(r.get("id", "or_id", "oid"));
		if (o == null) {
			return map("ret", "500", "msg", "订单不存在");
		}
		Driver d = o.driver;
		Coupon c = o.coupon;
		double amount = o.fare + o.tip, coupon = c == null ? 0 : Math.min(c.amount, amount);
		return map("ret", "200", "status", state(o), "msg", "", "data", map("driverInfo", map("phone",
				d == null ? "" : d.phone, "name", d == null ? "" : d.name, "carName", d == null ? "" : d.car,
				"license_plate", d == null ? "" : d.plate, "oc", d == null ? "0" : String.valueOf(d.orders), "haopin",
				d == null ? "0" : d.rating(), "driver_type", o.type == 1 ? "1" : o.type <= 4 ? "2" : "3"), "orderInfo",
				map("amount", fmt(amount), "thank_tip", fmt(o.tip), "pay_amount", fmt(amount - coupon), "coumoney",
						fmt(coupon), "payment", o.payment),
				"feeInfo", map("money", fmt(o.fare), "length", fmt(o.km), "time", fmt(o.minutes), "nmoney", nmoney(o),
						"tmoney", tmoney(o))));
	}

	/** level empty: whether the trip can be rated ("2"), was rated ("0") or not ("1"); else stores the rating. */
	private Object evaluate(Req r) {
		Order o = orders.get(r.get("id", "or_id", "oid"));
		if (o == null) {
			return map("data", "1", "msg", "订单不存在", "more", "", "level", "");
		}
		int level = (int) num(r.get("level"));
		if (!o.level.isEmpty() || level < 1 || level > 5 || o.status < 5) {
			String data = !o.level.isEmpty() ? "0" : o.status >= 5 ? "2" : "1";
			return map("data", data, "msg", "", "more", o.more, "level", o.level);
		}
		o.level = String.valueOf(level);
		o.more = r.get("more");
		o.driver.ratingSum += level;
		o.driver.ratings++;
		return map("data", "0", "msg", "评价成功", "more", o.more, "level", o.level);
	}

	// ------------------------------------------------------------------ payment

	/** The bill of a finished trip (data "0" while the trip runs). */
	private Object arrivalBill(Req r) {
		Order o = orders.get(r.get("or_id", "id"));
		if (o == null) {
			return map("ret", "500", "msg", "订单不存在");
		}
		return o.status < 5 ? map("ret", "200", "data", "0", "msg", "行程尚未结束") : map("ret", "200", "data", bill(o));
	}

	private Object payInit(Req r) {
		Order o = orders.get(r.get("or_id"));
		if (o == null || o.status < 5) {
			return map("flag", "0", "message", o == null ? "订单不存在" : "行程尚未结束");
		}
		Map<String, Object> b = bill(o);
		b.put("flag", "1");
		return b;
	}

	private Object fareNow(Req r) {
		Order o = orders.get(r.get("or_id"));
		if (o == null) {
			return map("flag", "-1", "error", "订单不存在");
		}
		return map("flag", "1", "payment", o.status == 6 ? "1" : "0", "data", map("money", fmt(o.fare), "length",
				fmt(o.km), "otime", fmt(o.minutes), "nmoney", nmoney(o), "tmoney", tmoney(o), "et",
				o.status >= 5 ? "1" : "0", "payType", r.get("payType")));
	}

	private Object confirmCoupon(Req r) {
		User u = user(r);
		if (u == null) {
			return map("status", "-1", "error", "登录已失效，请重新登录");
		}
		Coupon c = coupon(u, r.get("coupons_version"));
		if ("1".equals(r.get("isVouchers")) && c == null) {
			return map("status", "0", "message", "优惠券不可用", "coupons", "0", "couponsNum", "0", "coupons_version", "",
					"likemoney", "0");
		}
		return map("status", "1", "carType", r.get("carType"), "payType", r.get("payType"), "isVouchers",
				r.get("isVouchers"), "coupons", c == null ? "0" : fmt(c.amount), "couponsNum",
				c == null ? "0" : fmt(c.amount), "coupons_version", c == null ? "" : c.id, "kimsId", r.get("kimsId"),
				"kimsCouponsNum", r.get("kimsCouponsNum"), "likemoney", "0", "message", "");
	}

	/** Pays an order (or damages, weiyue=1) from the balance, gift money first. */
	private Object balancePay(Req r) {
		User u = user(r);
		if (u == null) {
			return map("flag", "-1", "error", "登录已失效，请重新登录");
		}
		Order o = "1".equals(r.get("weiyue")) ? null : orders.get(r.get("orid", "or_id"));
		double total = num(r.get("total")), amount = num(r.get("amount"));
		amount = Double.isNaN(amount) ? total : amount;
		String problem = o == null && !"1".equals(r.get("weiyue")) ? "订单不存在"
				: o != null && o.status != 5 ? "订单不是待支付状态"
						: Double.isNaN(amount) || amount < 0 ? "金额不正确" : u.balance + u.give < amount ? "余额不足" : null;
		if (problem != null) {
			return map("flag", "0", "error", problem, "balance", fmt(u.balance), "givemoney", fmt(u.give));
		}
		double fromGift = Math.min(u.give, amount);
		u.give = round(u.give - fromGift);
		u.balance = round(u.balance - (amount - fromGift));
		if (o != null) {
			pay(o, "2", coupon(u, r.get("couponsVer")));
		}
		return map("flag", "1", "message", "支付成功", "paytotal", fmt(Double.isNaN(total) ? amount : total), "amount",
				fmt(amount), "likemoney", "0", "balance", fmt(u.balance), "givemoney", fmt(u.give));
	}

	private Object cash(Req r) {
		Order o = orders.get(r.get("or_id", "orid"));
		if (user(r) == null) {
			return map("status", "-1", "error", "登录已失效，请重新登录", "msg", "登录已失效，请重新登录");
		}
		if (o == null || o.status != 5) {
			String m = o == null ? "订单不存在" : "订单不是待支付状态";
			return map("status", "0", "msg", m, "message", m);
		}
		pay(o, "1", null);
		return map("status", "1", "msg", "现金支付已确认", "message", "现金支付已确认");
	}

	/** UnionPay: a trade number for the plugin; nothing is paid here. */
	private Object unionPay(Req r) {
		// respCode "00" is UnionPay's success code, but here it comes back without any call to
		// UnionPay. The tn is this server's own: the current milliseconds followed by seven random
		// digits.
		String tn = String.valueOf(System.currentTimeMillis()) + String.format("%07d", random.nextInt(10000000));
		log("unionpay tn " + tn + " for order " + r.get("or_id") + ", " + r.get("amount") + " fen");
		return "<UPACP><![CDATA[" + GSON.toJson(map("respCode", "00", "respMsg", "成功", "tn", tn)) + "]]></UPACP>";
	}

	/** Alipay: the order string signed (a digest stands in for the RSA signature). */
	private Object alipaySign(Req r) {
		String para = r.get("para");
		// sign_type says RSA, but the sign is 64 hex digits made without any key. The Alipay
		// mobile SDK takes a Base64 RSA signature made with the merchant's private key and
		// URL-encoded into the string.
		return para + "&sign=\"" + sha256(para) + "\"&sign_type=\"RSA\"";
	}

	/** WeChat unifiedorder: a prepay id for the XML request; nothing is paid here. */
	private synchronized String unifiedOrder(String xml) {
		Map<String, String> in = new HashMap<>();
		Matcher m = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[(.*?)\\]\\]>|([^<]*))</\\1>", Pattern.DOTALL).matcher(xml);
		while (m.find()) {
			in.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
		}
		// WeChat Pay's unifiedorder also requires fields such as nonce_str, sign, body,
		// spbill_create_ip, notify_url and trade_type, and it rejects a wrong signature. This stub
		// needs only out_trade_no and total_fee and checks no signature.
		if (!in.containsKey("out_trade_no") || !in.containsKey("total_fee")) {
			return "<xml><return_code><![CDATA[FAIL]]></return_code><return_msg><![CDATA[缺少参数]]></return_msg></xml>";
		}
		String prepay = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + hex(8);
		log("wechat prepay " + prepay + " for " + in.get("out_trade_no") + ", " + in.get("total_fee") + " fen");
		String nonce = hex(8);
		// WeChat Pay signs the sorted reply fields with the merchant key, MD5 by default. This
		// sign is instead the first 32 hex digits, uppercased, of SHA-256 over the prepay id and
		// nonce, so checking it against a merchant key will not match.
		return "<xml><return_code><![CDATA[SUCCESS]]></return_code><return_msg><![CDATA[OK]]></return_msg>"
				+ "<appid><![CDATA[" + in.getOrDefault("appid", "") + "]]></appid><mch_id><![CDATA["
				+ in.getOrDefault("mch_id", "") + "]]></mch_id><nonce_str><![CDATA[" + nonce + "]]></nonce_str>"
				+ "<sign><![CDATA[" + sha256(prepay + nonce).substring(0, 32).toUpperCase(Locale.ROOT) + "]]></sign>"
				+ "<result_code><![CDATA[SUCCESS]]></result_code><prepay_id><![CDATA[" + prepay + "]]></prepay_id>"
				+ "<trade_type><![CDATA[APP]]></trade_type></xml>";
	}

	private Object share(Req r) {
		Order o = orders.get(r.get("or_id"));
		if (o == null) {
			return map("status", "0", "msg", "订单不存在");
		}
		return map("status", "1", "title", "我正在乘车，点击查看行程", "url",
				"https://taxi.example/xxx/index.php/General/index/trip/or_id/" + o.oid);
	}

	private Map<String, Object> bill(Order o) {
		User u = usersById.get(o.uid);
		Coupon c = o.coupon != null ? o.coupon : bestCoupon(u, o.fare + o.tip);
		Driver d = o.driver;
		return map("status", o.status == 6 ? "2" : "1", "or_id", o.oid, "type", String.valueOf(o.type), "payment",
				o.payment, "coupons", c == null ? "0" : fmt(c.amount), "coupons_description",
				c == null ? "" : c.description, "coupons_simple", c == null ? "" : fmt(c.amount) + "元优惠券",
				"coupons_standard", c == null ? "0" : fmt(c.amount), "coupons_version", c == null ? "" : c.id,
				"budget_price", fmt(o.estimate), "likemoney", "0", "balance", fmt(u.balance), "givemoney", fmt(u.give),
				"usetime", fmt(o.minutes), "tip", fmt(o.tip), "amount", fmt(o.fare + o.tip), "money", fmt(o.fare),
				"length", fmt(o.km), "nmoney", nmoney(o), "otime", fmt(o.minutes), "tmoney", tmoney(o), "et", "1",
				"driver_info", map("date", map("oid", o.oid, "type", String.valueOf(o.type), "haopin", d.rating(), "oc",
						String.valueOf(d.orders), "license_plate", d.plate, "name", d.name, "phone", d.phone, "carName",
						d.car, "head", d.head)));
	}

	private void pay(Order o, String way, Coupon c) {
		o.payment = way;
		o.status = 6;
		if (c != null) {
			c.used = true;
			o.coupon = c;
		}
		usersById.get(o.uid).points += (int) (o.fare + o.tip);
	}

	// ------------------------------------------------------------------ pages and images

	private synchronized String page(Req r) {
		String path = r.path, title = path.substring(path.lastIndexOf('/') + 1), body = "";
		Matcher m = Pattern.compile("(?i)/(id|phone|or_id)/([^/]+)").matcher(path);
		if (m.find()) {
			User u = m.group(1).equals("or_id") ? null
					: m.group(1).equalsIgnoreCase("id") ? usersById.get(m.group(2)) : usersByPhone.get(m.group(2));
			Order o = m.group(1).equals("or_id") ? orders.get(m.group(2)) : null;
			if (u != null) {
				body = "<p>" + esc(u.phone) + "：余额 " + fmt(u.balance) + " 元，赠送 " + fmt(u.give) + " 元，积分 " + u.points
						+ "</p>";
			} else if (o != null) {
				body = "<p>" + esc(o.startAddr) + " → " + esc(o.endAddr) + "，" + state(o) + "</p>";
			}
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "<p>" + esc(path) + "</p></body></html>";
	}

	private Reply image(Req r) throws IOException {
		String src = r.path.toLowerCase(Locale.ROOT).contains("timthumb.php") ? r.get("src") : r.path;
		int at = src.toLowerCase(Locale.ROOT).indexOf("/public/");
		byte[] stored;
		synchronized (this) {
			stored = at < 0 ? null : avatars.get(src.substring(at + 8));
		}
		if (stored != null) {
			boolean png = stored.length > 3 && stored[1] == 'P' && stored[2] == 'N' && stored[3] == 'G';
			return new Reply(200, png ? "image/png" : "image/jpeg", stored);
		}
		if (placeholder == null) {
			BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 96; y++) {
				for (int x = 0; x < 96; x++) {
					img.setRGB(x, y, 0x2E7DD7);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			placeholder = out.toByteArray();
		}
		return new Reply(200, "image/png", placeholder);
	}

	// ------------------------------------------------------------------ the drivers' side over HTTP

	private Object stub(String name, Req r) {
		String oid = r.get("oid", "or_id");
		switch (name) {
		case "captcha":
			String code = lastCaptcha(r.get("phone"));
			return map("phone", r.get("phone"), "captcha", code == null ? "" : code);
		case "driver/online":
			return map("ret", "200", "driver_id", driverOnline(r.get("name"), r.get("phone"), r.get("plate"),
					r.get("car"), num(r.get("type")) > 0 ? (int) num(r.get("type")) : 1, num(r.get("lat")),
					num(r.get("lon"))));
		case "driver/move":
			moveDriver(r.get("driver"), num(r.get("lat")), num(r.get("lon")));
			break;
		case "driver/accept":
			oid = accept(r.get("driver"), oid);
			break;
		case "driver/arrive":
			arrive(oid);
			break;
		case "driver/start":
			startTrip(oid);
			break;
		case "driver/finish":
			finish(oid, num(r.get("fare")) > 0 ? num(r.get("fare")) : 0);
			break;
		case "driver/cash":
			collectCash(oid);
			break;
		case "driver/cancel":
			driverCancel(oid, r.get("reason"));
			break;
		default:
			throw new IllegalArgumentException("no such stub endpoint: " + name);
		}
		synchronized (this) {
			return oid.isEmpty() ? map("ret", "200") : map("ret", "200", "or_id", oid, "status",
					String.valueOf(order(oid).status));
		}
	}

	// ------------------------------------------------------------------ pushes

	/** The order message the app reads and stores ("status" 11 once a driver has it, "oid" the order, "date" the order with the driver). */
	private Map<String, Object> message(Order o) {
		Map<String, Object> d = map("oid", o.oid, "type", String.valueOf(o.type), "start_addr", o.startAddr, "end_addr",
				o.endAddr, "start_lonlat", latLon(o.sLat, o.sLon), "end_lonlat", latLon(o.eLat, o.eLon));
		Driver v = o.driver;
		if (v != null) {
			d.putAll(map("haopin", v.rating(), "name", v.name, "carName", v.car, "phone", v.phone, "license_plate",
					v.plate, "oc", String.valueOf(v.orders), "head", v.head, "lat", str(v.lat), "lon", str(v.lon)));
		}
		return map("status", v != null ? "11" : "1", "or_id", o.oid, "oid", o.oid, "yytime", o.yytime, "isyy", o.isyy(), "date", d);
	}

	/** pa 2: where the driver is and how far the trip got (p_status 0 coming, 1 on board, 2 at the destination). */
	private void pushTrip(Order o, String pmsg) {
		push(o, map("pa", "2", "status", "1", "flag", "1", "or_id", o.oid, "data", trip(o, pmsg)));
	}

	private Map<String, Object> trip(Order o, String pmsg) {
		Driver v = o.driver;
		String stage = o.status >= 5 ? "2" : o.status == 4 ? "1" : "0";
		if (o.status == 4) {
			// on board the meter runs up to the car
			o.fare = meter(o, v.lat, v.lon);
		}
		return map("lat", str(v.lat), "lon",
				str(v.lon), "type", String.valueOf(o.type), "p_status", stage, "status", String.valueOf(o.status),
				"start_lonlat", latLon(o.sLat, o.sLon), "end_lonlat", latLon(o.eLat, o.eLon), "fee_rule",
				feeRule(rule(o.type)), "pmsg", pmsg, "yytime", o.yytime, "start", stage, "money", fmt(o.fare), "length",
				fmt(o.km), "otime", fmt(o.minutes), "nmoney", nmoney(o), "tmoney", tmoney(o), "tip", fmt(o.tip));
	}

	/** Sets the order's km (pick-up point to lat/lon) and minutes since the start; returns the fare rule's price for them. */
	private static double meter(Order o, double lat, double lon) {
		o.km = round(km(o.sLat, o.sLon, lat, lon));
		o.minutes = Math.max(1, Math.round((System.currentTimeMillis() - o.started) / 60000.0));
		return round(rule(o.type).total(o.km, o.minutes));
	}

	/** The waiting screen's poll: the same trip data as pa 2. */
	private Object driverPosition(Req r) {
		Order o = orders.get(r.get("or_id"));
		if (o == null || o.driver == null) {
			return map("status", "-1", "error", "订单不存在");
		}
		return map("status", "1", "data", trip(o, ""));
	}

	/** Publishes to the passenger's device topic (learnt at login), when a broker was given. */
	private void push(Order o, Map<String, Object> payload) {
		User u = usersById.get(o.uid);
		String topic = TOPIC_PREFIX + u.device, json = GSON.toJson(payload);
		if (brokerUrl == null || u.device.isEmpty()) {
			log("not pushed (" + (brokerUrl == null ? "no broker" : "no device for " + u.phone) + "): " + json);
			return;
		}
		try {
			if (mqtt == null || !mqtt.isConnected()) {
				if (mqtt == null) {
					mqtt = new MqttClient(brokerUrl, "taxiserver-" + hex(4), new MemoryPersistence());
				}
				MqttConnectOptions opts = new MqttConnectOptions();
				opts.setCleanSession(true);
				mqtt.connect(opts);
			}
			MqttMessage m = new MqttMessage(json.getBytes(StandardCharsets.UTF_8));
			m.setQos(1);
			mqtt.publish(topic, m);
			log("pushed to " + topic + ": " + json);
		} catch (Exception e) {
			throw new IllegalStateException("push to " + brokerUrl + " failed: " + e, e);
		}
	}

	// ------------------------------------------------------------------ helpers

	private void cancel(Order o, String reason) {
		o.status = -1;
		o.note = reason == null ? "" : reason;
		if (o.driver != null && o.oid.equals(o.driver.oid)) {
			o.driver.oid = null;
		}
	}

	private void step(Order o, int needed) {
		if (o.status != needed) {
			throw new IllegalStateException("order " + o.oid + " is in status " + o.status + ", not " + needed);
		}
	}

	private Order order(String oid) {
		Order o = orders.get(oid);
		if (o == null) {
			throw new IllegalArgumentException("no order " + oid);
		}
		return o;
	}

	private Driver driver(String id) {
		Driver d = drivers.get(id);
		if (d == null) {
			throw new IllegalArgumentException("no driver " + id);
		}
		return d;
	}

	private User user(Req r) {
		return usersById.get(r.get("uid", "p_id", "u_id"));
	}

	private User userByPhone(String phone) {
		User u = usersByPhone.get(phone);
		return u != null ? u : signInUser(phone, null);
	}

	private static Coupon coupon(User u, String id) {
		for (Coupon c : u.coupons) {
			if (!c.used && c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	private static Coupon bestCoupon(User u, double total) {
		Coupon best = null;
		for (Coupon c : u.coupons) {
			if (!c.used && c.standard <= total && (best == null || c.amount > best.amount)) {
				best = c;
			}
		}
		return best;
	}

	private static String state(Order o) {
		switch (o.status) {
		case -1:
			return "已取消";
		case 1:
			return "新增";
		case 3:
		case 4:
			return "已接";
		case 5:
			return "未付款";
		default:
			return o.level.isEmpty() ? "已付款" : "已完成";
		}
	}

	private static FareRule rule(int type) {
		FareRule f = RULES.get(type);
		return f != null ? f : RULES.get(2);
	}

	private static Map<String, Object> feeRule(FareRule f) {
		return map("start_price", fmt(f.start), "rate", fmt(f.rate), "time_rate", fmt(f.timeRate), "long_fee",
				fmt(f.longKm), "long_fee_rate", fmt(f.longRate), "wait_fee_rate", fmt(f.waitRate));
	}

	private static String nmoney(Order o) {
		return fmt(rule(o.type).distancePart(o.km));
	}

	private static String tmoney(Order o) {
		return fmt(rule(o.type).timeRate * o.minutes);
	}

	/** Great-circle distance in km (NaN when a point is unknown). */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String letter(String name) {
		char c = name == null || name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	private static double pos(double d) {
		return d > 0 ? d : 0;
	}

	static double round(double d) {
		return Double.isNaN(d) ? 0 : BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/** Money and distances: 12.5 → "12.5", 0 → "0". */
	static String fmt(double d) {
		return Double.isNaN(d) ? "0"
				: BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	static String str(double d) {
		return Double.isNaN(d) ? ""
				: BigDecimal.valueOf(d).setScale(6, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	private static String latLon(double lat, double lon) {
		return Double.isNaN(lat) || Double.isNaN(lon) ? "" : str(lat) + "," + str(lon);
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}

	private static String sha256(String s) {
		try {
			StringBuilder out = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
				out.append(String.format("%02x", b));
			}
			return out.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Reply json(int code, Object body) {
		return new Reply(code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	private static Reply text(String type, String body) {
		return new Reply(200, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void log(String s) {
		System.err.println("[taxiserver] " + s);
	}
}

/*
 * Stand-in for the homework server, which is not part of this project: a small working replacement
 * on loopback (127.0.0.1) for the calls the homework client makes (com.jalvodor.http.utils.HttpApi,
 * com.jalvodor.homework.file.transfer.*). Accounts and tokens, subjects, realms, each class's
 * homework per day, questions per sheet, stored files, the three-step upload, posted answers with
 * auto-marked objective questions, and the teacher's marking (mark) that the student's poll finds.
 * All state is in memory; tests seed it through the public methods. Responses are built with the
 * project's own JsonMap/JsonList/JsonResolver under the keys the client's model classes read.
 *
 * Console: java com.jalvodor.standin.HomeworkStandIn [port]  (0 or none = any free port; type "help").
 */
package com.jalvodor.standin;

import com.jalvodor.data.JsonList;
import com.jalvodor.data.JsonMap;
import com.jalvodor.data.JsonResolver;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class HomeworkStandIn {
	/** One homework (task) of a class on a day ("yyyy.MM.dd", server-local). Fields may be changed after adding. */
	public static class Task {
		public String taskId, sheetId, classCode, subjectCode, materialCode, materialName, chapterCode, chapterName, assigner, day;
	}

	/**
	 * One question of a sheet. type: 0 subjective, 1 true/false, 2 single choice, 3 multiple choice.
	 * solution as the client answers: true/false "0" (true) or "1" (false), choices the letters, e.g. "AC".
	 */
	public static class Item {
		public String questionId, title, realmCode, sightCode = "", assurance = "", imageId = "", mediaId = "", options = "", solution = "";
		public int type, frequency, period, duration = 10, sortOrder;
		public float worth;
	}

	private static class Account { String password, classCode; }

	private static class Upload { byte[] data; BitSet got = new BitSet(); String fileId; }

	private static class Answer { Item item; String rcImageId, reMediaId, upshot, coMediaId = ""; Float score; }

	private static class Reply { String id, taskId, replier; JsonMap request; List<Answer> answers; }

	/** Signals an HTTP error status with a text body. */
	private static class Fail extends RuntimeException {
		final int code;
		Fail(int code, String message) { super(message); this.code = code; }
	}

	private final Map<String, Account> m_Accounts = new HashMap<String, Account>();
	private final Map<String, String> m_Tokens = new HashMap<String, String>(); // token -> usercode
	private final Map<String, String> m_Subjects = new LinkedHashMap<String, String>();
	private final Map<String, String> m_Realms = new LinkedHashMap<String, String>();
	private final List<Task> m_Tasks = new ArrayList<Task>();
	private final Map<String, List<Item>> m_Sheets = new HashMap<String, List<Item>>();
	private final Map<String, Item> m_Items = new HashMap<String, Item>();
	private final Map<String, byte[]> m_Files = new HashMap<String, byte[]>();
	private final Map<String, Upload> m_Uploads = new HashMap<String, Upload>(); // upload token -> upload
	private final Map<String, Reply> m_Replies = new LinkedHashMap<String, Reply>();
	private int m_nSeq;
	private HttpServer m_Server;
	private ExecutorService m_Executor;

	/** Listens on 127.0.0.1 at the port, 0 for any free port. */
	public HomeworkStandIn start(int port) throws IOException {
		m_Server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		m_Executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "homework-standin");
			t.setDaemon(true);
			return t;
		});
		m_Server.setExecutor(m_Executor);
		m_Server.createContext("/", this::handle);
		m_Server.start();
		return this;
	}

	public void stop() {
		if (m_Server != null) m_Server.stop(0);
		if (m_Executor != null) m_Executor.shutdownNow();
	}

	public int getPort() { return m_Server.getAddress().getPort(); }

	/** The base address the client's settings take (ends with "/"). */
	public String getBaseUrl() { return "http://127.0.0.1:" + getPort() + "/"; }

	// ---- seeding, marking and inspection ----

	public synchronized void addAccount(String user, String password, String classCode) {
		Account a = new Account();
		a.password = password;
		a.classCode = classCode;
		m_Accounts.put(user, a);
	}

	public synchronized void addSubject(String code, String name) { m_Subjects.put(code, name); }

	public synchronized void addRealm(String code, String name) { m_Realms.put(code, name); }

	/** Stores a file and returns its id (served by download.aspx). */
	public synchronized String addFile(byte[] data) {
		String id = nextId("F");
		m_Files.put(id, data);
		return id;
	}

	public synchronized byte[] getFile(String fileId) { return m_Files.get(fileId); }

	/** Today's homework of a class. */
	public Task addHomework(String classCode, String subjectCode) { return addHomework(classCode, subjectCode, new Date()); }

	public synchronized Task addHomework(String classCode, String subjectCode, Date day) {
		Task t = new Task();
		t.taskId = nextId("T");
		t.sheetId = nextId("S");
		t.classCode = classCode;
		t.subjectCode = subjectCode;
		t.materialCode = nextId("M");
		t.materialName = "Textbook";
		t.chapterCode = nextId("C");
		t.chapterName = "Chapter 1";
		t.assigner = "teacher";
		t.day = day(day.getTime());
		m_Tasks.add(t);
		m_Sheets.put(t.sheetId, new ArrayList<Item>());
		return t;
	}

	/** Adds a question to the task's sheet; image/audio (may be null) are stored as its attachments. */
	public synchronized Item addQuestion(Task task, int type, String realmCode, String solution, float worth,
			byte[] image, byte[] audio) {
		List<Item> sheet = m_Sheets.get(task.sheetId);
		Item q = new Item();
		q.questionId = nextId("Q");
		q.sortOrder = sheet.size() + 1;
		q.title = "Question " + q.sortOrder;
		q.type = type;
		q.realmCode = realmCode;
		q.solution = solution == null ? "" : solution;
		q.worth = worth;
		q.imageId = image == null ? "" : addFile(image);
		q.mediaId = audio == null ? "" : addFile(audio);
		sheet.add(q);
		m_Items.put(q.questionId, q);
		return q;
	}

	/** Ids of the posted answer sheets, in order of posting. */
	public synchronized List<String> getResheetIds() { return new ArrayList<String>(m_Replies.keySet()); }

	/** A posted answer sheet as the client sent it (reply.aspx body), or null. */
	public synchronized JsonMap getReply(String resheetId) {
		Reply r = m_Replies.get(resheetId);
		return r == null ? null : r.request;
	}

	/**
	 * The teacher's marking of one question of a posted sheet: its score, and optionally a marked image
	 * (given to the student as rcimageid instead of the uploaded answer) and a spoken comment
	 * (comediaid). A sheet counts as corrected once every question has a score.
	 */
	public synchronized void mark(String resheetId, String questionId, float score, byte[] markedImage, byte[] commentAudio) {
		Reply r = m_Replies.get(resheetId);
		if (r == null) throw new IllegalArgumentException("no sheet " + resheetId);
		for (Answer a : r.answers) {
			if (a.item.questionId.equals(questionId)) {
				a.score = score;
				if (markedImage != null) a.rcImageId = addFile(markedImage);
				if (commentAudio != null) a.coMediaId = addFile(commentAudio);
				return;
			}
		}
		throw new IllegalArgumentException("no question " + questionId + " in " + resheetId);
	}

	public synchronized boolean isCorrected(String resheetId) {
		Reply r = m_Replies.get(resheetId);
		if (r == null) return false;
		for (Answer a : r.answers) {
			if (a.score == null) return false;
		}
		return true;
	}

	/** A solid PNG image. */
	public static byte[] png(int width, int height, int rgb) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		int code = 200;
		byte[] out;
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			synchronized (this) {
				out = route(ex, body);
			}
		} catch (Fail f) {
			code = f.code;
			out = f.getMessage().getBytes(StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			code = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", code == 200 && ex.getRequestURI().getPath().endsWith("download.aspx")
				? "application/octet-stream" : "text/plain;charset=UTF-8");
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private byte[] route(HttpExchange ex, byte[] body) {
		String path = ex.getRequestURI().getPath();
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		switch (path) {
		case "/service/file/download.aspx": {
			String query = ex.getRequestURI().getQuery();
			byte[] data = query != null && query.startsWith("fd=") ? m_Files.get(query.substring(3)) : null;
			if (data == null) throw new Fail(404, "no such file");
			return data;
		}
		case "/service/file/upcontent.aspx":
			return upContent(upload(auth), body);
		case "/service/file/upfinish.aspx": {
			Upload u = upload(auth);
			if (u.got.cardinality() < u.data.length) throw new Fail(400, "content incomplete");
			m_Files.put(u.fileId, u.data);
			return new byte[0];
		}
		default:
			break;
		}
		JsonMap req = body.length == 0 ? new JsonMap() : JsonResolver.decodeJsonMap(new String(body, StandardCharsets.UTF_8));
		if (req == null) throw new Fail(400, "body is not a JSON object");
		if (path.equals("/service/user/authorize.aspx")) return json(authorize(req));
		String user = auth == null ? null : m_Tokens.get(auth);
		if (user == null) throw new Fail(401, "not authorized");
		JsonList list = new JsonList();
		switch (path) {
		case "/service/base/subjects.aspx":
			for (Map.Entry<String, String> e : m_Subjects.entrySet()) {
				list.addMap(map("subjectcode", e.getKey(), "subjectname", e.getValue()));
			}
			break;
		case "/service/base/realms.aspx":
			for (Map.Entry<String, String> e : m_Realms.entrySet()) {
				list.addMap(map("realmcode", e.getKey(), "realmname", e.getValue(), "disabled", false));
			}
			break;
		case "/service/answer/schedule.aspx": {
			String classCode = req.getString("classcode", "");
			String day = day(req.getNumber("taskdate", 0).longValue() * 1000);
			for (Task t : m_Tasks) {
				if (t.classCode.equals(classCode) && t.day.equals(day)) {
					list.addMap(map("taskid", t.taskId, "subjectcode", t.subjectCode, "materialcode", t.materialCode,
							"materialname", t.materialName, "chaptercode", t.chapterCode, "chaptername", t.chapterName,
							"sheetid", t.sheetId, "assigner", t.assigner));
				}
			}
			break;
		}
		case "/service/base/questions.aspx": {
			List<Item> sheet = m_Sheets.get(req.getString("sheetid", ""));
			if (sheet == null) throw new Fail(404, "no such sheet");
			for (Item q : sheet) list.addMap(question(q));
			break;
		}
		case "/service/file/uprequest.aspx": {
			long size = req.getNumber("filesize", -1).longValue();
			if (size < 0 || size > Integer.MAX_VALUE) throw new Fail(400, "bad filesize");
			Upload u = new Upload();
			u.data = new byte[(int) size];
			u.fileId = nextId("F");
			String token = UUID.randomUUID().toString().replace("-", "");
			m_Uploads.put(token, u);
			return json(map("fileid", u.fileId, "token", token));
		}
		case "/service/answer/reply.aspx":
			return json(map("resheetid", reply(req)));
		case "/service/answer/corrected.aspx": {
			JsonList ids = req.getList("list", new JsonList());
			for (int i = 0; i < ids.size(); i++) {
				String id = ids.getString(i, "");
				if (m_Replies.containsKey(id)) list.addMap(map("resheetid", id, "iscorrected", isCorrected(id)));
			}
			break;
		}
		case "/service/answer/reveal.aspx": {
			Reply r = m_Replies.get(req.getString("resheetid", ""));
			if (r == null) throw new Fail(404, "no such answer sheet");
			int type = req.getNumber("questype", -1).intValue();
			for (int i = 0; i < r.answers.size(); i++) {
				Answer a = r.answers.get(i);
				if (type >= 0 && a.item.type != type) continue;
				JsonMap m = question(a.item);
				m.setString("requestionid", r.id + "-" + (i + 1));
				m.setString("rcimageid", a.rcImageId);
				m.setString("remediaid", a.reMediaId);
				m.setString("reupshot", a.upshot);
				m.setString("comediaid", a.coMediaId);
				m.setNumber("score", a.score == null ? 0f : a.score);
				list.addMap(m);
			}
			break;
		}
		default:
			throw new Fail(404, "no such service");
		}
		JsonMap result = new JsonMap();
		result.setList("list", list);
		return json(result);
	}

	private JsonMap authorize(JsonMap req) {
		String user = req.getString("usercode", "");
		Account a = m_Accounts.get(user);
		if (a == null || !a.password.equals(req.getString("password", ""))) throw new Fail(401, "wrong user code or password");
		String token = UUID.randomUUID().toString().replace("-", "");
		m_Tokens.put(token, user);
		return map("usercode", user, "username", user, "usertype", "S", "classcode", a.classCode, "classname", a.classCode,
				"classbound", 0, "token", token, "risemonth", 0, "rishday", 0);
	}

	private Upload upload(String token) {
		Upload u = token == null ? null : m_Uploads.get(token);
		if (u == null) throw new Fail(401, "no such upload");
		return u;
	}

	/** Body: 8-byte big-endian start, 8-byte big-endian inclusive end, then the bytes of that range. */
	private byte[] upContent(Upload u, byte[] body) {
		if (body.length < 16) throw new Fail(400, "no range header");
		long start = ByteBuffer.wrap(body).getLong(0), end = ByteBuffer.wrap(body).getLong(8);
		int length = body.length - 16;
		if (start < 0 || end - start + 1 != length || end >= u.data.length) throw new Fail(400, "bad range");
		System.arraycopy(body, 16, u.data, (int) start, length);
		u.got.set((int) start, (int) end + 1);
		return new byte[0];
	}

	/** Stores a task's answers (a repeated post of the same task and replier replaces the earlier one). */
	private String reply(JsonMap req) {
		JsonList questions = req.getList("questions", null);
		if (questions == null) throw new Fail(400, "no questions");
		List<Answer> answers = new ArrayList<Answer>();
		for (int i = 0; i < questions.size(); i++) {
			JsonMap q = questions.getMap(i, new JsonMap());
			Answer a = new Answer();
			a.item = m_Items.get(q.getString("questionid", ""));
			if (a.item == null) throw new Fail(400, "unknown question " + q.getString("questionid", ""));
			a.rcImageId = q.getString("rcimageid", "");
			a.reMediaId = q.getString("remediaid", "");
			a.upshot = q.getString("reupshot", "");
			if (a.item.type != 0) a.score = matches(a.item, a.upshot) ? a.item.worth : 0f;
			answers.add(a);
		}
		String taskId = req.getString("taskid", ""), replier = req.getString("replier", "");
		Reply r = null;
		for (Reply e : m_Replies.values()) {
			if (e.taskId.equals(taskId) && e.replier.equals(replier)) r = e;
		}
		if (r == null) {
			r = new Reply();
			r.id = nextId("R");
			r.taskId = taskId;
			r.replier = replier;
			m_Replies.put(r.id, r);
		}
		r.request = req;
		r.answers = answers;
		return r.id;
	}

	private static boolean matches(Item q, String upshot) {
		char[] given = upshot.trim().toUpperCase().toCharArray(), wanted = q.solution.trim().toUpperCase().toCharArray();
		if (q.type == 3) {
			Arrays.sort(given);
			Arrays.sort(wanted);
		}
		return given.length > 0 && Arrays.equals(given, wanted);
	}

	private static JsonMap question(Item q) {
		return map("questionid", q.questionId, "title", q.title, "realmcode", q.realmCode, "sightcode", q.sightCode,
				"assurance", q.assurance, "questype", q.type, "imageid", q.imageId, "mediaid", q.mediaId,
				"frequency", q.frequency, "period", q.period, "worth", q.worth, "duration", q.duration,
				"options", q.options, "solution", q.solution, "sortorder", q.sortOrder);
	}

	private static JsonMap map(Object... pairs) {
		JsonMap m = new JsonMap();
		for (int i = 0; i < pairs.length; i += 2) {
			String key = (String) pairs[i];
			Object value = pairs[i + 1];
			if (value instanceof Number) m.setNumber(key, (Number) value);
			else if (value instanceof Boolean) m.setBoolean(key, (Boolean) value);
			else m.setString(key, value == null ? "" : (String) value);
		}
		return m;
	}

	private static byte[] json(JsonMap m) { return JsonResolver.encode(m).getBytes(StandardCharsets.UTF_8); }

	private static String day(long ms) { return new SimpleDateFormat("yyyy.MM.dd").format(new Date(ms)); }

	private String nextId(String prefix) { return prefix + (++m_nSeq); }

	// ---- console ----

	public static void main(String[] args) throws Exception {
		HomeworkStandIn s = new HomeworkStandIn().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		s.addAccount("s001", "123456", "C01");
		s.addSubject("MATH", "Mathematics");
		s.addRealm("R01", "Numbers");
		s.addRealm("R02", "Shapes");
		Task t = s.addHomework("C01", "MATH");
		s.addQuestion(t, 0, "R01", "", 10, png(320, 240, 0xFFFFE0), null);
		s.addQuestion(t, 1, "R01", "0", 5, png(320, 120, 0xE0FFE0), null);
		s.addQuestion(t, 2, "R02", "B", 5, png(320, 120, 0xE0E0FF), null);
		s.addQuestion(t, 3, "R02", "AC", 5, png(320, 120, 0xFFE0E0), null);
		System.out.println("Homework stand-in on port " + s.getPort() + ", server address " + s.getBaseUrl());
		System.out.println("Account s001 / 123456, class C01; today's homework " + t.taskId + " (sheet " + t.sheetId + ")");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			String[] w = line.trim().split("\\s+");
			try {
				if (w[0].equals("list")) {
					synchronized (s) {
						for (Reply r : s.m_Replies.values()) {
							System.out.println(r.id + " task " + r.taskId + " by " + r.replier + (s.isCorrected(r.id) ? " corrected" : ""));
							for (Answer a : r.answers) {
								System.out.println("  " + a.item.questionId + " type " + a.item.type + " answer \"" + a.upshot
										+ "\" image " + a.rcImageId + " score " + a.score);
							}
						}
					}
				} else if (w[0].equals("mark") && w.length == 4) {
					s.mark(w[1], w[2], Float.parseFloat(w[3]), png(320, 240, 0xFFC0C0), null);
					System.out.println("marked");
				} else if (w[0].equals("quit")) {
					s.stop();
					return;
				} else {
					System.out.println("commands: list | mark <resheetid> <questionid> <score> | quit");
				}
			} catch (RuntimeException e) {
				System.out.println(e.getMessage());
			}
		}
	}
}

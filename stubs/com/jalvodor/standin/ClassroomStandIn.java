/*
 * Stand-in for the classroom control server (主控端) and the teacher's machine (教师端). Both are
 * outside programs that are not part of this project; this plain replacement only lets the student
 * client's code run against real sockets. One process holds both roles, each on its own loopback
 * port, and speaks the Narrate framing of com.jalvodor.socket.client (shake, heartbeat, 12-byte
 * message header) with bodies built and read by the project's own NarrateMessage.
 *
 * Control role: 257 login against an in-memory account table (258), 263 subscription (264), and
 * 265/266 when a lesson is added or ended while subscribed.
 * Teacher role: 513 join (514), one public method per teacher command, automatic replies to the
 * student requests 538, 557, 578, 532 and 533, and a record of every message students send.
 *
 * Console: java com.jalvodor.standin.ClassroomStandIn [controlPort] [teacherPort]  (type "help").
 */
package com.jalvodor.standin;

import com.jalvodor.common.BitConvert;
import com.jalvodor.socket.client.NarrateFigure;
import com.jalvodor.socket.client.NarrateMessage;
import com.jalvodor.socket.client.NarratePacketype;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class ClassroomStandIn {
	public static final String HOST = "127.0.0.1";
	public static final String TEACHER_CODE = "T001";
	public static final String TEACHER_NAME = "Teacher";
	/** Question types of 516 by name; the index is the type code (practice uses 0-4). */
	public static final String[] TYPES = { "judge", "single", "multi", "subjective", "repeat", "barrage",
			"grab", "answerwrite", "vote", "batch" };
	private static final int MAX_BODY = 1048576;
	/** Field layout of each student message: S string, I int32, H int16, B boolean, Y bytes;
	 * '*' repeats the rest as many times as the first field says. 520 and 540 are decoded apart. */
	private static final Map<Integer, String> SPEC = new HashMap<Integer, String>();
	static {
		String[] s = { "257:SSS", "263:", "513:SSS", "519:BY", "523:II", "524:I", "525:I", "526:I*HH", "527:",
				"530:I", "531:", "532:", "533:SSY", "534:Y", "538:I", "544:I*ISSS", "549:I", "552:II*S",
				"557:I", "560:S", "562:SSS", "566:I", "569:I", "578:S" };
		for (String e : s) SPEC.put(Integer.valueOf(e.substring(0, 3)), e.substring(4));
	}

	/** One message a student sent: role, sender (user code known at arrival, else null), code, fields. */
	public static class Received {
		public final boolean teacher;
		public final String userCode;
		public final int code;
		public final List<Object> fields = new ArrayList<Object>();
		private boolean taken;

		Received(boolean teacher, String userCode, int code) {
			this.teacher = teacher;
			this.userCode = userCode;
			this.code = code;
		}

		/** Field i, or null when the message had fewer fields. */
		public Object get(int i) { return i < fields.size() ? fields.get(i) : null; }

		@Override
		public String toString() {
			StringBuilder b = new StringBuilder(teacher ? "teacher <- " : "control <- ");
			b.append(userCode).append(' ').append(code).append(" [");
			for (int i = 0; i < fields.size(); i++) {
				Object f = fields.get(i);
				b.append(i == 0 ? "" : ", ").append(f instanceof byte[] ? "<" + ((byte[]) f).length + " bytes>" : f);
			}
			return b.append(']').toString();
		}
	}

	private static class Lesson {
		String code, json;
		String[] classCodes;
		long version;
	}

	/** One accepted connection; userCode is the logged-in (control) or joined (teacher) student. */
	private class Conn implements Runnable {
		final Socket socket;
		final boolean teacher;
		final OutputStream out;
		volatile String userCode;
		volatile boolean subscribed;
		volatile int group = -1;

		Conn(Socket socket, boolean teacher) throws IOException {
			this.socket = socket;
			this.teacher = teacher;
			socket.setTcpNoDelay(true);
			out = socket.getOutputStream();
		}

		synchronized void send(byte[] packet) {
			try {
				out.write(packet);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try { socket.close(); } catch (IOException e) { }
		}

		public void run() {
			byte[] header = new byte[NarrateFigure.HeaderSize];
			boolean first = true;
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				while (true) {
					in.readFully(header);
					for (int i = 0; i < NarrateFigure.LeadSize; i++)
						if (header[i] != NarrateFigure.LeadValue[i]) throw new IOException("bad lead bytes");
					byte type = header[NarrateFigure.LeadSize];
					if (first) {
						if (type != NarratePacketype.SHAKE) throw new IOException("no shake");
						first = false;
					} else if (type == NarratePacketype.MESSAGE) {
						int size = in.readInt();
						in.readInt();
						if (size < 0 || size > MAX_BODY) throw new IOException("body size " + size);
						byte[] body = new byte[size];
						in.readFully(body);
						receive(this, body);
					} else if (type != NarratePacketype.HEARTBEAT) {
						throw new IOException("packet type " + type);
					}
				}
			} catch (IOException e) {
				// peer closed or broke the framing
			} finally {
				dropped(this);
			}
		}
	}

	public volatile PrintStream log;
	private final ServerSocket m_Control;
	private final ServerSocket m_Teacher;
	private final ScheduledExecutorService m_Heartbeat;
	private final List<Conn> m_Conns = new CopyOnWriteArrayList<Conn>();
	private final List<Received> m_Received = new ArrayList<Received>();
	private final Map<String, String[]> m_Accounts = new HashMap<String, String[]>();
	private final Map<String, Lesson> m_Lessons = new LinkedHashMap<String, Lesson>();
	private final Map<String, Conn> m_Students = new LinkedHashMap<String, Conn>();
	private final Map<Integer, String> m_Leaders = new HashMap<Integer, String>();
	private final Set<Integer> m_Posted = new HashSet<Integer>();
	private final Map<String, Received> m_Answers = new LinkedHashMap<String, Received>();
	private final Map<String, byte[]> m_SubjectImages = new HashMap<String, byte[]>();
	private final Map<String, String[]> m_WriteAnswers = new LinkedHashMap<String, String[]>();
	private final Map<String, List<String[]>> m_Comments = new HashMap<String, List<String[]>>();
	private int m_QuestionType = -1;
	private int[] m_PracticeTypes = new int[0];
	private byte[][] m_PracticeImages = new byte[0][];
	private byte[][] m_ScreenImages = new byte[0][];
	private long m_Version;

	/** Listens on 127.0.0.1; a port of 0 takes any free port (see getControlPort/getTeacherPort). */
	public ClassroomStandIn(int controlPort, int teacherPort) throws IOException {
		InetAddress host = InetAddress.getByName(HOST);
		m_Control = new ServerSocket(controlPort, 50, host);
		m_Teacher = new ServerSocket(teacherPort, 50, host);
		accept(m_Control, false);
		accept(m_Teacher, true);
		m_Heartbeat = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "standin-heartbeat"));
		m_Heartbeat.scheduleAtFixedRate(() -> {
			for (Conn c : m_Conns) c.send(NarrateFigure.HeartbeatHeader);
		}, 10, 10, TimeUnit.SECONDS);
	}

	public int getControlPort() { return m_Control.getLocalPort(); }

	public int getTeacherPort() { return m_Teacher.getLocalPort(); }

	public void close() {
		m_Heartbeat.shutdownNow();
		try { m_Control.close(); } catch (IOException e) { }
		try { m_Teacher.close(); } catch (IOException e) { }
		for (Conn c : m_Conns) c.close();
	}

	private static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	private void accept(final ServerSocket server, final boolean teacher) {
		daemon(() -> {
			while (!server.isClosed()) {
				try {
					Conn c = new Conn(server.accept(), teacher);
					c.send(NarrateFigure.ShakeHeader);      // the only shake this connection gets
					m_Conns.add(c);
					daemon(c, "standin-" + (teacher ? "teacher" : "control")).start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "standin-accept").start();
	}

	/* -------------------- recorded messages -------------------- */

	public List<Received> getReceived() {
		synchronized (m_Received) { return new ArrayList<Received>(m_Received); }
	}

	/** The oldest not yet taken message of this code, waiting up to timeoutMs for it; null on timeout. */
	public Received waitFor(int code, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (m_Received) {
			while (true) {
				for (Received r : m_Received) {
					if (r.code == code && !r.taken) {
						r.taken = true;
						return r;
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) return null;
				m_Received.wait(left);
			}
		}
	}

	/** User codes of the students joined to the teacher role (513 accepted). */
	public synchronized List<String> getStudents() { return new ArrayList<String>(m_Students.keySet()); }

	/* -------------------- control role -------------------- */

	public synchronized void addAccount(String user, String password, String name, String classCode) {
		m_Accounts.put(user, new String[] { password, name, classCode });
	}

	/** Adds (or restarts) a lesson taught on this teacher role; subscribed students get 265. */
	public synchronized void addLesson(String lessonCode, String className, String chapter, String... classCodes) {
		Lesson l = new Lesson();
		l.code = lessonCode;
		l.json = "{\"classname\":" + quote(className) + ",\"time\":" + System.currentTimeMillis() / 1000
				+ ",\"chapter\":" + quote(chapter) + "}";
		l.classCodes = classCodes;
		l.version = ++m_Version;
		m_Lessons.put(lessonCode, l);
		NarrateMessage m = message(265);
		writeLesson(m, l);
		toSubscribed(frame(m));
	}

	/** Ends a lesson: it is no longer offered or joinable; subscribed students get 266. */
	public synchronized void endLesson(String lessonCode) {
		if (m_Lessons.remove(lessonCode) != null) toSubscribed(frame(message(266, lessonCode)));
	}

	private void toSubscribed(byte[] packet) {
		for (Conn c : m_Conns) if (!c.teacher && c.subscribed) c.send(packet);
	}

	private void writeLesson(NarrateMessage m, Lesson l) {
		try {
			m.WriteString(l.code);
			m.WriteString(l.json);
			m.WriteString(TEACHER_CODE);
			m.WriteString(TEACHER_NAME);
			m.WriteString(HOST);
			m.WriteInt32(getTeacherPort());
			m.WriteString(l.code);                  // room code
			m.WriteInt32(l.classCodes.length);
			for (String c : l.classCodes) m.WriteString(c);
			m.WriteInt64(l.version);                 // read by Lesson.NarrateLoad
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void control(Conn c, Received r) {
		if (r.code == 257) {
			String type = (String) r.get(0), user = (String) r.get(1), password = (String) r.get(2);
			String[] account = m_Accounts.get(user);
			int err = empty(type) || empty(user) || empty(password) ? 1 : !"S".equals(type) ? 2
					: account == null || !account[0].equals(password) ? 3 : 0;
			if (err != 0) {
				c.send(frame(message(258, err)));
				return;
			}
			c.userCode = user;
			// EduIdentity (code, type, name, class code, class name, profile), then EduSpecification
			// (thumbnail width, height, thumbnail refresh s, artwork refresh s, promotion month, day, annex)
			c.send(frame(message(258, 0, user, "S", account[1], account[2], account[2], null,
					400, 400, 10, 10, 8, 1, null)));
		} else if (r.code == 263 && c.userCode != null) {
			c.subscribed = true;
			NarrateMessage m = message(264, m_Lessons.size());
			for (Lesson l : m_Lessons.values()) {
				write(m, Boolean.FALSE);
				writeLesson(m, l);
			}
			c.send(frame(m));
		}
	}

	/* -------------------- teacher role: commands -------------------- */

	/** 516; a null image sends a generated PNG. Starts a new question: earlier answers are forgotten. */
	public synchronized void sendQuestion(int type, String userCode, int refreshMode, byte[] image, int timeLimit) {
		m_QuestionType = type;
		m_Answers.clear();
		m_SubjectImages.clear();
		m_WriteAnswers.clear();
		m_Comments.clear();
		toStudents(516, type, userCode, refreshMode, image == null ? png(type) : image, timeLimit);
	}

	public void endQuestion() { toStudents(517); }

	public void switchRefreshMode(int mode) { toStudents(518, mode); }

	/** 521 to everybody: the addressed student answers, the others see the lock page. */
	public synchronized void askQuestion(String userCode, byte[] image) {
		toStudents(521, userCode, nameOf(userCode), image == null ? png(0) : image);
	}

	public void endAsk() { toStudents(522); }

	public void lock() { toStudents(545); }

	public void unlock() { toStudents(546); }

	/** 528: a new discussion; groups and leaders of the previous one are forgotten. */
	public synchronized void beginDiscuss(String groupKey, int groupCount) {
		m_Leaders.clear();
		m_Posted.clear();
		for (Conn c : m_Conns) c.group = -1;
		toStudents(528, groupKey, groupCount);
	}

	public void endDiscuss() { toStudents(529); }

	/** 535 to everybody; a null userCode removes the group's leader. */
	public synchronized void publishLeader(int group, String userCode, boolean postFlag) {
		if (userCode == null) m_Leaders.remove(group);
		else m_Leaders.put(group, userCode);
		toStudents(535, group, userCode, userCode == null ? null : nameOf(userCode), postFlag);
	}

	/** 536 with question types 0-4; each question's image (a generated PNG) is sent on 538. */
	public synchronized void beginPractice(int... types) {
		m_PracticeTypes = types.clone();
		m_PracticeImages = new byte[types.length][];
		Object[] f = new Object[types.length + 1];
		f[0] = types.length;
		for (int i = 0; i < types.length; i++) {
			m_PracticeImages[i] = png(i);
			f[i + 1] = types[i];
		}
		toStudents(536, f);
	}

	public void endPractice() { toStudents(537); }

	/** 541 with title/url pairs. */
	public void pushResources(String... titleUrlPairs) {
		Object[] f = new Object[titleUrlPairs.length / 2 * 2 + 1];
		f[0] = titleUrlPairs.length / 2;
		System.arraycopy(titleUrlPairs, 0, f, 1, f.length - 1);
		toStudents(541, f);
	}

	/** 542; unless configJson has "israndom":true, give questioncount question/result pairs. */
	public void beginMentalArithmetic(String uniqueKey, String configJson, String... questionResultPairs) {
		NarrateMessage m = message(542, uniqueKey, configJson);
		for (int i = 0; i + 1 < questionResultPairs.length; i += 2)
			write(m, questionResultPairs[i], 0, questionResultPairs[i + 1]);
		toStudents(frame(m));
	}

	public void endMentalArithmetic() { toStudents(543); }

	public void schulte(int size) { toStudents(547, size); }

	public void endSchulte() { toStudents(548); }

	public void memory(String inputType, int showCount, int showTimeMs, int intervalMs, String... words) {
		NarrateMessage m = message(550, inputType, showCount, showTimeMs, words.length);
		write(m, (Object[]) words);
		write(m, intervalMs);
		toStudents(frame(m));
	}

	public void endMemory() { toStudents(551); }

	/** 556 for n generated images, each sent on its 557 request. */
	public void pushScreenImages(int n) {
		byte[][] images = new byte[n][];
		for (int i = 0; i < n; i++) images[i] = png(i);
		pushScreenImages(images);
	}

	public synchronized void pushScreenImages(byte[]... images) {
		m_ScreenImages = images;
		toStudents(556, images.length);
	}

	/** 561 from the answer-write answers of the current question and the comments students sent (562). */
	public synchronized void answerWriteResult(String recommendUserCode, String granted) {
		NarrateMessage m = message(561, m_WriteAnswers.size());
		for (Map.Entry<String, String[]> e : m_WriteAnswers.entrySet()) {
			boolean recommend = e.getKey().equals(recommendUserCode);
			write(m, e.getKey(), nameOf(e.getKey()), e.getValue()[0], e.getValue()[1], recommend ? granted : "",
					recommend);
			List<String[]> comments = m_Comments.containsKey(e.getKey()) ? m_Comments.get(e.getKey())
					: new ArrayList<String[]>();
			write(m, comments.size());
			for (String[] c : comments) write(m, c[0], c[1]);
		}
		toStudents(frame(m));
	}

	public void collectPaper() { toStudents(563); }

	public void schulteChinese(boolean tip, String article) { toStudents(564, tip, article); }

	public void endSchulteChinese() { toStudents(565); }

	public void qwSchulte(int type) { toStudents(567, type); }

	public void endQw() { toStudents(568); }

	/**
	 * 576 computed from the 520 answers to the current question: total = joined students, average and
	 * longest answer time; judge counts answers equal to correct (null = "TRUE") as right, single/vote
	 * and multi count each letter, subjective lists every student with Submit 0/1.
	 */
	public synchronized void summary(String correct) {
		int sum = 0, longest = 0;
		Map<String, Integer> count = new LinkedHashMap<String, Integer>();
		for (String k : new String[] { "right", "wrong", "A", "B", "C", "D", "E" }) count.put(k, 0);
		for (Received r : m_Answers.values()) {
			Object last = r.get(Math.max(r.fields.size() - 1, 0));
			int seconds = r.fields.size() > 1 && last instanceof Integer ? (Integer) last : 0;
			sum += seconds;
			longest = Math.max(longest, seconds);
			Object answer = r.fields.size() > 2 ? r.get(1) : null;
			if (answer instanceof String) {
				String a = (String) answer;
				String right = a.equalsIgnoreCase(correct == null ? "TRUE" : correct) ? "right" : "wrong";
				count.put(right, count.get(right) + 1);
				for (String k : new String[] { "A", "B", "C", "D", "E" })
					if (a.toUpperCase().contains(k)) count.put(k, count.get(k) + 1);
			}
		}
		StringBuilder json = new StringBuilder();
		int type = m_QuestionType;
		if (type == 3) {
			for (String user : m_Students.keySet())
				json.append(json.length() == 0 ? "[" : ",").append("{\"UserCode\":").append(quote(user))
						.append(",\"UserName\":").append(quote(nameOf(user))).append(",\"Submit\":")
						.append(m_Answers.containsKey(user) ? 1 : 0).append('}');
			json.append(json.length() == 0 ? "[]" : "]");
		} else if (type == 0 || type == 1 || type == 2 || type == 8) {
			String[] keys = type == 0 ? new String[] { "right", "wrong" } : type == 2 ? new String[] { "A", "B", "C",
					"D", "E" } : new String[] { "A", "B", "C", "D" };
			for (String k : keys) json.append(json.length() == 0 ? "{" : ",").append(quote(k)).append(':').append(count.get(k));
			json.append('}');
		}
		int n = m_Answers.size();
		toStudents(576, type, m_Students.size(), n == 0 ? 0 : sum / n, 0, longest, json.toString());
	}

	public void closeStatistics() { toStudents(577); }

	public void exitClassroom() { toStudents(515); }

	/** The teacher's machine goes away: its port stops listening and the students' connections drop. */
	public void closeTeacher() {
		try { m_Teacher.close(); } catch (IOException e) { }
		for (Conn c : m_Conns) if (c.teacher) c.close();
	}

	private void toStudents(int code, Object... fields) {
		toStudents(frame(message(code, fields)));
	}

	private void toStudents(byte[] packet) {
		List<Conn> to;
		synchronized (this) { to = new ArrayList<Conn>(m_Students.values()); }
		for (Conn c : to) c.send(packet);
	}

	private void toGroup(int group, byte[] packet) {
		for (Conn c : m_Students.values()) if (c.group == group) c.send(packet);
	}

	/* -------------------- teacher role: student messages -------------------- */

	private void teacher(Conn c, Received r) {
		if (r.code == 513) {
			String lesson = (String) r.get(0), user = (String) r.get(1), classCode = (String) r.get(2);
			int err = lesson == null || user == null || classCode == null ? 1 : m_Lessons.containsKey(lesson) ? 0 : 2;
			if (err == 0) {
				c.userCode = user;
				m_Students.put(user, c);
			}
			c.send(frame(message(514, err)));
			return;
		}
		String user = c.userCode;
		if (user == null) return;
		switch (r.code) {
		case 520:
			m_Answers.put(user, r);
			int type = (Integer) r.get(0);
			if (type == 3) m_SubjectImages.put(user, (byte[]) r.get(1));
			if (type == 7) m_WriteAnswers.put(user, new String[] { now(), (String) r.get(1) });
			break;
		case 560:
			m_WriteAnswers.put(user, new String[] { now(), (String) r.get(0) });
			break;
		case 562:
			List<String[]> list = m_Comments.get(r.get(0));
			if (list == null) m_Comments.put((String) r.get(0), list = new ArrayList<String[]>());
			list.add(new String[] { nameOf(user), (String) r.get(1) });
			break;
		case 530:
			c.group = (Integer) r.get(0);
			String leader = m_Leaders.get(c.group);
			if (leader != null)
				c.send(frame(message(535, c.group, leader, nameOf(leader), m_Posted.contains(c.group))));
			break;
		case 531:
			leaveGroup(c);
			break;
		case 532:
			m_Leaders.put(c.group, user);
			toGroup(c.group, frame(message(535, c.group, user, nameOf(user), m_Posted.contains(c.group))));
			break;
		case 533:
			Conn to = m_Students.get(m_Leaders.get(c.group));
			if (to != null && to != c) to.send(frame(message(533, r.get(0), r.get(1), r.get(2))));
			break;
		case 534:
			m_Posted.add(c.group);
			break;
		case 538:
			int i = (Integer) r.get(0);
			if (i >= 0 && i < m_PracticeTypes.length)
				c.send(frame(message(539, i, m_PracticeTypes[i], m_PracticeImages[i])));
			break;
		case 557:
			int k = (Integer) r.get(0);
			if (k >= 0 && k < m_ScreenImages.length) c.send(frame(message(558, k, m_ScreenImages[k])));
			break;
		case 578:
			byte[] image = m_SubjectImages.get(r.get(0));
			if (image != null) c.send(frame(message(579, r.get(0), nameOf((String) r.get(0)), image)));
			break;
		}
	}

	private void leaveGroup(Conn c) {
		int group = c.group;
		c.group = -1;
		if (c.userCode != null && c.userCode.equals(m_Leaders.get(group))) {
			m_Leaders.remove(group);
			toGroup(group, frame(message(535, group, null, null, false)));
		}
	}

	/* -------------------- receiving -------------------- */

	private void receive(Conn c, byte[] body) {
		Received r;
		try {
			NarrateMessage m = new NarrateMessage(body);
			if (m.EndOfReading()) return;
			r = new Received(c.teacher, c.userCode, m.ReadInt16());
			try {
				decode(m, r);
			} catch (Exception e) {
				if (log != null) log.println("fields of " + r.code + " cut short: " + e);
			}
		} catch (Exception e) {
			return;
		}
		PrintStream out = log;
		if (out != null) out.println(r);
		synchronized (this) {
			try {
				if (c.teacher) teacher(c, r);
				else control(c, r);
			} catch (RuntimeException e) {
				if (out != null) out.println("not handled: " + e);
			}
		}
		synchronized (m_Received) {
			m_Received.add(r);
			m_Received.notifyAll();
		}
	}

	private void decode(NarrateMessage m, Received r) throws Exception {
		if (r.code == 520) {
			int type = m.ReadInt32();
			r.fields.add(type);
			decode(m, type == 3 ? "YYI" : type == 4 ? "YI" : type == 6 ? "" : type == 9 ? "ISI" : "SI", r.fields);
		} else if (r.code == 540) {
			int n = m.ReadInt32();
			r.fields.add(n);
			int[] types;
			synchronized (this) { types = m_PracticeTypes; }
			for (int i = 0; i < n; i++) {
				int index = m.ReadInt32();
				r.fields.add(index);
				if (index >= 0) decode(m, types[index] == 0 ? "B" : types[index] < 3 ? "S" : "Y", r.fields);
			}
		} else if (SPEC.containsKey(r.code)) {
			decode(m, SPEC.get(r.code), r.fields);
		}
	}

	private static void decode(NarrateMessage m, String spec, List<Object> out) throws Exception {
		for (int i = 0; i < spec.length(); i++) {
			char c = spec.charAt(i);
			if (c == '*') {
				for (int k = (Integer) out.get(0); k > 0; k--) decode(m, spec.substring(i + 1), out);
				return;
			}
			out.add(c == 'S' ? m.ReadString() : c == 'I' ? (Object) m.ReadInt32() : c == 'H' ? (Object) m.ReadInt16()
					: c == 'B' ? (Object) m.ReadBoolean() : m.ReadBytes());
		}
	}

	private void dropped(Conn c) {
		c.close();
		m_Conns.remove(c);
		synchronized (this) {
			if (c.teacher && c.userCode != null && m_Students.get(c.userCode) == c) {
				m_Students.remove(c.userCode);
				leaveGroup(c);
			}
		}
		PrintStream out = log;
		if (out != null && c.userCode != null) out.println((c.teacher ? "teacher" : "control") + ": " + c.userCode + " left");
	}

	/* -------------------- bodies and frames -------------------- */

	/** A body: Int16 code, then each field by its Java type (String or null, Integer, Long, Boolean, byte[]). */
	private static NarrateMessage message(int code, Object... fields) {
		try {
			NarrateMessage m = new NarrateMessage();
			m.WriteInt16(code);
			write(m, fields);
			return m;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void write(NarrateMessage m, Object... fields) {
		try {
			for (Object f : fields) {
				if (f instanceof Integer) m.WriteInt32((Integer) f);
				else if (f instanceof Long) m.WriteInt64((Long) f);
				else if (f instanceof Boolean) m.WriteBoolean((Boolean) f);
				else if (f instanceof byte[]) m.WriteBytes((byte[]) f);
				else m.WriteString((String) f);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] frame(NarrateMessage m) {
		int size = m.getSize();
		if (size > MAX_BODY) throw new IllegalArgumentException("body of " + size + " bytes is over 1 MiB");
		byte[] packet = Arrays.copyOf(NarrateFigure.CreateVacantMessage(), NarrateFigure.MessageFixedSize + size);
		BitConvert.int32ToBytes(size, true, packet, NarrateFigure.HeaderSize);
		System.arraycopy(m.getBuffer(), 0, packet, NarrateFigure.MessageFixedSize, size);
		return packet;
	}

	private String nameOf(String user) {
		String[] account = m_Accounts.get(user);
		return account == null ? user : account[1];
	}

	private static boolean empty(String s) { return s == null || s.isEmpty(); }

	private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

	private static String quote(String s) {
		return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** A 640x480 PNG: a coloured frame and a square whose colour and place follow seed. */
	public static byte[] png(int seed) {
		int[] colours = { 0x1E88E5, 0x43A047, 0xE53935, 0xFDD835, 0x8E24AA, 0x00ACC1 };
		int fg = colours[Math.abs(seed) % colours.length];
		int x0 = 40 + Math.abs(seed) % 8 * 60;
		BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 480; y++)
			for (int x = 0; x < 640; x++)
				image.setRGB(x, y, x < 8 || y < 8 || x >= 632 || y >= 472
						|| (x >= x0 && x < x0 + 120 && y >= 180 && y < 300) ? fg : 0xFFFFFF);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/* -------------------- console -------------------- */

	private static final String HELP = "commands: lock | unlock | question <type> [image-file] [seconds] | refresh <mode>"
			+ " | end | summary [correct] | close | ask <user> [image-file] | endask | discuss <key> <n> | enddiscuss"
			+ " | leader <group> <user|-> | practice <type>... | endpractice | resources <title> <url>..."
			+ " | arithmetic <key> <config-json> [<question> <result>]... | endarithmetic | schulte <size> | endschulte"
			+ " | qw <type> | endqw | schultechn <true|false> <article> | endschultechn"
			+ " | memory <inputType> <showCount> <showMs> <intervalMs> <word>... | endmemory"
			+ " | screens <n> | screens <image-file>... | awresult [recommend-user [remark]] | collect"
			+ " | lesson <code> <name> <chapter> <class>... | endlesson <code> | account <user> <password> <name> <class>"
			+ " | students | exit (515) | quit\n  types: " + String.join(" ", TYPES);

	public static void main(String[] args) throws Exception {
		ClassroomStandIn s = new ClassroomStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 9999,
				args.length > 1 ? Integer.parseInt(args[1]) : 9998);
		s.log = System.out;
		s.addAccount("S001", "123456", "Student One", "C01");
		s.addAccount("S002", "123456", "Student Two", "C01");
		s.addLesson("L001", "Class One", "1", "C01");
		System.out.println("control " + HOST + ":" + s.getControlPort() + ", teacher " + HOST + ":" + s.getTeacherPort()
				+ "; accounts S001/123456, S002/123456 (class C01); lesson L001\n" + HELP);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			String[] a = line.trim().split("\\s+");
			if (a[0].equals("quit")) break;
			try {
				if (!a[0].isEmpty()) s.command(a);
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
		}
		s.close();
	}

	private static int type(String name) {
		int type = Arrays.asList(TYPES).indexOf(name);
		if (type < 0) throw new IllegalArgumentException("unknown type " + name);
		return type;
	}

	private static byte[] file(String path) throws IOException {
		return Files.readAllBytes(Paths.get(path));
	}

	private void command(String[] a) throws IOException {
		String c = a[0];
		String[] rest = Arrays.copyOfRange(a, 1, a.length);
		if (c.equals("lock")) lock();
		else if (c.equals("unlock")) unlock();
		else if (c.equals("question")) {
			byte[] image = null;
			int seconds = 0;
			for (String p : Arrays.copyOfRange(a, 2, a.length)) {
				if (p.matches("\\d+")) seconds = Integer.parseInt(p);
				else image = file(p);
			}
			sendQuestion(type(a[1]), null, 0, image, seconds);
		} else if (c.equals("refresh")) switchRefreshMode(Integer.parseInt(a[1]));
		else if (c.equals("end")) endQuestion();
		else if (c.equals("summary")) summary(a.length > 1 ? a[1] : null);
		else if (c.equals("close")) closeStatistics();
		else if (c.equals("ask")) askQuestion(a[1], a.length > 2 ? file(a[2]) : null);
		else if (c.equals("endask")) endAsk();
		else if (c.equals("discuss")) beginDiscuss(a[1], Integer.parseInt(a[2]));
		else if (c.equals("enddiscuss")) endDiscuss();
		else if (c.equals("leader")) publishLeader(Integer.parseInt(a[1]), a[2].equals("-") ? null : a[2], false);
		else if (c.equals("practice")) {
			int[] types = new int[rest.length];
			for (int i = 0; i < rest.length; i++) types[i] = type(rest[i]);
			beginPractice(types);
		} else if (c.equals("endpractice")) endPractice();
		else if (c.equals("resources")) pushResources(rest);
		else if (c.equals("arithmetic")) beginMentalArithmetic(a[1], a[2], Arrays.copyOfRange(a, 3, a.length));
		else if (c.equals("endarithmetic")) endMentalArithmetic();
		else if (c.equals("schulte")) schulte(Integer.parseInt(a[1]));
		else if (c.equals("endschulte")) endSchulte();
		else if (c.equals("qw")) qwSchulte(Integer.parseInt(a[1]));
		else if (c.equals("endqw")) endQw();
		else if (c.equals("schultechn")) schulteChinese(Boolean.parseBoolean(a[1]), a[2]);
		else if (c.equals("endschultechn")) endSchulteChinese();
		else if (c.equals("memory")) memory(a[1], Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]),
				Arrays.copyOfRange(a, 5, a.length));
		else if (c.equals("endmemory")) endMemory();
		else if (c.equals("screens")) {
			if (rest.length == 1 && rest[0].matches("\\d+")) pushScreenImages(Integer.parseInt(rest[0]));
			else {
				byte[][] images = new byte[rest.length][];
				for (int i = 0; i < rest.length; i++) images[i] = file(rest[i]);
				pushScreenImages(images);
			}
		} else if (c.equals("awresult")) answerWriteResult(a.length > 1 ? a[1] : null,
				a.length > 2 ? String.join(" ", Arrays.copyOfRange(a, 2, a.length)) : "");
		else if (c.equals("collect")) collectPaper();
		else if (c.equals("lesson")) addLesson(a[1], a[2], a[3], Arrays.copyOfRange(a, 4, a.length));
		else if (c.equals("endlesson")) endLesson(a[1]);
		else if (c.equals("account")) addAccount(a[1], a[2], a[3], a[4]);
		else if (c.equals("students")) System.out.println(getStudents());
		else if (c.equals("exit")) exitClassroom();
		else System.out.println(HELP);
	}
}

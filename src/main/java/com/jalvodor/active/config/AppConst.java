/*
 * Groups the app's fixed values into nested classes: numeric message codes, string keys, file-name
 * and path templates, timing and size limits, drawing settings and server API paths. Every field
 * is a static final primitive or String with a constant initializer. javac therefore inlines each
 * value into the code that reads it, and changing one means recompiling every user, not just this
 * class. Nothing here holds state or runs logic. Templates are filled with String.format, and
 * numeric codes are compared by value.
 */
package com.jalvodor.active.config;

public class AppConst 
{
	/**
	 * These nested classes are inner classes, yet their fields are reachable as
	 * AppConst.Common.DEBUG with no instance. Constant fields of primitive or String type may be
	 * static inside an inner class.
	 */
	public class Common
	{
		/**
		 * As a compile-time constant, code guarded by if (DEBUG) is kept while this is true; set
		 * to false, javac may drop such blocks entirely.
		 */
		public final static boolean DEBUG = true;

		public final static int PROMPT_TYPE = 1;

		/**
		 * 30 * 1000 = 30000, the same thousand-fold scaling that SocketConfig's comments mark as
		 * seconds to milliseconds.
		 */
		public final static int SCREEN_OFF_EXIT_TIME = 30 * 1000;

		/**
		 * Unlike SCREEN_OFF_EXIT_TIME, neither this nor CLASSROOM_REVIEW_RETAIN_TIME carries a *
		 * 1000 factor, so neither is on that millisecond scale; the unit comes from the code that
		 * reads them.
		 */
		public final static int HOMEWORK_RETAIN_TIME = 3;

		public final static int MSGBOX_WAITTIME = 2000;

		public final static int CLASSROOM_REVIEW_RETAIN_TIME = 120;

		public final static String HOMEWORK_APP_NAME = "allrun_homework_teacher";
		
		public final static String ACTIVE_CLASS_APP_NAME = ".allrun_active_lesson";

		/**
		 * Single-letter type codes held as Strings; compare them with equals, since only interned
		 * literals are guaranteed to share identity.
		 */
		public final static String LG_USERTYPE_T = "T";

		public final static String LG_USERTYPE_S = "S";

		public final static String LG_USERTYPE_P = "P";
	}
	
	public class ServerKey
	{		
		/**
		 * CLASSROOM_SERVER and CLASSROOM_PORT hold the same strings as IntentDataKey.SERVER and
		 * IntentDataKey.PORT, so the same entry is read under either name.
		 */
		public final static String CLASSROOM_SERVER = "server";

		public final static String CLASSROOM_PORT = "port";

		public final static String HOMEWORK_FAMILY_SERVER = "homework_family_server";

		public final static String HOMEWORK_SCHOOL_SERVER = "homework_school_server";
	}

	public class UserKey
	{
		public final static String PASSWORD = "password";

		public final static String USER_CODE = "usercode";
	}

	public class Repertory
	{
		public final static String SERVER = "mserver";
		
		public final static String USER_CLASSROOM = "muser";

		public final static String USER_HOMEWORK = "muser_homework";
	}

	public class ConnectMsgType
	{
		/**
		 * Each code ORs a small index into a shared base. CONTROL_CONNECT_FAILED is 0x0300 | 3 =
		 * 0x0303 (771), and the three control codes span 0x0301 to 0x0303.
		 */
		public final static int CONTROL_CONNECT_FAILED = 0x0300 | 3;

		public final static int CONTROL_CONNECT_SUCCESSED = 0x0300 | 1; // control server

		public final static int CONTROL_DISCONNECT = 0x0300 | 2; // control server

		/**
		 * The teacher codes use base 0x0320, giving 0x0320, 0x0321 and 0x0322, clear of the
		 * control codes at 0x0301 to 0x0303. A new code in either group must not reach the other's
		 * range.
		 */
		public final static int TEACHER_CONNECT_SUCCESSED = 0x0320 | 0; // teacher server

		public final static int TEACHER_DISCONNECT = 0x0320 | 1; // teacher server

		public final static int TEACHER_CONNECT_FAILED = 0x0320 | 2; // teacher server
	}

	public class RefreshMode 
	{
		/**
		 * Only 0 and 1 are defined; any other int matches neither mode.
		 */
		public final static int ORIGINAL_IMAGE = 0;

		public final static int THUMB_IMAGE = 1;
	}

	public class QuestionType
	{
		/**
		 * Question types run contiguously from 0 to 9 with no gaps, so a new type at 10 keeps the
		 * sequence unbroken.
		 */
		public final static int JUDGE = 0;

		public final static int SINGLE_SELECT = 1;

		public final static int MULTI_SELECT = 2;

		public final static int SUBJECTIVE = 3;
		
		public final static int REPEAT = 4;
		
		public final static int BARRAGE = 5;
		
		public final static int GRAB_ANSWER = 6;
		
		public final static int ANSWER_WRITE = 7;
		
		public final static int VOTE = 8;
		
		public final static int BATCH_ANSWER = 9;
	}

	public class MainType 
	{
		/**
		 * These values 0 to 4 overlap QuestionType's 0 to 9, so a bare int cannot tell the two
		 * sets apart; the receiving code must already know which set it holds.
		 */
		public final static int SCREEN_SNAP = 0;
		
		public final static int ASK_QUESTION = 1;
		
		public final static int PRACTIVE = 2;

		public final static int GROUP_DISCUSS = 3;
		
		public final static int SCREEN_IMAGE = 4;
	}
	
	public class BroadcastConfig
	{
		public final static String BROADCAST_PREFIX = "broadcast";
		
		public final static String HOMEWORK_UPLOAD = "homework_upload";
	}

	public class BroadCastAction 
	{
		public final static String DISCUSS_EXIT = "discuss_exit";
	}

	public class Path
	{
		public final static String VIDEOS = "videos";
		
		public final static String HISTORY = ".history";
		
		public final static String IMAGES = "images";

		public final static String SOUNDS = "sounds";
		
		public final static String HOMEWORK = "homework";
		
		/**
		 * Template with three %s slots. String.format with "a", "b", "c" yields "a_b_c", and
		 * passing fewer than three arguments throws MissingFormatArgumentException.
		 */
		public final static String REVIEW_PATH = "%s_%s_%s";
	}

	public class FileNameConfig 
	{
		public final static String EXT_NAME_AUDIO = ".mp3";
		
		public final static String EXT_NAME_IMAGE = ".jpg";

		/**
		 * The concatenation with EXT_NAME_IMAGE is folded at compile time, so the result is still
		 * a constant. Formatting with 3 gives "practive-3.jpg"; %d needs an integral argument, or
		 * String.format throws IllegalFormatConversionException.
		 */
		public final static String PRACTIVE_FILENAME = "practive-%d" + EXT_NAME_IMAGE;

		public final static String ASK_GRAFFITI_FILENAME = "ask_question_graffiti" + EXT_NAME_IMAGE;

		/**
		 * %s accepts any argument through its toString, so a group key "2" gives
		 * "discuss_graffiti-2.jpg".
		 */
		public final static String DISCUSS_GRAFFITI_FILENAME = "discuss_graffiti-%s" + EXT_NAME_IMAGE;
		
		public final static String SINGLE_SELECT_FILENAME = "single_select" + EXT_NAME_IMAGE;

		/**
		 * The .dat names here carry no placeholder and are used as written, without String.format.
		 */
		public final static String HOMEWORK_FILENAME = "homework_answer.dat";
		
		public final static String BARRAGE_GRAFFITI_FILENAME = "barrage_question" + EXT_NAME_IMAGE;
		
		/**
		 * Takes a string and then an integer, in that order: ("abc", 2) becomes "abc-2.jpg".
		 * Swapped arguments fail the %d conversion.
		 */
		public final static String PRACTIVE_MENTAL_ARITHMETIC_FILENAME = "%s-%d" + EXT_NAME_IMAGE;
		
		public final static String SUBJECTIVE_FILENAME = "subjective" + EXT_NAME_IMAGE;
		
		public final static String SUBJECTIVE_GRAFFITI_FILENAME = "subjective_graffiti" + EXT_NAME_IMAGE;
		
		public final static String HOMEWORK_TEACHER_FILENAME = "homework_replay.dat";
		
		/**
		 * The answer and replay templates differ only by prefix and extension. For "7", the image
		 * and audio names are "answer_7.jpg" and "answer_7.mp3", and the replay names follow the
		 * same pattern.
		 */
		public final static String HOMEWORK_ANSWER_FILENAME = "answer_%s" + EXT_NAME_IMAGE;
		
		public final static String HOMEWORK_ANSWER_AUDIO_FILENAME = "answer_%s" + EXT_NAME_AUDIO;
		
		public final static String HOMEWORK_REPLAY_FILENAME = "replay_%s" + EXT_NAME_IMAGE;
		
		public final static String HOMEWORK_REPLAY_AUDIO_FILENAME = "replay_%s" + EXT_NAME_AUDIO;
		
		public final static String CLASSROOM_REVIEW_FILENAME = "classroom_review.dat";
			
		public final static String MULTI_SELECT_FILENAME = "multi_select" + EXT_NAME_IMAGE;
		
		public final static String BATCHANSWER_FILENAME = "batchanswer" + EXT_NAME_IMAGE;
		
		public final static String JUDGE_FILENAME = "judge" + EXT_NAME_IMAGE;
		
		public final static String REPEAT_FILENAME = "repeat" + EXT_NAME_IMAGE;
		
		public final static String GRAB_ANSWER_FILENAME = "grab" + EXT_NAME_IMAGE;
		
		public final static String BARRAGE_FILENAME = "barrage" + EXT_NAME_IMAGE;
		
		public final static String ANSWER_WRITE_FILENAME = "answerwrite" + EXT_NAME_IMAGE;
		
		/**
		 * Unlike its neighbours, this name has no extension appended; any extension must be added
		 * where it is used.
		 */
		public final static String RECORDING_FILENAME = "repeat_question";
	}

	public class PointActDraw
	{
		public final static String ADD_NEWVIEW = "add_newview";

		public final static String REMOVE_VIEW = "remove_view";
		
		public final static String REMOVE_TEXTVIEW = "remove_textview";
	}
	
	public class GraffitiConfig 
	{
		/**
		 * Widths rise 2, 5, 10, 20, each roughly double the one before.
		 */
		public final static int PEN_WIDTH_FINE = 2;
		
		public final static int PEN_WIDTH_NORMAL = 5;
		
		public final static int PEN_WIDTH_THICK = 10;
		
		public final static int PEN_WIDTH_SUPER_THICK = 20;

		/**
		 * Colors are packed ARGB ints as android.graphics.Color uses them: 0xFF000000 is opaque
		 * black and 0xFFFFFFFF opaque white. As Java ints both are negative (-16777216 and -1), so
		 * a test such as color > 0 fails for both.
		 */
		public final static int PEN_DEFAULT_COLOR = 0xFF000000;

		public final static int BACKGROUND_DEFAULT_COLOR = 0xFFFFFFFF;

		/**
		 * Quality levels fall 90, 60, 30, a step of 30 each time.
		 */
		public final static int GRAFFITI_QUALITY_HIGH = 90;
		
		public final static int GRAFFITI_QUALITY_MEDIUM = 60;

		public final static int GRAFFITI_QUALITY_LOW = 30;
				
		/**
		 * Text sizes are not declared in size order: SMALL 32, NORMAL 40, BIG 52, LARGER 64.
		 */
		public final static int INSERT_TEXT_NORMAL = 40;
		
		public final static int INSERT_TEXT_BIG = 52;
		
		public final static int INSERT_TEXT_SMALL = 32;
	
		public final static int INSERT_TEXT_LARGER = 64;
		
		/**
		 * Alignment codes start at 1, not 0, so an int field left at its default 0 matches no
		 * alignment. Both axes reuse 1 to 3, so a value alone does not say which axis it belongs
		 * to.
		 */
		public final static int HORIZONTAL_LEFT = 1;
		
		public final static int HORIZONTAL_CENTER = 2;
		
		public final static int HORIZONTAL_RIGHT = 3;
		
		public final static int VERTICAL_TOP = 1;
		
		public final static int VERTICAL_MIDDLE = 2;
		
		public final static int VERTICAL_BOTTOM = 3;
	}
	
	public class DrawLine
	{
		public final static String DRAWLINE_DOWN = "drawline_down";
		
		public final static String DRAWLINE_POINT = "drawline_point";
		
		public final static String DRAWLINE_UP = "drawline_up";
	}
	
	public class InsertText
	{
		public final static String INERST_TEXT = "insert_text";
	}
	
	public class Practice
	{
		/**
		 * With 20 questions per page, 45 questions fill pages of 20, 20 and 5.
		 */
		public final static int PAGE_QUESTION_COUNT = 20;
	}
	
	public class Recording
	{
		/**
		 * REMIND_TIME 50 sits 10 below this limit of 60, on the same unscaled values.
		 * MIN_RECORD_TIME alone is a float, so comparing it with an int promotes the int to float.
		 */
		public final static int MAX_RECORD_TIME = 60;
		
		public final static float MIN_RECORD_TIME = 1;
		
		public final static int REMIND_TIME = 50;
	}
	
	public class Drawpic
	{
		public final static String DRAWPIC_UP = "drawpic_up";
		
		public final static String DRAWPIC_DOWN = "drawpic_down";
	}

	public class ControlMsgType
	{
		/**
		 * The two token codes 0x35 (53) and 0x36 (54) carry no 0x0100 base, unlike the rest of
		 * this class, which runs from 0x0101 to 0x0110.
		 */
		public final static int USER_LOGIN_TOKEN = 0x00000035;
		
		public final static int USER_LOGIN_TOKEN_FEEDBACK = 0x00000036;
		
		/**
		 * 0x0100 | 0x01 = 0x0101 (257). Because every index here stays below 0x100, OR and
		 * addition give the same result.
		 */
		public final static int USER_LOGIN = 0x0100 | 0x00000001;

		public final static int USER_LOGIN_FEEDBACK = 0x0100 | 0x00000002;

		public final static int CLASS_BEGINS = 0x0100 | 0x00000003;

		public final static int CLASS_BEGINS_FEEDBACK = 0x0100 | 0x00000004;

		public final static int CLASS_END = 0x0100 | 0x00000005;

		public final static int ACTIVE_CLASSROOM = 0x0100 | 0x00000006;

		public final static int SUBSCRIBE_CLASSROOM = 0x0100 | 0x00000007;

		public final static int PUBLISH_CLASSROOM = 0x0100 | 0x00000008;

		public final static int PUBLISH_CLASS_BEGIN = 0x0100 | 0x00000009;

		public final static int PUBLISH_CLASS_END = 0x0100 | 0x0000000A;

		public final static int READ_CLASSROOM = 0x0100 | 0x0000000B;

		public final static int READ_CLASSROOM_FEEDBACK = 0x0100 | 0x0000000C;

		public final static int READ_CLASS = 0x0100 | 0x0000000D;

		public final static int READ_CLASS_FEEDBACK = 0x0100 | 0x0000000E;

		public final static int READ_USER = 0x0100 | 0x0000000F;

		public final static int READ_USER_FEEDBACK = 0x0100 | 0x00000010;
	}

	public class TeacherMsgType
	{
		/**
		 * Teacher message codes use base 0x0200, so JOIN_CLASSROOM is 0x0201 (513). They stay
		 * apart from the 0x01xx control codes and the 0x03xx connection codes as long as indices
		 * stay under 0x100.
		 */
		public final static int JOIN_CLASSROOM = 0x0200 | 0x00000001;

		public final static int JOIN_CLASSROOM_FEEDBACK = 0x0200 | 0x00000002;

		public final static int EXIT_CLASSROOM = 0x0200 | 0x00000003;

		public final static int ANSWER_QUESTION_BEGIN = 0x0200 | 0x00000004;

		public final static int ANSWER_QUESTION_END = 0x0200 | 0x00000005;

		public final static int SWITCH_REFRESH_MODE = 0x0200 | 0x00000006;

		public final static int POST_ANSWER_PROCESS = 0x0200 | 0x00000007;

		public final static int POST_ANSWER = 0x0200 | 0x00000008;

		public final static int ASK_QUESTION_BEGIN = 0x0200 | 0x00000009;

		public final static int ASK_QUESTION_END = 0x0200 | 0x0000000A;

		public final static int GRAFFITI_CLEAR = 0x0200 | 0x0000000B;

		public final static int GRAFFITI_PEN_WIDTH = 0x0200 | 0x0000000C;

		public final static int GRAFFITI_PEN_COLOR = 0x0200 | 0x0000000D;

		public final static int GRAFFITI_DRAW_PATH = 0x0200 | 0x0000000E;

		public final static int GRAFFITI_UNDO = 0x0200 | 0x0000000F;

		public final static int DISCUSS_BEGIN = 0x0200 | 0x00000010;

		public final static int DISCUSS_END = 0x0200 | 0x00000011;

		public final static int JOIN_GROUP = 0x0200 | 0x00000012;

		public final static int EXIT_GROUP = 0x0200 | 0x00000013;

		public final static int BECOME_LEADER = 0x0200 | 0x00000014;

		public final static int POST_DISCUSS_DRAFT = 0x0200 | 0x00000015;

		public final static int POST_DISCUSS_RESULT = 0x0200 | 0x00000016;

		public final static int PUBLISH_GROUP_LEADER = 0x0200 | 0x00000017;

		public final static int PRACTIVE_BEGIN = 0x0200 | 0x00000018;
		
		public final static int PRACTIVE_END = 0x0200 | 0x00000019;
		
		public final static int GET_PRACTIVE_QUESTION = 0x0200 | 0x0000001A;
		
		public final static int GET_PRACTIVE_QUESTION_FEEDBACK = 0x0200 | 0x0000001B;
		
		/**
		 * Values are not declared in numeric order: 0x1D comes before 0x1C here, 0x39 sits among
		 * the 0x25 codes, and 0x2D and 0x2C follow 0x38. Scan the whole class for a free index
		 * before adding one.
		 */
		public final static int PUSH_RESOURCES = 0x0200 | 0x0000001D;
		
		public final static int POST_PRACTIVE_ANSWER = 0x0200 | 0x0000001C;
		
		public final static int PRACTIVE_MENTAL_ARITHMETIC_BEGIN = 0x0200 | 0x0000001E;
		
		public final static int PRACTIVE_MENTAL_ARITHMETIC_END = 0x0200 | 0x0000001F;
		
		public final static int POST_PRACTIVE_MENTAL_ARITHMETIC_ANSWER = 0x0200 | 0x00000020;
		
		public final static int LOCK_SCREEN = 0x0200 | 0x00000021;
		
		public final static int UNLOCK_SCREEN = 0x0200 | 0x00000022;
		
		public final static int SCHULTE_BEGIN = 0x0200 | 0x00000023;
		
		public final static int SCHULTE_END = 0x0200 | 0x00000024;
		
		public final static int POST_SCHULTE_ANSWER = 0x0200 | 0x00000025;
		
		public final static int QW_POST_SCHULTE_ANSWER = 0x0200 | 0x00000039;
		
		public final static int MEMORY_BEGIN = 0x0200 | 0x00000026;
		
		public final static int MEMORY_END = 0x0200 | 0x00000027;
		
		public final static int POST_MEMORY_ANSWER = 0x0200 | 0x00000028;
		
		public final static int GRAB_ANSWER_REPLAY = 0x0200 | 0x0000002F;
		
		public final static int ANSWER_WRITE_PROCESS = 0x0200 | 0x00000030;
		
		public final static int ANSWER_WRITE_RESULT = 0x0200 | 0x00000031;
		
		public final static int TAKE_SCREEN_IMAGES_REPLAY = 0x0200 | 0x0000002E;
		
		public final static int ANSWER_WRITE_COMMENT = 0x0200 | 0x00000032;
		
		public final static int COLLECT_PAPER = 0x0200 | 0x00000033;
		
		public final static int SCHULTE_CHN_BEGIN = 0x0200 | 0x00000034;
		
		public final static int SCHULTE_CHN_END = 0x0200 | 0x00000035;
		
		public final static int POST_SCHULTE_CHN_ANSWER = 0x0200 | 0x00000036;
		
		public final static int QW_SCHULTE_BEGIN = 0x0200 | 0x00000037;
		
		public final static int QW_SCHULTE_END = 0x0200 | 0x00000038;
		
		public final static int TAKE_SCREEN_IMAGES = 0x0200 | 0x0000002D;
		
		public final static int PUSH_SCREEN_IMAGES = 0x0200 | 0x0000002C;
		
		/**
		 * 0x0200 | 0x42 = 0x0242, the highest code in this class.
		 */
		public final static int READ_STUDENT_RESULTS = 0x0200 | 0x00000042;
		
		public final static int READ_STUDENT_RESULTS_FEEDBACK = 0x0200 | 0x00000043;
		
		/**
		 * This is the only String member among the int codes, so it cannot serve as a case in a
		 * switch on an int message type.
		 */
		public final static String CLOSE_ANSWER = "close_answer";
		
		/**
		 * 0x0240 and 0x0241 sit just below the student-results pair at 0x0242 and 0x0243.
		 */
		public final static int SUMMARY_DATA_INFORMATION = 0x0200 | 0x00000040;
		
		public final static int STATISTICAL_DATA_COLSE = 0x0200 | 0x00000041;
	}

	public class OtherMsgType 
	{
		/**
		 * Plain values 1 to 4 with no base; they fall below every based code above, so they never
		 * equal a 0x01xx, 0x02xx or 0x03xx value.
		 */
		public final static int PRESS_KEY_HOME = 1;

		public final static int PRESS_KEY_LONG_HOME = 2;
		
		public final static int CLOSE_QUESTION_PAGE = 3;
		
		public final static int SET_ACTIVITY_FOREGROUND = 4;
	}

	public class SocketConfig
	{
		/**
		 * 1024 * 1024 = 1048576, well inside int range.
		 */
		public final static int MAX_BODY_SIZE = 1024 * 1024; // 1024K

		public final static int CONNECT_TIMEOUT = 15 * 1000; // 15s

		public final static int SHAKE_TIMEOUT = 30 * 1000; // 30s

		/**
		 * 10 * 1000 = 10000, one third of SHAKE_TIMEOUT's 30000.
		 */
		public final static int HEART_INTERVAL = 10 * 1000; // 10s

		public final static int SEND_TIMEOUT = 60 * 1000; // 60s

		/**
		 * Unlike the timeouts above, this has no * 1000 factor, so it is not on their millisecond
		 * scale.
		 */
		public final static int RECONNECT_WAIT_MAX_TIME = 60;
	}

	public class IntentDataKey
	{
		public final static String SHEET_ID = "sheet_id";

		public final static String FILE_ID = "file_id";

		public final static String SHEET = "sheet";

		public final static String RESOURCES_COUNT = "resource_count";

		public final static String RESOURCE_URL = "resource_url";

		public final static String MATERIAL_CODE = "materialcode";
		
		public final static String USER_CODE = "user_code";
		
		public final static String SUBJECT_CODE = "subjectcode";
		
		public final static String TASK_ID = "task_id";
		
		public final static String ANSWER_QUESTION = "answer_question";
		
		public final static String START_TIME = "start_time";
		
		public final static String CLASS_CODE = "class_code";
		
		public final static String TIME_LIMIT = "time_limit11";
		
		public final static String QUESTION_TYPE = "question_type";
		
		public final static String TASK_DATE = "task_date";
		
		public final static String RESPONSE_TIME = "response_time";
		
		public final static String LESSON_CODE = "lesson_code";
		
		public final static String LESSONS = "lessons";
		
		public final static String LESSON_CODES = "lesson_codes";
		
		public final static String SERVER = "server";
		
		public final static String PORT = "port";
		
		/**
		 * Same string as SHEET, so in one container both names address a single entry, and putting
		 * both leaves only the value stored last.
		 */
		public final static String ASSIGN_SHEET = "sheet";
		
		public final static String ASSIGN_CHAPTER = "chapter";
		
		public final static String ASSIGN_TEACHIVE = "teachive";
		
		public final static String ASSIGN_CLASS = "class";
		
		public final static String HANDLER = "handler";
		
		public final static String FINISH_FLAG = "finished";
		
		public final static String ERRCODE = "errcode";
		
		public final static String ERRINFO = "errinfo";
		
		public final static String USERTOKEN = "usertoken";
		
		public final static String IDENTITY = "identity";
		
		public final static String HOMEWORK = "homework";
		
		public final static String GROUPS = "groups";
		
		public final static String GROUP_INDEX = "group_index";
		
		public final static String IMAGE_DATA = "image_data";
		
		public final static String IMAGE_FILENAME = "filename";
		
		public final static String LIMIT_TIME = "limit_time";
		
		public final static String PRACTIVE_INDEX = "practive_index";
		
		public final static String REFRESH_MODE = "refresh_mode";
		
		public final static String POST_FLAG = "post_flag";
		
		public final static String PRACTIVE_QUESTIONES = "practive_questiones";
				
		public final static String REPLY_SHEET_INDEX = "reply_sheet_index";
		
		public final static String ANNEX_TYPE = "annex_type";
		
		public final static String ANNEX_ID = "annex_id";
		
		public final static String GROUP = "group";
		
		public final static String LESSON = "lesson";
		
		public final static String REPLAY_CLASS = "replayclass";
		
		public final static String SPECIFICATION = "specification";
		
		public final static String PRACTIVE_COUNT = "practive_count";
		
		public final static String PRACTIVE_UNIQUE_KEY = "practive_unique_key";

		public final static String STATISTICAL_DATA = "statistical_data";

		public final static String AVERAGE_TIME = "average_time";
		
		public final static String LONGEST_TIME = "longest_time";
		
		public final static String REALMS = "realms";
		
		public final static String RESOURCES = "resources";
		
		public final static String MEMORY_COUNT = "memory_count";
		
		public final static String MEMORY_WORDS = "memory_words";
		
		public final static String MEMORY_SHOW_COUNT = "memory_show_count";
		
		public final static String MEMORY_SHOW_INTERVAL = "memory_show_interval";
		
		public final static String MEMORY_SHOW_TIME = "memory_show_time";
		
		public final static String MEMORY_INPUT_TYPE = "memory_input_type";
		
		public final static String USER_NAME = "user_name";
		
		public final static String ASWRITE_RESULT_LIST = "aswrite_result_list";
		
		public final static String SCREEN_IMAGE_COUNT = "screen_image_count";
		
		public final static String SCREEN_IMAGE_DATA = "screen_image_data";
		
		public final static String SCREEN_IMAGE_INDEX = "screen_image_index";
		
		public final static String SCHULTE_SCORE = "schulte_score";
		
		public final static String SCHULTE_NUMBER = "schulte_number";
		
		public final static String SCHULTE_TYPE = "schulte_type";
		
		public final static String SCHULTE_INFO = "schulte_info";
		
		public final static String SCHULTE_NAME = "schulte_name";
		
		public final static String SCHULTE_SIZE = "schulte_size";
		
		public final static String SCHULTE_MODEL = "schulte_model";
		
		public final static String SCHULTE_CHN_TIP = "schulte_chn_tip";
		
		public final static String SCHULTE_CHN_ARTICLE = "schulte_chn_article";
		
		public final static String ANSWERS_TOTAL_STUDENTS = "answers_total_students";
		
		public final static String SCHULTE_COMPLETE_TIME = "schulte_complete_time";
		
		public final static String SCHULTE_COMPLETE_CURRENT_DATE = "schulte_complete_current_date";
		
		public final static String QW_SCHULTE_TYPE = "qw_schulte_type";
		
		public final static String SCHOOL_SERVER = "school_server";
		
		public final static String FAMILY_SERVER = "family_server";
		
		public final static String DISCUSS_COLLECT = "discuss_collect";
		
		public final static String DISCUSS_DRAFT = "discuss_draft";
		
		public final static String DISCUSS_DRAFTS = "discuss_drafts";
		
		public final static String CLASSROOM_REVIEW = "classroom_review";
	}

	/**
	 * These paths are relative with no leading slash, so the base they are joined to must end in
	 * '/'. With a base ending ".../api/", AUTH_URL becomes ".../api/service/user/authorize.aspx".
	 */
	public class HomeworkApiUrl
	{
		public final static String AUTH_URL = "service/user/authorize.aspx";

		public final static String SUBJECT_URL = "service/base/subjects.aspx";

		public final static String CLASSES_URL = "service/base/clazzes.aspx";

		public final static String CHAPTERS_URL = "service/base/chapters.aspx";

		public final static String SHEET_URL = "service/base/sheets.aspx";

		public final static String QUESTIONS_URL = "service/base/questions.aspx";

		public final static String REALMS_URL = "service/base/realms.aspx";

		public final static String GET_STUDENTS_URL = "service/base/students.aspx";

		public final static String ASSIGN_HOMEWORK_URL = "service/agenda/assign.aspx";

		public final static String DELETE_HOMEWORK_URL = "service/agenda/remove.aspx";

		public final static String GET_ASSIGN_HOMEWORK_URL = "service/agenda/engage.aspx";

		public final static String TEACHIVE_URL = "service/agenda/teachive.aspx";

		public final static String CORRECTED_URL = "service/answer/corrected.aspx";

		public final static String REPLY_URL = "service/answer/reply.aspx";

		public final static String REVEAL_URL = "service/answer/reveal.aspx";

		public final static String SCHEDULE_URL = "service/answer/schedule.aspx";

		public final static String REPLAY_CLASS_URL = "service/opinion/replayclass.aspx";

		public final static String REPLAY_SHEET_URL = "service/opinion/replaysheet.aspx";

		public final static String TCREPLAY_URL = "service/opinion/tcreplay.aspx";

		public final static String DOWNLOAD_URL = "service/file/download.aspx";

		public final static String UPLOAD_REQUEST = "service/file/uprequest.aspx";

		public final static String UPLOAD_CONTENT = "service/file/upcontent.aspx";

		public final static String UPLOAD_FINISHED = "service/file/upfinish.aspx";
	}

	public class VersionInfo
	{
		/**
		 * Private, so outside code reaches this base only through VERSION_URL, which is built by
		 * constant concatenation and inlined into callers like every other value here.
		 */
		private final static String SERVER_URL = "http://www.appvendor.example/";

		public final static String VERSION_URL = SERVER_URL + "activeclass/version.html";

		/**
		 * The two saved file names differ, so both files can sit in one directory.
		 */
		public final static String DOWNLOAD_SAVE_FILENAME = "allrun.active.class.apk";

		public final static String DOWNLOAD_TEACHER_SAVE_FILENAME = "allrun.homework.teacher.apk";
	}

}

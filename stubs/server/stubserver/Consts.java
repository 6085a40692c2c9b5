// Stand-in for the app's backend server, which can't be had: the constants it shares with the app's DTOs.
package stubserver;

/**
 * Values shared with the rebuilt client classes (ref/server.md 3.6), equal to the app's constants of
 * the same names.
 * The seed data in stubs/seed/*.json uses these values too.
 */
public final class Consts {

	private Consts() {
	}

	// com.ralriro.entity.APICode
	public static final int API_USER_NEED_LOGIN = 1;
	public static final int API_USER_BUSY = 2;
	public static final int API_SESSION_INVALID = 5;
	public static final int API_BALANCE_UNENOUGH = 6;
	public static final int API_USER_UNKNOWN = 10;
	public static final int API_VISITOR_LOGIN = 11;
	public static final int API_POWER_UNENOUGH = 12;

	// BaseType
	public static final String BOOLEAN_TRUE = "true";
	public static final String BOOLEAN_FALSE = "false";

	// ExamStatusConstants
	public static final Integer STATUS_NORMAL = 1;

	// QRDTO
	public static final Integer QR_TYPE_BOOK = 1;
	public static final Integer QR_TYPE_PAPER_EXAMCARD = 2;
	public static final Integer QR_TYPE_PAPER_EXAMPAPER = 3;
	public static final Integer QR_TYPE_AUTH_CARD = 4;
	public static final Integer QR_PERMISSION_NULL = 0;

	// UserDTO (student = 1 has no client constant)
	public static final Integer USER_LOGINTYPE_SESSIONID = 1;
	public static final Integer USER_LOGINTYPE_MOBILE = 2;
	public static final Integer USER_SEX_MAN = 1;
	public static final Integer USER_SEX_WOMAN = 2;
	public static final Integer USER_TYPE_STUDENT = 1;
	public static final Integer USER_TYPE_TEACHER = 2;
	public static final Integer USER_TYPE_ADMIN = 3;

	// SendSmsDTO
	public static final Integer USE_TYPE_REG = 1;
	public static final Integer USE_TYPE_RESET_PWD = 2;

	// UserExcerciseDTO
	public static final Integer USEREXCERCISE_EXCERTYPE_SMART = 1;
	public static final Integer USEREXCERCISE_EXCERTYPE_SPECIAL = 2;
	public static final Integer USEREXCERCISE_EXCERTYPE_MISTAKE = 3;
	public static final Integer USEREXCERCISE_EXCERTYPE_REALLY = 4;
	public static final Integer USEREXCERCISE_EXCERTYPE_SIMULATION = 5;

	// UserFavoriteDTO, UserNoteDTO, CommentDTO
	public static final Integer USERFAVORITE_TARGETTYPE_EXAMITEM = 1;
	public static final Integer USERFAVORITE_TARGETTYPE_KNOWLEDGE = 2;
	public static final Integer USERNOTE_TARGETTYPE_KNOWLEDGE = 2;
	public static final Integer COMMENT_TARGETTYPE_STATUSES = 3;
	public static final Integer COMMENT_TARGETTYPE_COMMENT = 4;

	// ChannelDTO (userprogress type; 2/3/4 are the client code's own string types)
	public static final Integer TYPE_EXERCISE_NUM = 5;
	public static final Integer TYPE_KNOWLEDGES_VIEW = 6;

	// BaseInfoDTO (99 = undergraduate major, from the client code)
	public static final Integer BASEINFO_TYPE_COLLEGE = 1;
	public static final Integer BASEINFO_TYPE_PROFESSION = 2;

	// BookAuthDTO (valid unused = 1 has no client constant)
	public static final Integer BOOKAUTH_STATUS_INVALID = 0;
	public static final Integer BOOKAUTH_STATUS_VALID = 1;
	public static final Integer BOOKAUTH_STATUS_USE = 2;

	// ResourceDTO (CrCodeDTO.type uses the same values)
	public static final Integer RESOURCE_TYPE_VEDIO = 1;
	public static final Integer RESOURCE_TYPE_SOUND = 2;
	public static final Integer RESOURCE_TYPE_PDF = 3;
	public static final Integer RESOURCE_TYPE_RICHTEXT = 4;
	public static final Integer RESOURCE_TYPE_IMG = 5;
	public static final Integer RESOURCE_TYPE_BOOK_QRCODE = 6;
	public static final Integer RESOURCE_TYPE_BOOK_INTRO = 7;
	public static final Integer RESOURCE_TYPE_CLASSROOM_INTRO = 8;
	public static final Integer RESOURCE_TYPE_TEACHER_AUDIT = 9;
	public static final Integer RESOURCE_TYPE_VIRTUAL_BOOK = 10;
	public static final Integer RESOURCE_TYPE_VIRTUAL_CLASSES = 11;
	public static final Integer RESOURCE_TYPE_MODULE = 12;

	// CourseDTO: course id of politics; courseIsMath is true for 2, 3, 4
	public static final Integer COURSE_TYPE_PUBLIC = 1;
	public static final Integer COURSE_TYPE_SPECIAL = 2;
	public static final Long COURSE_ZHENGZHI = 1L;
	public static final Long[] COURSE_MATHS = { 2L, 3L, 4L };

	// UserOrderDTO, SuggestionDTO, EventDetailDTO
	public static final Integer USERORDER_ORDERTYPE_BUY_CR = 1;
	public static final Integer SUGGESTION_TYPE_TEACHER_APPLY = 1;
	public static final Integer SUGGESTION_STATUS_UNDEAL = 0;
	public static final Integer ACTION_RESOURCE_VEDIO = 1;

	// ExamPaperDTO
	public static final Integer EXAMPAPER_PAPERTYPE_REALLY = 1;
	public static final Integer EXAMPAPER_PAPERTYPE_EXERCISE = 2;
	public static final Integer EXAMPAPER_PAPERTYPE_SIMULATION = 3;
	public static final Integer EXAMPAPER_PAPERTYPE_SUIT = 4;

	// ExamItemDTO
	public static final Integer EXAMITEM_ANSWERTYPE_SINGLE = 0;
	public static final Integer EXAMITEM_ANSWERTYPE_MULTIPLE = 1;
	public static final Integer EXAMITEM_ANSWERTYPE_BLANKS = 2;
	public static final Integer EXAMITEM_ANSWERTYPE_JUDGE = 3;
	public static final Integer EXAMITEM_ANSWERTYPE_SYNTHESIS = 4;
	public static final Integer EXAMITEM_ANSWERTYPE_PROGRAM = 5;
	public static final Integer EXAMITEM_ANSWERTYPE_SYNTHESIS_ANSWER = 7;
	public static final String[] ANSWER_TYPE_TEXT = { "单选题", "多选题", "填空题", "判断题", "综合题", "编程题", "材料题", "综合题" };
	public static final Integer EXAMITEM_TYPE_TRUE = 1;
	public static final Integer EXAMITEM_TYPE_EXERCISE = 2;
	public static final Integer EXAM_ITEM_IN_FAVORITE = 1;
	public static final Integer EXAM_ITEM_OUT_FAVORITE = 0;

	// ExamAnswerDTO
	public static final Integer EXAMANSWER_TRUEOPTION_MISTAKE = 0;
	public static final Integer EXAMANSWER_TRUEOPTION_RIGHT = 1;
	public static final Integer EXAMANSWER_TYPE_COMM = 0;
	public static final Integer EXAMANSWER_TYPE_ERROR = 1;
	public static final Integer EXAMANSWER_TYPE_STANDARD = 2;
	public static final Integer EXAMANSWER_TYPE_SUBJECTIVE = 3;
}

/*
 * Keeps either a question list or the answers of one question, for whichever screen started it,
 * and reports each result through one listener. A start method records its query, clears loaded
 * data and fetches the first page; refreshNewData and loadMoreData then reload or extend in that
 * same mode. A generation counter drops replies from superseded loads, and a loading flag stops
 * overlapping page requests. Loaded questions are written to a local content provider table, which
 * getQuestion reads before asking the server. User info is cached in static maps shared by all
 * instances.
 */
package com.valrevio.kdtk.circle;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.provider.SQLiteProvider;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.google.gson.reflect.TypeToken;
import com.ralriro.tool.series.SerializableTool;
import com.yt.ytdeep.client.dto.CommentDTO;
import com.yt.ytdeep.client.dto.StatusesDTO;
import com.yt.ytdeep.client.dto.UserDTO;
import com.valrevio.kdtk.sdk.service.CircleService;
import com.valrevio.kdtk.sdk.service.UserService;
import com.valrevio.kdtk.sqlite.entity.CircleEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 圈子数据加载: 问题列表(按科目、相关目标、讨论区分页,我的提问/回答)与一个问题的回答及评论。
 * 加载过的问题存入本地 circle 表(_id 为问题 id),问题详情页先从这里取。
 */
public class CircleDataLoader {

	/**
	 * 加载回调
	 */
	public static abstract class DataFetchListener {

		/** 新的加载开始,已加载的数据已清空 */
		public void onDataCacheClear() {
		}

		/**
		 * success is false when the request failed; hasNewData tells adapters whether to redraw.
		 */
		public abstract void onDataFetchComplete(boolean success, boolean hasNewData);
	}

	/**
	 * The mode decides which query refreshNewData and loadMoreData repeat. Only MODE_ANSWER fills
	 * answers; the other modes fill questions.
	 */
	public static final int MODE_COURSE = 0;
	public static final int MODE_ANSWER = 1;
	public static final int MODE_MY_QUESTION = 2;
	public static final int MODE_MY_ANSWER = 3;
	public static final int MODE_TARGET = 4;
	public static final int MODE_DISCUSS = 5;

	private static final int PAGE_SIZE = 20;

	private static final Type QUESTION_LIST = new TypeToken<List<StatusesDTO>>() {
	}.getType();
	private static final Type COMMENT_LIST = new TypeToken<List<CommentDTO>>() {
	}.getType();

	// 用户信息(头像)各页面共用,同一用户只请求一次
	private static final Map<Long, UserDTO> users = new HashMap<Long, UserDTO>();
	/**
	 * Maps each user id with a request in flight to every listener waiting on it, so many rows for
	 * one user send a single request.
	 */
	private static final Map<Long, List<DataFetchListener>> userRequests = new HashMap<Long, List<DataFetchListener>>();

	private final Context context;
	private final CircleService service;
	/**
	 * Stays -1 until a start method runs, and refreshNewData does nothing while it is -1.
	 */
	private int dataMode = -1;
	// 每次新的加载加一,旧请求的回复丢弃
	private int generation;
	/**
	 * Set when a request is sent and cleared only by a reply for the current generation.
	 */
	private boolean loading;
	private DataFetchListener listener;

	private ArrayList<Long> courseIds;
	private Long targetId;
	private Integer targetType;
	private Long userId;
	private long discussId;
	private Long questionId;

	private final ArrayList<StatusesDTO> questions = new ArrayList<StatusesDTO>();
	/**
	 * Holds questions fetched one at a time by getQuestion, apart from the list, so a list reload
	 * does not drop them.
	 */
	private final Map<Long, StatusesDTO> details = new HashMap<Long, StatusesDTO>();
	private final ArrayList<CommentDTO> answers = new ArrayList<CommentDTO>();
	/**
	 * Keyed by the id of the answer each comment targets.
	 */
	private final Map<Long, List<CommentDTO>> comments = new HashMap<Long, List<CommentDTO>>();

	public CircleDataLoader(Context context) {
		this.context = context;
		this.service = BeanManager.getBean(CircleService.class);
	}

	public int getDataMode() {
		return dataMode;
	}

	public ArrayList<StatusesDTO> getQuestions() {
		return questions;
	}

	public ArrayList<CommentDTO> getAnswers() {
		return answers;
	}

	/**
	 * 一个回答下的评论
	 */
	public List<CommentDTO> getComments(Long answerId) {
		List<CommentDTO> list = comments.get(answerId);
		return list != null ? list : new ArrayList<CommentDTO>();
	}

	public void startFetchQuestionList(ArrayList<Long> courseIds, DataFetchListener l) {
		this.courseIds = courseIds;
		start(MODE_COURSE, l);
	}

	public void startFetchTargetQuestionList(Long targetId, Integer targetType, DataFetchListener l) {
		this.targetId = targetId;
		this.targetType = targetType;
		start(MODE_TARGET, l);
	}

	public void startFetchDiscussList(long discussId, DataFetchListener l) {
		this.discussId = discussId;
		start(MODE_DISCUSS, l);
	}

	public void startFetchMyQuestionList(Long userId, DataFetchListener l) {
		this.userId = userId;
		start(MODE_MY_QUESTION, l);
	}

	public void startFetchMyAnswerList(Long userId, DataFetchListener l) {
		this.userId = userId;
		start(MODE_MY_ANSWER, l);
	}

	public void startFetchAnswerList(Long questionId, DataFetchListener l) {
		this.questionId = questionId;
		start(MODE_ANSWER, l);
	}

	private void start(int mode, DataFetchListener l) {
		dataMode = mode;
		listener = l;
		// The generation is bumped before clearing, so replies to the previous query are ignored
		// even if they arrive after this load starts.
		generation++;
		questions.clear();
		answers.clear();
		comments.clear();
		if (listener != null) {
			listener.onDataCacheClear();
		}
		refreshNewData();
	}

	/**
	 * 重新加载第一页
	 */
	public void refreshNewData() {
		if (dataMode == MODE_ANSWER) {
			fetchAnswers();
		} else if (dataMode >= 0) {
			fetchQuestions(null);
		}
	}

	/**
	 * 加载下一页: 只有按科目、相关目标和讨论区的列表分页
	 */
	public void loadMoreData() {
		if (loading) {
			return;
		}
		// Pages are keyed by the id of the last loaded question. The other modes load everything
		// in one request, so load-more there just reports success with no new data.
		if ((dataMode == MODE_COURSE || dataMode == MODE_TARGET || dataMode == MODE_DISCUSS) && questions.size() > 0) {
			fetchQuestions(questions.get(questions.size() - 1).getId());
		} else {
			complete(true, false);
		}
	}

	private void complete(boolean success, boolean hasNewData) {
		if (listener != null) {
			listener.onDataFetchComplete(success, hasNewData);
		}
	}

	private void fetchQuestions(final Long lastId) {
		loading = true;
		final int gen = generation;
		INetDataHandler<List<StatusesDTO>> handler = new INetDataHandler<List<StatusesDTO>>() {

			@Override
			public void bizSuccess(List<StatusesDTO> list) {
				if (gen != generation) {
					return;
				}
				loading = false;
				// A first-page reply replaces the list; a later page appends to it.
				if (lastId == null) {
					questions.clear();
				}
				if (list != null) {
					questions.addAll(list);
					for (StatusesDTO q : list) {
						saveQuestion(q);
					}
				}
				// The first page always counts as new data, a later page only when it is
				// non-empty. For example, an empty page after 40 questions reports success with no
				// new data, which marks the end.
				complete(true, lastId == null || (list != null && list.size() > 0));
			}

			@Override
			public boolean bizFail(RPCResult<List<StatusesDTO>> result, NetResponse<List<StatusesDTO>> response) {
				// A failure for a superseded load is ignored entirely.
				if (gen == generation) {
					loading = false;
					complete(false, false);
				}
				return false;
			}
		};
		switch (dataMode) {
		case MODE_COURSE:
			service.queryQuestionList(lastId, courseIds, PAGE_SIZE, handler);
			break;
		case MODE_TARGET:
			service.queryQuestionListByTarget(targetId, targetType, lastId, PAGE_SIZE, handler);
			break;
		case MODE_DISCUSS:
			service.queryQuestionByDisscussId(discussId, lastId, handler);
			break;
		// The user modes ignore lastId and PAGE_SIZE and send a null cursor.
		case MODE_MY_QUESTION:
			service.queryQuestionByUserCreate(userId, null, handler);
			break;
		default:
			service.queryQuestionByUserReply(userId, null, handler);
			break;
		}
	}

	/**
	 * 回答(评论问题的 CommentDTO)与回答下的评论一并取回
	 */
	private void fetchAnswers() {
		loading = true;
		final int gen = generation;
		service.queryComments(questionId, new BaseNetCallBack<List<CommentDTO>>(new INetDataHandler<List<CommentDTO>>() {

			@Override
			public void bizSuccess(final List<CommentDTO> answerList) {
				if (gen != generation) {
					return;
				}
				// Comments are requested only after the answers arrive. Both lists are replaced
				// together, so new answers are never paired with old comments.
				service.queryCommentList(questionId, new BaseNetCallBack<List<CommentDTO>>(new INetDataHandler<List<CommentDTO>>() {

					@Override
					public void bizSuccess(List<CommentDTO> commentList) {
						if (gen != generation) {
							return;
						}
						loading = false;
						answers.clear();
						comments.clear();
						if (answerList != null) {
							answers.addAll(answerList);
						}
						if (commentList != null) {
							// Groups comments by target id. For example, comments targeting
							// answers 7, 7 and 9 give 7 mapped to two comments and 9 mapped to
							// one.
							for (CommentDTO c : commentList) {
								List<CommentDTO> list = comments.get(c.getTargetId());
								if (list == null) {
									list = new ArrayList<CommentDTO>();
									comments.put(c.getTargetId(), list);
								}
								list.add(c);
							}
						}
						complete(true, true);
					}

					@Override
					public boolean bizFail(RPCResult<List<CommentDTO>> result, NetResponse<List<CommentDTO>> response) {
						return answerFail(gen, result);
					}
				}, COMMENT_LIST));
			}

			@Override
			public boolean bizFail(RPCResult<List<CommentDTO>> result, NetResponse<List<CommentDTO>> response) {
				return answerFail(gen, result);
			}
		}, COMMENT_LIST));
	}

	private boolean answerFail(int gen, RPCResult<?> result) {
		if (gen == generation) {
			loading = false;
			// Business errors show the server's message; system and network errors show nothing
			// here.
			if (!result.isSystemLevelError() && !result.isNetWorkError()) {
				CustomToast.showToast(result.getMsg());
			}
			complete(false, false);
		}
		return false;
	}

	/**
	 * 已加载或本地存过的问题直接返回;否则向服务器请求,完成后通知 l(l 为 null 时不请求)
	 */
	public StatusesDTO getQuestion(final long id, final DataFetchListener l) {
		// Lookup order is the current list, then singly fetched details, then the local table,
		// then the server.
		for (StatusesDTO q : questions) {
			if (q.getId() != null && q.getId() == id) {
				return q;
			}
		}
		StatusesDTO q = details.get(id);
		if (q == null) {
			q = readQuestion(id);
		}
		// With no listener the method only reads the caches and never sends a request.
		if (q != null || l == null) {
			return q;
		}
		ArrayList<Long> ids = new ArrayList<Long>();
		ids.add(id);
		service.queryQuestionDetails(ids, new BaseNetCallBack<List<StatusesDTO>>(new INetDataHandler<List<StatusesDTO>>() {

			@Override
			public void bizSuccess(List<StatusesDTO> list) {
				if (list != null) {
					for (StatusesDTO dto : list) {
						details.put(dto.getId(), dto);
						saveQuestion(dto);
					}
				}
				// New data is reported only if the reply held the requested id.
				l.onDataFetchComplete(true, details.containsKey(id));
			}

			@Override
			public boolean bizFail(RPCResult<List<StatusesDTO>> result, NetResponse<List<StatusesDTO>> response) {
				l.onDataFetchComplete(false, false);
				return false;
			}
		}, QUESTION_LIST));
		// Null here means the fetch is under way, and the caller learns the result through the
		// listener.
		return null;
	}

	/**
	 * 已取过的用户直接返回;否则请求,完成后通知 l(l 为 null 时不请求)
	 */
	public UserDTO getUserInfo(final Long userId, DataFetchListener l) {
		if (userId == null) {
			return null;
		}
		UserDTO user = users.get(userId);
		if (user != null || l == null) {
			return user;
		}
		List<DataFetchListener> waiting = userRequests.get(userId);
		// Another row already asked for this user, so the listener is queued instead of a second
		// request being sent.
		if (waiting != null) {
			waiting.add(l);
			return null;
		}
		waiting = new ArrayList<DataFetchListener>();
		waiting.add(l);
		userRequests.put(userId, waiting);
		UserService userService = BeanManager.getBean(UserService.class);
		userService.queryUserInfo(userId, new INetDataHandler<UserDTO>() {

			@Override
			public void bizSuccess(UserDTO dto) {
				if (dto != null) {
					users.put(userId, dto);
				}
				// When the service returns no user, nothing is cached and a later call requests
				// again.
				notifyUser(userId, true, dto != null);
			}

			@Override
			public boolean bizFail(RPCResult<UserDTO> result, NetResponse<UserDTO> response) {
				notifyUser(userId, false, false);
				return false;
			}
		});
		return null;
	}

	private static void notifyUser(Long userId, boolean success, boolean hasData) {
		// Removing the entry lets a user whose request failed be requested anew on the next call.
		List<DataFetchListener> waiting = userRequests.remove(userId);
		if (waiting != null) {
			for (DataFetchListener each : waiting) {
				each.onDataFetchComplete(success, hasData);
			}
		}
	}

	private Uri circleUri() {
		return Uri.withAppendedPath(SQLiteProvider.getBaseContentUri(context), CircleEntity.TABLE);
	}

	/**
	 * 存入本地 circle 表,已有则更新
	 */
	private void saveQuestion(StatusesDTO q) {
		if (q.getId() == null) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(CircleEntity.COLUMN_DBID, q.getId());
		cv.put(CircleEntity.COLUMN_CID, q.getCourseId());
		cv.put(CircleEntity.COLUMN_TID, q.getTargetId());
		cv.put(CircleEntity.COLUMN_TTYPE, q.getTargetType());
		cv.put(CircleEntity.COLUMN_TYPE, CircleEntity.TYPE_QUESTION);
		cv.put(CircleEntity.COLUMN_CONTENT, SerializableTool.serialize(q));
		cv.put(CircleEntity.COLUMN_UPVOTE, q.getUpvote());
		cv.put(CircleEntity.COLUMN_DOWNVOTE, q.getDownvote());
		cv.put(CircleEntity.COLUMN_REPLYCNT, q.getReplyCount());
		cv.put(CircleEntity.COLUMN_GMTCREATE, q.getGmtCreate() == null ? null : q.getGmtCreate().getTime());
		ContentResolver resolver = context.getContentResolver();
		// Updates by id first. When no row matches, the row is inserted with the id also stored as
		// its key.
		if (resolver.update(Uri.withAppendedPath(circleUri(), "" + q.getId()), cv, null, null) == 0) {
			cv.put(CircleEntity.COLUMN_ID, q.getId());
			resolver.insert(circleUri(), cv);
		}
	}

	/**
	 * 本地存的问题;赞、踩与回答数以表中的列为准(投票后只更新了列)
	 */
	private StatusesDTO readQuestion(long id) {
		// Only rows of the question type match, so a row of another type with the same id is not
		// returned.
		Cursor c = context.getContentResolver().query(Uri.withAppendedPath(circleUri(), "" + id), null,
				CircleEntity.COLUMN_TYPE + " = ?", new String[] { "" + CircleEntity.TYPE_QUESTION }, null);
		if (c == null) {
			return null;
		}
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			StatusesDTO q = SerializableTool.deserialize(c.getString(c.getColumnIndex(CircleEntity.COLUMN_CONTENT)),
					StatusesDTO.class);
			q.setUpvote(c.getInt(c.getColumnIndex(CircleEntity.COLUMN_UPVOTE)));
			q.setDownvote(c.getInt(c.getColumnIndex(CircleEntity.COLUMN_DOWNVOTE)));
			q.setReplyCount(c.getInt(c.getColumnIndex(CircleEntity.COLUMN_REPLYCNT)));
			return q;
		} finally {
			c.close();
		}
	}
}

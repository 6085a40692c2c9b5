/*
 * Holds one practice session: the ordered per-question answer records, the time used, the paper
 * identity, and a cache of question content that fills as questions are fetched from
 * ExamItemService. The UI asks for a question by position through getExamItemByIndex. A miss
 * starts a request, and the result comes back through OnExamDataLoadListener, which may call
 * getExamItemByIndex again while the delivering flag is set. Answers go through examItemOperate or
 * ExamItemZongheOperate and are written to the local ExamDAO, and getLocalExerciseModel rebuilds a
 * session from those records. Only non-transient fields survive Java serialization, so after
 * restore the cache, in-flight set and listener start empty.
 */
package com.valrevio.kdtk.exam.model;

import com.ralriro.tool.StringUtil;
import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.ExamItemDTO;
import com.yt.ytdeep.client.dto.ExamPaperDTO;
import com.yt.ytdeep.client.dto.UserExcerciseDTO;
import com.valrevio.kdtk.baidu.player.VideoItem;
import com.valrevio.kdtk.exam.operate.ExamItemZongheOperate;
import com.valrevio.kdtk.exam.operate.ExamOperate;
import com.valrevio.kdtk.sdk.service.ExamItemService;
import com.valrevio.kdtk.sqlite.dao.ExamDAO;
import com.valrevio.kdtk.sqlite.dao.ExamDAOImpl;
import com.valrevio.kdtk.sqlite.entity.ExcerciseEntity;
import com.valrevio.kdtk.sqlite.entity.PaperEntity;
import com.valrevio.kdtk.sqlite.entity.SelectionEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 一次练习的数据: 试卷信息、各题作答、用时; 题目按需从服务端加载并缓存
 */
public class ExerciseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All three keys hold the same string, so a model stored under one name can be read under
	 * either of the others.
	 */
	public static final String PARAM_KEY = "exercise_model";
	public static final String EXERCISE_MODEL_KEY = PARAM_KEY;
	public static final String KEY_EXERCISE_MODEL = PARAM_KEY;

	/** 收藏题目浏览 */
	public static final int EXERCISE_TYPE_FAVORITE = 101;

	/**
	 * 题目数据加载监听
	 */
	public interface OnExamDataLoadListener {
		void onExamDataLoadSuccess(int position, ExamItemDTO dataItem);

		void onExamDataLoadFailure(int position);
	}

	private Long paperId;
	private Integer exerciseType;
	private String title;
	private String idSign;
	private String filePath;
	/**
	 * The position in this array is the question number used by every index-based method. It
	 * starts empty so length checks work on a model built with the no-argument constructor.
	 */
	private ExamOperate[] operateArr = new ExamOperate[0];
	private int startIndex;
	/** 已用时间(毫秒) */
	private int usedTime;
	/**
	 * Defaults to the moment of construction; getLocalExerciseModel overwrites it with the saved
	 * start time when one exists.
	 */
	private Date startDate = new Date();

	/**
	 * The fields from here down are transient. After deserialization they are null, false or 0,
	 * and the maps are recreated on demand by items() and requestExamItem.
	 */
	private transient ArrayList<VideoItem> videoList;
	private transient OnExamDataLoadListener onExamDataLoadListener;
	private transient boolean autoRequestNextExercise;
	private transient Map<Long, ExamItemDTO> examItemMap;
	private transient Set<Long> loadingIds;
	/** 最近一次取题的位置(当前所在的题) */
	private transient int currentIndex;
	/** 正在把加载结果交给界面 */
	private transient boolean delivering;
	/**
	 * Caches one ExamItemZongheOperate per question id, tied to the ExamOperate object it wraps;
	 * see getExamItemZongheOperate.
	 */
	private transient Map<Long, ExamItemZongheOperate> zongheOperateMap;

	public ExerciseModel() {
	}

	public ExerciseModel(ExamPaperDTO paper) {
		this(paper.getId(), paper.getExcerType(), paper.getTitle(), paper.getExamItemIds());
		this.idSign = paper.getIdSign();
		this.filePath = paper.getFilePath();
	}

	/**
	 * @param examItemIds 逗号分隔的题目id
	 */
	public ExerciseModel(Long paperId, Integer exerciseType, String title, String examItemIds) {
		this.paperId = paperId;
		this.exerciseType = exerciseType;
		this.title = title;
		// Blank pieces are skipped and each id is trimmed, so "12, ,34 " gives two records, 12 and
		// 34. A non-numeric piece makes Long.valueOf throw NumberFormatException. A repeated id
		// yields two records, but indexOf always resolves to the first.
		List<ExamOperate> list = new ArrayList<ExamOperate>();
		if (StringUtil.isNotBlank(examItemIds)) {
			for (String each : examItemIds.split(",")) {
				if (StringUtil.isNotBlank(each)) {
					list.add(new ExamOperate(Long.valueOf(each.trim())));
				}
			}
		}
		this.operateArr = list.toArray(new ExamOperate[list.size()]);
	}

	/**
	 * 由本地保存的未完成练习还原; 没有记录时为null
	 */
	public static ExerciseModel getLocalExerciseModel(Long paperId, Long userId) {
		ExamDAO examDAO = (ExamDAO) BeanManager.getBean(ExamDAOImpl.class);
		ExerciseData data = examDAO.getExerciseData(paperId, userId);
		if (data == null) {
			return null;
		}
		ExcerciseEntity excercise = data.getExcercise();
		PaperEntity paper = data.getPaper();
		// The question order comes from the saved paper, so setUserAnswer matches answers to
		// positions by item id, and selections whose id is not in the paper are ignored.
		ExerciseModel model = new ExerciseModel(paperId, excercise.getExcerType(), excercise.getTitle(), paper.getExamItemIds());
		model.idSign = paper.getIdSign();
		model.filePath = paper.getFilePath();
		if (excercise.getUseTime() != null) {
			model.usedTime = excercise.getUseTime().intValue();
		}
		if (excercise.getStartTime() != null) {
			model.startDate = new Date(excercise.getStartTime());
		}
		if (data.getSelections() != null) {
			for (SelectionEntity each : data.getSelections()) {
				List<String> answer = SerializableTool.deserialize(each.getAnswer(), List.class);
				// Only an isRight value of exactly 1 counts as right; null or any other value
				// restores the answer as wrong.
				byte state = Integer.valueOf(1).equals(each.getIsRight()) ? ExamOperate.STATE_RIGHT : ExamOperate.STATE_WRONG;
				model.setUserAnswer(each.getItemId(), answer, state);
			}
		}
		// 从第一道未做的题继续
		for (int i = 0; i < model.operateArr.length; i++) {
			// If every question is answered, the loop never breaks and startIndex keeps its
			// default 0.
			if (!model.operateArr[i].answered()) {
				model.startIndex = i;
				break;
			}
		}
		return model;
	}

	/**
	 * Lazily recreates the question cache, which is transient and is also dropped by
	 * setOnExamDataLoadListener.
	 */
	private Map<Long, ExamItemDTO> items() {
		if (examItemMap == null) {
			examItemMap = new HashMap<Long, ExamItemDTO>();
		}
		return examItemMap;
	}

	/**
	 * 已加载的题目; 未加载时发起加载并返回null, 结果通过监听返回。index 视为当前所在的题,
	 * 自动加载下一题时也预先加载其后一题
	 */
	public ExamItemDTO getExamItemByIndex(int index) {
		// Out-of-range positions return null without starting a request.
		if (index < 0 || index >= operateArr.length) {
			return null;
		}
		// Calls made from inside a load callback must not move the current position or start a
		// prefetch. Otherwise a callback for question currentIndex + 1 that reads that question
		// back would make it the current one.
		if (!delivering) {
			currentIndex = index;
		}
		ExamItemDTO dto = items().get(operateArr[index].getExamItemId());
		// Example with autoRequestNextExercise on. If index 3 is cached and 4 is not, this
		// requests 4 and returns item 3. If index 3 is not cached, it requests 3 and returns null,
		// and bizSuccess prefetches 4 later.
		if (dto == null) {
			requestExamItem(operateArr[index].getExamItemId());
		} else if (!delivering && autoRequestNextExercise && index + 1 < operateArr.length
				&& !items().containsKey(operateArr[index + 1].getExamItemId())) {
			requestExamItem(operateArr[index + 1].getExamItemId());
		}
		return dto;
	}

	/**
	 * Linear search by item id. Returns the first match, or -1 when the id is no longer in the
	 * array, for example after delItem.
	 */
	private int indexOf(Long examItemId) {
		for (int i = 0; i < operateArr.length; i++) {
			if (operateArr[i].getExamItemId().equals(examItemId)) {
				return i;
			}
		}
		return -1;
	}

	private void requestExamItem(final Long examItemId) {
		if (loadingIds == null) {
			loadingIds = new HashSet<Long>();
		}
		// Set.add returns false for an id already in flight, so repeated page views never issue
		// duplicate requests.
		if (!loadingIds.add(examItemId)) {
			return;
		}
		// The set is captured so each callback can tell whether it still belongs to the current
		// generation. setOnExamDataLoadListener and recoverOperate null out loadingIds, and the
		// next request makes a new set, so results of requests started earlier are ignored.
		final Set<Long> ids = loadingIds;
		ExamItemService service = BeanManager.getBean(ExamItemService.class);
		service.getExamItemById(examItemId, new BaseNetCallBack<ExamItemDTO>(new INetDataHandler<ExamItemDTO>() {

			@Override
			public void bizSuccess(ExamItemDTO data) {
				ids.remove(examItemId);
				if (ids != loadingIds) {
					return;
				}
				// The position is looked up again on arrival because the array may have changed
				// while the request was in flight.
				int pos = indexOf(examItemId);
				if (data == null) {
					if (onExamDataLoadListener != null && pos != -1) {
						onExamDataLoadListener.onExamDataLoadFailure(pos);
					}
					return;
				}
				// 界面只刷新当前题和下一题; 期间已离开的题不保存, 回到该题时再加载
				if (pos == -1 || (pos != currentIndex && pos != currentIndex + 1)) {
					return;
				}
				items().put(examItemId, data);
				if (onExamDataLoadListener != null) {
					// delivering is reset in finally, so an exception thrown by the listener
					// cannot leave position tracking and prefetching switched off.
					delivering = true;
					try {
						onExamDataLoadListener.onExamDataLoadSuccess(pos, data);
					} finally {
						delivering = false;
					}
				}
				// 预加载下一题
				if (autoRequestNextExercise && pos == currentIndex && pos + 1 < operateArr.length
						&& !items().containsKey(operateArr[pos + 1].getExamItemId())) {
					requestExamItem(operateArr[pos + 1].getExamItemId());
				}
			}

			@Override
			public boolean bizFail(RPCResult<ExamItemDTO> result, NetResponse<ExamItemDTO> response) {
				// Failure clears the in-flight mark, so the next getExamItemByIndex for this
				// position sends the request again.
				ids.remove(examItemId);
				if (ids != loadingIds) {
					return false;
				}
				int pos = indexOf(examItemId);
				if (onExamDataLoadListener != null && pos != -1) {
					onExamDataLoadListener.onExamDataLoadFailure(pos);
				}
				return false;
			}
		}, ExamItemDTO.class));
	}

	/**
	 * 记录作答: content 为该题新的答案列表; 判分并保存到本地练习
	 */
	@SuppressWarnings("unchecked")
	public void examItemOperate(ExamOperate eOperate, Object content, int index) {
		// The answer is copied into a new list, so later edits to the caller's list do not change
		// the stored answer. content must be a List of String, or the cast fails.
		eOperate.setUserAnswerList(new ArrayList<String>((List<String>) content));
		ExamItemDTO item = items().get(eOperate.getExamItemId());
		// A question whose content is not loaded cannot be graded and is recorded as wrong.
		boolean right = item != null && item.answerIsRight(eOperate.getUserAnswer());
		ExamDAO examDAO = (ExamDAO) BeanManager.getBean(ExamDAOImpl.class);
		Long userId = userId();
		// A blank answer resets the state and removes the saved selection instead of storing an
		// empty one.
		if (!eOperate.answered()) {
			eOperate.setUserAnswerState(ExamOperate.STATE_NONE);
			examDAO.cancelExamItem(paperId, eOperate.getExamItemId(), userId);
		} else {
			eOperate.setUserAnswerState(right ? ExamOperate.STATE_RIGHT : ExamOperate.STATE_WRONG);
			// Points equal the item's score only when the answer is right and a score exists;
			// otherwise 0.
			int score = right && item.getScore() != null ? item.getScore() : 0;
			examDAO.doneExamItem(paperId, eOperate.getExamItemId(), (long) usedTime,
					SerializableTool.serialize(eOperate.getUserAnswer()), score, right ? 1 : 0, userId);
		}
		// Runs on every answer change, so the local record always carries the latest usedTime.
		examDAO.pauseExam(paperId, (long) usedTime, userId);
	}

	/**
	 * Returns null when no UserInfo bean is registered; the DAO calls receive that null unchanged.
	 */
	static Long userId() {
		UserInfo uInfo = BeanManager.getBean(UserInfo.class);
		return uInfo == null ? null : uInfo.getUserId();
	}

	/**
	 * 简答综合题的作答(文字和图片)
	 */
	public ExamItemZongheOperate getExamItemZongheOperate(int index) {
		if (zongheOperateMap == null) {
			zongheOperateMap = new HashMap<Long, ExamItemZongheOperate>();
		}
		ExamOperate operate = operateArr[index];
		ExamItemZongheOperate zOperate = zongheOperateMap.get(operate.getExamItemId());
		// A cached wrapper is rebuilt when the ExamOperate object has been replaced, for example
		// after deserialization or setOperateArr, so a wrapper never edits a stale record.
		if (zOperate == null || zOperate.getOperate() != operate) {
			zOperate = new ExamItemZongheOperate(operate, index);
			zongheOperateMap.put(operate.getExamItemId(), zOperate);
		}
		// The position is refreshed on every call because delItem shifts later questions down by
		// one.
		zOperate.setIndex(index);
		return zOperate;
	}

	/**
	 * 从序列化恢复后重建不随序列化保存的部分
	 */
	public void recoverOperate() {
		// Dropping loadingIds makes callbacks of requests started before this call ignore their
		// results.
		zongheOperateMap = null;
		loadingIds = null;
		for (int i = 0; i < operateArr.length; i++) {
			// Null slots get an empty record, so loops that call answered() on every record do not
			// hit null.
			if (operateArr[i] == null) {
				operateArr[i] = new ExamOperate();
			}
		}
	}

	/**
	 * 第一道图片未上传完成的简答综合题, 没有时为-1
	 */
	public int zongheUncompleteIndex() {
		for (int i = 0; i < operateArr.length; i++) {
			// Only loaded questions are checked; a synthesis question whose content is not cached
			// is skipped. Calling getExamItemZongheOperate here also fills zongheOperateMap.
			ExamItemDTO item = items().get(operateArr[i].getExamItemId());
			if (item != null && ExamItemDTO.EXAMITEM_ANSWERTYPE_SYNTHESIS_ANSWER.equals(item.getAnswerType())
					&& !getExamItemZongheOperate(i).isUploaded()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 移除一题(移除错题); 返回该题数据
	 */
	public ExamItemDTO delItem(int position) {
		if (position < 0 || position >= operateArr.length) {
			return null;
		}
		ExamItemDTO item = items().get(operateArr[position].getExamItemId());
		// Example: removing position 2 of 5 copies slots 0-1, then copies slots 3-4 into 2-3,
		// leaving 4 records. The removed content is returned but stays in the cache.
		ExamOperate[] arr = new ExamOperate[operateArr.length - 1];
		System.arraycopy(operateArr, 0, arr, 0, position);
		System.arraycopy(operateArr, position + 1, arr, position, operateArr.length - position - 1);
		operateArr = arr;
		// startIndex is clamped to the new last position, or to 0 when the array becomes empty.
		if (startIndex >= operateArr.length) {
			startIndex = Math.max(0, operateArr.length - 1);
		}
		return item;
	}

	public void setUserAnswer(Long examItemId, List<String> answer, byte state) {
		int index = indexOf(examItemId);
		// An id that is not in the array is ignored.
		if (index != -1) {
			operateArr[index].setUserAnswerList(answer);
			operateArr[index].setUserAnswerState(state);
		}
	}

	public boolean hasAnswered() {
		for (ExamOperate each : operateArr) {
			if (each.answered()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 未做的题数
	 */
	public int getNotAnswered() {
		int count = 0;
		for (ExamOperate each : operateArr) {
			// Counts blank records, whatever their stored state.
			if (!each.answered()) {
				count++;
			}
		}
		return count;
	}

	public Long getExamItemIdByIndex(int index) {
		// There is no bounds check, so an out-of-range index throws
		// ArrayIndexOutOfBoundsException.
		return operateArr[index].getExamItemId();
	}

	public Long getExamItemCourseId(int index) {
		ExamItemDTO item = items().get(operateArr[index].getExamItemId());
		// Null when the question content has not been loaded yet.
		return item == null ? null : item.getCourseId();
	}

	public void increaseUsedTime() {
		// usedTime is in milliseconds, so each call adds one second.
		usedTime += 1000;
	}

	public boolean isZhenti() {
		return UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_REALLY.equals(exerciseType);
	}

	public boolean isSimulation() {
		return UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_SIMULATION.equals(exerciseType);
	}

	public boolean isCommonExercise() {
		// A null exerciseType counts as a common exercise.
		return !isZhenti() && !isSimulation();
	}

	/**
	 * 真题和模拟考试显示得分, 其余显示答对题数
	 */
	public boolean isShowScore() {
		return !isCommonExercise();
	}

	public boolean isShowSeekBar() {
		return operateArr.length > 1;
	}

	/**
	 * 收藏、错题等浏览到最后一页时显示右侧菜单
	 */
	public boolean needSlidingMenu() {
		// The null check comes first because comparing with == unboxes exerciseType.
		return exerciseType != null && (exerciseType == EXERCISE_TYPE_FAVORITE
				|| UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_MISTAKE.equals(exerciseType));
	}

	/**
	 * 视频列表中对应页的位置
	 */
	public int getVideoPosition(int index) {
		// Matches the page number against VideoItem.getIndex, and falls back to 0 when no video
		// belongs to that page.
		List<VideoItem> list = getVideoList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIndex() == index) {
				return i;
			}
		}
		return 0;
	}

	public ArrayList<VideoItem> getVideoList() {
		if (videoList == null) {
			videoList = new ArrayList<VideoItem>();
		}
		return videoList;
	}

	public void setVideoList(ArrayList<VideoItem> videoList) {
		this.videoList = videoList;
	}

	/**
	 * 新的界面接手时, 题目都要经过它的监听送到界面: 清掉上一个界面已加载和正在加载的题
	 * (如报告页把做题时的模型交给全部解析)
	 */
	public void setOnExamDataLoadListener(OnExamDataLoadListener listener) {
		this.onExamDataLoadListener = listener;
		// Clearing both maps means every question is fetched again and delivered through the new
		// listener. Results of requests still in flight are dropped because loadingIds no longer
		// matches the set they captured.
		examItemMap = null;
		loadingIds = null;
	}

	public void setAutoRequestNextExercise(boolean autoRequestNextExercise) {
		this.autoRequestNextExercise = autoRequestNextExercise;
	}

	public Long getPaperId() {
		return paperId;
	}

	public void setPaperId(Long paperId) {
		this.paperId = paperId;
	}

	public Integer getExerciseType() {
		return exerciseType;
	}

	public void setExerciseType(Integer exerciseType) {
		this.exerciseType = exerciseType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIdSign() {
		return idSign;
	}

	public void setIdSign(String idSign) {
		this.idSign = idSign;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public ExamOperate[] getOperateArr() {
		return operateArr;
	}

	public void setOperateArr(ExamOperate[] operateArr) {
		this.operateArr = operateArr;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getUsedTime() {
		return usedTime;
	}

	public void setUsedTime(int usedTime) {
		this.usedTime = usedTime;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
}

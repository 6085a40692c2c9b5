/*
 * Keeps a user's practice on a paper in local SQLite: one exercise row per paper and user, plus
 * one selection row per answered item, linked through the exercise row's dbid. The exercise
 * methods find the unfinished exercise by paper_id, user_id and id is null, so that row has no
 * server id yet. finishExcercise writes an id, after which those lookups stop matching the row.
 * startExercise has to run first, because answering, cancelling, pausing, finishing and
 * updateSelection all return false when no unfinished row exists. unDoneNums counts unanswered
 * items and is kept in step as selections are added or removed.
 */
package com.valrevio.kdtk.sqlite.dao;

import android.util.Log;

import com.ralriro.tool.StringUtil;
import com.example.androidbase.beanmanager.SingleBean;
import com.example.androidbase.sqlite.LocalDbManager;
import com.example.androidbase.sqlite.entity.AndroidQuery;
import com.example.androidbase.sqlite.entity.ITableEntity;
import com.example.androidbase.sqlite.entity.WhereUnit;
import com.yt.ytdeep.client.dto.ExamPaperDTO;
import com.yt.ytdeep.client.dto.UserExcerciseDTO;
import com.valrevio.kdtk.exam.model.ExerciseData;
import com.valrevio.kdtk.sqlite.entity.ExcerciseEntity;
import com.valrevio.kdtk.sqlite.entity.PaperEntity;
import com.valrevio.kdtk.sqlite.entity.SelectionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Unchecked warnings are suppressed for the casts of querySingleTable results to typed entity
 * lists.
 */
@SuppressWarnings("unchecked")
@SingleBean
public class ExamDAOImpl implements ExamDAO {


    /**
     * 第一次刷题
     */

    @Override
    public boolean startExercise(Long paperId, String title, Integer excerType, Integer paperType, Long startTime, Long totalNum, Long courseId, Long userId) {

        // A new exercise starts with every item unanswered, so unDoneNums equals totalNum and
        // useTime is zero. From there doneExamItem lowers the count and cancelExamItem raises it,
        // within 0 to totalNum.
        ExcerciseEntity excercise = new ExcerciseEntity();
        excercise.setCourseId(courseId);
        excercise.setExcerType(excerType);
        excercise.setPaperId(paperId);
        excercise.setPaperType(paperType);
        excercise.setStartTime(startTime);
        excercise.setTitle(title);
        excercise.setTotalNum(totalNum);
        excercise.setUnDoneNums(totalNum);
        excercise.setUserId(userId);
        excercise.setUseTime(0L);

        boolean result = false;
        try {
            // saveOrUpdate gets the new entity together with the unfinished-row query for this
            // paper and user. A -1 return is taken as failure, and a thrown exception is logged
            // and also leaves the result false.
            AndroidQuery androidQuery = new AndroidQuery(new WhereUnit("paper_id", paperId + ""),
                    new WhereUnit("user_id", userId + ""), new WhereUnit("id", " is ", " null "));
            Long lid = LocalDbManager.getInstance().saveOrUpdate(excercise, androidQuery);
            if (lid != -1L) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), StringUtil.exceptionToString(e));
        }
        return result;
    }

    /**
     * 回答试题
     */
    @Override
    public boolean doneExamItem(Long paperId, Long itemId, Long useTime, String answers, int score, int isRight, Long userId) {

        // A blank answer is not recorded: the method returns false before any database access.
        if (StringUtil.isBlank(answers)) {
            return false;
        }
        AndroidQuery androidQuery = new AndroidQuery(new WhereUnit("paper_id", paperId + ""),
                new WhereUnit("user_id", userId + ""), new WhereUnit("id", " is ", " null "));
        // Only the first unfinished row is used, and its dbid ties the selection to this attempt.
        List<ExcerciseEntity> excercises = (List<ExcerciseEntity>) LocalDbManager.getInstance()
                .querySingleTable(androidQuery, ExcerciseEntity.class);
        if (excercises == null || excercises.size() == 0) {
            return false;
        }
        SelectionEntity select = new SelectionEntity();
        select.setAnswer(answers);
        select.setIsRight(isRight);
        select.setItemId(itemId);
        select.setPaperId(paperId);
        select.setUseTime(useTime);
        select.setScore(score);
        select.setExcerciseDbId(excercises.get(0).getDbid());
        boolean result = false;
        try {
            AndroidQuery sq = new AndroidQuery(new WhereUnit("item_id", itemId + ""),
                    new WhereUnit("paper_id", paperId + ""), new WhereUnit("excercise_db_id", excercises.get(0).getDbid() + ""));
            List<SelectionEntity> selectionEntities = (List<SelectionEntity>) LocalDbManager.getInstance().querySingleTable(sq, SelectionEntity.class);
            // An item with no selection yet is new and lowers unDoneNums by one. Answering an
            // already answered item only rewrites its selection, so the count moves once per item.
            // Example: with totalNum 10, three new items give 7, and re-answering one of them
            // leaves 7.
            boolean isNew = selectionEntities == null || selectionEntities.size() == 0;
            if (isNew) {
                List<ITableEntity> listTb = new ArrayList<>();
                listTb.add(select);
                // This entity carries only the new count. The count comes from the row read above,
                // so it is one less than the stored value at the time of that read.
                ExcerciseEntity excercise = new ExcerciseEntity();
                Long unDone = excercises.get(0).getUnDoneNums() - 1L;
                excercise.setUnDoneNums(unDone);
                listTb.add(excercise);
                List<AndroidQuery> listQuery = new ArrayList<>();
                listQuery.add(new AndroidQuery(new WhereUnit("item_id", itemId + ""),
                        new WhereUnit("paper_id", paperId + ""), new WhereUnit("excercise_db_id", excercises.get(0).getDbid() + "")));
                // The selection and count are written in one saveOrUpdates call, each entity with
                // the query at the same list position; this one finds the unfinished row as the
                // lookup above does.
                listQuery.add(new AndroidQuery(new WhereUnit("paper_id", paperId + ""),
                        new WhereUnit("user_id", userId + ""), new WhereUnit("id", " is ", " null ")));
                // The boolean from saveOrUpdates is returned as is, with no -1 check as in the
                // single-entity branch.
                result = LocalDbManager.getInstance().saveOrUpdates(listTb, listQuery);
            } else {
                // The existing selection is matched on item, paper and the exercise dbid used to
                // find it.
                Long lid = LocalDbManager.getInstance().saveOrUpdate(select, new AndroidQuery(
                        new WhereUnit("item_id", itemId + ""),
                        new WhereUnit("paper_id", paperId + ""),
                        new WhereUnit("excercise_db_id", excercises.get(0).getDbid() + "")));
                if (lid != -1L) {
                    result = true;
                } else {
                    result = false;
                }
            }

        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), StringUtil.exceptionToString(e));
        }


        return result;
    }

    /**
     * 取消试题
     */
    @Override
    public boolean cancelExamItem(Long paperId, Long itemId, Long userId) {

        boolean result = false;
        AndroidQuery exAq = new AndroidQuery(new WhereUnit("paper_id", paperId + ""),
                new WhereUnit("user_id", userId + ""), new WhereUnit("id", " is ", " null "));
        List<ExcerciseEntity> excercises = (List<ExcerciseEntity>) LocalDbManager.getInstance()
                .querySingleTable(exAq, ExcerciseEntity.class);
        if (excercises == null || excercises.size() == 0) {
            return result;
        }

        ExcerciseEntity excercise = new ExcerciseEntity();

        // The count is computed before the delete but written only if the delete succeeds. It is
        // capped at totalNum, so with unDoneNums already 10 of 10 the sum 11 is cut back to 10.
        Long unDone = excercises.get(0).getUnDoneNums() + 1L;
        if (unDone > excercises.get(0).getTotalNum()) {
            unDone = excercises.get(0).getTotalNum();
        }

        AndroidQuery delSelectionAq = new AndroidQuery(new WhereUnit("item_id", itemId + ""),
                new WhereUnit("paper_id", paperId + ""), new WhereUnit("excercise_db_id", excercises.get(0).getDbid() + ""));

        // Selections are matched by item, paper and this exercise's dbid, so only the current
        // attempt loses the answer.
        boolean delResult = LocalDbManager.getInstance().del(SelectionEntity.class, delSelectionAq);
        if (delResult) {
            excercise.setUnDoneNums(unDone);
            // The update matches the unfinished row on paper, user and id is null.
            AndroidQuery aq = new AndroidQuery(new WhereUnit("paper_id", paperId + ""),
                    new WhereUnit("user_id", userId + ""), new WhereUnit("id", " is ", " null "));
            try {
                Long lid = LocalDbManager.getInstance().saveOrUpdate(excercise, aq);
                result = lid != -1L;

            } catch (Exception e) {
                Log.e(this.getClass().getSimpleName(), StringUtil.exceptionToString(e));
            }
        }
        // The result is true only when both the delete and the update succeeded.
        return result;
    }

    /**
     * 判断是否存在没刷完的试卷
     */
    @Override
    public boolean hasUnDoneExcercise(Long paperId, Long userId) {

        boolean result = false;
        // A null paperId gives false without a query.
        if (paperId == null) {
            return result;
        }
        AndroidQuery exAq = new AndroidQuery(new WhereUnit("paper_id", paperId + ""),
                new WhereUnit("user_id", userId + ""), new WhereUnit("id", " is ", " null "));
        List<ExcerciseEntity> excercises = (List<ExcerciseEntity>) LocalDbManager.getInstance().querySingleTable(exAq, ExcerciseEntity.class);
        // True when at least one unfinished row exists for the paper and user.
        result = excercises != null && excercises.size() != 0;
        return result;
    }

    /**
     * 删除未完成的刷题
     */
    @Override
    public boolean deleteExcercise(Long paperId, Long userId) {

        boolean result = false;
        AndroidQuery exAq = new AndroidQuery(new WhereUnit("paper_id", paperId + ""),
                new WhereUnit("user_id", userId + ""), new WhereUnit("id", " is ", " null "));
        List<ExcerciseEntity> excercises = (List<ExcerciseEntity>) LocalDbManager.getInstance().querySingleTable(exAq, ExcerciseEntity.class);
        // No unfinished exercise counts as success, since there is nothing to delete.
        result = excercises == null || excercises.size() == 0;
        if (result) {
            return true;
        }

        // Selections go first, while the exercise dbid that links them is still at hand. If this
        // delete returns false, the exercise row is kept and false is returned.
        AndroidQuery delSelectionAq = new AndroidQuery(new WhereUnit("paper_id", paperId + ""),
                new WhereUnit("excercise_db_id", excercises.get(0).getDbid() + ""));
        result = LocalDbManager.getInstance().del(SelectionEntity.class, delSelectionAq);

        if (!result) {
            return result;
        }

        // This delete filters on id is null, so it removes only the unfinished exercise row for the
        // paper and user.
        AndroidQuery delexcerciseAq = new AndroidQuery(new WhereUnit("paper_id", paperId + ""),
                new WhereUnit("user_id", userId + ""), new WhereUnit("id", " is ", " null "));
        result = LocalDbManager.getInstance().del(ExcerciseEntity.class, delexcerciseAq);

        return result;
    }

    /**
     * 完成刷题，交卷
     */
    @Override
    public boolean finishExcercise(Long paperId, Long excerciseId, Long submitTime, Long rightNum, Long userId) {

        boolean result = false;
        AndroidQuery delexcerciseAq = new AndroidQuery(new WhereUnit("paper_id", paperId + ""),
                new WhereUnit("user_id", userId + ""), new WhereUnit("id", " is ", " null "));

        // Without an unfinished row there is nothing to submit, so the method returns false.
        List<ExcerciseEntity> excercises = LocalDbManager.getInstance().querySingleTable(delexcerciseAq, ExcerciseEntity.class);
        if (excercises == null || excercises.size() == 0) {
            return false;
        }

        ExcerciseEntity excercise = new ExcerciseEntity();
        // Writing id gives the row a value, so after a successful save it no longer matches the id
        // is null filter the other exercise methods use. unDoneNums is set to 0 whatever its
        // stored value.
        excercise.setId(excerciseId);
        excercise.setSubmitTime(submitTime);
        excercise.setRightNum(rightNum);
        excercise.setUnDoneNums(0L);
        try {
            Long lid = LocalDbManager.getInstance().saveOrUpdate(excercise, delexcerciseAq);
            if (lid != -1L) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), StringUtil.exceptionToString(e));
        }
        return result;
    }

    /**
     * 获取刷题数据
     */
    @Override
    public ExerciseData getExerciseData(Long paperId, Long userId) {

        // Returns null when there is no unfinished exercise or when no paper with this id is
        // stored locally, so the paper has to be saved with savePaper beforehand.
        ExerciseData exerciseData = null;
        AndroidQuery excerciseAq = new AndroidQuery(new WhereUnit("paper_id", paperId + ""),
                new WhereUnit("user_id", userId + ""), new WhereUnit("id", " is ", " null "));
        List<ExcerciseEntity> excercises = LocalDbManager.getInstance().querySingleTable(excerciseAq, ExcerciseEntity.class);
        if (excercises == null || excercises.size() == 0) {
            return exerciseData;
        }
        ExcerciseEntity excercise = excercises.get(0);

        AndroidQuery paperAq = new AndroidQuery(new WhereUnit("id", paperId + ""));
        List<PaperEntity> papers = LocalDbManager.getInstance().querySingleTable(paperAq, PaperEntity.class);
        if (papers == null || papers.size() == 0) {
            return exerciseData;
        }
        PaperEntity paper = papers.get(0);

        // Selections are read by paper and exercise dbid, and the list is set as returned. An
        // empty or null list still produces an ExerciseData.
        AndroidQuery selectionAq = new AndroidQuery(new WhereUnit("paper_id", paperId + ""),
                new WhereUnit("excercise_db_id", excercise.getDbid() + ""));
        List<SelectionEntity> selections = LocalDbManager.getInstance().querySingleTable(selectionAq, SelectionEntity.class);
        exerciseData = new ExerciseData();
        exerciseData.setExcercise(excercise);
        exerciseData.setPaper(paper);
        exerciseData.setSelections(selections);

        return exerciseData;
    }

    /**
     * 暂停刷题
     */
    @Override
    public boolean pauseExam(Long paperId, Long useTime, Long userId) {

        boolean result = false;
        AndroidQuery excerciseAq = new AndroidQuery(new WhereUnit("paper_id", paperId + ""),
                new WhereUnit("user_id", userId + ""), new WhereUnit("id", " is ", " null "));
        List<ExcerciseEntity> excercises = LocalDbManager.getInstance().querySingleTable(excerciseAq, ExcerciseEntity.class);
        if (excercises == null || excercises.size() == 0) {
            return false;
        }
        // Only useTime is set, and the passed value is written as given; nothing is added to the
        // stored time here, so callers pass the running total.
        ExcerciseEntity excercise = new ExcerciseEntity();
        excercise.setUseTime(useTime);
        try {
            Long lid = LocalDbManager.getInstance().saveOrUpdate(excercise, excerciseAq);
            if (lid != -1L) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), StringUtil.exceptionToString(e));
        }
        return result;
    }

    @Override
    public List<ExcerciseEntity> getUndoneExerciseList(Long userId, Long courseId, Integer type) {

        AndroidQuery excerciseAq;
        // The simulation type lists the user's unfinished simulation exercises across all courses.
        // Any other type lists the user's unfinished non-simulation exercises for the given
        // course, whatever exact type was passed.
        if(type.equals(UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_SIMULATION)){
            excerciseAq = new AndroidQuery(new WhereUnit("user_id", userId + ""),
                    new WhereUnit("excer_type", UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_SIMULATION + ""), new WhereUnit("id", " is ", " null "));

        }else{
            excerciseAq = new AndroidQuery(new WhereUnit("course_id", courseId + ""),
                    new WhereUnit("user_id", userId + ""), new WhereUnit("excer_type", " is not ", UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_SIMULATION + ""), new WhereUnit("id", " is ", " null "));

        }

        // Highest dbid first, so the most recently inserted rows lead the list.
        excerciseAq.setOrderBy(" order by dbid desc");
        List<ExcerciseEntity> excercises = (List<ExcerciseEntity>) LocalDbManager.getInstance().querySingleTable(excerciseAq,
                ExcerciseEntity.class);
        return excercises;
    }

    @Override
    public void savePaper(ExamPaperDTO examPaper) {
        // DTO dates are stored as epoch milliseconds, with null kept as null.
        PaperEntity paperEntity = new PaperEntity();
        paperEntity.setAllowedTime(examPaper.getAllowedTime());
        paperEntity.setComplexRate(examPaper.getComplexRate());
        paperEntity.setDifficulty(examPaper.getDifficulty());
        paperEntity.setExamItemIds(examPaper.getExamItemIds());
        paperEntity.setOriginalYear(examPaper.getOriginalYear());
        paperEntity.setPaperType(examPaper.getPaperType());
        paperEntity.setPrice(examPaper.getPrice());
        paperEntity.setFilePath(examPaper.getFilePath() != null ? examPaper.getFilePath() : null);
        paperEntity.setSimulationBegin(examPaper.getSimulationBegin() != null ? examPaper.getSimulationBegin().getTime() : null);
        paperEntity.setSimulationEnd(examPaper.getSimulationEnd() != null ? examPaper.getSimulationEnd().getTime() : null);
        paperEntity.setStatus(examPaper.getStatus());
        paperEntity.setTitle(examPaper.getTitle());
        paperEntity.setIdSign(examPaper.getIdSign());
        paperEntity.setId(examPaper.getId());

        try {
            // The paper is keyed on its server id, the same key getExerciseData looks up.
            // Exceptions are caught with no logging, so the caller gets no result either way.
            LocalDbManager.getInstance().saveOrUpdate(paperEntity, new AndroidQuery(new WhereUnit("id", examPaper.getId() + "")));
        } catch (Exception e) {

        }

    }

    @Override
    public boolean updateSelection(Long paperId, Long itemId, Long useTime, Long userId, String answer) {

        boolean result = false;
        AndroidQuery exAq = new AndroidQuery(new WhereUnit("paper_id", paperId + ""), new WhereUnit("user_id", userId + ""),
                new WhereUnit("id", " is ", " null "));
        List<ExcerciseEntity> excercises = (List<ExcerciseEntity>) LocalDbManager.getInstance().querySingleTable(exAq, ExcerciseEntity.class);
        if (excercises == null || excercises.size() == 0) {
            return false;
        }
        // Unlike doneExamItem, this sets no score or isRight and leaves unDoneNums alone, so the
        // unanswered count does not change.
        SelectionEntity selection = new SelectionEntity();
        selection.setItemId(itemId);
        selection.setAnswer(answer);
        selection.setPaperId(paperId);
        selection.setUseTime(useTime);
        selection.setExcerciseDbId(excercises.get(0).getDbid());
        try {
            AndroidQuery udpateAq = new AndroidQuery(new WhereUnit("item_id", itemId + ""), new WhereUnit("paper_id", paperId + ""),
                    new WhereUnit("excercise_db_id", excercises.get(0).getDbid() + ""));
            Long lid = LocalDbManager.getInstance().saveOrUpdate(selection, udpateAq);
            if (lid != -1L) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), StringUtil.exceptionToString(e));
        }
        return result;
    }

}

/*
 * Lists past exam papers fetched from the paper service and opens an exercise for the tapped
 * paper. initViews binds the list and looks up the services, and initDatas, which needs listView
 * already set, attaches an empty adapter and starts the query. setNetData receives the result list
 * and fills both the adapter's list and an id-to-DTO map. On a tap, the full DTO is looked up by
 * id. If the local store holds an unfinished exercise for that paper and user, a dialog offers to
 * resume or restart; otherwise a new exercise starts and is recorded locally.
 */
package com.valrevio.kdtk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.google.gson.reflect.TypeToken;
import com.yt.ytdeep.client.dto.ExamPaperDTO;
import com.yt.ytdeep.client.dto.LoginDTO;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.adapter.ExamPaperAdapter;
import com.valrevio.kdtk.exam.activity.ExerciseActivity;
import com.valrevio.kdtk.exam.model.ExerciseModel;
import com.valrevio.kdtk.exam.display.param.ExamDisplayParam;
import com.valrevio.kdtk.model.ExamPaperItem;
import com.valrevio.kdtk.sdk.service.ExamPaperService;
import com.valrevio.kdtk.sdk.service.callback.ExamPaperQueryListCallBack;
import com.valrevio.kdtk.sqlite.dao.ExamDAO;
import com.valrevio.kdtk.sqlite.dao.ExamDAOImpl;
import com.valrevio.kdtk.util.DialogManager;
import com.valrevio.kdtk.util.SpanUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhentiExamListActivity extends BaseActivity2 {

	private ListView listView;
    private ExamPaperAdapter adapter;
    private List<ExamPaperItem> examPaperItems;
    private ExamPaperService examPaperService;
    
    /**
     * Keyed by paper id so a tapped list row can be mapped back to the DTO it was built from; it
     * is filled in step with examPaperItems.
     */
    private Map<Long, ExamPaperDTO> paperMap;
    private ExamDAO examDAO;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhenti_listview);
	}
	
	@Override
	protected void initViews() {
		this.listView = (ListView) this.findViewById(R.id.list_view);
		this.examPaperService = BeanManager.getBean(ExamPaperService.class);
        
		// The bean is fetched by its implementation class and cast to the DAO interface.
		examDAO = (ExamDAO) BeanManager.getBean(ExamDAOImpl.class);
		
		TextView title = (TextView) findViewById(R.id.title);
        title.setText("历年真题");

	}
	
	@Override
	public void back(View view) {
		this.finish();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void initDatas() {
		this.examPaperItems = new ArrayList<ExamPaperItem>();
		paperMap = new HashMap<Long, ExamPaperDTO>();
		// The adapter shares the examPaperItems list, so rows appended later appear once
		// notifyDataSetChanged is called.
		adapter = new ExamPaperAdapter(this, this.examPaperItems);
        this.listView.setAdapter(adapter);
        
        // The TypeToken captures the full generic type List<ExamPaperDTO>, which erasure would
        // otherwise lose, and passes it to the callback.
        Type listType = new TypeToken<List<ExamPaperDTO>>(){}.getType();
        this.examPaperService.truelist(new ExamPaperQueryListCallBack(this, listType));
	}
 
	@Override
	public void setNetData(Object obj) {
		// A null result leaves the list unchanged. Each call appends, so duplicate ids add
		// duplicate rows, while the map keeps only the last DTO for each id.
		if(obj != null){
        	@SuppressWarnings("unchecked")
			List<ExamPaperDTO> list = (List<ExamPaperDTO>) obj;
        	for(ExamPaperDTO each : list){
        		this.examPaperItems.add(new ExamPaperItem(each));
        		paperMap.put(each.getId(), each);
        	}
        	adapter.notifyDataSetChanged();
        }
	}
	
	@Override
    protected void bindActions(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes straight into examPaperItems, because the adapter shows
				// that same list in the same order.
				ExamPaperItem examPaper = examPaperItems.get(position);
				UserInfo uInfo = BeanManager.getBean(UserInfo.class);
				// The login detail is obtained by serializing the stored "detail" extend info and
				// deserializing it as a LoginDTO, whose cid goes into the exercise record.
				String detail = SerializableTool.serialize(uInfo.getExtendInfo("detail"));
				LoginDTO loginDTO = SerializableTool.deserialize(detail, LoginDTO.class);
				
				final ExamPaperDTO examPaperDTO = paperMap.get(examPaper.getId());
				// The unfinished-exercise check is made per paper and per user id.
				if(examDAO.hasUnDoneExcercise(examPaper.getId(), uInfo.getUserId())){
					
					String str ="提示";
					SpannableString spanTitle = SpanUtil.getSizeSpanSpToPx(ZhentiExamListActivity.this,str, 0, str.length(),18);
					SpannableStringBuilder spanBuf = new SpannableStringBuilder("存在");
					// Indices 0 to 3 cover the whole three-character word, so the entire word is
					// colored #00aeff inside the prompt.
					SpannableString span = SpanUtil.getForegroundColorSpan(ZhentiExamListActivity.this, "未完成",0, 3,"#00aeff");
					spanBuf.append(span);
					spanBuf.append("的真题,是否接着练习?");
					Dialog dialog = DialogManager.getInstance().getConfirmDialog(ZhentiExamListActivity.this,spanTitle, spanBuf,
							new View.OnClickListener() {
				 
								public void onClick(View v) {
									Dialog d = (Dialog) v.getTag();
									d.dismiss();
									// Deletes the stored exercise for this paper and user before
									// starting a fresh one, so the old progress does not remain
									// alongside the new record.
									examDAO.deleteExcercise(examPaperDTO.getId(), uInfo.getUserId());
									startNewExercise(examPaperDTO, uInfo.getUserId(), loginDTO.getCid());
								}
							}, new View.OnClickListener() {
	 
				 				public void onClick(View v) {
									Dialog d = (Dialog) v.getTag();
									d.dismiss();
									// Reopens the saved exercise by paper id and keeps its stored
									// progress.
									openLocalExercise(examPaperDTO.getId());
								}
							}, "接着练习", "新的练习");
					dialog.show();
					return;
				}
				
				startNewExercise(examPaperDTO, uInfo.getUserId(), loginDTO.getCid());
			}
        });
	}
	
	/**
	 * Rebuilds the exercise model from local storage for this paper and the current user. It
	 * passes the model to ExerciseActivity through BeanManager params rather than intent extras,
	 * along with a default display param.
	 */
	private void openLocalExercise(Long paperId) {
		
		UserInfo uInfo = BeanManager.getBean(UserInfo.class);
		ExerciseModel exerciseModel = ExerciseModel.getLocalExerciseModel(paperId, uInfo.getUserId());
		
		ExamDisplayParam paramDisplay = new ExamDisplayParam();

		Intent intent = new Intent(ZhentiExamListActivity.this, ExerciseActivity.class);
		BeanManager.addParam(ExerciseModel.KEY_EXERCISE_MODEL, exerciseModel);
		BeanManager.addParam(ExamDisplayParam.KEY_DISPLAY_PARAM, paramDisplay);
		intent.putExtra("needCalScore", 0);//真题不需计算考试成绩
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.no_change);
	}
 
	/**
	 * Passes a new model built from the DTO to ExerciseActivity through BeanManager params, then
	 * saves the paper locally and records the exercise start. The record holds the current time in
	 * milliseconds and the question count, with the cid taken from a freshly read LoginDTO.
	 */
	private void startNewExercise(ExamPaperDTO examPaperDTO,Long userId,Long cId) {
		ExamDisplayParam paramDisplay = new ExamDisplayParam();
		ExerciseModel exerciseModel = new ExerciseModel(examPaperDTO);
		Intent intent = new Intent(this, ExerciseActivity.class);	
		
		BeanManager.addParam(ExamDisplayParam.KEY_DISPLAY_PARAM, paramDisplay);
		BeanManager.addParam(ExerciseModel.KEY_EXERCISE_MODEL, exerciseModel);						
		startActivity(intent);						
		overridePendingTransition(R.anim.in_from_right, R.anim.no_change);	
		
		UserInfo uInfo = BeanManager.getBean(UserInfo.class);
		String detail = SerializableTool.serialize(uInfo.getExtendInfo("detail"));
		LoginDTO loginDTO = SerializableTool.deserialize(detail, LoginDTO.class);
		
		this.examDAO.savePaper(examPaperDTO);
		// The question count is the number of comma-separated ids, so "11,12,13" gives 3.
		this.examDAO.startExercise(examPaperDTO.getId(), examPaperDTO.getTitle(), examPaperDTO.getExcerType(), examPaperDTO.getPaperType(), new Date().getTime(),(long)examPaperDTO.getExamItemIds().split(",").length, loginDTO.getCid(), uInfo.getUserId());
	}
}

/*
 * Shows a scrollable list of question cards built from QuestionItem entries. The activity owns one
 * question list that the inner adapter reads directly. initDatas refills this list with generated
 * samples and then asks the adapter to redraw, so the adapter must already exist from initViews.
 * getView binds each entry into a row and paints the course label with a rounded background from
 * createBackground.
 */
package com.valrevio.kdtk.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.model.QuestionItem;
import com.valrevio.kdtk.util.DisplayUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 问答专区Activity
 */
public class QAActivity extends BaseActivity2 {

	private ListView listView;
	
	private QuestionAdapter adapter;
	/**
	 * Shared with QuestionAdapter, which reads its size and entries on each layout pass; it is
	 * changed in place (clear, then addAll), so the adapter keeps reading the same list object.
	 */
	private List<QuestionItem> questions = new ArrayList<QuestionItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_qa_view);
	}

	@Override
	protected void initViews() {
		((TextView)findViewById(R.id.title)).setText("问答");
		
		listView = (ListView)findViewById(R.id.list_view);
        // The 10 dp gap between cards is converted to pixels for the current screen density.
        listView.setDividerHeight(DisplayUtil.dp2px(this.getResources(), 10));
        adapter = new QuestionAdapter();
        listView.setAdapter(adapter);
	}

	@Override
	protected void initDatas() {
		questions.clear();
		questions.addAll(createSampleQuestions());
		// Without this call the ListView would keep showing the old row count after the list is
		// replaced.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void bindActions() {
		super.bindActions();
	}

	
	class QuestionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return questions.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means no recycled row is available, so a new row is inflated, its
			// views are looked up once, and the holder is stored as the row's tag; recycled rows
			// get their holder back from the tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(listView.getContext(), R.layout.test_qa_view_item, null);
				holder.nameView = (TextView)convertView.findViewById(R.id.course_name);
				holder.timeView = (TextView)convertView.findViewById(R.id.time);
				holder.descView = (TextView)convertView.findViewById(R.id.qa_desc);
				holder.contentView = (TextView)convertView.findViewById(R.id.qa_content);
				holder.praiseView = (TextView)convertView.findViewById(R.id.praise);
				holder.despiseView = (TextView)convertView.findViewById(R.id.despise);
				holder.replyView = (TextView)convertView.findViewById(R.id.reply);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Every holder field and the label background are rewritten on each call, so a
			// recycled row never keeps text or color from the entry it showed before.
			QuestionItem vo = questions.get(position);
			holder.nameView.setText(vo.getCourseName());
			holder.timeView.setText(vo.getTime());
			holder.descView.setText(vo.getQaDesc());
			holder.contentView.setText(vo.getQaContent());
			holder.praiseView.setText(vo.getPraise());
			holder.despiseView.setText(vo.getDespise());
			holder.replyView.setText(vo.getReply());
			holder.nameView.setBackgroundDrawable(createBackground(vo.getBgColor()));
			
			return convertView;
		}
		
	}
	
	
	/**
	 * Caches the seven TextViews of one row, so findViewById runs only when a row is inflated.
	 */
	public static class ViewHolder{
		public TextView nameView;
		public TextView timeView;
		public TextView descView;
		public TextView contentView;
		public TextView praiseView;
		public TextView despiseView;
		public TextView replyView;
	}
	
	
	/**
	 * 创建样例一些问答数据
	 */
	private List<QuestionItem> createSampleQuestions(){
		String[] cNames = new String[]{"政治","数学","英语","计算机"};
		String[] colors = new String[]{"#00AEFF","#FFAA00"};
		String[] contents= new String[]{
				"对许多汽车迷来说，喜欢手表与汽车其实都出于同样的情绪——对于复杂机械系统的热爱。早在汽车发明之初，手表已经非常精密复杂，与之相比，粗糙简单得多的早期汽车显然可以从中            不少成熟的机械设计。如今层出不穷的汽车题材的手表从汽车外在特征上寻找设计灵感。虽然少了许多可以更加深入探讨的           ，但对于普通表迷的吸引力却越来越大，成为车表渊源的最佳           ",
				"10张卡片上分别写着从1到10的自然数，小王和小张分别从中抽出两张卡，并计算其中较大数字除以较小数字的结果，小王先抽，他抽到的卡片是3和9，小张在剩下卡片中抽取，计算出的结果比小王计算的结果大的概率：",
				"John and his brother differ in personality even if their differences in age are not significant.",
				"某种虚拟局域网的建立是动态的，它代表了一组IP地址。虚拟局域网中由叫做代理的设备对虚拟局域网中的成员进行管理。这个代理和多个IP结点组成了( )虚拟局域网。 ",
				"转植酸酶基因玉米主要用于饲料加工，内含的植酸酶可以分解饲料中的植酸磷，能够释放可被动物利用的无机磷；同时，可减少动物粪便中磷的含量，减轻对环境的污染；还可以减少以工业发酵方式生产植酸酶时对厂房、设备、能源的投入。因此，以玉米为载体生产的植酸酶直接用于饲料加工，实现了以环保、节能的农业生产方式生产“绿色”磷的梦想，具有巨大的产业优势和应用前景。",
				"一块试验田，以前这块地所种植的是普通水稻。现在将该试验田的1/3种上超级水稻，收割时发现该试验田水稻总产量是以前总产量的1.5倍。如果普通水稻的产量不变，则超级水稻的平均产量与普通水稻的平均产量之比是（    ）。",
				"如果有人朝你开枪，最好的办法就是跳进游泳池，只要半米多深的水，就能把子弹的速度降到非致命的程度。类似现象在宇宙中也会发生。对那些运动速度直逼光速的粒子，充斥在宇宙中的微波背景辐射就犹如一片稠密的海洋。一个粒子只要在其中穿行几亿光年，它的速度就会大幅度下降。",
				" 生物分子计算机是一种用生物分子元件组装成的纳米级计算机，将其植入人体能自动扫描身体信号、      生理指标、      疾病并控制释放等。但研究人员指出，要实现这一      还要克服很多障碍。依次填入划横线部分最恰当的一项是：",				
				"目前我国气象卫星的技术能力，只能在太空给大气“拍照”，呈现出的是平面的图像，对大气的立体探测能力尚不足。随着卫星更新换代、新科技的研发，今后可以给大气做“CT”，比如能监测出云层的厚度、温度及湿度的分布、台风的热力学结构，这将提高天气预报的准确率，提升我国应对气候变化的能力。目前我国的气象卫星在规模、核心技术方面和美国等发达国家相比还存在一些差距，再经过十年的发展，有望赶上国际先进水平，甚至在部分领域取得领先，可能从一个“气象卫星大国”变成“气象卫星强国”。根据这段文字，以下说法正确的是：",
				"某单位有50人，男女性别比为，其中有15人未入党，若从中任选1人，则此人为男性党员的概率最大为多少：",
				
		};
		
		// Builds 15 entries by cycling through the arrays with n modulo their lengths. For
		// example, n = 5 takes the second course name, second color and sixth content, while n =
		// 12 takes the first name, first color and third content.
		List<QuestionItem> list = new ArrayList<QuestionItem>();
		int size = 15;
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		for(int n=0; n<size; n++){
			QuestionItem vo = new QuestionItem();
			vo.setCourseName(cNames[n%cNames.length]);
			vo.setBgColor(colors[n%colors.length]);
			vo.setTime(format.format(new Date()));
			vo.setQaDesc("这一道题怎么做呢~求大神解答!! 在线等! 急!!急!!");
			vo.setQaContent(contents[n%contents.length]);
			// Counts are random and stored as decimal text: praise is 0 to 999, despise is 0 to 99
			// and reply is 0 to 199.
			vo.setPraise(""+new Random().nextInt(1000));
			vo.setDespise(""+new Random().nextInt(100));
			vo.setReply(""+new Random().nextInt(200));
			
			list.add(vo);
		}
		
		return list;
	}
	
	
	/**
	 * 创建GradientDrawable
	 */
	private GradientDrawable createBackground(String colorString){
		// The corner radius is 10 dp in pixels; Color.parseColor throws IllegalArgumentException
		// for a color string it does not recognize.
		final int round = DisplayUtil.dp2px(this.getResources(), 10);
		final int color = Color.parseColor(colorString);
		
		final GradientDrawable gd = new GradientDrawable();
		gd.setColor(color);
		gd.setCornerRadius(round);
		
		return gd;
	}
	
}

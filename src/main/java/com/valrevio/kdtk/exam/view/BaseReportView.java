/*
 * Builds the exam result report screen from a ReportModel: the base info, the score or count, a
 * progress wheel animated on a background thread, the knowledge tree, the answer card grid and a
 * line chart of past scores. Callers must call setModel before any method that reads reportModel.
 * In the past-paper (Zhenti) path, setZhentiBaseInfo overwrites the model's total and correct
 * counts with the total score and the score. showZhentiStatisticInfo's correct rate then divides
 * those two values, so it needs setZhentiBaseInfo to have run first.
 */
package com.valrevio.kdtk.exam.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralriro.tool.DateUtil;
import com.fima.chartview.ChartView;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.component.treeview.MyListView;
import com.valrevio.kdtk.component.treeview.TreeViewAdapter;
import com.valrevio.kdtk.exam.adapter.AnswerCardAdapter;
import com.valrevio.kdtk.exam.adapter.AxisLabelAdapter;
import com.valrevio.kdtk.exam.model.ReportModel;
import com.valrevio.kdtk.exam.model.ZhentiReportModel;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.kdtk.view.progressbar.ProgressWheel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseReportView extends RelativeLayout {

    /**
     * Static and shared by every instance: the step in score points between vertical-axis labels,
     * and the divisor that countGridLines uses.
     */
    public static int scoreInterval = 30;

    protected ReportModel reportModel;

    /**
     * Counts the wheel steps the animation thread has already added; the loop in setProgressBar
     * stops once it reaches the target step.
     */
    int animatedProgress;

    public BaseReportView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the zero case does anything: the error button becomes unclickable and grey. A nonzero
     * size leaves the button as it is.
     */
    public void setNoneError(int size) {
        // 如果没有错题需置灰
        if (size == 0) {
            findViewById(R.id.error).setClickable(false);
            findViewById(R.id.error).setBackgroundColor(Color.parseColor("#9E9E9E"));
        }

    }

    public void setModel(ReportModel reportModel) {
        this.reportModel = reportModel;
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.head_title)).setText(title);
    }

    /**
     * Counts only Boolean.TRUE entries as right, so null and FALSE both count as wrong; e.g.
     * [true, false, null] gives 3 in total, 1 right, 2 wrong. The summary needs reportModel to be
     * a ZhentiReportModel, but only when showBaseAnalysis is true.
     */
    public void showKnowledgeGrasp(boolean showBaseAnalysis) {
        if (showBaseAnalysis) {
            findViewById(R.id.paper_base_analysis).setVisibility(View.VISIBLE);
            ZhentiReportModel zReportModel = (ZhentiReportModel)reportModel;
            StringBuffer sBuf = new StringBuffer();
            sBuf.append("共" + zReportModel.getExerciseResultList().size() + "道, ");
            int rightNum = 0;
            for (Boolean each : zReportModel.getExerciseResultList()) {
                if (Boolean.TRUE.equals(each)) {
                    rightNum++;
                }
            }
            sBuf.append("答对" + rightNum + "道, ");
            int errorCount = zReportModel.getExerciseResultList().size() - rightNum;
            sBuf.append("答错" + errorCount + "道.");
            ((TextView) findViewById(R.id.paper_base_analysis)).setText(sBuf.toString());
        } else {
            findViewById(R.id.paper_base_analysis).setVisibility(View.GONE);
        }
        findViewById(R.id.result_knowledge_grasp_layout).setVisibility(View.VISIBLE);
    }

    public void showZhentiStatisticInfo(AxisLabelAdapter vAdapter, AxisLabelAdapter hAdapter) {
        findViewById(R.id.result_statistics_layout).setVisibility(View.VISIBLE);
        ZhentiReportModel zReportModel = (ZhentiReportModel)reportModel;
        TextView tv = (TextView) findViewById(R.id.average);
        // A null average is replaced by 0 and written back into the result DTO, so later reads see
        // 0 rather than null.
        if (zReportModel.getResultDTO().getAvCounts() == null) {
            zReportModel.getResultDTO().setAvCounts(0);
        }
        tv.setText("" + zReportModel.getResultDTO().getAvCounts());
        TextView tv1 = (TextView) findViewById(R.id.self_rank);
        //"排名/总人数"
        if (zReportModel.getResultDTO().getRankDesc() == null) {
            // Builds "person/total" only when no rank text is set yet, and falls back to "--" when
            // the person count is null; the result is stored on the DTO, so the next call reuses
            // it.
            String rDesc = zReportModel.getResultDTO().getPersonCounts() + "/" + zReportModel.getResultDTO().getTotalCounts();
            if (zReportModel.getResultDTO().getPersonCounts() == null) {
                rDesc = "--";
            }
            zReportModel.getResultDTO().setRankDesc(rDesc);
        }
        tv1.setText(zReportModel.getResultDTO().getRankDesc());

        TextView tv2 = (TextView) findViewById(R.id.correct_rate);
        int rightNum = zReportModel.getCorrectCount();
        // Float division is used so the rate keeps its fraction; e.g. 45 of 60 gives 75.0, shown
        // as "75.00%".
        float rate = (float) rightNum / zReportModel.getTotalCount() * 100;
        DecimalFormat df = new DecimalFormat("0.00");
        String rateV = df.format(rate);
        tv2.setText(rateV + "%");
        drawScoreChart(zReportModel.getResultDTO().getHistoryScore(), zReportModel.getResultDTO().getTotalScore(), vAdapter, hAdapter);
    }

    public void setKnowledgeGraspAdapter(TreeViewAdapter treeViewAdapter) {
        MyListView treeview = (MyListView) findViewById(R.id.treeview);
        treeview.setAdapter(treeViewAdapter);
    }

    public MyListView getKnowledgeGraspView() {
        return (MyListView) findViewById(R.id.treeview);
    }

    public GridView getAnswerCardView() {
        return (GridView) findViewById(R.id.grid_view);
    }

    public View getDetailReport() {
        return findViewById(R.id.detail_report);
    }

    public void setZhentiBaseInfo() {
        TextView correct = (TextView) findViewById(R.id.correct);
        TextView right = (TextView) findViewById(R.id.right);
        TextView left = (TextView) findViewById(R.id.left);
        ZhentiReportModel zReportModel = (ZhentiReportModel)reportModel;
        // The base counts are replaced with scores here, so the progress wheel and the correct
        // rate show score out of total score, not questions.
        reportModel.setTotalCount(zReportModel.getResultDTO().getTotalScore());   //总分
        reportModel.setCorrectCount(zReportModel.getResultDTO().getScore());      //分数

        left.setText(zReportModel.getResultDTO().getTotalScore() == null ?  "总分 : --" : ("总分 : " + zReportModel.getResultDTO().getTotalScore() + " 分"));
        correct.setText(zReportModel.getResultDTO().getScore() == null ? "--" : ("" + zReportModel.getResultDTO().getScore()));
        right.setText("分");
        setProgressBar();
    }

    public void setProgressBar() {
        final ProgressWheel proWheel = (ProgressWheel) findViewById(R.id.progress_bar);
        proWheel.resetCount();
        // The wheel has 360 steps, one per degree.
        final int proMax = 360;
        int total = reportModel.getTotalCount();
        int correct = reportModel.getCorrectCount();
        if (total != 0) {
            // The product is computed in int before the division; e.g. correct 75 of total 100
            // gives 360*75/100 = 270 steps. A total of 0 skips the animation entirely, which
            // avoids dividing by zero.
            final int proCorrect = Math.round((proMax * correct / total));
            Thread s = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Adds one step every 15 ms until the target, so a full 360-step wheel takes
                    // about 5.4 seconds.
                    while (animatedProgress < proCorrect) {
                        proWheel.incrementProgress();
                        animatedProgress++;
                        try {
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            s.start();
        }
    }

    public void setExerciseBaseInfo() {
        TextView correct = (TextView) findViewById(R.id.correct);
        TextView right = (TextView) findViewById(R.id.right);
        TextView left = (TextView) findViewById(R.id.left);
        left.setText("总共: " + reportModel.getTotalCount() + " 道");
        correct.setText("" + reportModel.getCorrectCount());
        right.setText("道");
        setProgressBar();
    }

    public void setBaseInfo() {
        TextView title = (TextView) findViewById(R.id.paper_title);
        TextView submitTime = (TextView) findViewById(R.id.time);
        title.setText(reportModel.getTitle());
        // Reads getSubmitTime as epoch milliseconds, which is what new Date(long) takes.
        submitTime.setText(DateUtil.dateObj2DateStr(new Date(reportModel.getSubmitTime()), "yyyy-MM-dd HH:mm:ss"));
    }

    public void setAnswerCardAdapter(AnswerCardAdapter adapter) {
        ((GridView) findViewById(R.id.grid_view)).setAdapter(adapter);
    }

    public void showSimulation() {
        findViewById(R.id.detail_report).setVisibility(View.VISIBLE);
        findViewById(R.id.result_knowledge_grasp_layout).setVisibility(View.GONE);
    }

    /**
     * Hides the detailed report and pins the analysis buttons to the bottom of this layout at full
     * width.
     */
    public void showNoneOfSimulation() {
        findViewById(R.id.detail_report).setVisibility(View.GONE);
        LinearLayout analysisButtons = (LinearLayout) findViewById(R.id.analysis_buttons);
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        analysisButtons.setLayoutParams(lParams);
    }

    /**
     * A true state means the statistics are still loading: sharing is disabled, the share icon is
     * hidden and the loading indicator is shown. False reverses all three.
     */
    public void setStatisticsState(boolean state) {
        if (state) {
            findViewById(R.id.share_layout).setEnabled(false);
            findViewById(R.id.share_icon).setVisibility(View.GONE);
            findViewById(R.id.loading_statistics).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.share_layout).setEnabled(true);
            findViewById(R.id.share_icon).setVisibility(View.VISIBLE);
            findViewById(R.id.loading_statistics).setVisibility(View.GONE);
        }
    }

    public void adjustScrollView() {

        final ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
        // Posting defers the scroll until the view has been laid out. The scroll then moves 55dp
        // down from the top.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int dy = DisplayUtil.dp2px(getResources(), 55);
                scrollView.smoothScrollTo(0, dy);
            }
        });

    }

    /**
     * 绘制分数折线图
     */
    private void drawScoreChart(List<Integer> scoreList, Integer pTotalScore,
                                AxisLabelAdapter vAdapter, AxisLabelAdapter hAdapter) {

        // A null or empty history leaves the chart untouched, with no series added.
        if (scoreList == null || scoreList.size() == 0) {
            return;
        }

        ChartView chartView = (ChartView) findViewById(R.id.chart_view);
        com.fima.chartview.d series = new com.fima.chartview.d();
        series.setLineColor(Color.parseColor("#52D075"));
        series.setLineWidth(DisplayUtil.dp2px(getResources(), 2));

        // The vertical labels are multiples of scoreInterval. For a total of 100 they are 0, 30,
        // 60, 90, and the total is then appended as 100. A null total gives 0 lines, and the
        // empty-list return below exits before the total is unboxed.
        int linesVert = countGridLines(pTotalScore);
        List<Double> dList = new ArrayList<Double>();
        for(int i=0; i<linesVert; i++) {
            dList.add(i * (scoreInterval + 0.0));
        }

        if (dList.size() == 0) {
            return;
        }

        double lastScore = dList.get(dList.size() - 1);
        int gridLineNum = 0;
        // Either the total is appended as a new top label (with one fewer grid line than labels
        // before the append), or it replaces the last label.
        if (pTotalScore > lastScore) {
            dList.add(pTotalScore + 0.0);
            gridLineNum = linesVert - 1;
            chartView.setGridLinesVertical(gridLineNum);
        } else {
            dList.set(dList.size() - 1,  pTotalScore + 0.0);
            gridLineNum = linesVert - 2;
            chartView.setGridLinesVertical(gridLineNum);
        }

        chartView.setLeftLabelAdapter(vAdapter, dList);
        chartView.setBottomLabelAdapter(hAdapter);

        DisplayMetrics dm =getResources().getDisplayMetrics();

        //将可绘图区域的实际宽度 dp => px
        float chartWidth = DisplayUtil.dp2px(getResources(), DisplayUtil.px2dp(getResources(), (float) dm.widthPixels) - 64);

        // With a single score there is no line to connect, so the code draws a flat run of points
        // 100dp long. It starts at a quarter of the chart width plus 25dp, at the height of that
        // score.
        if (scoreList.size() == 1) {
            //只模拟一次成绩,中间显示
            Integer pTargetScore = scoreList.get(0);
            int totalH = DisplayUtil.dp2px(getResources(), 200);
            float targetScore = pTargetScore + 0.0f;
            float totalScore = pTotalScore + 0.0f;
            float scale = targetScore / totalScore;
            // Y grows downward from the top of a 200dp plot; e.g. 60 of 100 gives (1 - 0.6) * H =
            // 0.4 * H, which is 40% down from the top.
            float targetY = (1 - scale) * totalH;
            for(int targetX = 0; targetX < DisplayUtil.dp2px(getResources(), 100); targetX++) {
                series.addPoint(new com.fima.chartview.c_2.a_2(chartWidth / 4 + DisplayUtil.dp2px(getResources(), 25) + targetX, targetY));
            }
        } else {
            // Each score gets an equal horizontal slot; e.g. a 1000px width with 4 scores gives
            // 250px slots.
            float historyNum =scoreList.size();

            float eachWidth = chartWidth / historyNum;
            int totalH = DisplayUtil.dp2px(getResources(), 200);

            // 定义 series 起始点偏移量
            int targetX = 0;
            //目标分数,总分
            float totalScore = pTotalScore + 0.0f;
            //修正 series 起始点
            float startOffset = DisplayUtil.dp2px(getResources(), 49);
            float intervalW = eachWidth;
            int offsetX = DisplayUtil.dp2px(getResources(), 10);
            // When the slots are wider than 10dp, the series starts 10dp to the left, so each
            // point sits 10dp before the end of its slot.
            if (intervalW > offsetX) {
                targetX -= offsetX;
            }

            //添加目标分数数据, 构造 series 各个点
            for(Integer eachScore:scoreList) {
                float targetScore = eachScore + 0.0f;
                float scale = targetScore / totalScore;
                float targetY = (1 - scale) * totalH;
                // targetX is an int, so each step truncates to whole pixels. With 250px slots and
                // a 30px offset, the points land at 220, 470, 720 and 970.
                targetX += intervalW;
                series.addPoint(new com.fima.chartview.c_2.a_2(targetX, targetY));
            }
        }
        chartView.addSeries(series);
    }

    /**
     * 计算格子线的数量
     */
    private int countGridLines(Integer totalNum) {
        if (totalNum == null) {
            return 0;
        }
        // This is ceiling division; e.g. 100 / 30 gives 4 and 90 / 30 gives 3.
        return totalNum % scoreInterval == 0 ? totalNum / scoreInterval : totalNum / scoreInterval + 1;
    }
}

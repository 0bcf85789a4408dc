/*
 * Confirms a finished booking. start passes the date, the chosen time ranges, the teacher name and
 * tid as extras and closes the calling screen; onCreate reads them back under the same keys, sets
 * a global flag and fills the summary. The button opens the chat with that teacher by tid and
 * closes this screen.
 */
package com.renvenia.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.renvenia.model.entity.ApointmentCommitInfo;
import com.renvenia.student.R;
import com.renvenia.unit.BaseAppApplication;

import app.base.BaseActivity;
import app.util.AppUtils;

import java.util.ArrayList;

public class ApointmentSuccessActivity extends BaseActivity implements View.OnClickListener{

    /**
     * tid, from the intent, is what the chat button opens; teacherName only appears in the
     * summary.
     */
    public  String tid;
    public  String teacherName;

    //跳转页面
    public static void start(Activity activity,String startTime, ArrayList<ApointmentCommitInfo.SubTime> subTimeList,String teacherName,String t_id){
        // These extra keys must match the ones onCreate reads; the list goes in as a Serializable.
        Intent in = new Intent();
        in.putExtra("date",startTime);
        in.putExtra("subtime",subTimeList);
        in.putExtra("teaname",teacherName);
        in.putExtra("tid",t_id);
        in.setClass(activity,ApointmentSuccessActivity.class);
        activity.startActivity(in);
        //结束当前页面
        activity.finish();

    }

    @Override
    public void onClick(View v) {

        // Quick repeat taps are ignored.
        if(!AppUtils.isNotDoubleClick()){
            return;
        }
        if(v.getId()== R.id.btn_apointsuccess){
            //跳转老师聊天界面
            IMChatActivity.launch(this,tid);
            finish();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apointsuccess);

        // Set on every opening of this screen, whatever the extras hold.
        BaseAppApplication.should_load_main_apointment_list=true;
        String startTime= getIntent().getStringExtra("date");
        // The cast turns the Serializable back into the ArrayList that start put in; bindInfo
        // loops over it.
        ArrayList<ApointmentCommitInfo.SubTime> subTimeList=(ArrayList<ApointmentCommitInfo.SubTime>) getIntent().getSerializableExtra("subtime");
        teacherName  = getIntent().getStringExtra("teaname");
        tid          = getIntent().getStringExtra("tid");
        setTextViewText(R.id.common_title,"预约成功");
        bindBackButton(R.id.common_back);
        bindInfo(startTime,subTimeList,teacherName);
    }

    /**
     * 绑定信息到页面
     * @param time  上课时间 年月日
     * @param teacherNaem   老师名字
     * @param subTimeList   小时列表
     */
    public final void  bindInfo(String time,ArrayList<ApointmentCommitInfo.SubTime> subTimeList,String teacherNaem){
        TextView textView = findViewById(R.id.tv_according_detail);
        // The timestamp is formatted as month and day, joined after the teacher name with a space,
        // and put into tea_success_ok, which is parsed as HTML.
        String finalTime =AppUtils.formatTimestamp(time,"M月d日");
        String id=teacherNaem+" " + finalTime;
        textView.setText(Html.fromHtml(getResources().getString(R.string.tea_success_ok,id)));

        //绑定时间
        TextView textvieW = findViewById(R.id.tv_apointment_time);

        // Built as HTML so each <br> becomes a line break after Html.fromHtml.
        String ocTime = "";
        for (int i=0;i<subTimeList.size();i++){
            ApointmentCommitInfo.SubTime subTime = subTimeList.get(i);
            // Two time ranges per line. With ranges A, B, C the text is "A B <br> C ".
            if(i%2 == 0){
                ocTime += subTime.timeRange + " ";

            }else{
                ocTime += subTime.timeRange + " <br> ";

            }

        }

        textvieW.setText(Html.fromHtml(getResources().getString(R.string.tea_apointment_time,ocTime)));

        //按钮
        TextView btn = findViewById(R.id.btn_apointsuccess);

        btn.setOnClickListener(this);
    }
}

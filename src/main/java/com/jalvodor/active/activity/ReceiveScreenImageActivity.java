/*
 * Downloads a sequence of teacher board images one at a time, stores each as a review entry and
 * closes when all have arrived. takeImage asks the server in the background for the image at index
 * m_nReceiveCount. The answer comes back as a broadcast handled in onCallback, which fetches the
 * bytes, saves them, records a ReviewQuestion, advances the count and then either finishes or
 * requests the next index. m_nReceiveCount is the cursor the two share, so it must be incremented
 * before takeImage is called again.
 */
package com.jalvodor.active.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.ReviewQuestion;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.AppFunction;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.socket.connect.NarrateTeacherConnect;

public class ReceiveScreenImageActivity extends BaseReceiveActivity {
  /**
   * m_nImageCount comes from the intent extra; m_nReceiveCount counts handled broadcasts and
   * starts at 0.
   */
  private int m_nImageCount, m_nReceiveCount;
  private FrameLayout m_flParent;
  private LinearLayout m_llProgress;
  private TextView m_tvTxtMark;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_screen_images);
    this.init();
  }

  protected void init() {
    this.m_nReceiveCount= 0;
    this.m_flParent= (FrameLayout)this.findViewById(R.id.flParent);
    this.m_llProgress= (LinearLayout)this.findViewById(R.id.llProgress);
    this.m_tvTxtMark= (TextView)this.findViewById(R.id.textMark);
    this.m_nImageCount= this.getIntent().getIntExtra("screen_image_count",0);
    String strMark= "正在下载板书，下载完毕会自动关闭窗体。" + "\n" + "共" + String.valueOf(this.m_nImageCount) + "张图片，" + "正在下载第" + String.valueOf(this.m_nReceiveCount+1) + "张...";
    this.m_tvTxtMark.setText(strMark);
    this.takeImage();
  }

  private void takeImage() {
    new EasyThread<Object>() {
      Context context = ReceiveScreenImageActivity.this;
      @Override
      protected Object doBackground() {
        Object objResult = null;
        // Read when the background work runs, after onCallback has already advanced the count.
        int objData= ReceiveScreenImageActivity.this.m_nReceiveCount;
        objResult = NarrateTeacherConnect.takeScreenImage(objData);
        return objResult;
      }

      @Override
      protected void onExecuteResult(Object result) {
        // A non-null result is an Exception; the error is shown and no further request is made
        // from here.
        if (result != null) {
          String strMsg= ReceiveScreenImageActivity.this.getResources().getString(R.string.common_unknown_error);
          String strInfo = ((Exception) result).toString();
          ComFunction.showError(context, strMsg, strInfo);
        }
      }

    };
  }

  @Override
  protected void onCallback(Intent data) {
    super.onCallback(data);
    String action= data.getAction();
    if (action.equals("broadcast" + 558)) {
      String strMD5 = data.getStringExtra("screen_image_data");
      // A null buffer skips saving but still advances the count, so that image is passed over.
      byte[] buffer = NarrateTeacherConnect.getData(strMD5);
      if (buffer!=null) {
        // File names are 1-based: the first image, requested as index 0, is saved as
        // teacher_1.jpg.
        String strFileName= "teacher_" +String.valueOf(this.m_nReceiveCount+1)+ ".jpg";
        String strFilePath = AppFunction.getReviewPath(this.getApplicationContext(), AsApp.Classroom.LessonInfo) + strFileName;
        try {
          ComFunction.byteSaveToFile(strFilePath, buffer);
        }
        catch (Exception e) {
          String strMsg= getString(R.string.common_file_save_failed);
          ComFunction.showError(this, strMsg, e.getMessage());
          // Returning here leaves the count unchanged and requests nothing more.
          return;
        }
        ReviewQuestion reviewQuestion = new ReviewQuestion();
        reviewQuestion.setImageFileName(strFileName);
        reviewQuestion.setMainType(4);
        reviewQuestion.setQuestionType(3);
        try {
          AppFunction.addReviewQuestion(this, reviewQuestion);
        }
        catch (Exception e) {
          String strMsg= getString(R.string.classroomreview_data_add_failed);
          ComFunction.showError(this, strMsg, e.getMessage());
        }
      }
      this.m_nReceiveCount++;
      // With an image count of 0 this also matches, because the count is already at least 1 here.
      if (this.m_nReceiveCount>=this.m_nImageCount) {
        String strMark= "板书全部下载完成...";
        this.m_tvTxtMark.setText(strMark);
        this.finish();
      }
      else {
        this.takeImage();
        String strMark= "正在下载板书，下载完毕会自动关闭窗体。" + "\n" + "共" + String.valueOf(this.m_nImageCount) + "张图片，" + "正在下载第" + String.valueOf(this.m_nReceiveCount+1) + "张...";
        this.m_tvTxtMark.setText(strMark);
        ViewGroup.LayoutParams para= this.m_llProgress.getLayoutParams();
        // Multiplying before dividing keeps integer precision. With 5 images, 2 received and a
        // 1000 px parent, the bar becomes 1000×2/5 = 400 px.
        para.width= (this.m_flParent.getWidth() * this.m_nReceiveCount / this.m_nImageCount);
        this.m_llProgress.setLayoutParams(para);
      }
    }
  }

}

package com.evtatra.universal.widget.progressbar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evtatra.freepassword.R;
import com.evtatra.universal.ui.impl.IMsgCallBack;

public class QueryWiFiProgressBar extends RelativeLayout {

    private ProgressBar mProgressBar = null;
    private ImageView mArrowImg = null;

    private static final float PROGRESS_MAX = 100;

    private IProgressTimeout progressTimeout;

    private IMsgCallBack msgCallBack;

    int progress;

    public QueryWiFiProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initArrowProgressBar(context);
    }

    public QueryWiFiProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initArrowProgressBar(context);
    }

    public QueryWiFiProgressBar(Context context) {
        super(context);
        initArrowProgressBar(context);
    }

    private void initArrowProgressBar(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.arrow_progress_bar_layout, null);
        mProgressBar = (ProgressBar) view.findViewById(R.id.downloadProgressId);
        mArrowImg =(ImageView) view.findViewById(R.id.arrowImgId);
        mArrowImg.setVisibility(GONE);
        addView(view);
    }

    public void setProgress(int progress){

        if(progress==0) {
            mProgressBar.setProgress(0);
            mArrowImg.setVisibility(GONE);
        }
        else{
            LayoutParams laParams = (LayoutParams) mArrowImg.getLayoutParams();
            // Places the arrow two steps behind the fill; width 500, left 10 and progress 50 give
            // ceil(5 * 48 + 10) = 250.
            laParams.leftMargin = (int)(Math.ceil(mProgressBar.getWidth()* 1.00f / PROGRESS_MAX * (progress - 2)+mProgressBar.getLeft()));
            Log.d("GXTest", "" + laParams.leftMargin);
            mArrowImg.setLayoutParams(laParams);
            mArrowImg.setVisibility(VISIBLE);

            mProgressBar.setProgress(progress);
        }
    }

    public void setTimeOutListener(IProgressTimeout p){
        progressTimeout = p;
    }

    private int time = 0;
    private int length = 0;

    public void startAnim() {

        initStart();
        isStopFlag = false;
        // time / length gives a first delay of 1 ms.
        time = 50;
        length = 50;
        // A run still ticking is dropped, so only one runs.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(runnable, time / length);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The screen is gone: the ticks and the time-out stop with it.
        handler.removeCallbacksAndMessages(null);
    }

    private void initStart() {
        progress = 0;
        isStopFlag = false;
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    boolean isStopFlag;

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setProgress(progress);
                    queryNetwork();
                    break;
                case 1:
                    progressEnd();
                    break;
            }
        }
    };

    final void queryNetwork(){
        // Progress is reported as what 5, with the value in arg1, only when a callback is set.
        if(msgCallBack!=null)
        {
            Message m = new Message();
            m.what = 5;
            m.arg1 = progress;
            msgCallBack.handleMsg(m);
        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // After Stop, the next tick jumps past the maximum and ends the run, but only once the
            // pending delay has elapsed.
            if (isStopFlag) {
                progress = (int) PROGRESS_MAX;
            }

            progress++;

            if (progress > PROGRESS_MAX) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(0);
                // The delay grows as the progress approaches the maximum
                handler.postDelayed(runnable, ((long) (PROGRESS_MAX / (PROGRESS_MAX - progress))) * 100L);
            }
        }
    };

    /**
     * Calls thirdStageTimeOut, so setTimeOutListener must be called before a run ends.
     */
    public void progressEnd() {
        mProgressBar.setVisibility(INVISIBLE);
        mArrowImg.setVisibility(GONE);
        progressTimeout.thirdStageTimeOut();
    }

    public void Stop() {
        isStopFlag = true;
    }

}

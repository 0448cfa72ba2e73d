package com.evtatra.universal.widget.progressbar;

public interface IProgressTimeout {

    void thirdStageTimeOut();
}

/*
 * Holds the result of resolving one video address: the URL given at construction, plus a
 * definition and a parse duration that callers set afterwards.
 */
package com.belnovio.android.plugin;

import com.belnovio.android.model.VideoDefinition;

public class ParseResultImp implements IParseResult{
    //视屏地址
    private String mVideoUrl;

    //清晰度
    private VideoDefinition mVideoDefine;
    
    //视频地址解析耗时
    private long mParserDur = -1;
    
    public ParseResultImp(String videoUrl){
        mVideoUrl = videoUrl;
    }
    
    @Override
    public VideoDefinition getDefine() {
        return mVideoDefine;
    }
 
    @Override
    public long getParseDuration() {
        return mParserDur;
    }

    @Override
    public String getVideoUrl() {
        return mVideoUrl;
    }

    /**
     * Until this is called, getParseDuration returns -1.
     */
    public void setParsDuration(long _dur){
        mParserDur = _dur;
    }
    
    /**
     * getDefine returns null until this is called.
     */
    public void setVideoDefinition(VideoDefinition define){
        mVideoDefine = define;
    }
}

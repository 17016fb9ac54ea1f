/*
 * Reads chapter text aloud with the Baidu TTS SpeechSynthesizer and draws the chapter with the
 * segment being spoken highlighted. start() copies the engine's model files, configures the
 * synthesizer, splits the current and prefetched chapters into punctuation-delimited segments and
 * queues them, using each segment's index as its utterance id. From then on the synthesizer's
 * callbacks drive the view: onSpeechStart moves the highlight and redraws, and finishing the last
 * segment queues the next chapter and prefetches another through ListenControl. Losing audio
 * focus, or a ringing or active call, pauses speech and asks the controller to stop. stop() and
 * release() give back audio focus and engine resources.
 */
package com.tortemex.fread.bookview.view.bookView.listenView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.framework.utils.FileUtils;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.view.bookView.pageView.PageStyle;
import com.tortemex.fread.bookview.view.bookView.parser.layout.ChapterLayout;
import com.tortemex.fread.bookview.view.bookView.parser.layout.ElementGroup;
import com.tortemex.fread.bookview.view.bookView.parser.layout.LayoutElement;
import com.tortemex.fread.bookview.view.bookView.parser.layout.TextElement;
import com.tortemex.fread.bookview.view.bookView.parser.layout.TextLine;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SystemLineUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**听书视图文件
 *用于显示听书的文字内容
 *Canvas 中绘制听书的界面
 *
 * */

@Instrumented
public class ListenView extends View implements SpeechSynthesizerListener {
    /**
     * Set true by togglePause, by focus loss and by calls; set false by start, togglePause,
     * setSpeed and setSpeaker.
     */
    private boolean paused = false;//是否暂停
    private SpeechSynthesizer synthesizer;//语音合成客户端
    private ListenControl listener;//听书控制器
    /**
     * prepareTtsFiles copies the model files into this directory, and initSynthesizer points the
     * engine at them.
     */
    private String ttsDir =CommonUtils.getStoragePath() + "/fread/baiduTTS/";
    protected PageStyle pageLayout;//视图格式
    private List<ElementGroup> currentSegments;//当前章节的段落集合
    private List<ElementGroup> nextSegments;//下一章节的段落集合
    /**
     * Index into currentSegments of the segment most recently reported as started. setSpeed and
     * setSpeaker restart speech from it.
     */
    private int highlightIndex=0;
    private Context context;
    private Bitmap bookmarkIcon = null;
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private TelephonyManager telephonyManager;
    private CallStateListener phoneListener;
    private AudioManager audioManager;
    public ListenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListenView(Context context, AttributeSet attrs, int defStyleAttr) {//初始化
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        this.context=context;
        // The bookmark icon is decoded once and reused on every draw.
        bookmarkIcon = BitmapFactoryInstrumentation.decodeResource(getResources(),R.mipmap.fy_book_mark_icon_h);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        phoneListener = new CallStateListener();
        // Call-state updates are received from construction until release() unregisters them.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
//将集合中的内容通过百度的引擎转换为语音
    private int speakSegments(List<ElementGroup> segments, int start) {//将集合中的内容添加到SpeechSy...中
        // Each non-null segment from index start onward is queued, with its index as a string for
        // the utterance id so callbacks can map back to the list. For example, start 2 with five
        // segments queues "2", "3" and "4". Returns batchSpeak's result, or -1 for a null list.
        if (segments != null) {
            List<SpeechSynthesizeBag> speakList = new ArrayList<>();
            for (int i = 0; i <segments.size() ; i++) {//遍历每段文字
                ElementGroup tempSegment = segments.get(i);//每段文字
                // Null segments are skipped but not renumbered, so utterance ids stay equal to
                // list positions.
                if (tempSegment == null || i < start)
                    continue;
                // SpeechSynthesizeBag 是合成参数
                speakList.add(buildBag(tempSegment.toString(), i + ""));
            }
            return synthesizer.batchSpeak(speakList);//返回批量合成的结果
        }
        return -1;
    }
 /* SpeechSynthesizeBag 是合成参数
  构建合成参数*/
    private SpeechSynthesizeBag buildBag(String text, String utteranceId) {
        // SpeechSynthesizeBag 是合成参数
        SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
        bag.setText(text);
        bag.setUtteranceId(utteranceId);
        return bag;
    }
//对指定数据进行分段处理
    private List<ElementGroup> buildSegments(ChapterLayout layout) {//返回一个集合
        // Returns null for a missing or empty chapter. Every element is cast to TextElement, so
        // each line must hold only text elements.
        if (layout == null || layout.getLineCount() == 0)
            return null;

        List<ElementGroup> segments = new ArrayList<>();//新建一个集合
        ElementGroup segment = new ElementGroup();//新建一个段
        segments.add(segment);//添加到集合中
        int lines = layout.getLineCount();//获取行数
        int segmentIndex = 0;
        for (int i = 0; i < lines; i++) {//遍历每一行文字
            TextLine line = layout.getLine(i);
            if (line == null)
                continue;
            ArrayList<LayoutElement> elements = line.getElements();//获取该行中的每个元素

            // Elements are appended to the open segment. When the element reports punctuation for
            // the character that follows it, a new segment starts, and segments may run across
            // line breaks.
            for (int j = 0; j <elements.size() ; ) {
                TextElement ele = (TextElement) elements.get(j);//得到每个文字元素
                segments.get(segmentIndex).addElement(ele);//添加到每段中
                int nextCharIdx = j + 1;//下一个元素的位置
                // 'x' stands in when the element is last on its line, since no following element
                // exists.
                char lastChar = 'x';
                if (nextCharIdx < elements.size()) {
                    lastChar = ((TextElement) elements.get(nextCharIdx)).getFirstChar();
                }
                if (ele.isPunctuation(lastChar)) {
                    segmentIndex++;
                    // No new group is opened after the chapter's very last element, which avoids a
                    // trailing empty segment.
                    if (i != lines - 1 || j != elements.size() - 1)
                        segments.add(new ElementGroup());
                }
                j++;
            }
        }
        return segments;
    }
//绘制听书界面背景
    private void drawBackground(Canvas canvas) {//绘制背景
        //画纯色背景
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//新建画笔
        bgPaint.setTextAlign(Paint.Align.LEFT);//设置画笔样式
        bgPaint.setColor(pageLayout.bgColor);//设置画笔颜色
        // The whole screen is filled with the background color first, and the texture bitmap is
        // drawn over it only when present and not recycled.
        canvas.drawRect(0, 0, pageLayout.screenWidth, pageLayout.screenHeight, bgPaint);
        //纹理背景
        Bitmap bg = pageLayout.getBgBitmap();//获取背景图
        if (bg != null && !bg.isRecycled())
            canvas.drawBitmap(bg, 0, 0, null);//将背景绘制至界面
    }
    //绘制章节标题
    private void drawChapterTitle(Canvas canvas, ChapterLayout layout) //绘制小说章节名称**标题
    {
        String chapterName = layout.getChapterInfo().getChapterName();
        // The name is limited to screenWidth / titleTextSize characters; with 1080 and 54 that is
        // 20, so longer names keep 20 characters plus "...".
        if (chapterName.length() > pageLayout.screenWidth / pageLayout.titleTextSize)
            chapterName = chapterName.substring(0, pageLayout.screenWidth / pageLayout.titleTextSize) + "...";
        pageLayout.titlePaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(chapterName,
                pageLayout.leftPadding,
                pageLayout.statusBarHeight + pageLayout.titleTextSize,
                pageLayout.titlePaint);
    }
    //绘制段落
    private void drawSegments(Canvas canvas) {//绘制段落
        if (currentSegments == null || currentSegments.size() <= 0)
            return;

        int count = currentSegments.size();
        for (int i = 0; i < count; i++) {
            ElementGroup seg = currentSegments.get(i);
            if(seg!=null){
                // Only the segment whose index matches highlightIndex is drawn highlighted.
                boolean highlight=highlightIndex==i;
                seg.drawAll(canvas, pageLayout.textPaint,highlight);
            }

        }
    }
    //绘制时间和阅读进度
    private void drawTimeAndInfo(Canvas canvas,ChapterLayout layout) {//绘制时间
        pageLayout.footerPaint.setTextAlign(Paint.Align.LEFT);
        // Clock time is drawn left-aligned and the chapter percentage right-aligned, on the same
        // baseline footerOffset above the bottom.
        canvas.drawText(timeFormat.format(new Date()),
                pageLayout.leftPadding,
                pageLayout.screenHeight - pageLayout.footerOffset,
                pageLayout.footerPaint);
        pageLayout.footerPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(layout.getPercentText(),
                pageLayout.screenWidth - pageLayout.rightPadding,
                pageLayout.screenHeight - pageLayout.footerOffset,
                pageLayout.footerPaint);

    }

    private void drawBookmark(Canvas canvas,ChapterLayout layout){
        try {
            // Exceptions from the controller or from drawing are logged so the rest of the frame
            // still draws. The icon sits at the top, 20 dp in from the screen's right edge.
            if (listener.shouldDrawBookmark(layout))
                canvas.drawBitmap(bookmarkIcon,CommonUtils.getScreenWidth()-bookmarkIcon.getWidth()-CommonUtils.dp2px(20f),0,null);
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    private void prepareTtsFiles(){//将引擎资源文件复制到本地目录
        // The directory is created on first use, then four assets are copied into it: Chinese and
        // English text and speech models.
        File dirFile=new File(ttsDir);
        if(!dirFile.exists())dirFile.mkdirs();

        FileUtils.copyAssetToFile(false,"bd_etts_speech_male.dat",ttsDir+"bd_etts_speech_male.dat");//合成语言数据文件
        FileUtils.copyAssetToFile(false,"bd_etts_text.dat",ttsDir+"bd_etts_text.dat");//文本解析数据文件
        FileUtils.copyAssetToFile(false,"bd_etts_speech_male_en.dat",ttsDir+"bd_etts_speech_male_en.dat");//合成语言数据文件-英文
        FileUtils.copyAssetToFile(false,"bd_etts_text_en.dat",ttsDir+"bd_etts_text_en.dat");//文本解析数据文件-英文

    }
    //准备并创建SpeechSynthesizer对象
    private void initSynthesizer(){

        // 获取此类的实例
        synthesizer = SpeechSynthesizer.getInstance();
        // Order: context and listener, then model paths, credentials, speaker and speed from
        // preferences (defaults 3 and 5), mix mode, one-time auth, initTts, and finally the
        // English model.
        synthesizer.setContext(context);
        // 设置语音合成状态监听器
        synthesizer.setSpeechSynthesizerListener(this);
        // 设置合成的文本模型文件路径
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, ttsDir + "bd_etts_text.dat");
        // 设置合成的语音模型文件路径
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, ttsDir + "bd_etts_speech_male.dat");

        synthesizer.setAppId(FYBrowserHelper.getAppName());
        synthesizer.setApiKey(FYBrowserHelper.getUserId(), FYBrowserHelper.getChannelId());


        int speakerId= PreferenceUtils.getInt2("ListenVoiceValue",3);
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, speakerId + "");//发音人
        int speedValue=PreferenceUtils.getInt2("ListenSpeedValue",5);
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED,speedValue+"" );//合成速度

        // 离线在线混合模式
        synthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);

        //尚未鉴权成功时调用auth接口进行鉴权
        if(!PreferenceUtils.getBoolean("ListenAuthKey",false)){
            AuthInfo authInfo = synthesizer.auth(TtsMode.MIX);
            String result="";
            if (authInfo.isSuccess()){
                PreferenceUtils.putBoolean("ListenAuthKey",true);
                result="authSuccess:";
            }else{
                result="authError:" + authInfo.getTtsError().getDetailMessage();
            }
            CommonUtils.log(result);

        }

        synthesizer.initTts(TtsMode.MIX);
        //加载离线英文资源
        synthesizer.loadEnglishModel(ttsDir + "bd_etts_text_en.dat", ttsDir + "bd_etts_speech_male_en.dat");
    }
    public void start( PageStyle pageLayout){//开始听书
        // Does nothing while the view is already visible; stop() hides it, which allows a later
        // restart.
        if (isShowing())//已经显示了听书界面
            return;
        this.pageLayout=pageLayout;
        highlightIndex = 0;
        paused=false;//取消暂停
        setVisibility(VISIBLE);//设置为可见

        //准备引擎
        prepareTtsFiles();
        //配置引擎
        initSynthesizer();
        //构建用语音朗读的字符串集合列表
        currentSegments = buildSegments(listener.getCurrentChapter());
        nextSegments = buildSegments(listener.getPrefetchChapter());
        // A chapter with no segments shows a toast; speakSegments then queues nothing and returns
        // -1.
        if(currentSegments==null)CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_no_data)+"！",false);
        //执行合成过程
        speakSegments(currentSegments, 0);
        // Audio focus is requested after the queue is submitted.
        audioManager.requestAudioFocus(focusListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);

    }
    //设置朗读的速度，设置完后从当前段落重新朗读
    public void setSpeed(String speed) {
        // The queue is stopped and resubmitted from the highlighted segment, so speech restarts at
        // the beginning of that segment. This relies on start() having created the synthesizer.
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, speed);
        synthesizer.stop();
        speakSegments(currentSegments, highlightIndex);
        paused=false;
    }
//是否显示听书界面
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
    //设置朗读的发音人，设置完后从当前段落重新朗读
    public void setSpeaker(String speaker) {
        // Same restart pattern as setSpeed, for a different voice.
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, speaker);
        synthesizer.stop();
        speakSegments(currentSegments, highlightIndex);
        paused=false;
    }
    //是否暂停
    public boolean isPaused() {
        return paused;
    }

    public boolean togglePause(){//切换是否暂停
        try{
            // Without a synthesizer nothing changes and the current flag is returned. Resuming
            // requests audio focus again, because losing focus is one of the ways speech gets
            // paused.
            if(synthesizer!=null){
                if (paused) {
                    paused=false;
                    synthesizer.resume();//状态恢复
                    if(audioManager!=null)audioManager.requestAudioFocus(focusListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
                }
                else {
                    paused=true;
                    synthesizer.pause();//状态暂停
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return paused;
    }

    public void stop(){//停止朗读
        try{
            // Tells the controller that listening has ended, releases the engine and hides the
            // view, then abandons audio focus.
            if(synthesizer!=null) {
                listener.setListenEnded(true);
                synthesizer.release();
                setVisibility(GONE);
            }
            if(audioManager!=null){
                audioManager.abandonAudioFocus(focusListener);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public void release(){//释放并清除
        // Unlike stop(), this also clears the synthesizer and unregisters the call-state listener
        // with LISTEN_NONE.
        if(synthesizer!=null) {
            synthesizer.release();
            synthesizer=null;
        }
        if(audioManager!=null){
            audioManager.abandonAudioFocus(focusListener);
        }
        if(telephonyManager!=null&&phoneListener!=null){
            SystemLineUtils.defaultCode();
            telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_NONE);
            phoneListener=null;
            telephonyManager=null;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        try{
            // The canvas is cleared, and content is drawn only when the controller has a current
            // chapter. Layers go background, segments, title, footer, then bookmark, and any
            // exception is logged.
            canvas.drawColor(pageLayout.bgColor, PorterDuff.Mode.CLEAR);
            ChapterLayout layout=listener.getCurrentChapter();
            if(layout!=null){
                drawBackground(canvas);
                drawSegments(canvas);
                drawChapterTitle(canvas, layout);
                drawTimeAndInfo(canvas,layout);
                drawBookmark(canvas,layout);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        // Errors are only logged; queued segments are left as they are.
        CommonUtils.log("onError:"+error.description+":"+error.code);
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        CommonUtils.log("onSpeechFinish:"+utteranceId);
        try{
            // Handles only the end of the last segment. With no next chapter, an end message is
            // spoken with id "-1". Otherwise the next segments are queued and become current,
            // another chapter is loaded and segmented, and the chapter number advances only if the
            // loaded chapter's number is higher, e.g. 7 to 9.
            int finishIndex=Integer.parseInt(utteranceId);
            if(finishIndex==currentSegments.size()-1){//如果当前章节已读完
                if(nextSegments==null)
                    synthesizer.speak(CommonUtils.getString(R.string.listendEnd),"-1");//没有下一章内容了
                else{//下一章节存在
                    //执行
                    speakSegments(nextSegments, 0);
                    currentSegments=nextSegments;//设定当前章节内容
                    int preIndex=listener.getCurrentChapter().getChapterInfo().getChapterNum();
                    ChapterLayout nextChapter=listener.loadNextChapter();
                    if(nextChapter!=null)nextSegments=buildSegments(nextChapter);
                    else nextSegments=null;
                    if(nextChapter!=null){
                        int newIndex=nextChapter.getChapterInfo().getChapterNum();//更新章节
                        if(newIndex>preIndex)listener.setChapterNum(newIndex);
                    }

                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {

    }

    @Override
    public void onSpeechStart(String utteranceId) {
        CommonUtils.log("onSpeechStart:"+utteranceId);
        // The end message's id "-1" sets highlightIndex to -1, which matches no segment, so the
        // highlight clears. postInvalidate can be called from any thread.
        if(utteranceId!=null&&utteranceId.length()>0){
            //高亮显示正在朗读的段落
            highlightIndex=Integer.parseInt(utteranceId);
            postInvalidate();
        }
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] bytes, int i) {
        CommonUtils.log("onSynthesizeDataArrived:"+utteranceId);
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        CommonUtils.log("onSynthesizeFinish:"+utteranceId);
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
        CommonUtils.log("onSynthesizeStart:"+utteranceId);
    }
    public void setListener(ListenControl listener){
        this.listener=listener;
    }
    /**
     * Both transient and permanent focus loss pause speech and ask the controller to stop. A focus
     * gain is ignored; resuming goes only through togglePause.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener=new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int i) {
            switch (i) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    // 失去焦点
                    paused=true;
                    if(synthesizer!=null)synthesizer.pause();
                    if(listener!=null)listener.stopListen();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * A ringing call and an active call both pause speech and ask the controller to stop.
     * Returning to idle does not resume.
     */
    class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING://来电
                    paused=true;
                    if(synthesizer!=null)synthesizer.pause();
                    if(listener!=null)listener.stopListen();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://通话中
                    paused=true;
                    if(synthesizer!=null)synthesizer.pause();
                    if(listener!=null)listener.stopListen();
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

}

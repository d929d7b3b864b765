/*
 * A bottom popup that records audio into one AAC file and hands that file to OnCallBack when
 * recording ends. The start button moves from idle into recording through updateState. A second
 * press, or the three-minute timer, stops the recorder, reports the file and closes the popup.
 * However the popup closes, onDismiss stops the timer and the recorder.
 */
package com.melrotec.haiqing.app.units.task.dialog

import android.content.Context
import android.media.MediaRecorder
import android.os.Environment
import android.view.View

import com.github.piasy.rxandroidaudio.AudioRecorder
import com.lxj.xpopup.core.BottomPopupView
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.widget.TimeRunTextView

import kotlinx.android.synthetic.main.dialog_audio_record.view.*

import java.io.File

class AudioRecordDialog(context: Context) : BottomPopupView(context) {
    private var recording = false

    private val audioRecorder: AudioRecorder by lazy { AudioRecorder.getInstance() }
    /**
     * Lazy, so the path is fixed on first use. prepareRecord, startRecord and the callback in this
     * dialog instance all use the same file in the external storage root, named by
     * System.nanoTime().
     */
    private val audioFile: File by lazy {
        File("${Environment.getExternalStorageDirectory().absolutePath}${File.separator}${System.nanoTime()}.aac")
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_audio_record
    }

    override fun onCreate() {
        super.onCreate()
        iv_record_left.setImageBitmap(Theme.instance().icon(R.drawable.ic_dialog_audio_left))
        iv_record_right.setImageBitmap(Theme.instance().icon(R.drawable.ic_dialog_audio_right))
        // Starts idle: tips shown, recording row hidden, start icon set; this branch does not
        // touch the recorder.
        updateState(false)
        audioRecorder.prepareRecord(MediaRecorder.AudioSource.DEFAULT,  MediaRecorder.OutputFormat.DEFAULT, MediaRecorder.AudioEncoder.AAC, audioFile)
        btn_record_start.setOnClickListener {
            // While recording, a press ends it; otherwise updateState() uses its default to flip
            // recording to true and start capture.
            if(recording){
                dismiss()
                audioRecorder.stopRecord()
                callBack?.onRecordFinish(audioFile)
            }else{
                updateState()
            }
        }
        tv_record_time.setOnTimeRunningListener(object : TimeRunTextView.OnTimeRunningListener{
            override fun onRunning(time: Long) {
                // finish automatically after three minutes of recording
                if (time >= 180000){
                    tv_record_time.cancel()
                    audioRecorder.stopRecord()
                    callBack?.onRecordFinish(audioFile)
                    dismiss()
                }
            }
        })
    }

    /**
     * Runs however the popup closes, so the timer and recorder are stopped even when no file is
     * reported.
     */
    override fun onDismiss() {
        tv_record_time.cancel()
        audioRecorder.stopRecord()
        super.onDismiss()
    }

    private fun updateState(
        newState: Boolean = !recording
    ){
        recording = newState
        if(recording){
            audioRecorder.startRecord(MediaRecorder.AudioSource.DEFAULT,  MediaRecorder.OutputFormat.DEFAULT, MediaRecorder.AudioEncoder.AAC, 8000, 8000, audioFile)
            tv_record_time.startTime()
            linear_record.visibility = View.VISIBLE
            tv_tips.visibility = View.GONE
            btn_record_start.setImageBitmap(Theme.instance().icon(R.drawable.ic_dialog_audio_pause))
        }else{
            linear_record.visibility = View.GONE
            tv_tips.visibility = View.VISIBLE
            btn_record_start.setImageBitmap(Theme.instance().icon(R.drawable.ic_dialog_audio_start))
        }
    }

    /**
     * Optional; if it is never set, finished recordings are not reported to anyone.
     */
    private var callBack: OnCallBack? = null
    /**
     * Returns the dialog itself through apply, so the call can be chained after construction.
     */
    fun setCallBack(callBack: OnCallBack) = apply { this.callBack = callBack }

    interface OnCallBack{
        fun onRecordFinish(file: File)
    }
}

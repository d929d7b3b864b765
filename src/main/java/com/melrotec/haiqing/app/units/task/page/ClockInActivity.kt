/*
 * Lets the user attach photos, one video or one audio recording to a clock-in, together with a
 * text note, and submit it to "task/save". Every medium is uploaded first through CosxmlHelper,
 * and only the resulting URLs are kept: image URLs in imageGridAdapter, the video URL in the tag
 * of relative_video and the audio URL in the tag of frame_audio. Each successful upload clears the
 * other two kinds, so at submit time at most one kind is attached. Audio playback runs through
 * StarrySky with a listener registered under the key "activity", which onDestroy removes along
 * with the progress task.
 */
package com.melrotec.haiqing.app.units.task.page

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.dl7.player.VideoPlayer
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lxj.xpopup.XPopup
import com.lzx.starrysky.OnPlayerEventListener
import com.lzx.starrysky.SongInfo
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.manager.PlaybackStage
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.ApiResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.task.Task
import com.melrotec.haiqing.app.units.task.adapter.ClockinTypeAdapter
import com.melrotec.haiqing.app.units.task.adapter.ImageGridAdapter
import com.melrotec.haiqing.app.units.task.dialog.AudioRecordDialog
import com.melrotec.haiqing.app.units.task.viewmodel.TaskClockViewModel
import com.melrotec.haiqing.app.utils.CosxmlHelper
import com.melrotec.haiqing.app.utils.GlideEngine
import com.melrotec.haiqing.app.utils.HUtil
import com.melrotec.haiqing.app.utils.ImageLoad
import com.melrotec.haiqing.app.utils.StringUtils
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.utils.theme.ThemeShapeUtils
import com.melrotec.haiqing.app.widget.GridViewForScrollView
import com.melrotec.haiqing.app.widget.PhotoBrowse
import com.melrotec.haiqing.app.widget.player.AudioPlayerHelper
import com.melrotec.haiqing.app.widget.player.MediaPlayerHelper
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import java.io.File

import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements the EasyPermissions callbacks so that the record-audio permission request, forwarded
 * from onRequestPermissionsResult, can open the recording dialog once it is granted.
 */
class ClockInActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Loaded once in onConstructUnitData; nothing else in this screen reads it.
     */
    private val viewModel by lazy { TaskClockViewModel() }

    private lateinit var clockTypeAdapter: ClockinTypeAdapter

    /**
     * The title, task id and day come from the launching intent; time is read as a long and
     * formatted as a yyyy-MM-dd string before it is sent with the save request.
     */
    private val titleText by lazy { intent.getStringExtra("title") }
    private val id by lazy { intent.getStringExtra("id") }
    private val time by lazy { StringUtils.conversionTime(intent.getLongExtra("time", 0), "yyyy-MM-dd") }

    /**
     * Lazy because it looks up the grid view with findViewById, so it must not be touched before
     * the layout is inflated; its surplus and allData drive the photo pickers' limits and the
     * "img" parameter.
     */
    private val imageGridAdapter by lazy {
        ImageGridAdapter(
            context,
            findViewById(R.id.gridView),
            6
        )
    }

    private val player by lazy {
        MediaPlayerHelper(
            findViewById(R.id.seekBar_audio),
            findViewById(R.id.btn_audio_play),
            findViewById(R.id.tv_audio_play_time),
            findViewById(R.id.tv_audio_total_time)
        )
    }

    /**
     * Created on first access; onDestroy accesses it unconditionally, so it is created there even
     * if no audio was ever recorded.
     */
    private val audioPlayerHelper by lazy { AudioPlayerHelper() }

    override fun bindLayout(): Int {
        return R.layout.activity_clock_in
    }

    override fun unitInstance(): BaseUnit {
        return Task()
    }

    /**
     * Must run before initView, which attaches this lateinit adapter to the RecyclerView and would
     * otherwise throw.
     */
    override fun initData(bundle: Bundle?) {
        clockTypeAdapter = ClockinTypeAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        (findViewById<SeekBar>(R.id.seekBar_audio).progressDrawable as LayerDrawable).let {
            // Tints the seek bar's progress layers by index: layer 0 is a translucent dark track,
            // layer 1 the primary colour at a quarter alpha and layer 2 the full primary colour;
            // this relies on the progress drawable having at least three layers.
            it.getDrawable(0)
                .setColorFilter(Color.parseColor("#50000000"), PorterDuff.Mode.SRC)
            it.getDrawable(1)
                .setColorFilter(
                    ThemeShapeUtils.getTranColor(R.color.primary, 0.25f),
                    PorterDuff.Mode.SRC
                )
            it.getDrawable(2)
                .setColorFilter(Theme.instance().color(R.color.primary), PorterDuff.Mode.SRC)
        }
        findViewById<SeekBar>(R.id.seekBar_audio).thumb.setColorFilter(
            Theme.instance().color(R.color.common333),
            PorterDuff.Mode.SRC
        )
        // Redraws the seek bar so the new colour filters show at once.
        findViewById<SeekBar>(R.id.seekBar_audio).invalidate()

        findViewById<SuperButton>(R.id.btn_clock_in).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
            .setShapeUseSelector(true)
            .setUseShape()

        // The clock-in kinds are shown as a single horizontal row.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = clockTypeAdapter

        findViewById<GridViewForScrollView>(R.id.gridView).adapter = imageGridAdapter

        // Empty tags mean no video or audio is attached; they start as "" so the later `as String`
        // casts and isNotEmpty checks never meet a null tag.
        findViewById<RelativeLayout>(R.id.relative_video).tag = ""
        findViewById<FrameLayout>(R.id.frame_audio).tag = ""
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()

        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = titleText

        // Besides starting the chosen picker, this click handler also registers the grid handler
        // and the video and audio remove buttons, so those listeners exist only after the first
        // kind is tapped and are re-registered on every tap.
        clockTypeAdapter.setOnItemClickListener { position ->
            when (clockTypeAdapter.getItem(position).key) {
                "photo" -> {
                    // A fresh photo pick can use the full capacity and replaces any earlier photos
                    // once its upload succeeds (request 1 in onActivityResult).
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.MULTIPLE)
                        .maxSelectNum(imageGridAdapter.surplus + imageGridAdapter.allData.size)
                        .isGif(false)
                        .isCompress(true)
                        .forResult(1)
                }
                "audio" -> {
                    // Recording needs RECORD_AUDIO; when it is missing the request uses code 1,
                    // and onPermissionsGranted opens the dialog without checking the code.
                    if (EasyPermissions.hasPermissions(this, android.Manifest.permission.RECORD_AUDIO)) {
                        openRecordAudioDialog()
                    } else {
                        EasyPermissions.requestPermissions(
                            this,
                            "语音打卡需要获取录音权限，请允许程序获得相应权限",
                            1,
                            android.Manifest.permission.RECORD_AUDIO
                        )
                    }
                }
                "video" -> {
                    // Picks exactly one video of at most 180 seconds and returns straight after
                    // selection; the result arrives as request 2.
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofVideo())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .isSingleDirectReturn(true)
                        .videoMaxSecond(180)
                        .isCompress(true)
                        .forResult(2)
                }
            }

            // Each registration replaces the previous handler object, so repeated taps leave only
            // one active handler.
            imageGridAdapter.setOnHandleListener(object : ImageGridAdapter.OnHandleListener {
                override fun onClick(position: Int) {
                    // Opens the viewer on the tapped image, backed by the uploaded URL list rather
                    // than local files.
                    PhotoBrowse.getInstance(
                        activity,
                        findViewById(R.id.gridView),
                        R.id.itemImage_image,
                        position,
                        imageGridAdapter.allData
                    ).show()
                }

                override fun onRemove(position: Int) {
                    imageGridAdapter.remove(position)
                }

                // Unlike the "photo" kind, the add tile allows only the remaining slots, because
                // its result (CHOOSE_REQUEST) is appended to the grid instead of replacing it.
                override fun onAdd() {
                    PictureSelector.create(this@ClockInActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.MULTIPLE)
                        .maxSelectNum(imageGridAdapter.surplus)
                        .isGif(false)
                        .isCompress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                }
            })

            findViewById<RelativeLayout>(R.id.relative_video).setOnClickListener {
                // Plays the uploaded video straight from the URL stored in the tag.
                VideoPlayer.play(context, "", findViewById<RelativeLayout>(R.id.relative_video).tag as String)
            }

            findViewById<ImageView>(R.id.btn_video_remove).setOnClickListener {
                clearVideo()
            }

            findViewById<ImageView>(R.id.btn_audio_remove).setOnClickListener {
                clearAudio()
            }
        }

        // Builds the save request from the text field and whichever media URLs are present; e.g.
        // after a video upload the tag holds its URL, the grid is empty and the audio tag is "",
        // so the map has id, time, content and video only.
        findViewById<SuperButton>(R.id.btn_clock_in).setOnClickListener {
            val params = mutableMapOf<String, Any>()
            params["id"] = id
            params["time"] = time
            params["content"] = HUtil.ValueOf(findViewById<EditText>(R.id.edit_content))

            // Image URLs are sent as a list under "img" only when the grid holds any.
            if (!imageGridAdapter.allData.isNullOrEmpty()) {
                params["img"] = imageGridAdapter.allData
            }

            if ((findViewById<RelativeLayout>(R.id.relative_video).tag as String).isNotEmpty()) {
                params["video"] = findViewById<RelativeLayout>(R.id.relative_video).tag
            }

            if ((findViewById<FrameLayout>(R.id.frame_audio).tag as String).isNotEmpty()) {
                params["voice"] = findViewById<FrameLayout>(R.id.frame_audio).tag
            }

            // The map is serialised to JSON with fastjson; on success the caller gets RESULT_OK
            // and this screen closes.
            doApi(
                "task/save",
                JSON.toJSONString(params),
                object : ApiResult {
                    override fun onSuccess(result: String?) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
        }
    }

    override fun reload(options: String?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed picks are ignored, so the current attachments stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 图片选择结果回调 (1: the photo kind, CHOOSE_REQUEST: the grid's add tile)
                1, PictureConfig.CHOOSE_REQUEST -> {
                    val images = mutableListOf<File>()
                    // Each selected item uses its compressed file when compression produced one,
                    // otherwise the original path.
                    PictureSelector.obtainMultipleResult(data)
                        .forEach {
                            if (it.compressPath.isNullOrEmpty()) {
                                images.add(File(it.realPath))
                            } else {
                                images.add(File(it.compressPath))
                            }
                        }

                    // Nothing changes in the UI until the upload returns URLs; a failure only
                    // shows an alert and keeps the previous attachments.
                    CosxmlHelper.newInstance(this)
                        .upload(images, object : CosxmlHelper.OnCallBack {
                            override fun onSuccess(fileUrls: MutableList<String>?) {
                                if (requestCode == 1) imageGridAdapter.clear()
                                // The returned URLs are added to the grid, which is then shown,
                                // and any video or audio is dropped, so photos become the only
                                // attachment.
                                imageGridAdapter.addAllToString(fileUrls)
                                findViewById<GridViewForScrollView>(R.id.gridView).visibility =
                                    View.VISIBLE
                                clearVideo()
                                clearAudio()
                            }

                            override fun onError(e: java.lang.Exception?) {
                                Alert.open("图片上传失败")
                            }

                        })
                }
                // 视频选择结果回调
                2 -> {
                    val videos = mutableListOf<File>()
                    PictureSelector.obtainMultipleResult(data)
                        .forEach {
                            if (it.compressPath.isNullOrEmpty()) {
                                videos.add(File(it.realPath))
                            } else {
                                videos.add(File(it.compressPath))
                            }
                        }

                    // The cover is shown from the local file straight away, before the upload
                    // finishes; the picker is in single mode, so only the first file is used.
                    ImageLoad.load(context, findViewById<ImageView>(R.id.iv_video_cover), videos[0])

                    CosxmlHelper.newInstance(this)
                        .upload(videos, object : CosxmlHelper.OnCallBack {
                            override fun onSuccess(fileUrls: MutableList<String>?) {
                                findViewById<RelativeLayout>(R.id.relative_video).visibility =
                                    View.VISIBLE
                                // Only the first returned URL is kept, and it becomes the "video"
                                // value at submit; images and audio are then cleared.
                                findViewById<RelativeLayout>(R.id.relative_video).tag =
                                    fileUrls!![0]
                                clearImage()
                                clearAudio()
                            }

                            override fun onError(e: java.lang.Exception?) {
                                Alert.open("视频上传失败")
                            }

                        })
                }
            }
        }
    }

    /**
     * Hides the grid and empties it, so the submit no longer sends "img".
     */
    private fun clearImage() {
        findViewById<GridViewForScrollView>(R.id.gridView).visibility =
            View.GONE
        imageGridAdapter.clear()
    }

    /**
     * Resetting the tag to "" is what keeps "video" out of the submitted map.
     */
    private fun clearVideo() {
        findViewById<RelativeLayout>(R.id.relative_video).visibility =
            View.GONE
        findViewById<RelativeLayout>(R.id.relative_video).tag = ""
    }

    /**
     * Besides hiding the player and emptying its tag, stops playback and removes the song with id
     * "1", the id given to every recording in openRecordAudioDialog.
     */
    private fun clearAudio() {
        findViewById<FrameLayout>(R.id.frame_audio).visibility =
            View.GONE
        findViewById<FrameLayout>(R.id.frame_audio).tag = ""

        StarrySky.with().stopMusic()
        StarrySky.with().removeSongInfo("1")
    }

    override fun onDestroy() {
        // The progress update task and the player listener are removed before the activity is
        // torn down, so they stop driving its views.
        audioPlayerHelper.timerTask.removeUpdateProgressTask()
        StarrySky.with().removePlayerEventListener("activity")
        super.onDestroy()
    }

    /**
     * Only request code 1 is ever issued here, so any grant opens the recorder.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        openRecordAudioDialog()
    }

    /**
     * A denial is ignored, and the recorder simply does not open.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Hands the raw result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Shows the recording popup; a finished recording is uploaded, and only after the upload
     * succeeds is the audio player wired to the returned URL.
     */
    private fun openRecordAudioDialog() {
        XPopup.Builder(context)
            .asCustom(AudioRecordDialog(context)
                .setCallBack(object : AudioRecordDialog.OnCallBack {
                    override fun onRecordFinish(file: File) {
                        CosxmlHelper.newInstance(this@ClockInActivity)
                            .upload(mutableListOf(file), object : CosxmlHelper.OnCallBack {
                                override fun onSuccess(fileUrls: MutableList<String>?) {
                                    findViewById<FrameLayout>(R.id.frame_audio).visibility =
                                        View.VISIBLE
                                    // The first URL becomes the "voice" value at submit.
                                    findViewById<FrameLayout>(R.id.frame_audio).tag =
                                        fileUrls!![0]

                                    // The fixed song id "1" lets clearAudio remove this entry
                                    // later without keeping a reference to it.
                                    val songInfo = SongInfo()
                                    songInfo.songId = "1"
                                    songInfo.songUrl = fileUrls[0]

                                    // Binds the seek bar and the two time labels to the helper,
                                    // then hands it the song to play.
                                    audioPlayerHelper
                                        .bindSeekBar(findViewById(R.id.seekBar_audio))
                                        .bindProcessView(findViewById(R.id.tv_audio_play_time))
                                        .bindMaxView(findViewById(R.id.tv_audio_total_time))
                                        .bindAudio(songInfo)

                                    // Fills in the total-duration label from the uploaded URL.
                                    AudioPlayerHelper.setAudioDuration(fileUrls[0], findViewById(R.id.tv_audio_total_time))

                                    // Registered under the key "activity" so that onDestroy can
                                    // remove it by the same key.
                                    StarrySky.with().addPlayerEventListener(object : OnPlayerEventListener {
                                        override fun onPlaybackStageChange(stage: PlaybackStage) {
                                            // Swaps the play and stop icons to follow the player
                                            // stage; on "IDEA" the progress UI is also reset and
                                            // playback paused.
                                            when (stage.stage) {
                                                "ERROR" -> {
                                                    findViewById<ImageView>(R.id.btn_audio_play).setImageBitmap(Theme.instance().icon(R.drawable.ic_task_audio_play))
                                                }
                                                "IDEA" -> {
                                                    findViewById<ImageView>(R.id.btn_audio_play).setImageBitmap(Theme.instance().icon(R.drawable.ic_task_audio_play))
                                                    audioPlayerHelper.resetUi()
                                                    StarrySky.with().pauseMusic()
                                                }
                                                "PLAYING" -> {
                                                    findViewById<ImageView>(R.id.btn_audio_play).setImageBitmap(Theme.instance().icon(R.drawable.ic_task_audio_stop))
                                                }
                                                "PAUSE" -> {
                                                    findViewById<ImageView>(R.id.btn_audio_play).setImageBitmap(Theme.instance().icon(R.drawable.ic_task_audio_play))
                                                }
                                            }
                                        }
                                    }, "activity")

                                    // One button toggles playback: paused resumes, playing pauses,
                                    // and the "IDEA" state seeks back to the start.
                                    findViewById<ImageView>(R.id.btn_audio_play).setOnClickListener {
                                        if (StarrySky.with().isPaused()) {
                                            StarrySky.with().restoreMusic()
                                        } else if (StarrySky.with().isPlaying()) {
                                            StarrySky.with().pauseMusic()
                                        } else if (StarrySky.with().isIdea()) {
                                            StarrySky.with().seekTo(0L)
                                        }
                                    }

                                    // Audio becomes the only attachment, so images and video are
                                    // dropped.
                                    clearImage()
                                    clearVideo()
                                }

                                override fun onError(e: Exception?) {
                                    // On upload failure the recorded file is not attached, and the
                                    // existing attachments are left untouched.
                                    Alert.open("录音上传失败")
                                }

                            })
                    }
                }))
            .show()
    }

}

/*
 * Shows the user's nickname, mobile number and avatar from UserInfoViewModel and lets the user
 * change them. onConstructUnitData reloads the view model and rebinds the views and click
 * handlers. onResume and a successful avatar upload both call constructUnitData. Tapping the
 * avatar opens a single-image picker with square crop, and onActivityResult previews the chosen
 * file and uploads it through CosxmlHelper. The remove-account row appears only when the view
 * model has a title for it, and it opens a confirm dialog that calls the user_center/deleteUser
 * API.
 */
package com.melrotec.haiqing.app.units.settings.page

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult
import com.melrotec.haiqing.app.pdu.base.ApiResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.settings.Settings
import com.melrotec.haiqing.app.units.settings.viewmodel.UserInfoViewModel
import com.melrotec.haiqing.app.utils.CosxmlHelper
import com.melrotec.haiqing.app.utils.GlideEngine
import com.melrotec.haiqing.app.utils.ImageLoad
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.utils.theme.ThemeShapeUtils
import com.melrotec.haiqing.app.widget.dialog.HAlertDialog

import java.io.File

class UserInfoActivity : BaseActivity(), View.OnClickListener{

    override fun unitInstance(): BaseUnit = Settings()

    override fun bindLayout(): Int = R.layout.activity_user_info

    /**
     * Created in initData, so initData must run before onConstructUnitData or the remove-account
     * dialog reads it.
     */
    lateinit var  viewModel: UserInfoViewModel

    override fun initData(bundle: Bundle?){
        this.viewModel =  UserInfoViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {

        // Draws the themed camera badge over the avatar on a circle filled with the primary color.
        this.findViewById<ImageView>(R.id.iv_avatar_tag).setImageBitmap(Theme.instance().icon(R.drawable.ic_mine_camera))

        this.findViewById<LinearLayout>(R.id.linear_avatar_tag).background = ThemeShapeUtils.getCircle(R.color.primary)

    }


    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The nickname, mobile and icon fields are read right after load() returns, so each call
        // binds the values just loaded.
        this.viewModel.load()

        this.findViewById<TextView>(R.id.tv_nickname).text = this.viewModel.nickname
        this.findViewById<TextView>(R.id.tv_mobile_number).text = this.viewModel.mobile

        ImageLoad.loadCircle(this.context, this.findViewById<ImageView>(R.id.iv_avatar), this.viewModel.icon)

        // Listeners are attached again on every call, but setting a listener replaces the previous
        // one, so repeated resumes do not stack handlers.
        this.findViewById<ImageView>(R.id.iv_avatar).setOnClickListener(this)
        this.findViewById<TextView>(R.id.tv_nickname).setOnClickListener(this)
        this.findViewById<TextView>(R.id.tv_mobile_number).setOnClickListener(this)
        this.findViewById<TextView>(R.id.tv_wechat_bind).setOnClickListener(this)
        // When the row is visible, the dialog listener set below replaces this one.
        this.findViewById<LinearLayout>(R.id.linear_remove_account).setOnClickListener(this)

        // The remove-account entry is shown only when the server supplies a title for it
        if (viewModel.useroffTitle.isNullOrEmpty()) {
            this.findViewById<LinearLayout>(R.id.linear_remove_account).visibility = View.GONE
        } else {
        this.findViewById<LinearLayout>(R.id.linear_remove_account).visibility = View.VISIBLE
            this.findViewById<LinearLayout>(R.id.linear_remove_account).setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {

                    // Only the submit button sends the deletion request, and the dialog's title
                    // and message both come from the view model.
                    HAlertDialog.Builder(context)
                        .setTitle(this@UserInfoActivity.viewModel.useroffTitle)
                        .setMessage(this@UserInfoActivity.viewModel.useroffMessage)
                        .setCancelButton("暂不注销")
                        .setSubmitButton("确定注销",object : HAlertDialog.OnButtonClickListener{
                            override fun onClick(alertDialog: HAlertDialog?) {
                                doApi("user_center/deleteUser",object : ApiResult{
                                    override fun onSuccess(data: String?) {
                                    }
                                })
                            }
                        })
                        .build()
                        .show()


                }
            })
        }

    }

    override fun reload(options: String?) {
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, for example after EditNicknameActivity or
        // UpdateMobileActivity closes, so edited values are shown again.
        constructUnitData()
    }

    public override fun onClick(v: View?) {
        // A click from a null view ends the handler early.
        val id: Int = v?.id ?: return
        when (id) {
            R.id.iv_avatar -> {
                // Picks one image from the gallery or camera, crops it 1:1 to 200x200 and
                // compresses it. The result comes back to onActivityResult under CHOOSE_REQUEST.
                PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .isCamera(true)
                    .enableCrop(true)
                    .previewImage(true)
                    .isCompress(true)
                    .withAspectRatio(1, 1)
                    .cropImageWideHigh(200, 200)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
            R.id.tv_nickname -> routeHelper.forward(EditNicknameActivity::class.java)
            R.id.tv_mobile_number -> routeHelper.forward(UpdateMobileActivity::class.java)
            R.id.tv_wechat_bind -> Alert.open("正在完善")
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker's request code with a non-null Intent is handled, and every other result
        // just goes to the superclass.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && data != null) {
            val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            // Uses the compressed file when it exists, and a null or empty compressPath falls back
            // to the original path.
            val path: String = if (TextUtils.isEmpty(selectList[0].compressPath)) {
                selectList.get(0).path
            } else {
                selectList.get(0).compressPath
            }

            // Shows the local file right away, before the upload finishes.
            ImageLoad.loadCircle(activity, findViewById<ImageView>(R.id.iv_avatar), path)

            CosxmlHelper.newInstance(this).uploadAvatar(
                File(path),
                object : ApiErrorResult {
                    override fun onSuccess(result: String?) {
                        // After a successful upload, reloads the user data and clears the picker's
                        // cached image files.
                        constructUnitData()
                        PictureFileUtils.deleteCacheDirFile(activity, PictureMimeType.ofImage())
                        // Both outcomes close the loading indicator.
                        loading.finish()
                    }

                    override fun onError(error: String?) {
                        // On failure an alert is shown, and the local preview stays until the next
                        // reload.
                        Alert.open("修改头像失败")
                        loading.finish()
                    }
                }
            )

        }
    }
}

/*
 * Screen for adding a promoter: once unit data is constructed, it loads a FactorViewModel and
 * fills the title, submit button and rule texts from it. On submit it checks three text fields and
 * posts them as JSON to the "factor/add" endpoint. Only the success case is handled here, by
 * returning RESULT_OK to the caller and navigating back.
 */
package com.melrotec.haiqing.app.units.factor.page

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.ApiResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.factor.Factor
import com.melrotec.haiqing.app.units.factor.viewmodel.FactorViewModel
import com.melrotec.haiqing.app.utils.HUtil
import com.melrotec.haiqing.app.utils.theme.Theme
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

/**
 * 添加推广员
 */
class FactorAddPromoteActivity : BaseActivity() {

    /**
     * Created lazily on first access.
     */
    private val viewModel by lazy { FactorViewModel() }


    override fun unitInstance(): BaseUnit {
        return Factor();
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Called before any view model text is read below.
        viewModel.load()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.let {
            it.text = viewModel.addPageTitle
        }
        findViewById<SuperButton>(R.id.btn_submit).let {
            it.text = viewModel.addBottomButton
        }
        findViewById<TextView>(R.id.tv_rule_label).let {
            it.text = viewModel.addTipsTitle
        }
        findViewById<TextView>(R.id.tv_rule).let {
            it.text = viewModel.getAddTips()
        }
        findViewById<SuperButton>(R.id.btn_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Fields are checked in order name, mobile, rate; the first empty one shows its
                // alert and stops the submit, so only one message appears at a time.
                var input = HUtil.ValueOf(findViewById<EditText>(R.id.et_nickname))
                if (input.isEmpty()) {
                    Alert.open("请填写姓名")
                    return
                }
                input = HUtil.ValueOf(findViewById<EditText>(R.id.et_mobile))
                if (input.isEmpty()) {
                    Alert.open("请填写手机号码")
                    return
                }
                input = HUtil.ValueOf(findViewById<EditText>(R.id.et_income_rate))
                if (input.isEmpty()) {
                    Alert.open("请填写提成比")
                    return
                }
                // Values are read again from the fields, so each key gets its own field's text;
                // the rate is sent as typed, e.g. "10" becomes "scale":"10" with no numeric check.
                val data = mutableMapOf<String, String>()
                data["name"] =  HUtil.ValueOf(findViewById<EditText>(R.id.et_nickname))
                data["mobile"] =  HUtil.ValueOf(findViewById<EditText>(R.id.et_mobile))
                data["scale"] =  HUtil.ValueOf(findViewById<EditText>(R.id.et_income_rate))
                doApi("factor/add", JSON.toJSONString(data), object : ApiResult {
                    override fun onSuccess(json: String?) {
                        // The result is set before navigating back so the calling screen receives
                        // RESULT_OK.
                        setResult(Activity.RESULT_OK)
                        routeHelper.backward()
                    }
                })
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // Normal state uses the theme's primary color and pressed state uses primaryDark.
        findViewById<SuperButton>(R.id.btn_submit)
            .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
            .setUseShape()
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun reload(options: String?) {
    }

    /**
     * This layout holds the ids that are looked up above.
     */
    override fun bindLayout(): Int {
        return R.layout.activity_factor_add_promote
    }


}

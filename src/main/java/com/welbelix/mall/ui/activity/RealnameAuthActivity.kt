/*
 * Runs real-name verification in two modes. When the intent carries a CheckRealnameAuthBean.Result
 * as a JSON extra, the form is shown read-only and submission is hidden. Otherwise the user enters
 * name, ID number and an expiry date picked from a date picker. Submitting starts a two-step
 * presenter chain: aliRealnameAuth checks ID and name, onAliRealnameAuthSuccess goes on to
 * realnameAuth, and onRealnameAuthSuccess posts RealnameAuthSuccessEvent on EventBus and closes
 * the screen.
 */
package com.welbelix.mall.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.welbelix.baselib.activity.BaseTitleBarCustomActivity
import com.welbelix.baselib.utils.AppUtils
import com.welbelix.baselib.utils.DateUtils
import com.welbelix.baselib.utils.ValidateUtils
import com.welbelix.baselib.utils.ext_doubleClick
import com.welbelix.baselib.utils.ext_getFromJsonWithClassKey
import com.welbelix.baselib.utils.ext_putJsonExtra
import com.welbelix.baselib.utils.toast
import com.welbelix.mall.R
import com.welbelix.mall.listener.RealnameAuthSuccessEvent
import com.welbelix.mall.mvp.contract.RealnameAuthContract
import com.welbelix.mall.mvp.model.bean.CheckRealnameAuthBean
import com.welbelix.mall.mvp.presenter.RealnameAuthPresenter

import kotlinx.android.synthetic.main.activity_realname_auth.*
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

/**
 * 实名认证
 * */
class RealnameAuthActivity : BaseTitleBarCustomActivity<RealnameAuthContract.View, RealnameAuthPresenter>(), RealnameAuthContract.View, View.OnClickListener {

    override fun getPresenter(): RealnameAuthPresenter = RealnameAuthPresenter()

    override fun onRealnameAuthSuccess() {
        toast("实名认证成功")
        // 通知实名认证成功
        EventBus.getDefault().post(RealnameAuthSuccessEvent())

        finish()
    }

    override fun initView() {
        super.initView()
        titleView.text = "实名认证"
        // If the intent has no extra of this class, the block is skipped and the form stays
        // editable.
        intent.ext_getFromJsonWithClassKey(CheckRealnameAuthBean.Result::class.java)?.let {
            // Fields and values are paired by index as name, masked ID and validity. The ID keeps
            // only its first and last four characters, so an 18-character number ABCD…WXYZ shows
            // as "ABCD **** **** WXYZ".
            arrayListOf(etName, etIDNo, etExpired).also { fields ->
                arrayListOf(it.fullName, "${it.idCard.substring(0, 4)} **** **** ${it.idCard.substring(it.idCard.length - 4, it.idCard.length)}", it.termValidity).forEachIndexed { index, value ->
                    fields[index].also { editText ->
                        editText.isEnabled = false
                        editText.alpha = 0.5f
                        editText.setText(value)
                    }
                }
                // With the button gone, the submit branch of onClick cannot be reached in this
                // mode.
                btnSubmit.visibility = View.GONE
            }
        }
    }

    override fun initData() {

    }

    override fun initListener() {
        // Clicking the expiry field opens the date picker, which writes the chosen date back into
        // the field.
        etExpired.setOnClickListener(this)
        btnSubmit.ext_doubleClick(this)
    }

    override fun layoutContentId() = R.layout.activity_realname_auth

    override fun onClick(v: View?) {
        when (v) {
            etExpired -> {
                AppUtils.closeKeyboard(this)
                showTimingPicker(etExpired.text.toString())
            }
            btnSubmit -> {
                arrayListOf(tvName, tvIDNo, tvExpired).apply {
                    // The labels tvName, tvIDNo and tvExpired line up by index with the fields. An
                    // empty ID field therefore toasts tvIDNo's text followed by "不能为空".
                    arrayListOf(etName, etIDNo, etExpired).forEachIndexed { index, clearableEditText ->
                        if (clearableEditText.text.isEmpty()) {
                            toast("${this[index].text}不能为空")
                            // forEachIndexed is inline, so this return leaves onClick itself. Only
                            // the first empty field is reported, and nothing is sent.
                            return
                        }
                    }
                }
                if (!ValidateUtils.validateIdcard(etIDNo.text.toString())) {
                    toast("身份证格式错误!")
                    return
                }
                // This is the first step of the chain. The expiry date is sent only later, from
                // onAliRealnameAuthSuccess.
                mPresenter.aliRealnameAuth(etIDNo.text.toString().trim(), etName.text.toString().trim())
            }
        }
    }

    /**
     * @Description 时间控件
     * @param expiryDate 当前日期字符串（yyyy-MM-dd）
     */
    @SuppressLint("ResourceType")
    private fun showTimingPicker(expiryDate: String?) {
        val calendar = Calendar.getInstance()
        // An empty field leaves the calendar at the current date. Otherwise the text must be
        // yyyy-MM-dd: "2030-05-20" gives year 2030, month 5 and day 20, and sets (2030, 4, 20)
        // because Calendar months start at 0.
        if (!TextUtils.isEmpty(expiryDate)) {
            val month = expiryDate!!.split("-")[1]
            val year = expiryDate.split("-")[0]
            val day = expiryDate.split("-")[2]
            calendar.set(year.toInt(), month.toInt() - 1, day.toInt())
        }
        // The picker offers only year, month and day, within a range from today to the calendar
        // returned by DateUtils.getYearFirstDayCalendar(50). The choice is written back as
        // yyyy-MM-dd, the format parsed above, so reopening starts from the previous choice.
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            etExpired.text = DateUtils.formatDate(date.time, "yyyy-MM-dd")
        })
                .setCancelColor(resources.getColor(R.color.mainTextColor))
                .setSubmitColor(resources.getColor(R.color.mainColor))
                .setSubmitText("完成")
                .setCancelText("取消")
                .setTitleText("选择有效期")
                .setTitleSize(16)
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("年", "月", "日", "", "", "")
                .setTitleColor(resources.getColor(R.color.mainTextColor))
                .setDividerColor(resources.getColor(R.color.gray_dddddd))
                .setTitleBgColor(resources.getColor(R.color.white))
                .setContentTextSize(14)
                .setDate(calendar)
                .setRangDate(Calendar.getInstance(), DateUtils.getYearFirstDayCalendar(50))
                .build()
        pvTime.show()
        // These views are restyled after show(): both backgrounds become transparent and the
        // container gets the rounded-top drawable.
        pvTime.findViewById(R.id.timepicker).setBackgroundColor(resources.getColor(R.color.transparent))
        pvTime.findViewById(R.id.rv_topbar).setBackgroundColor(resources.getColor(R.color.transparent))
        pvTime.dialogContainerLayout.setBackgroundResource(R.drawable.shape_bg_white_half_radius6_top)
    }


    /**
     * Only "1" moves on to the second call, which sends name, expiry and ID in that order. "2"
     * reports a mismatch, and any other value reports an error.
     */
    override fun onAliRealnameAuthSuccess(result: String) {
        when (result) {
            "1" -> mPresenter.realnameAuth(etName.text.toString().trim(), etExpired.text.toString().trim(), etIDNo.text.toString().trim())
            "2" -> toast("身份验证不一致")
            else -> toast("身份验证异常")
        }
    }

    companion object {
        const val TAG = "realnameAuth"

        /**
         * Passing an existing result opens the screen in the read-only mode that initView reads
         * back.
         */
        fun launchWithIdInfo(context: Context, result: CheckRealnameAuthBean.Result?) {
            context.startActivity(Intent(context, RealnameAuthActivity::class.java).ext_putJsonExtra(result))
        }
    }
}

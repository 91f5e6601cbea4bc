/*
 * Picks a title from the code passed under TAG and loads the matching web page into
 * flTermsContent.
 */
package com.welbelix.mall.ui.activity

import android.content.Context
import android.content.Intent
import com.welbelix.baselib.activity.BaseTitleBarSimpleActivity
import com.welbelix.mall.R
import com.welbelix.mall.ui.fragment.CommonWebFragment

/** The registration agreement ("0"), the terms of service ("1") or the privacy policy ("2"). */
class PhoneServiceTermsActivity : BaseTitleBarSimpleActivity() {

    override fun layoutContentId(): Int = R.layout.activity_phone_service_terms

    override fun initView() {
        super.initView()
        val str = intent.getStringExtra(TAG)
        // Anything other than "1" or "2", including a missing extra, gets the registration
        // agreement title.
        titleView.text = getString(when (str) {
            "1" -> R.string.terms_of_service
            "2" -> R.string.privacy_policy
            else -> R.string.registration_agreement
        })
        // Only "2" loads the privacy page. "0", "1" and any other code all load the user protocol
        // page, so the terms of service and the registration agreement show the same content.
        val type = if (str == "2") CommonWebFragment.TYPE_PRIVACY_PROTOCOL else CommonWebFragment.TYPE_USER_PROTOCOL
        supportFragmentManager.beginTransaction()
            .replace(R.id.flTermsContent, CommonWebFragment.newInstance(type))
            .commit()
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    companion object {
        const val TAG = "PhoneServiceTermsActivity"

        fun launchWithStr(context: Context, str: String) {
            context.startActivity(Intent(context, PhoneServiceTermsActivity::class.java).putExtra(TAG, str))
        }
    }
}

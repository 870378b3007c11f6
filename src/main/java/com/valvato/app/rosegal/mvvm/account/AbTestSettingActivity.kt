package com.valvato.app.rosegal.mvvm.account

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.rosegal.R
import com.valvato.app.rosegal.abtest.ABTestUtil
import com.valvato.app.rosegal.base.RGBaseActivity
import com.valvato.app.rosegal.util.GroupSettings

/**
 * Test-build screen (opened from the toolbar logo) that sets an A/B switch locally: the value
 * saved for a key in group "group_abtest" is what ABTestUtil answers for that key.
 */
class AbTestSettingActivity : RGBaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_ab_test_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val key = findViewById<EditText>(R.id.et_ab_key)
        val value = findViewById<EditText>(R.id.et_ab_value)
        val current = findViewById<TextView>(R.id.tv_ab_current)
        findViewById<TextView>(R.id.tv_ab_save).setOnClickListener {
            val name = key.text.toString().trim()
            if (name.isNotEmpty()) {
                GroupSettings.queryInGroup("group_abtest", name, value.text.toString().trim())
                current.text = name + " = " + ABTestUtil.getInstance().getValue(name, "")
            }
        }
    }
}

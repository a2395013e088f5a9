/*
 * Lets the user switch the stored environment mode between production and staging. The radio group
 * starts on the saved mode, and Save writes the choice back and closes the screen.
 */
package iclass.mathflat.parent.student.newmath.hiddensetting

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import iclass.mathflat.parent.student.R
import iclass.mathflat.parent.student.databinding.ActivityHiddenSettingBinding
import iclass.mathflat.parent.student.util.PreferenceUser

class HiddenSettingActivity : AppCompatActivity() {

    private val pref by lazy { PreferenceUser(this) }

    private val binding by lazy { ActivityHiddenSettingBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        initSettings()
    }

    private fun initSettings() {
        // The when covers both enum values, so adding a mode to NewMathMode fails to compile until
        // a button is mapped here.
        binding.rgEnvironment.check(
            when (pref.newMathMode) {
                PreferenceUser.NewMathMode.PROD -> R.id.rbEnvProduction
                PreferenceUser.NewMathMode.STAGING -> R.id.rbEnvStaging
            }
        )

        binding.btnSave.setOnClickListener {
            // With no button checked the listener returns early, leaving the saved mode unchanged
            // and the screen open.
            val selectedMode = when (binding.rgEnvironment.checkedRadioButtonId) {
                R.id.rbEnvProduction -> PreferenceUser.NewMathMode.PROD
                R.id.rbEnvStaging -> PreferenceUser.NewMathMode.STAGING
                else -> return@setOnClickListener
            }

            pref.apply {
                newMathMode = selectedMode
            }
            finish()
        }
    }
}

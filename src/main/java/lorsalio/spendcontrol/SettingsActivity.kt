/*
 * Shows the settings layout with an up arrow that finishes the activity, and puts a
 * SettingsFragment into the R.id.settings container.
 */
package lorsalio.spendcontrol

import android.os.Bundle

/**
 * Hosts SettingsFragment. MainActivity compares the separators when this activity returns.
 */
class SettingsActivity : MyActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.settings)
        }
        // This runs only on first creation: after recreation the fragment manager restores the
        // existing fragment, and replacing it again would reset its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.settings, SettingsFragment()).commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}

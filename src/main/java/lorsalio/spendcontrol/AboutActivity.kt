/*
 * Shows the about layout and fills its version text from the build's version name through a
 * formatted string resource.
 */
package lorsalio.spendcontrol

import android.os.Bundle
import android.widget.TextView

/**
 * The help page: app name, version and how the app works.
 */
class AboutActivity : MyActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.aboutVersion).text = getString(R.string.nav_header_subtitle, BuildConfig.VERSION_NAME)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up just finishes, returning to whichever screen opened this one rather than to a
        // declared parent.
        finish()
        return true
    }
}

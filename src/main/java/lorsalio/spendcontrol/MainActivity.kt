/*
 * Hosts the app's main screen: a drawer menu, a bottom bar that swaps the home, history and
 * wallets fragments, and the dialogs for language, theme, rating and mail. onCreate wires billing,
 * alarms and the drawer, then builds the UI with makeUI only after the application reports a valid
 * database; a failed check with no storage permission is turned into a permission request that
 * restarts the app once granted. Wallet list changes and wallet updates both emit
 * StatOutDateEvent, whose subscriber asks the activity-scoped StatViewModel to recalculate.
 * Export, send and import of the database all go through the database path from the application,
 * and export and import restart the process afterwards.
 */
package lorsalio.spendcontrol

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.android.billingclient.api.Purchase
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import java.io.File
import kotlin.system.exitProcess
import lorsalio.spendcontrol.adapters.LanguagesArrayAdapter
import lorsalio.spendcontrol.adapters.WalletListAdapter
import lorsalio.spendcontrol.billing.BillingClientLifecycle
import lorsalio.spendcontrol.billing.BillingConstants
import lorsalio.spendcontrol.databinding.ActivityMainBinding
import lorsalio.spendcontrol.db.AppDatabase
import lorsalio.spendcontrol.db.HistoryTransferViewModel
import lorsalio.spendcontrol.db.HistoryWalletViewModel
import lorsalio.spendcontrol.db.StatViewModel
import lorsalio.spendcontrol.db.WalletViewModel
import lorsalio.spendcontrol.events.StatOutDateEvent
import lorsalio.spendcontrol.events.WalletUpdatedEvent
import lorsalio.spendcontrol.models.Language
import lorsalio.spendcontrol.raiting.TwoStageRate
import lorsalio.spendcontrol.statistics.HistoryFragment
import lorsalio.spendcontrol.timers.BackupAlarm
import lorsalio.spendcontrol.timers.ReminderAlarm
import lorsalio.spendcontrol.utils.DateRoutines
import lorsalio.spendcontrol.utils.Routines

class MainActivity : MyActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code matched in onRequestPermissionsResult; a grant there restarts the app so
     * onCreate can repeat the database check.
     */
    private val REQUEST_WRITE_EXT_STORAGE_PERMISSION = 100
    /**
     * Request code for the notification permission; onRequestPermissionsResult has no branch for
     * it, so its result only reaches super.
     */
    private val REQUEST_POST_NOTIFICATIONS_PERMISSION = 101
    /**
     * Built lazily on the first rating request and then reused, so its configuration runs once per
     * activity instance.
     */
    private var twoStageRate: TwoStageRate? = null
    private var walletViewModel: WalletViewModel? = null
    private var historyWalletViewModel: HistoryWalletViewModel? = null
    private var statViewModel: StatViewModel? = null
    private lateinit var drawerLayout: DrawerLayout
    private var billingClientLifecycle: BillingClientLifecycle? = null
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Created in makeUI and fed by the wallet observer; stays null if the database check fails and
     * makeUI never runs.
     */
    internal var adapter: WalletListAdapter? = null
    private lateinit var binding: ActivityMainBinding
    private lateinit var navView: NavigationView
    /**
     * Kept from onCreate so makeUI can tell a fresh start from a recreation.
     */
    private var instanceState: Bundle? = null

    /**
     * Snapshot of getSettingsHash taken just before SettingsActivity opens; the launcher result
     * compares against it.
     */
    private var oldSettings: String = ""
    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity reaches STARTED.
     */
    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Recreates only when the separator settings changed, e.g. ",." before and ".," after;
        // returning with nothing changed keeps the current screen.
        if (getSettingsHash() != oldSettings) recreate()
    }

    /**
     * Each branch sets the toolbar title and replaces the content fragment with a new instance;
     * returning true marks the tab selected, and unknown ids return false so the bar keeps its old
     * selection.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_home -> {
                supportActionBar?.title = getString(R.string.app_name)
                loadFragment(HomeFragment())
                true
            }
            R.id.navigation_history -> {
                supportActionBar?.title = getString(R.string.title_history)
                loadFragment(HistoryFragment())
                true
            }
            R.id.navigation_wallets -> {
                supportActionBar?.title = getString(R.string.title_accounts)
                loadFragment(WalletsFragment())
                true
            }
            else -> false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Stored before super.onCreate so makeUI, which runs later in this method, sees the same
        // bundle.
        instanceState = savedInstanceState
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val toolbar: Toolbar = binding.appBar.toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.title = getString(R.string.app_name)

        // The billing object belongs to the application; adding it as an observer ties its
        // connection to this activity's lifecycle.
        billingClientLifecycle = (application as AppSpendControl).billingClientLifecycle
        this@MainActivity.lifecycle.addObserver(billingClientLifecycle!!)

        // Each purchase list decides the full-version state: a product counts only if the first
        // product id of a purchase is in IN_APP_PRODUCTS, and when several match the last one in
        // list order is kept.
        billingClientLifecycle!!.purchaseUpdateEvent.observe(this@MainActivity, Observer { list ->
            var containsInApp = false
            var lastPurchase: Purchase? = null
            list?.forEach {
                Log.d(TAG, "onPurchasesUpdated >> purchase isAcknowledged - ${it.isAcknowledged}")
                if (BillingConstants.IN_APP_PRODUCTS.contains(it.products[0])) {
                    containsInApp = true
                    lastPurchase = it
                }
            }

            (application as AppSpendControl).apply {
                // With no matching purchase the full version is set with empty product and order,
                // so an empty or null list clears it.
                if (containsInApp && lastPurchase != null) {
                    setFullVersion(lastPurchase!!.products[0], lastPurchase!!.orderId)
                } else
                    setFullVersion("", "")
            }
            // Hides the purchase drawer item once the application reports the full version.
            updateAfterPurchase()
        })

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = Firebase.analytics
        firebaseAnalytics.logEvent("start", null)

        navView = binding.navView

        // Tutorial items are hidden by default in the menu and shown only for the isC2Inc package
        // or when the lang string resource is "ja".
        if (isC2Inc() || getString(R.string.lang) == "ja") {
            navView.menu.findItem(R.id.nav_tutorial)?.let {
                it.isVisible = true
            }
            navView.menu.findItem(R.id.nav_tutorial_example)?.let {
                it.isVisible = true
            }
        }

        // Hides the purchase entry up front for an already unlocked app, before any purchase
        // update arrives.
        if ((application as AppSpendControl).isFullVersion) {
            navView.menu.findItem(R.id.nav_purchase)?.let {
                it.isVisible = false
            }
        }

        drawerLayout = binding.drawerLayout
        // The toggle links the toolbar's hamburger icon to the drawer; syncState sets the icon to
        // match the drawer's current open state.
        val toggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        // The header is inflated here rather than in the layout, and its subtitle is formatted
        // with the package versionName; a lookup failure leaves the default text.
        val headerView = navView.inflateHeaderView(R.layout.nav_header_main)
        val tvVersion = headerView.findViewById<TextView>(R.id.appName)
        if (tvVersion != null) {
            try {
                val pInfo: PackageInfo = this.packageManager.getPackageInfo(this.packageName, 0)
                val versionName = pInfo.versionName
                tvVersion.text = getString(R.string.nav_header_subtitle, versionName)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        navView.setNavigationItemSelectedListener(this)

        // Both alarms are set on every creation of this activity.
        ReminderAlarm.set(this)
        BackupAlarm.set(this)

        // Keyed by "MainActivity"; each event fetches the activity-scoped StatViewModel and
        // recalculates, so emitters do not need a reference to it.
        StatOutDateEvent.subscribe("MainActivity") {
            ViewModelProvider(this@MainActivity).get(StatViewModel::class.java).recalculateStat()
        }
        // checkDB can throw when the database files cannot be reached; that is treated as a
        // missing storage permission only when the permission is in fact not granted.
        try {
            (application as AppSpendControl).checkDB()
            // An invalid database offers only one way out: OK deletes the database file and
            // restarts the process, which makes the app start over from a new database.
            if ((application as AppSpendControl).isDbValid) {
                makeUI()
            } else {
                Log.d(TAG, "DB not valid")
                val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                        .setTitle(R.string.info_title)
                        .setMessage(R.string.info_invalid_db)
                builder.setPositiveButton(R.string.ok) { _, _ ->
                    File(AppDatabase.getDatabasePath(this)).delete()
                    restartApp()
                }
                builder.show()
            }
        } catch (t: Throwable) {
            // Without the permission the error is swallowed and a request is made; with it the
            // same throwable is rethrown and onCreate fails.
            if (!hasPermissions())
                requestPermissionWithRationale()
            else
                throw t
        }

        // exitProcess never returns, so closeDrawer below runs only when the drawer is open; back
        // with the drawer closed ends the process instead of finishing the activity.
        onBackPressedDispatcher.addCallback(this) {
            if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                exitProcess(0)
            }
            drawerLayout.closeDrawer(GravityCompat.START)
        }

    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE, the permission the database check depends on here.
     */
    private fun hasPermissions(): Boolean {
        val res = ContextCompat.checkSelfPermission(this.applicationContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return res == PackageManager.PERMISSION_GRANTED
    }

    private fun requestWriteExtStorage() {
        val permissions = arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ActivityCompat.requestPermissions(this, permissions, REQUEST_WRITE_EXT_STORAGE_PERMISSION)
    }

    /**
     * When the system says an explanation is due, the request waits for the user to press OK on an
     * indefinite snackbar; otherwise it is made at once.
     */
    private fun requestPermissionWithRationale() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val snackbar = Snackbar.make(binding.drawerLayout, getString(R.string.confirmation_permission), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.ok)) {
                        requestWriteExtStorage()
                    }
            val snackbarView = snackbar.view
            val textView = snackbarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            textView.maxLines = 5  // show multiple line
            snackbar.show()
        } else {
            requestWriteExtStorage()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Acts only when exactly one result came back, which matches the single-permission
        // requests this activity makes.
        if (grantResults.size == 1) {
            val permissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED
            when (requestCode) {
                REQUEST_WRITE_EXT_STORAGE_PERMISSION -> {
                    if (permissionGranted)
                        // A grant restarts the process so onCreate runs checkDB again with access;
                        // a denial points the user to the app settings.
                        restartApp()
                    else
                        showNoStoragePermissionSnackbar()
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Indefinite so the message stays until the user acts; the action opens the app's system
     * settings page and shows a hint toast.
     */
    private fun showNoStoragePermissionSnackbar() {
        Snackbar.make(binding.drawerLayout, getString(R.string.confirmation_permission), Snackbar.LENGTH_INDEFINITE)
            .setAction(getString(R.string.settings)) {
                openApplicationSettings()
                Toast.makeText(applicationContext, getString(R.string.grant_access), Toast.LENGTH_SHORT).show()
            }
            .show()
    }

    /**
     * The "package:" URI makes the settings screen open on this app's own details page.
     */
    private fun openApplicationSettings() {
        val appSettingsIntent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:$packageName")
        )
        startActivity(appSettingsIntent)
    }

    /**
     * Runs only once the database is known to be valid, since every step here reads or clears
     * database content.
     */
    private fun makeUI() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)

        statViewModel = ViewModelProvider(this).get(StatViewModel::class.java)
        // Payday comes from the "payday" preference, with the value from
        // DateRoutines.getTimeAfterDays(0) when the key is absent.
        statViewModel?.datePayday = preferences.getLong(
                "payday", DateRoutines.getTimeAfterDays(0))

        adapter = WalletListAdapter(this)

        val navigation: BottomNavigationView = binding.appBar.contentMain.navigation
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        historyWalletViewModel = ViewModelProvider(this).get(HistoryWalletViewModel::class.java)

        // Clearing old history, statistics and transfers is grouped in one try so a failure in any
        // of them is logged and the UI is still built; later steps in the group are skipped after
        // the first failure.
        try {
            historyWalletViewModel?.clearOldHistory()
            ViewModelProvider(this).get(StatViewModel::class.java).clearOldStat()
            ViewModelProvider(this).get(HistoryTransferViewModel::class.java).clearOldHistory()

        } catch (e: Exception) {
            Log.e(TAG, "clearOldHistory", e)
        }

        walletViewModel = ViewModelProvider(this).get(WalletViewModel::class.java)
        // Every wallet list emission refreshes the adapter and then emits StatOutDateEvent, so
        // statistics follow each list change through the subscriber set in onCreate.
        walletViewModel?.walletsLiveData?.observe(this, Observer { wallets ->
            adapter?.setWallets(wallets)

            StatOutDateEvent().emit()
        })

        // The event comes from the thread that wrote the history. The recalculation is handed to the
        // main thread, which sets the wallet list, so the newest list is recalculated last.
        WalletUpdatedEvent.subscribe("MainActivity") {
            runOnUiThread { StatOutDateEvent().emit() }
        }

        // On a recreation the fragment manager restores the previous fragment itself; loading
        // HomeFragment again would replace it.
        if (instanceState == null) {
            loadFragment(HomeFragment())
        }

        // Asked last, after the UI exists, because the rationale snackbar is attached to the
        // drawer layout.
        checkNotificationsPermission()
    }

    override fun onResume() {
        super.onResume()

        // Covers returning from PurchaseActivity, where a purchase may have completed while this
        // activity was paused.
        updateAfterPurchase()

    }

    /**
     * Only hides the purchase item; nothing in this activity makes it visible again.
     */
    private fun updateAfterPurchase() {
        if ((application as AppSpendControl).isFullVersion) {
            navView.menu.findItem(R.id.nav_purchase)?.let {
                it.isVisible = false
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Every item closes the drawer afterwards; returning false keeps the drawer item from being
     * shown as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_purchase -> startActivity(Intent(this, PurchaseActivity::class.java))
            R.id.nav_tutorial -> startActivity(Intent(this, TutorialHowToUseActivity::class.java))
            R.id.nav_tutorial_example -> startActivity(Intent(this, TutorialExampleUsingActivity::class.java))
            R.id.nav_settings -> {
                // The snapshot must be taken before launching, since the result callback compares
                // the values read after settings close.
                oldSettings = getSettingsHash()
                settingsLauncher.launch(Intent(this, SettingsActivity::class.java))
            }
            R.id.nav_language -> languageSelection()
            R.id.nav_theme -> themeSelection()
            // The mail target depends on the package: the isC2Inc build uses its own support
            // address.
            R.id.nav_mail -> if (isC2Inc()) mailToC2Inc() else mailToMe()
            R.id.nav_rate -> showRateUs(true)
            R.id.nav_about -> showHelpPage()
            R.id.consume_purchases -> {
                consumePurchases()
            }
        }

        drawerLayout.closeDrawer(GravityCompat.START)
        return false
    }

    fun showHelpPage() {
        startActivity(Intent(this, AboutActivity::class.java))
    }

    /**
     * The transaction has no back stack entry, so back never returns to a previous tab and always
     * reaches the back callback.
     */
    private fun loadFragment(fragment: Fragment) {
        // load fragment
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_content, fragment)
        transaction.commit()
    }

    /**
     * Setting selectedItemId runs the bottom bar listener, so this also sets the title and loads
     * WalletsFragment.
     */
    fun showWalletsPage() {
        binding.appBar.contentMain.navigation.selectedItemId = R.id.navigation_wallets
    }

    /**
     * The isC2Inc build never shows the rating flow, forced or not.
     */
    fun showRateUs(forced: Boolean) {
        if (!isC2Inc())
            twoStageRate(forced)
    }

    /**
     * Reuses the launching intent with CLEAR_TASK and NEW_TASK, then kills the process so every
     * in-memory object, including the open database, starts over.
     */
    private fun restartApp() {
        startActivity(intent.apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })

        exitProcess(0)
    }

    private fun twoStageRate(forced: Boolean) {
        // Configured on first use: 10 install days and 50 launches feed the automatic check, and
        // the feedback dialog is the only one that can't be dismissed.
        if (twoStageRate == null) {
            twoStageRate = TwoStageRate.with(this)
            twoStageRate
                    ?.setInstallDays(10)
                    ?.setLaunchTimes(50)
                    ?.setRatePromptTitle(getString(R.string.dialog_ratePromptTitle))
                    ?.setRatePromptLaterText(getString(R.string.dialog_ratePromptLaterText))
                    ?.setRatePromptNeverText(getString(R.string.dialog_ratePromptNeverText))
                    ?.setRatePromptDismissible(true)
                    ?.setConfirmRateDialogTitle(getString(R.string.dialog_confirmRateTitle))
                    ?.setConfirmRateDialogDescription(getString(R.string.dialog_confirmRateText))
                    ?.setConfirmRateDialogPositiveText(getString(R.string.dialog_confirmRatePositiveText))
                    ?.setConfirmRateDialogNegativeText(getString(R.string.dialog_confirmRateNegativeText))
                    ?.setConfirmRateDialogDismissible(true)
                    ?.setFeedbackDialogTitle(getString(R.string.dialog_feedbackPromptTitle))
                    ?.setFeedbackDialogDescription(getString(R.string.dialog_feedbackPromptText))
                    ?.setFeedbackDialogPositiveText(getString(R.string.dialog_feedbackPromptPositiveText))
                    ?.setFeedbackDialogNegativeText(getString(R.string.dialog_feedbackPromptNegativeText))
                    ?.setFeedbackDialogDismissible(false)

            // Feedback text is put into a local map and only a thank-you toast is shown.
            twoStageRate?.setFeedbackReceivedListener { feedback ->
                val map = HashMap<String, String>()
                map["text"] = feedback
                Toast.makeText(this, getString(R.string.dialog_feedbackDone), Toast.LENGTH_LONG).show()
            }
        }

        // A forced call shows the prompt at once, as the drawer's rate item does; otherwise the
        // library decides from its install and launch conditions.
        if (forced)
            twoStageRate?.showRatePromptDialog()
        else
            twoStageRate?.showIfMeetsConditions()
    }

    private fun languageSelection() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.select_language)

        // Each entry pairs a locale code with a flag and a label; the last entry has an empty code
        // and stands for a language not in the list.
        val languages = arrayOf(
                Language("ar", R.drawable.ic_arabic, R.string.arabic, "Arabic"),
                Language("zh", R.drawable.flag_china, R.string.chinese_simplified, "Simplified Chinese"),
                Language("zh-rTW", R.drawable.flag_taiwan, R.string.chinese_traditional, "Traditional Chinese"),
                Language("cs", R.drawable.flag_czech, R.string.czech, "Czech"),
                Language("nl", R.drawable.flag_netherlands, R.string.dutch, "Dutch"),
                Language("en", R.drawable.flag_united_kingdom, R.string.english),
                Language("fr", R.drawable.flag_france, R.string.french, "French"),
                Language("gl", R.drawable.flag_galicia, R.string.galician, "Galician"),
                Language("de", R.drawable.flag_germany, R.string.german, "German"),
                Language("el", R.drawable.flag_greece, R.string.greek, "Greek"),
                Language("hi", R.drawable.flag_india, R.string.hindi, "Hindi"),
                Language("hu", R.drawable.flag_hungary, R.string.hungarian, "Hungarian"),
                Language("in", R.drawable.flag_indonesia, R.string.indonesia, "Indonesian"),
                Language("it", R.drawable.flag_italy, R.string.italy, "Italian"),
                Language("ja", R.drawable.flag_japan, R.string.japanese, "Japanese"),
                Language("pl", R.drawable.flag_poland, R.string.polish, "Polish"),
                Language("pt-rBR", R.drawable.flag_brazil, R.string.brazilian_portuguese, "Portuguese Brazilian"),
                Language("ru", R.drawable.flag_russia, R.string.russian, "Russian"),
                Language("es", R.drawable.flag_spain, R.string.spanish, "Spanish"),
                Language("tr", R.drawable.flag_turkey, R.string.turkish, "Turkish"),
                Language("uk", R.drawable.flag_ukraine, R.string.ukrainian, "Ukrainian"),
                Language("vi", R.drawable.flag_vietnam, R.string.vietnamese, "Vietnamese"),
                Language("", R.drawable.flag_united_nations, R.string.another_language)
        )
        // Starts at -1 when no code equals the lang string resource exactly, so no row is checked
        // and OK does nothing until the user picks one.
        var selected = -1
        for (i in languages.indices)
            if (languages[i].code == getString(R.string.lang)) {
                selected = i
                break
            }

        builder.setSingleChoiceItems(LanguagesArrayAdapter(this, languages), selected
        ) { _, item ->
            selected = item
        }

        builder.setPositiveButton(R.string.ok) { _, _ ->
            if (selected == -1) return@setPositiveButton
            // Changing language removes the stored thousands separator, since putString with null
            // removes the key; getSettingsHash then reads "default" for it.
            if (languages[selected].code != "") {
                with(PreferenceManager.getDefaultSharedPreferences(this).edit()) {
                    putString("thousandsSeparator", null)
                    apply()
                }

                // recreate follows setLanguage so the activity reloads its resources in the new
                // locale.
                setLanguage(languages[selected].code)
                recreate()
            } else {
                // The empty-code entry sets no language; it offers to mail a request instead.
                showNewLanguageMessage()
            }
        }
        builder.setNegativeButton(R.string.Cancel, null)

        val alert = builder.create()
        alert.show()
    }

    private fun showNewLanguageMessage() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.title_language_need)

        builder.setMessage(R.string.text_language_need)

        builder.setPositiveButton(R.string.mail) { _, _ -> mailToMe() }
        builder.setNegativeButton(R.string.Cancel, null)

        builder.show()

    }

    /**
     * Both mail methods send the same subject and device text and differ only in the recipient.
     */
    private fun mailToMe() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "plain/text"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("developer@mail.example"))
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        intent.putExtra(Intent.EXTRA_TEXT, getDebugInfo())
        startActivity(Intent.createChooser(intent, getString(R.string.mail_choose)))
    }

    private fun mailToC2Inc() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "plain/text"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("premium-support@partner.example"))
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        intent.putExtra(Intent.EXTRA_TEXT, getDebugInfo())
        startActivity(Intent.createChooser(intent, getString(R.string.mail_choose)))
    }

    /**
     * Example result on a device with SDK 33 and version 2.1: lines for device, model, "SDK: 33",
     * OS version and "AppVer: 2.1", then a blank line for the user's message.
     */
    private fun getDebugInfo(): String {
        var res: String
        var versionName = ""
        try {
            val packageInfo: PackageInfo = this.packageManager.getPackageInfo(this.packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        res = "\ndevice: " + Build.DEVICE
        res += "\nmodel: " + Build.MODEL
        res += "\nSDK: " + Build.VERSION.SDK_INT
        res += "\nOSVer: " + Build.VERSION.RELEASE
        // When the package lookup fails versionName stays empty and the AppVer line is left out.
        res += if (versionName != "") "\nAppVer: $versionName" else ""
        res +=  "\n\n"
        return res
    }

    private fun themeSelection() {
        // Declared before the builder so the choice lambda can dismiss the dialog created after
        // it; the lambda runs only after the assignment.
        var alert: AlertDialog? = null
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.switch_theme)
        val items = arrayOf<CharSequence>(getString(R.string.theme_light), getString(R.string.theme_dark),
                getString(R.string.theme_black))
        // Maps the stored theme to a list row: "dark" is 1, "black" is 2, and any other value,
        // including an unknown one, checks row 0.
        val style =  when (currentTheme) {
            "dark" -> 1
            "black" -> 2
            else -> 0
        }

        // A tap applies the theme immediately and closes the dialog, with no OK step.
        builder.setSingleChoiceItems(items, style) { _, item ->
            when (item) {
                0 -> {
                    setAppTheme("light")
                    alert?.dismiss()
                }
                1 -> {
                    setAppTheme("dark")
                    alert?.dismiss()
                }
                2 -> {
                    setAppTheme("black")
                    alert?.dismiss()
                }
            }
        }
        builder.setNegativeButton(R.string.Cancel, null)
        alert = builder.create()
        alert.show()
    }

    /**
     * Any name other than "dark" or "black" is stored as "light", so only these three values ever
     * reach the "theme" preference.
     */
    private fun setAppTheme(selectedTheme: String) {
        val value = when (selectedTheme) {
            "dark" -> "dark"
            "black" -> "black"
            else ->  "light"
        }
        with(PreferenceManager.getDefaultSharedPreferences(this).edit()) {
            putString("theme", value)
            apply()
        }
        recreate()
    }

    /**
     * Not a real hash: the two separator preferences joined, e.g. "," and "." give ",."; both
     * unset give "defaultdefault".
     */
    private fun getSettingsHash(): String {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val thousandsSep = preferences.getString("thousandsSeparator", "default")!!
        val decimalDelim = preferences.getString("decimalSeparator", "default")!!

        return thousandsSep + decimalDelim
    }

    /**
     * True only for one exact package name; it gates tutorial items, the mail target and the
     * rating flow.
     */
    private fun isC2Inc(): Boolean = packageName == "com.lorrivia.n.c2inc.spendcontrol.premium"

    /**
     * Consumes each of the three full-version product ids in turn so they can be bought again.
     */
    private fun consumePurchases() {
        Log.d(TAG, "consumePurchases")
        billingClientLifecycle!!.consumeInappPurchase(this, "full_version")
        billingClientLifecycle!!.consumeInappPurchase(this, "full_version2")
        billingClientLifecycle!!.consumeInappPurchase(this, "full_version3")
    }

    /**
     * A null URI, as when the picker is cancelled, does nothing and keeps the app running.
     */
    fun exportZipDatabase(userChosenUri: Uri?) {
        if (userChosenUri != null) {
            try {
                // The database is closed first so its files are complete on disk before they are
                // zipped.
                AppDatabase.closeDatabase()
                val dbPath = (applicationContext as AppSpendControl).getDbPath()
                val outputStream = contentResolver.openOutputStream(userChosenUri)
                // If the resolver gives no stream nothing is written, but the process still
                // restarts below.
                if (outputStream != null) {
                    Routines.zipDirContentToOutputStream(dbPath, outputStream)
                    outputStream.close()
                }
            } catch (e: Throwable) {
                Log.e(TAG, e.message ?: "Export error")
            }
            // Restart happens on success and on failure alike, because the database was closed and
            // must be reopened.
            restartApp()
        }
    }

    /**
     * The zip goes into a sibling folder named after the database path with "-tmp", e.g. "a/db/"
     * becomes "a/db-tmp/", and is shared through the FileProvider.
     */
    fun sendDatabase() {
        try {
            val dbPath = (applicationContext as AppSpendControl).getDbPath()
            val tmpFolder = "${dbPath.removeSuffix("/")}-tmp/"
            Routines.makeFolder(tmpFolder)
            val backupName = Routines.getBackupName()
            val outputFile = "$tmpFolder$backupName"

            Routines.zipDirContent(dbPath, outputFile)

            // The authority is the package name plus ".provider", and the read grant flag lets the
            // receiving app open the URI.
            val uri: Uri = FileProvider.getUriForFile(this@MainActivity,
                    applicationContext.packageName + ".provider", File(outputFile))

            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.type = "application/octet-stream"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.putExtra(Intent.EXTRA_SUBJECT, backupName)
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name))
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // When no app can take the share, nothing is shown and no error is logged.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(Intent.createChooser(intent, getString(R.string.share)))
            }
        } catch (e: Throwable) {
            Log.e(TAG, e.message ?: "Error of sending")
        }
    }

    /**
     * Unpacks into the same "-tmp" sibling folder used by sendDatabase; for a raw file the copy is
     * named with the application's database name so the check below finds it.
     */
    fun importDatabase(userChosenUri: Uri?) {
        val dbPath = (applicationContext as AppSpendControl).getDbPath()
        val tmpFolder = "${dbPath.removeSuffix("/")}-tmp/"
        val dbFullPath = "${tmpFolder}${(applicationContext as AppSpendControl).getDbName()}"
        Routines.makeFolder(tmpFolder)

        if (userChosenUri != null) {
            // Each openInputStream call gives a fresh stream: one is consumed by the zip check, so
            // reading needs a second.
            if (Routines.isZipArchive(contentResolver.openInputStream(userChosenUri)!!))
                // With a null URI nothing is copied and the check below sees only what the
                // temporary folder already holds.
                Routines.unzip(contentResolver.openInputStream(userChosenUri)!!, tmpFolder)
            else
                Routines.copyStreamToFile(contentResolver.openInputStream(userChosenUri)!!, dbFullPath)
        }
        // Validation runs on the copy in the temporary folder. The live database is not touched
        // until the user confirms, and only then is it closed and replaced.
        // isDbValid counts a missing file as valid, so the file must be there too.
        if (File(dbFullPath).exists() && AppDatabase.isDbValid(dbFullPath)) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.confirmation_title)
            builder.setMessage(R.string.confirmation_restore)
            // Only on Yes is the live database closed, replaced from the temporary folder and the
            // process restarted.
            builder.setPositiveButton(R.string.Yes) { _, _ ->
                AppDatabase.closeDatabase()
                Routines.replaceDatabase(tmpFolder, dbPath)
                restartApp()
            }
            builder.setNegativeButton(R.string.No, null)

            builder.show()
            vibration()
        } else {
            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.info_title)
            builder.setMessage(R.string.invalid_restore_file)
            builder.setNegativeButton(R.string.ok, null)

            builder.show()
            // A rejected file leaves no temporary folder behind.
            File(tmpFolder).deleteRecursively()
        }

    }

    /**
     * Before Android 13 there is no runtime notification permission, so nothing is asked.
     */
    private fun checkNotificationsPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED)
            return

        // When the system asks for an explanation, the user has refused before; the hint is shown
        // only if reminders are enabled, which the "reminderEnabled" preference defaults to.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.POST_NOTIFICATIONS)) {
            val isRemindEnabled =
                    PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                            "reminderEnabled", true)

            if (isRemindEnabled) {
                showNoNotificationPermissionSnackbar()
            }
        } else
            ActivityCompat.requestPermissions(this,
                    arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), REQUEST_POST_NOTIFICATIONS_PERMISSION)
    }

    /**
     * Unlike the storage snackbar this one is LENGTH_LONG and disappears by itself; its action
     * opens the app settings page, where the permission can be turned on.
     */
    private fun showNoNotificationPermissionSnackbar() {
        val snackbar =
            Snackbar.make(binding.drawerLayout, getString(R.string.confirmation_permission), Snackbar.LENGTH_LONG)
        snackbar.setAction(getString(R.string.settings)) {
            openApplicationSettings()
        }
        val snackbarView = snackbar.view
        val textView = snackbarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        textView.maxLines = 5  // show multiple line
        snackbar.show()

    }
}

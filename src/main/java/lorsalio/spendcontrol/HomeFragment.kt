/*
 * Renders the home screen of a spending tracker: a balance pie chart, a daily limit line chart, a
 * monthly average line chart, payday and day counters, and backup and restore menu actions.
 * onCreateView configures the views and subscribes to StatViewModel's allDays and allMonths
 * LiveData, each of which rebuilds its chart whenever new lists arrive. The counters and the pie
 * chart come from showCounters. It runs from onResume on the same calendar day, and from every
 * DataUpdateEvent. On a new day, or after the user picks a payday, the fragment emits
 * StatOutDateEvent instead. Shared state lives in the activity-scoped view models, the default
 * SharedPreferences keys "payday", "monthGraphShown" and "viewReadHelpClicked", and the
 * application's lastUpdateDay.
 */
package lorsalio.spendcontrol

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import lorsalio.spendcontrol.databinding.FragmentHomeBinding
import lorsalio.spendcontrol.db.StatDay
import lorsalio.spendcontrol.db.StatMonth
import lorsalio.spendcontrol.db.StatViewModel
import lorsalio.spendcontrol.db.WalletViewModel
import lorsalio.spendcontrol.events.DataUpdateEvent
import lorsalio.spendcontrol.events.StatOutDateEvent
import lorsalio.spendcontrol.utils.CurrencyFormatter
import lorsalio.spendcontrol.utils.DateRoutines
import lorsalio.spendcontrol.utils.Routines
import lorsalio.spendcontrol.utils.XAxisDateFormatter
import lorsalio.spendcontrol.utils.XAxisMonthFormatter
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * The host activity is cast to MainActivity in several callbacks, so this fragment works only
 * inside that activity; any other host fails with ClassCastException.
 */
class HomeFragment : Fragment() {
    /**
     * Assigned first thing in onCreateView; every listener and observer below reads it, so
     * touching it before the view is created throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentHomeBinding
    private lateinit var currencyFormatter: CurrencyFormatter
    /**
     * Set only when onCreateView runs with an attached activity; the observers, the date picker
     * and showCounters dereference statViewModel with !!, so they rely on that having happened.
     */
    private var statViewModel: StatViewModel? = null
    private var walletViewModel: WalletViewModel? = null

    /**
     * Registered as a property initializer so that registration happens before the fragment is
     * created, as the Activity Result API requires. The callback acts only on RESULT_OK with a
     * non-null Intent and hands the chosen document Uri, which can still be null, to
     * MainActivity.exportZipDatabase.
     */
    private val exportLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            (activity as MainActivity).exportZipDatabase(result.data!!.data)
        }
    }

    /**
     * Same pattern as exportLauncher, but the picked Uri goes to MainActivity.importDatabase.
     */
    private val importLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            (activity as MainActivity).importDatabase(result.data!!.data)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        currencyFormatter = CurrencyFormatter(requireContext())
        val root: View = binding.root
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true)
        if (activity != null) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity())
            // Both view models are scoped to the activity, not the fragment, so they outlive this
            // view and are shared with anything else using the same activity.
            statViewModel = ViewModelProvider(requireActivity()).get(StatViewModel::class.java)
            walletViewModel = ViewModelProvider(requireActivity()).get(WalletViewModel::class.java)
            val chart = binding.chartBalance
            chart.legend.isEnabled = false
            chart.description.isEnabled = false
            // The pie is display-only. The hole radius of 60 is a percentage of the pie's radius,
            // leaving room for the percent text that showCounters puts in the centre.
            chart.setTouchEnabled(false)
            chart.isDrawHoleEnabled = true
            chart.setHoleColor(Color.TRANSPARENT)
            chart.setHoleRadius(60.0f)
            chart.setCenterTextSize(16.0f)
            chart.setCenterTextColor(Routines.getColorFromAttr(requireActivity(), R.attr.themedSavingsColor))

            binding.balanceLayout.root.setOnClickListener { (activity as MainActivity).showWalletsPage() }

            // Recording the click in "viewReadHelpClicked" is what stops the allMonths observer
            // from showing this help prompt again.
            binding.viewReadHelp.root.setOnClickListener {
                (activity as MainActivity).showHelpPage()

                val editor = prefs.edit()
                editor.putBoolean("viewReadHelpClicked", true)
                editor.apply()
            }

            binding.swipeContainer.setOnRefreshListener {
                // The refresh spinner is turned off only from the completion callback given to
                // updateWalletsLiveData, so it keeps spinning until that callback runs.
                walletViewModel?.updateWalletsLiveData { binding.swipeContainer.isRefreshing = false }
            }

            // Swipe-to-refresh is enabled only when the scroll view is at the very top; otherwise
            // a downward drag in the middle of the content would trigger a refresh instead of
            // scrolling.
            binding.nestedScrollView.setOnScrollChangeListener { _, _, scrollY, _, _ -> binding.swipeContainer.isEnabled = (scrollY == 0) }

            // The observer is bound to this fragment's view, so it is removed with the view.
            statViewModel!!.allDays.observe(viewLifecycleOwner, { listStatDays: List<StatDay> ->
                if (activity == null) return@observe

                // Hides the chart library's "no data" placeholder text while the chart is empty.
                binding.chartLimit.setNoDataTextColor(Color.TRANSPARENT)


                // Element 0 is treated as the newest day; the list is reversed below to draw
                // oldest to newest. With an empty list, or a newest limit of zero or less, the
                // else branch shows the about view instead of the chart.
                if (listStatDays.isNotEmpty() && listStatDays[0].limit > 0) {

                    // The difference comes from currencyFormatter.diff on the two newest limits. A
                    // positive result gets the plus colour, a negative one the minus colour, and
                    // zero, or a single day of data, hides the view.
                    val limitDiff = if (listStatDays.size > 1) {
                        currencyFormatter.diff(listStatDays[0].limit, listStatDays[1].limit)
                    } else 0L
                    binding.tomorrowLimitDiff.let {
                        if (limitDiff != 0L) {
                            it.setMoney(limitDiff)
                            val color = if (limitDiff > 0L)
                                Routines.getColorFromAttr(requireActivity(), R.attr.themedPlusColor)
                            else
                                Routines.getColorFromAttr(requireActivity(), R.attr.themedMinusColor)
                            it.setTextColor(color)
                            it.visibility = View.VISIBLE
                        } else {
                            it.visibility = View.GONE
                        }
                    }

                    val chartStat = binding.chartLimit
                    binding.viewAboutHome.root.visibility = View.INVISIBLE
                    chartStat.visibility = View.VISIBLE

                    val xAxis = chartStat.xAxis
                    xAxis.position = XAxis.XAxisPosition.BOTTOM
                    xAxis.setDrawGridLines(false)
                    // X values are millisecond timestamps, so one day is 24 × 60 × 60 × 1000 =
                    // 86,400,000; labels are never closer than a day apart.
                    xAxis.granularity = 24 * 60 * 60 * 1000f
                    xAxis.textSize = 12.0f
                    xAxis.textColor = ContextCompat.getColor(requireActivity(), android.R.color.tab_indicator_text)

                    xAxis.valueFormatter = XAxisDateFormatter()
                    xAxis.labelCount = 3

                    val yAxisLeft = chartStat.axisLeft
                    yAxisLeft.textColor = Routines.getColorFromAttr(requireActivity(), R.attr.themedLimit)
                    yAxisLeft.textSize = 14.0f
                    // Granularity 1 keeps the Y axes from labelling steps finer than one whole
                    // currency unit.
                    yAxisLeft.granularity = 1f
                    yAxisLeft.setDrawGridLines(false)


                    val yAxisRight = chartStat.axisRight
                    yAxisRight.textColor = Routines.getColorFromAttr(requireActivity(), R.attr.themedSavingsColor)
                    yAxisRight.textSize = 14.0f
                    yAxisRight.granularity = 1f
                    yAxisRight.setDrawGridLines(false)

                    chartStat.legend.textSize = 14.0f
                    chartStat.legend.textColor = ContextCompat.getColor(requireActivity(), android.R.color.tab_indicator_text)
                    chartStat.legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
                    chartStat.legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER

                    val entriesLimit: MutableList<Entry> = ArrayList()
                    val entriesAccumulation: MutableList<Entry> = ArrayList()
                    val entriesDebts: MutableList<Entry> = ArrayList()

                    // Amounts are stored as integers in hundredths and divided by 100 for
                    // plotting, e.g. a limit of 12345 is drawn at 123.45. All three series share
                    // the same X timestamp for each day.
                    for (statDay in listStatDays.reversed()) {
                        entriesLimit.add(Entry(DateRoutines.getTimestamp(statDay.date).toFloat(), statDay.limit.toFloat() / 100))
                        entriesAccumulation.add(Entry(DateRoutines.getTimestamp(statDay.date).toFloat(), statDay.accumulation.toFloat() / 100))
                        entriesDebts.add(Entry(DateRoutines.getTimestamp(statDay.date).toFloat(), statDay.debt.toFloat() / 100))
                    }

                    val lineDataSetLimit = LineDataSet(entriesLimit, getString(R.string.limit))
                    lineDataSetLimit.color = Routines.getColorFromAttr(requireActivity(), R.attr.themedLimit)
                    lineDataSetLimit.setDrawCircles(false)
                    lineDataSetLimit.setDrawValues(false)
                    lineDataSetLimit.lineWidth = 2.0f

                    lineDataSetLimit.setDrawFilled(true)
                    lineDataSetLimit.fillAlpha = 30
                    lineDataSetLimit.fillColor = Routines.getColorFromAttr(requireActivity(), R.attr.themedLimit)

                    // The limit is plotted against the left axis, while accumulation and debt use
                    // the right axis. The two scales are independent, and each axis is coloured to
                    // match its series.
                    lineDataSetLimit.axisDependency = YAxis.AxisDependency.LEFT

                    val lineDataSetAccumulation = LineDataSet(entriesAccumulation, getString(R.string.accumulated))
                    lineDataSetAccumulation.color = Routines.getColorFromAttr(requireActivity(), R.attr.themedSavingsColor)
                    lineDataSetAccumulation.setDrawCircles(false)
                    lineDataSetAccumulation.setDrawValues(false)
                    lineDataSetAccumulation.lineWidth = 2.0f

                    lineDataSetAccumulation.axisDependency = YAxis.AxisDependency.RIGHT

                    val lineDataSetDebt = LineDataSet(entriesDebts, getString(R.string.debts))
                    lineDataSetDebt.color = Routines.getColorFromAttr(requireActivity(), R.attr.themedDebtsColor)
                    lineDataSetDebt.setDrawCircles(false)
                    lineDataSetDebt.setDrawValues(false)
                    lineDataSetDebt.lineWidth = 2.0f

                    lineDataSetDebt.axisDependency = YAxis.AxisDependency.RIGHT


                    // The debt line is added only when at least one day has debt above zero, so
                    // debt-free users see just two series and a two-entry legend.
                    val lineData = if (entriesDebts.any { it.y > 0f })
                        LineData(lineDataSetLimit, lineDataSetAccumulation, lineDataSetDebt)
                    else
                        LineData(lineDataSetLimit, lineDataSetAccumulation)

                    binding.chartLimit.apply {
                        data = lineData
                        description = null
                        invalidate()
                    }

                    // When container is null no layout listener is added, and the axes keep the
                    // library's default label counts. Each time this observer fires, another
                    // one-shot listener is added; it removes itself on the first pass where the
                    // container has a non-zero size.
                    container?.let {
                        container.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                if (container.measuredWidth > 0 && container.measuredHeight > 0) {
                                    container.viewTreeObserver.removeOnGlobalLayoutListener(this)

                                    binding.chartLimit.run {
                                        // Label counts follow the chart's pixel height: below 200
                                        // gives 2 labels per axis, 200 to 399 gives 4, and 400 or
                                        // more keeps the library default.
                                        if (height < 200) {
                                            axisRight.labelCount = 2
                                            axisLeft.labelCount = 2
                                        } else if (height < 400) {
                                            axisRight.labelCount = 4
                                            axisLeft.labelCount = 4
                                        }
                                        invalidate()
                                    }
                                    binding.chartBalance.invalidate()
                                }
                            }
                        })
                    }

                } else {
                    // No usable daily data: the explanatory view takes the chart's place.
                    // INVISIBLE keeps the chart's layout space, unlike GONE.
                    binding.chartLimit.visibility = View.INVISIBLE
                    binding.viewAboutHome.root.visibility = View.VISIBLE
                }
            })




            statViewModel!!.allMonths.observe(viewLifecycleOwner, { listStatMonths: List<StatMonth> ->
                if (activity == null) return@observe

                binding.chartStatAverage.setNoDataTextColor(Color.TRANSPARENT)


                // A line needs at least two months, so a single month falls through to the else
                // branch just like an empty list.
                if (listStatMonths.isNotEmpty() && listStatMonths.size > 1) {

                    val chartStat = binding.chartStatAverage
                    // The stored "monthGraphShown" flag, true by default, can hide the chart even
                    // when there is enough data to draw it.
                    val shown = prefs.getBoolean("monthGraphShown", true)
                    chartStat.visibility = if (shown) View.VISIBLE else View.GONE

                    val xAxis = chartStat.xAxis
                    xAxis.position = XAxis.XAxisPosition.BOTTOM
                    xAxis.setDrawGridLines(false)
                    // 28 days in milliseconds (2,419,200,000) is the minimum label spacing, so
                    // short months still get one label each at most.
                    xAxis.granularity = 28 * 24 * 60 * 60 * 1000f
                    xAxis.textSize = 12.0f
                    xAxis.textColor = ContextCompat.getColor(requireActivity(), android.R.color.tab_indicator_text)

                    xAxis.valueFormatter = XAxisMonthFormatter()
                    xAxis.labelCount = 3

                    val yAxisLeft = chartStat.axisLeft
                    yAxisLeft.textColor = Routines.getColorFromAttr(requireActivity(), R.attr.themedLimit)
                    yAxisLeft.textSize = 14.0f
                    yAxisLeft.granularity = 1f
                    yAxisLeft.setDrawGridLines(false)


                    val yAxisRight = chartStat.axisRight
                    yAxisRight.textColor = Routines.getColorFromAttr(requireActivity(), R.attr.themedSavingsColor)
                    yAxisRight.textSize = 14.0f
                    yAxisRight.granularity = 1f
                    yAxisRight.setDrawGridLines(false)

                    chartStat.legend.textSize = 14.0f
                    chartStat.legend.textColor = ContextCompat.getColor(requireActivity(), android.R.color.tab_indicator_text)
                    chartStat.legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
                    chartStat.legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER

                    // The extra 10 at the bottom keeps the month labels from being clipped at the
                    // chart's lower edge.
                    chartStat.setExtraOffsets(0f, 0f, 0f, 10f)

                    val entriesLimit: MutableList<Entry> = ArrayList()
                    val entriesAccumulation: MutableList<Entry> = ArrayList()
                    val entriesDebts: MutableList<Entry> = ArrayList()

                    for (statMonth in listStatMonths.reversed()) {
                        entriesLimit.add(Entry(DateRoutines.getTimestamp(statMonth.date).toFloat(), statMonth.limit.toFloat() / 100))
                        entriesAccumulation.add(Entry(DateRoutines.getTimestamp(statMonth.date).toFloat(), statMonth.accumulation.toFloat() / 100))
                        entriesDebts.add(Entry(DateRoutines.getTimestamp(statMonth.date).toFloat(), statMonth.debt.toFloat() / 100))
                    }

                    // This series uses the average_limit label instead of limit; otherwise the
                    // three data sets are built exactly as in the daily chart.
                    val lineDataSetLimit = LineDataSet(entriesLimit, getString(R.string.average_limit))
                    lineDataSetLimit.color = Routines.getColorFromAttr(requireActivity(), R.attr.themedLimit)
                    lineDataSetLimit.setDrawCircles(false)
                    lineDataSetLimit.setDrawValues(false)
                    lineDataSetLimit.lineWidth = 2.0f

                    lineDataSetLimit.setDrawFilled(true)
                    lineDataSetLimit.fillAlpha = 30
                    lineDataSetLimit.fillColor = Routines.getColorFromAttr(requireActivity(), R.attr.themedLimit)

                    lineDataSetLimit.axisDependency = YAxis.AxisDependency.LEFT

                    val lineDataSetAccumulation = LineDataSet(entriesAccumulation, getString(R.string.accumulated))
                    lineDataSetAccumulation.color = Routines.getColorFromAttr(requireActivity(), R.attr.themedSavingsColor)
                    lineDataSetAccumulation.setDrawCircles(false)
                    lineDataSetAccumulation.setDrawValues(false)
                    lineDataSetAccumulation.lineWidth = 2.0f

                    lineDataSetAccumulation.axisDependency = YAxis.AxisDependency.RIGHT

                    val lineDataSetDebt = LineDataSet(entriesDebts, getString(R.string.debts))
                    lineDataSetDebt.color = Routines.getColorFromAttr(requireActivity(), R.attr.themedDebtsColor)
                    lineDataSetDebt.setDrawCircles(false)
                    lineDataSetDebt.setDrawValues(false)
                    lineDataSetDebt.lineWidth = 2.0f

                    lineDataSetDebt.axisDependency = YAxis.AxisDependency.RIGHT


                    val lineData = if (entriesDebts.any { it.y > 0f })
                        LineData(lineDataSetLimit, lineDataSetAccumulation, lineDataSetDebt)
                    else
                        LineData(lineDataSetLimit, lineDataSetAccumulation)

                    binding.chartStatAverage.apply {
                        data = lineData
                        description = null
                        invalidate()
                    }

                } else {
                    // With fewer than two months of data the chart is removed from layout, and the
                    // help prompt appears unless "viewReadHelpClicked" is already true.
                    binding.chartStatAverage.visibility = View.GONE

                    if (!prefs.getBoolean("viewReadHelpClicked", false)) {
                        binding.viewReadHelp.root.visibility = View.VISIBLE
                    }
                }
            })

            // The update is posted with runOnUiThread, so showCounters touches views on the main
            // thread whatever thread emits the event. The callback does nothing once the fragment
            // is detached, because activity is then null.
            DataUpdateEvent.subscribe("HomeFragment") {
                activity?.runOnUiThread {
                    showCounters()
                }
            }

            binding.imgPayday.setOnClickListener {
                val calendar = Calendar.getInstance()

                // The picker opens on the stored payday if one exists, otherwise on today.
                statViewModel?.datePayday?.let { calendar.timeInMillis = it }
                val dpd = DatePickerDialog(
                    requireContext(),
                    { _, year, monthOfYear, dayOfMonth ->
                        calendar.set(year, monthOfYear, dayOfMonth)
                        // The chosen date is normalised by DateRoutines.roundToDay and then stored
                        // in three places: the "payday" preference, the view model's datePayday,
                        // and the StatOutDateEvent emitted right after.
                        val payday: Long = DateRoutines.roundToDay(calendar.timeInMillis)

                        val editor = prefs.edit()
                        editor.putLong("payday", payday)
                        editor.apply()

                        statViewModel!!.datePayday = payday
                        StatOutDateEvent().emit()
                    },
                    calendar[Calendar.YEAR],
                    calendar[Calendar.MONTH],
                    calendar[Calendar.DAY_OF_MONTH]
                )
                val nextCalendar = Calendar.getInstance()
                // Selectable range runs from 10,000 ms before now (today stays pickable) to 24 ×
                // 100 hours ahead, i.e. 8,640,000,000 ms or 100 days. The 24L literal makes the
                // product a Long, so it does not overflow Int.
                dpd.datePicker.minDate = nextCalendar.timeInMillis - 10000
                dpd.datePicker.maxDate = nextCalendar.timeInMillis + 24L * 100 * 60 * 60 * 1000
                dpd.show()
            }


        }
        // showRateUs is called with false on every view creation; the host activity decides what
        // that means.
        if (activity != null) {
            (activity as MainActivity).showRateUs(false)
        }

        return root
    }

    override fun onResume() {
        super.onResume()

        if (activity != null) {
            // The day key is formatted as yyyyMMdd in the default locale and time zone. Comparing
            // it with the application-wide lastUpdateDay detects that the calendar day changed
            // since the last check.
            val day = SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().timeInMillis)
            if (day != (requireActivity().applicationContext as AppSpendControl).lastUpdateDay) {
                (requireActivity().applicationContext as AppSpendControl).lastUpdateDay = day
                // On a new day, statistics are refreshed through StatOutDateEvent rather than
                // drawn directly; on the same day, the cached counters are redrawn at once.
                StatOutDateEvent().emit()
            } else {
                showCounters()
            }

            val prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity())
            val graphShown = prefs.getBoolean("monthGraphShown", true)
            // Visibility is read again on every resume, so the monthly chart follows the current
            // "monthGraphShown" value even without new month data.
            binding.chartStatAverage.visibility = if (graphShown) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.home_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item is gated on isFullVersion: without it, any selection only shows the
        // purchase dialog, and the buy button starts PurchaseActivity.
        val appSpendControl: AppSpendControl = requireActivity().application as AppSpendControl

        if (!appSpendControl.isFullVersion) {
            val builder = AlertDialog.Builder(requireActivity())
            builder.setTitle(R.string.purchase_required)
            builder.setMessage(R.string.backup_restriction)
            builder.setPositiveButton(R.string.buy_full_version) { _, _ ->
                val intentPurchase = Intent(activity, PurchaseActivity::class.java)
                startActivity(intentPurchase)
            }
            builder.setNegativeButton(R.string.Cancel, null)
            builder.show()
        } else {

            // Only backup, restore and share are handled; any other item id does nothing, yet it
            // is still reported as handled.
            when (item.itemId) {
                R.id.nav_backup -> {
                    actionCreateDocument()
                }
                R.id.nav_restore -> {
                    actionOpenDocument()
                }
                R.id.nav_share -> {
                    (activity as MainActivity).sendDatabase()
                }
            }
        }


        // Always returning true marks every item as consumed, so the activity never handles these
        // menu items itself.
        return true
    }


    private fun actionCreateDocument() {
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_TITLE, Routines.getBackupName())
        exportLauncher.launch(intent)
    }

    /**
     * Opens any file type; the selected Uri is passed to MainActivity.importDatabase through
     * importLauncher.
     */
    private fun actionOpenDocument() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.type = "*/*"
        importLauncher.launch(intent)
    }


    /**
     * Draws the payday, days left, limit, balance breakdown and pie chart from statViewModel.
     * Nothing is drawn until a payday is set, and each block is skipped silently when counters or
     * calcCurrentStat returns null.
     */
    private fun showCounters() {
        if (statViewModel!!.datePayday != null) {
            if (activity == null) return

            // The limit diff view refreshes itself from its own state; only the allDays observer
            // sets its amount.
            binding.tomorrowLimitDiff.refreshView()

            statViewModel?.let {
                it.counters?.let { counters ->
                    binding.limit.let { tv ->
                        tv.setMoney(counters.limit)
                        tv.setTextColor(Routines.getColorFromAttr(requireActivity(), R.attr.themedLimit))
                    }

                    val calendarPayday = Calendar.getInstance()
                    // The !! here relies on the datePayday null check at the top of this method.
                    calendarPayday.timeInMillis = it.datePayday!!
                    binding.payday.text = DateUtils.formatDateTime(context, calendarPayday.timeInMillis, DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_NO_YEAR)

                    // The day count selects the plural form and also fills the number in the
                    // string, e.g. 1 and 5 can pick different word forms.
                    binding.daysToPayday.text = resources.getQuantityString(R.plurals.days, counters.daysToPay, counters.daysToPay)

                    it.calcCurrentStat()?.let { stat ->
                        binding.balanceLayout.balance.let { tv ->
                            tv.setMoney(stat.value)
                            tv.setTextColor(Routines.getColorFromAttr(requireActivity(), R.attr.themedBalance))
                        }

                        binding.balanceLayout.accumulated.setMoney(stat.accumulation)
                        // Total is balance plus accumulation; debt is shown on its own line and is
                        // not subtracted from the total.
                        binding.balanceLayout.total.setMoney(stat.value + stat.accumulation)
                        binding.balanceLayout.debt.setMoney(stat.debt)
                        // The debt row is shown only for a positive debt; zero or negative debt
                        // hides it.
                        if (stat.debt > 0) {
                            binding.balanceLayout.groupDebts.visibility = View.VISIBLE
                        } else {
                            binding.balanceLayout.groupDebts.visibility = View.GONE
                        }

                        val chart = binding.chartBalance
                        if (activity == null) return

                        // The slice order of balance, accumulation, debt must match the colour
                        // order given to setColors below, because colours are assigned by
                        // position.
                        val entries: MutableList<PieEntry> = ArrayList()
                        entries.add(PieEntry(stat.value.toFloat()))
                        entries.add(PieEntry(stat.accumulation.toFloat()))
                        entries.add(PieEntry(stat.debt.toFloat()))

                        val dataSet = PieDataSet(entries, "")


                        dataSet.setColors(listOf(
                            Routines.getColorFromAttr(requireActivity(), R.attr.themedBalance),
                            Routines.getColorFromAttr(requireActivity(), R.attr.themedSavingsColor),
                            Routines.getColorFromAttr(requireActivity(), R.attr.themedDebtsColor))
                        )

                        dataSet.setDrawValues(false)

                        chart.data = PieData(dataSet)
                        var percent = ""
                        // Percent is the accumulation's share of balance plus accumulation,
                        // rounded. For example, an accumulation of 2500 and a balance of 7500
                        // gives 25%. When that sum is zero or negative the centre text stays
                        // empty, which also avoids dividing by zero.
                        if (stat.accumulation + stat.value > 0) {
                            percent = Math.round(100.0 * stat.accumulation / (stat.accumulation + stat.value)).toString() + "%"
                        }
                        chart.centerText = percent
                        // View tooltips exist only from API 26, so older devices get only the
                        // centre text.
                        if (Build.VERSION.SDK_INT >= 26) {
                            chart.tooltipText = "${getString(R.string.accumulated)}: $percent"
                        }
                        chart.invalidate()
                    }
                }
            }
        }
    }

}

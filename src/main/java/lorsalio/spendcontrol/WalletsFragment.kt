/*
 * Shows the user's wallets as a list and as a pie chart of their balances, and sends taps to
 * either the wallet editor or a transfer screen. Wallets arrive through LiveData on a view model
 * shared with the host activity. Each emission records the wallet count, rebuilds the chart
 * entries and colors, and swaps the chart for an explanatory view when the list is empty. The
 * editor is started through a result launcher, and a returned wallet is saved or deleted according
 * to its "action" extra. The options menu adds a wallet, but only below three wallets unless the
 * application reports the full version.
 */
package lorsalio.spendcontrol

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry

import kotlin.math.abs
import kotlin.math.max

import lorsalio.spendcontrol.adapters.WalletListAdapter
import lorsalio.spendcontrol.databinding.FragmentWalletsBinding
import lorsalio.spendcontrol.db.Wallet
import lorsalio.spendcontrol.db.WalletViewModel
import lorsalio.spendcontrol.events.FormatChangeEvent
import lorsalio.spendcontrol.utils.Routines

class WalletsFragment : Fragment() {

    internal lateinit var binding: FragmentWalletsBinding
    private var walletViewModel: WalletViewModel? = null
    private var chartWallets: PieChart? = null
    /**
     * Set on every LiveData emission and read by onOptionsItemSelected for the three-wallet limit;
     * it stays 0 until the first emission arrives.
     */
    private var walletsCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is the owner, so this instance outlives the fragment's views and is the one
        // the activity sees.
        walletViewModel = ViewModelProvider(requireActivity()).get(WalletViewModel::class.java)
    }

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View {
        binding = FragmentWalletsBinding.inflate(inflater, container, false)

        val recyclerView = binding.rvWallets
        setHasOptionsMenu(true)
        // The adapter belongs to MainActivity and is reused here; the cast assumes MainActivity
        // hosts this fragment.
        recyclerView.adapter = (activity as MainActivity).adapter
        // Redraws every row when the format changes, so amounts shown in the list follow the new
        // format.
        FormatChangeEvent.subscribe("WalletsFragment") { recyclerView.adapter?.notifyDataSetChanged() }
        val layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, layoutManager.orientation))
        recyclerView.layoutManager = layoutManager
        // Click and long click read separate preferences: a plain click defaults to "wallet" and a
        // long click defaults to "transfer". Any stored value other than "wallet" opens the
        // transfer screen.
        val prefsRecord = PreferenceManager.getDefaultSharedPreferences(requireActivity())
        (recyclerView.adapter as WalletListAdapter).onItemClick = {
            if ( "wallet" == prefsRecord.getString("clickWallet", "wallet") ) {
                openWallet( it )
            } else {
                openTransfer( it )
            }
        }
        (recyclerView.adapter as WalletListAdapter).onItemLongClick = {
            if ( "wallet" == prefsRecord.getString("longClickWallet", "transfer") ) {
                openWallet( it )
            } else {
                openTransfer( it )
            }
        }
        chartWallets = binding.chartWallets
        // The chart is display-only, with no legend, description or touch, and its center text
        // shows the largest wallet's share.
        chartWallets?.apply {
            holeColor = Color.TRANSPARENT
            legend.isEnabled = false
            description.isEnabled = false
            setTouchEnabled( false )
            setCenterTextSize( 18.toFloat() )
        }

        binding.swipeContainer.setOnRefreshListener {
            // The callback stops the refresh spinner once the view model has finished updating.
            walletViewModel?.updateWalletsLiveData( ) { binding.swipeContainer.isRefreshing = false }
        }
        // Pull-to-refresh is enabled only at the very top, so an upward scroll inside the content
        // is not taken as a refresh gesture.
        binding.nestedScrollView.setOnScrollChangeListener { _, _, scrollY, _, _ -> binding.swipeContainer.isEnabled = ( scrollY == 0 ) }

        // The fragment's view is the lifecycle owner, so the observer is removed with the view.
        walletViewModel?.walletsLiveData?.observe(viewLifecycleOwner) { walletList ->
            walletsCount = walletList.size
            // Skips drawing while detached from an activity, because requireActivity below would
            // throw.
            if ( chartWallets != null && activity != null ) {
                if (walletList.isNotEmpty()) {
                    val chartEntries = ArrayList<PieEntry>()
                    val colors = ArrayList<Int>()
                    var maxValue: Long = 0
                    var totalValue: Long = 0
                    var maxValueColor: Int = 0
                    var maxValueName = ""

                    for (wallet in walletList) {
                        val colorId =
                            Routines.getColorIdByName(wallet.color, R.attr.themedLabelColor)
                        // The slice size adds the absolute accumulation to the balance: value 100
                        // with accumulation -40 gives 140.
                        val value = wallet.value + abs(wallet.accumulation)
                        totalValue += max(value, 0L)
                        // The strict comparison keeps the first wallet when two are tied. Since
                        // maxValue starts at 0, a wallet at zero or below is never chosen.
                        if (value > maxValue) {
                            maxValueColor = ContextCompat.getColor(requireActivity(), colorId)
                            maxValueName = wallet.name
                            maxValue = value
                        }
                        // Entries and colors are added in the same order, so each slice at index i
                        // gets the color at index i.
                        chartEntries.add(PieEntry(value.toFloat()))
                        colors.add(ContextCompat.getColor(requireActivity(), colorId))
                    }
                    // When no wallet is above zero, the color stays 0, which is fully transparent.
                    chartWallets?.setCenterTextColor(maxValueColor)
                    // Whole percent, rounded down: values 50, 30 and 20 give 100 * 50 / 100 =
                    // "50%". Negative values add nothing to the total. When no wallet's value is
                    // above zero, the center text stays empty.
                    val maxValuePercent = if (maxValue > 0) "${(100 * maxValue / totalValue)}%" else ""
                    chartWallets?.centerText = maxValuePercent
                    // tooltipText exists only from API 26 onward.
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                        chartWallets?.tooltipText = "$maxValueName: $maxValuePercent"
                    }
                    val dataSet = PieDataSet(chartEntries, "")
                    dataSet.colors = colors
                    dataSet.setDrawValues(false)
                    chartWallets?.data = PieData(dataSet)
                    chartWallets?.invalidate()
                    binding.viewAboutWallets.root.visibility = View.GONE
                    chartWallets?.visibility = View.VISIBLE
                } else {
                    chartWallets?.visibility = View.GONE
                    binding.viewAboutWallets.root.visibility = View.VISIBLE
                }
            }
        }

        return binding.root
    }

    /**
     * Registered in a property initializer, so the registration happens while the fragment is
     * being constructed, before it starts.
     */
    private val editWalletLauncher : ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if ( it.resultCode == RESULT_OK ) {
            // Экран редактирования счета закрылся
            val cancel: Boolean
            val wallet: Wallet?
            val intent = it.data
            if ( intent != null ) {
                // From API 33 the typed overload is used. Older versions use the untyped call with
                // a safe cast, so an extra that is not a Wallet becomes null.
                wallet = if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU ) {
                    intent.getSerializableExtra("wallet", Wallet::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getSerializableExtra("wallet") as? Wallet
                }
                // A result without a wallet is handled as a cancellation and changes nothing.
                cancel = wallet == null
            } else {
                cancel = true
                wallet = null
            }
            if ( !cancel ) {
                // Any other or missing "action" value is ignored.
                when (intent?.getStringExtra("action")) {
                    "save" -> {
                        walletViewModel?.insert( wallet!! )
                    }
                    "delete" -> {
                        walletViewModel?.delete( wallet!! )
                    }
                }
            }
        }
    }

    /**
     * A null wallet starts the editor with no extra, as the add-wallet menu item does. Its result
     * comes back through editWalletLauncher.
     */
    internal fun openWallet(wallet: Wallet?) {
        val intent = Intent(getActivity(), WalletActivity::class.java).apply{
            wallet?.also { putExtra("wallet", it) }
        }
        editWalletLauncher.launch(intent)
    }

    /**
     * Started without a result launcher, so nothing is handled here when the transfer screen
     * closes.
     */
    internal fun openTransfer(wallet: Wallet) {
        Intent(getActivity(), TransferActivity::class.java).also {
            it.putExtra("wallet", wallet)
            startActivity(it)
        }
    }

    /**
     * Only called because onCreateView enables the options menu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.wallets_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_add_wallet) {
            // With three wallets and no full version, a purchase dialog replaces the editor.
            // Before the first emission, walletsCount is 0 and the check passes.
            if ( walletsCount >= 3 && !(requireActivity().application as AppSpendControl).isFullVersion ) {
                val builder = AlertDialog.Builder( requireActivity() )
                builder.apply {
                    setTitle(R.string.purchase_required)
                    setMessage(R.string.wallets_restriction)
                    setPositiveButton(R.string.buy_full_version) { dialog, id ->
                        startActivity(Intent(getActivity(), PurchaseActivity::class.java))
                    }
                    setNegativeButton(R.string.Cancel, null)
                }
                builder.show()
            } else {
                openWallet(null)
            }
            // The add item counts as handled whether the dialog or the editor opened.
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}

/*
 * Lists nearby Wi-Fi networks found by a scan and lets the user pick one and type a password in a
 * dialog. onCreate switches Wi-Fi on if it is off, attaches the adapter to the shared scanResults
 * list, registers a receiver for scan-result broadcasts and then starts a scan with the progress
 * bar shown. The receiver refreshes the list when results were updated and hides the progress bar
 * either way. Tapping a row opens the password dialog, whose confirm button calls
 * connectToNetwork, and onDestroy unregisters the receiver.
 */
package com.talnero.gphone.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talnero.gphone.R
import com.talnero.gphone.databinding.ActivityWifiPickerBinding

class WifiPickerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWifiPickerBinding
    private lateinit var wifiManager: WifiManager
    /**
     * The activity and WifiAdapter share this list, because the adapter holds the same reference,
     * so updateWifiList must change it in place (clear, then addAll) rather than replace it for
     * new rows to appear.
     */
    private val scanResults = mutableListOf<ScanResult>()

    private val wifiScanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A false extra means the scan produced no new results, so the list keeps its previous
            // entries; the progress bar is hidden in both cases so it cannot stay visible after a
            // failed scan.
            val success = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false)
            if (success) {
                updateWifiList()
            }
            binding.wifiProgress.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWifiPickerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        if (!wifiManager.isWifiEnabled) {
            wifiManager.isWifiEnabled = true
        }

        binding.wifiRecyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter gets the scanResults reference itself, not a copy; each row tap is routed
        // back to promptConnect.
        binding.wifiRecyclerView.adapter = WifiAdapter(scanResults) { result ->
            promptConnect(result)
        }

        binding.btnCloseWifi.setOnClickListener { finish() }

        // Registrera skanning receiver
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 (TIRAMISU) a dynamically registered receiver needs an explicit
            // export flag, while older versions use the two-argument form.
            registerReceiver(wifiScanReceiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION), Context.RECEIVER_EXPORTED)
        } else {
            registerReceiver(wifiScanReceiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        }

        // The scan starts only after the receiver is registered, so its results broadcast cannot
        // arrive before anything is listening.
        startWifiScan()
    }

    private fun startWifiScan() {
        // The progress bar stays visible until the receiver's onReceive hides it.
        binding.wifiProgress.visibility = View.VISIBLE
        wifiManager.startScan()
    }

    private fun updateWifiList() {
        val results = wifiManager.scanResults
        // Hidden networks with an empty SSID are dropped. Sorting before distinctBy keeps the
        // strongest entry per SSID, so with entries at -70 and -50 dBm for one SSID, -50 is kept.
        val filtered = results.filter { it.SSID.isNotEmpty() }
            .sortedByDescending { it.level }
            .distinctBy { it.SSID }
        scanResults.clear()
        scanResults.addAll(filtered)
        // notifyDataSetChanged redraws every row, since the whole list contents were replaced.
        binding.wifiRecyclerView.adapter?.notifyDataSetChanged()
    }

    private fun promptConnect(result: ScanResult) {
        // This EditText, built in code, is the dialog's only view, and its text is read only when
        // the positive button is pressed.
        val input = EditText(this)
        input.hint = getString(R.string.wifi_password_hint)

        AlertDialog.Builder(this)
            .setTitle(getString(R.string.connect_to_title, result.SSID))
            .setView(input)
            .setPositiveButton(getString(R.string.connect_button)) { _, _ ->
                val pass = input.text.toString()
                connectToNetwork(result.SSID, pass)
            }
            .setNegativeButton(getString(R.string.cancel_button), null)
            .show()
    }

    // Only shows a toast; the password is not used.
    private fun connectToNetwork(ssid: String, password: String) {
        Toast.makeText(this, getString(R.string.connecting_to, ssid), Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registration in onCreate, so the receiver stays active for the
        // activity's whole lifetime.
        unregisterReceiver(wifiScanReceiver)
    }

    inner class WifiAdapter(
        private val list: List<ScanResult>,
        private val onClick: (ScanResult) -> Unit
    ) : RecyclerView.Adapter<WifiAdapter.ViewHolder>() {

        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            /**
             * The built-in simple_list_item_2 layout supplies text1 and text2, used here for the
             * SSID and for the signal and security line.
             */
            val ssid: TextView = v.findViewById(android.R.id.text1)
            val signal: TextView = v.findViewById(android.R.id.text2)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = list[position]
            holder.ssid.text = item.SSID
            holder.ssid.setTextColor(resources.getColor(R.color.text_white, null))
            // For a network at -50 dBm, the row reads "Signal: -50 dBm | Säkerhet: " followed by
            // the raw capabilities string, unformatted.
            holder.signal.text = "Signal: ${item.level} dBm | Säkerhet: ${item.capabilities}"
            holder.signal.setTextColor(resources.getColor(R.color.text_muted, null))
            // The lambda captures this row's item, so a click passes the ScanResult bound at this
            // position.
            holder.itemView.setOnClickListener { onClick(item) }
        }

        override fun getItemCount(): Int = list.size
    }
}

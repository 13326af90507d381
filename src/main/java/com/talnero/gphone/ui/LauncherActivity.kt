/*
 * Runs the home screen of a device-owner kiosk phone. On creation it applies device-owner
 * policies: a persistent home activity, runtime permissions granted to itself, a lock-task allow
 * list, a disabled keyguard and fixed time settings. It also starts a foreground service, builds
 * the app grid, applies the saved screen design and registers receivers for design updates,
 * app-list refreshes and screen-off. One whitelist, built from stored policy JSON plus built-in
 * defaults, feeds both the lock-task allow list and the visible grid, so both are rebuilt on every
 * apps refresh and every resume. isAdminModeActive is the shared switch: a PIN-gated admin menu
 * sets it and stops lock task, and the last menu item or screen-off clears it so that kiosk mode
 * resumes.
 */
package com.talnero.gphone.ui

import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.text.InputFilter
import android.widget.EditText
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talnero.gphone.R
import com.talnero.gphone.databinding.ActivityLauncherBinding
import com.talnero.gphone.model.ScreenDesign
import com.talnero.gphone.service.GPhoneForegroundService
import com.talnero.gphone.service.NotificationStore

import kotlinx.coroutines.launch

class LauncherActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any button, grid or receiver is set up, because all of those
     * read views through it.
     */
    private lateinit var binding: ActivityLauncherBinding
    /**
     * Counts clock taps that are no more than 1500 ms apart. It goes back to zero after a longer
     * gap or once the PIN dialog opens.
     */
    private var clockTapCount = 0
    private var lastClockTapTime = 0L
    /**
     * Becomes true only in unlockKioskTemporarily. While it is true, onResume and enterKioskMode
     * skip starting lock task. The screen-off receiver and the menu's last item set it back to
     * false.
     */
    private var isAdminModeActive = false
    private val gson = com.google.gson.Gson()
    /**
     * Starts as a default ScreenDesign and is replaced by loadSavedDesign or designReceiver. Its
     * grid columns, lockscreen flag and admin PIN are read elsewhere in this class.
     */
    var currentDesign = ScreenDesign()
    /**
     * Not saved in the bundle, so a recreated activity can start the lockscreen again on its first
     * resume.
     */
    private var isFirstLaunch = true

    // Default whitelisted app packages
    private val defaultWhitelistedPackages = listOf(
        "com.samsung.android.dialer",
        "com.samsung.android.messaging",
        "com.sec.android.app.camera",
        "com.sec.android.gallery3d",
        "com.whatsapp",
        "com.openai.chatgpt",
        "com.google.android.apps.bard"
    )

    // Get the effective whitelist combining defaults and the stored Policy
    private fun getEffectiveWhitelistedApps(): List<String> {
        // Stored policy apps come first, then the defaults. distinct keeps the first occurrence,
        // so a policy list [a, b], where b is also a default, yields [a, b, then the remaining
        // defaults].
        val prefs = getSharedPreferences("gphone_policy_prefs", Context.MODE_PRIVATE)
        val policyJson = prefs.getString("policy_json", null)
        if (policyJson != null) {
            try {
                val policy = gson.fromJson(policyJson, com.talnero.gphone.model.Policy::class.java)
                if (!policy.whitelistedApps.isNullOrEmpty()) {
                    // A policy that parses but has a null or empty whitelist falls through to the
                    // defaults alone, so it never removes the defaults.
                    return (policy.whitelistedApps + defaultWhitelistedPackages).distinct()
                }
            } catch (e: Exception) {
                android.util.Log.e("LauncherActivity", "Policy parse error", e)
            }
        }
        // Reached when nothing is stored, when parsing throws, or when the policy list is empty.
        return defaultWhitelistedPackages
    }

    /**
     * Handles DESIGN_UPDATED broadcasts carrying the full design as JSON in the design_json extra.
     */
    private val designReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the extra is ignored and leaves the current design untouched.
            val designJson = intent.getStringExtra("design_json") ?: return
            try {
                // Parse first, so JSON that fails or is empty is not saved either
                val design = gson.fromJson(designJson, ScreenDesign::class.java)
                    ?: throw com.google.gson.JsonParseException("Empty design")

                // Save in shared preferences
                getSharedPreferences("gphone_design_prefs", Context.MODE_PRIVATE).edit()
                    .putString("design_json", designJson)
                    .apply()

                // Update active design and apply UI updates
                currentDesign = design
                // Applied at once using whatever wallpaper file already exists. The download below
                // reapplies the design when its new file is written.
                applyScreenDesign(currentDesign)

                // Download wallpaper if specified
                if (currentDesign.backgroundType == "image") {
                    // Only image designs with a non-empty URL trigger a download. Other background
                    // types leave the old wallpaper file on disk, but applyScreenDesign ignores it
                    // for them.
                    val imageUrl = currentDesign.backgroundImageUrl
                    if (!imageUrl.isNullOrEmpty()) {
                        downloadWallpaperAsync(imageUrl)
                    }
                }
            } catch (e: Exception) {
                // Any parse failure skips both the save and the UI update, so the last valid
                // design stays active and stored.
                android.util.Log.e("LauncherActivity", "Failed to parse updated design", e)
            }
        }
    }

    /**
     * Handles ACTION_APPS_REFRESH by rebuilding the grid from the effective whitelist and, when
     * this app is device owner, rewriting the lock-task allow list from the same list.
     */
    private val appsReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            loadWhitelistedApps()
            // Also dynamically update lockTaskPackages
            val dpm = getSystemService(Context.DEVICE_POLICY_SERVICE) as? DevicePolicyManager
            // Resolved before the owner check because updateKioskLockTaskPackages needs it as the
            // admin argument for every policy call.
            val adminComponent = com.talnero.gphone.receiver.GPhoneAdminReceiver.getComponentName(this@LauncherActivity)
            if (dpm != null && dpm.isDeviceOwnerApp(packageName)) {
                updateKioskLockTaskPackages(dpm, adminComponent)
            }
        }
    }

    /**
     * Only clears the admin flag and does not call enterKioskMode itself. Lock task is started
     * again by the next onResume.
     */
    private val screenOffReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == Intent.ACTION_SCREEN_OFF) {
                // When screen turns off, we return to Kiosk mode (clear admin mode)
                if (isAdminModeActive) {
                    isAdminModeActive = false
                    android.util.Log.i("LauncherActivity", "Screen turned off: Admin mode cleared, returning to Kiosk")
                }
            }
        }
    }

    /**
     * Kept as one lambda instance so that the same reference is passed to addListener and
     * removeListener. The store may call it from another thread, hence runOnUiThread.
     */
    private val notifListener = {
        runOnUiThread { binding.appsRecyclerView.adapter?.notifyDataSetChanged() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView and before any helper below, since they all reach views
        // through binding.
        binding = ActivityLauncherBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Configure Device Owner Settings (Kiosk, timezone, permissions)
        configureDeviceOwnerPolicies()

        // Start Foreground Service
        try {
            val serviceIntent = Intent(this, GPhoneForegroundService::class.java)
            // Failure here is only logged, and the launcher keeps working without the service.
            startForegroundService(serviceIntent)
        } catch (e: Exception) {
            android.util.Log.e("LauncherActivity", "Failed to start foreground service", e)
        }

        // The grid is built with the default design's column count. loadSavedDesign then calls
        // applyScreenDesign, which updates the span count on the existing GridLayoutManager.
        setupButtons()
        loadWhitelistedApps()

        // Load saved design
        loadSavedDesign()

        // Setup splash screen overlay
        setupSplashScreen()

        // Register receivers
        try {
            // From Android 13 a dynamic receiver must declare whether it is exported. The custom
            // actions stay private, while screen-off is a system broadcast.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(designReceiver, IntentFilter("com.talnero.gphone.DESIGN_UPDATED"), Context.RECEIVER_NOT_EXPORTED)
                registerReceiver(appsReceiver, IntentFilter("com.talnero.gphone.ACTION_APPS_REFRESH"), Context.RECEIVER_NOT_EXPORTED)
                registerReceiver(screenOffReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF), Context.RECEIVER_EXPORTED)
            } else {
                // Before Android 13 there is no export flag, so the custom receivers require this
                // package-scoped permission from the sender instead.
                val ownBroadcasts = "$packageName.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION"
                registerReceiver(designReceiver, IntentFilter("com.talnero.gphone.DESIGN_UPDATED"), ownBroadcasts, null)
                registerReceiver(appsReceiver, IntentFilter("com.talnero.gphone.ACTION_APPS_REFRESH"), ownBroadcasts, null)
                registerReceiver(screenOffReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
            }
        } catch (e: Exception) {
            // All three registrations share one try, so a throw skips the remaining ones.
            // onDestroy tolerates receivers that were never registered.
            android.util.Log.e("LauncherActivity", "Failed to register receivers", e)
        }
    }

    /**
     * Does nothing unless this app is device owner. Keyguard and time settings have their own try
     * blocks so that each failure is logged and the remaining steps still run.
     */
    private fun configureDeviceOwnerPolicies() {
        try {
            val dpm = getSystemService(Context.DEVICE_POLICY_SERVICE) as? DevicePolicyManager ?: return
            val adminComponent = com.talnero.gphone.receiver.GPhoneAdminReceiver.getComponentName(this)
            if (dpm.isDeviceOwnerApp(packageName)) {
                android.util.Log.i("LauncherActivity", "Device Owner active. Setting persistent preferred home and granting permissions...")
                
                // 1. Set Persistent Preferred Home Activity
                val filter = IntentFilter(Intent.ACTION_MAIN)
                // HOME plus DEFAULT matches the intent the system sends for the home button, so
                // the persistent preference routes it to this activity without a chooser.
                filter.addCategory(Intent.CATEGORY_HOME)
                filter.addCategory(Intent.CATEGORY_DEFAULT)
                // Makes this activity the fixed handler for the filter above, using the admin
                // receiver's component as the owner of the policy.
                dpm.addPersistentPreferredActivity(
                    adminComponent,
                    filter,
                    android.content.ComponentName(this, LauncherActivity::class.java)
                )

                // 2. Silently grant permissions to self
                val dangerousPermissions = listOf(
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    android.Manifest.permission.RECORD_AUDIO,
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.CALL_PHONE,
                    android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.POST_NOTIFICATIONS,
                    android.Manifest.permission.READ_CALL_LOG,
                    android.Manifest.permission.READ_SMS
                )
                // Each grant has its own try, so a permission the device rejects does not stop the
                // grants after it.
                for (perm in dangerousPermissions) {
                    try {
                        dpm.setPermissionGrantState(
                            adminComponent,
                            packageName,
                            perm,
                            DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED
                        )
                    } catch (e: Exception) {
                        // ignore
                    }
                }

                // 3. Configure permitted lock task packages
                updateKioskLockTaskPackages(dpm, adminComponent)

                // 4. Disable Keyguard (disable lock screen)
                try {
                    // With the keyguard disabled, the device wakes straight to this launcher.
                    // LockscreenActivity may still be shown on top by onResume.
                    dpm.setKeyguardDisabled(adminComponent, true)
                } catch (e: Exception) {
                    android.util.Log.w("LauncherActivity", "Could not disable keyguard: ${e.message}")
                }

                // 5. Lock timezone to Stockholm and enable auto-timezone
                try {
                    // Sets a fixed zone, then enables automatic zone and requires automatic time.
                    // If one call throws, the later ones in this block are skipped.
                    dpm.setTimeZone(adminComponent, "Europe/Stockholm")
                    dpm.setAutoTimeZoneEnabled(adminComponent, true)
                    dpm.setAutoTimeRequired(adminComponent, true)
                } catch (e: Exception) {
                    android.util.Log.w("LauncherActivity", "Could not set timezone: ${e.message}")
                }
            }
        } catch (e: Exception) {
            android.util.Log.e("LauncherActivity", "Error setting device owner policies", e)
        }
    }

    /**
     * The overlay stays fully opaque for 1400 ms, then fades over 450 ms, so it is gone about 1.85
     * s after onCreate. Setting it to GONE at the end stops it from covering the grid's touches.
     */
    private fun setupSplashScreen() {
        val overlay = binding.splashOverlay
        overlay.visibility = android.view.View.VISIBLE
        overlay.alpha = 1.0f

        // Display splash briefly and fade out
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            overlay.animate()
                .alpha(0.0f)
                .setDuration(450)
                .withEndAction {
                    overlay.visibility = android.view.View.GONE
                }
                .start()
        }, 1400)
    }

    /**
     * Reads the design saved by designReceiver. A parse failure keeps the default ScreenDesign,
     * and applyScreenDesign runs in both cases.
     */
    private fun loadSavedDesign() {
        val prefs = getSharedPreferences("gphone_design_prefs", Context.MODE_PRIVATE)
        val savedJson = prefs.getString("design_json", null)
        if (savedJson != null) {
            try {
                currentDesign = gson.fromJson(savedJson, ScreenDesign::class.java)
            } catch (e: Exception) {
            }
        }
        applyScreenDesign(currentDesign)
    }

    /**
     * A URL that starts with http is used as given. Any other value is treated as a path and
     * appended to a fixed base address.
     */
    private fun downloadWallpaperAsync(imageUrl: String) {
        val fullUrl = if (imageUrl.startsWith("http")) {
            imageUrl
        } else {
            "https://launcher.example$imageUrl"
        }
        // The download and file write run on the IO dispatcher. Only the UI update moves back to
        // the main thread.
        kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
            try {
                val client = okhttp3.OkHttpClient()
                val request = okhttp3.Request.Builder().url(fullUrl).build()
                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    val bytes = response.body?.bytes()
                    if (bytes != null) {
                        val file = java.io.File(filesDir, "active_wallpaper.jpg")
                        // Overwrites the one wallpaper file that applyScreenDesign reads, so only
                        // the most recently downloaded image is kept.
                        file.writeBytes(bytes)
                        // Apply design after download
                        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
                            // Reapplies currentDesign as it is when the download ends, not the
                            // design that started it, so a newer design received meanwhile wins.
                            applyScreenDesign(currentDesign)
                        }
                    }
                }
                // A failed HTTP status writes nothing and leaves the previous wallpaper file in
                // place.
                response.close()
            } catch (e: Exception) {
                android.util.Log.w("LauncherActivity", "Failed to download wallpaper: ${e.message}")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // While admin mode is active, returning from Settings does not re-lock the device.
        if (!isAdminModeActive) {
            enterKioskMode()
        }
        
        // Registered here and removed in onPause, so store changes redraw badges only while the
        // launcher is in the foreground.
        NotificationStore.addListener(notifListener)
        // Refresh notifications on resume
        NotificationStore.refresh(this)
        
        // Refresh the whitelisted app grid
        loadWhitelistedApps()
        // loadWhitelistedApps has just installed a fresh adapter built from the current whitelist.
        binding.appsRecyclerView.adapter?.notifyDataSetChanged()
        
        // Kick the notification listener service into rebind state
        try {
            val componentName = android.content.ComponentName(this, com.talnero.gphone.service.GPhoneNotificationListenerService::class.java)
            // Asks the system to reconnect the notification listener, which only works once
            // notification access has been granted in the admin menu.
            android.service.notification.NotificationListenerService.requestRebind(componentName)
        } catch (e: Exception) {
            android.util.Log.w("LauncherActivity", "Could not request rebind: ${e.message}")
        }

        // Open Lockscreen Activity precisely once on launch
        if (isFirstLaunch && currentDesign.lockscreen.enabled) {
            isFirstLaunch = false
            val intent = Intent(this, LockscreenActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onPause() {
        super.onPause()
        NotificationStore.removeListener(notifListener)
    }

    /**
     * Builds a set of allowed packages: this app, fixed system and vendor apps, Settings, and the
     * effective whitelist without browsers. The set removes duplicates, and setLockTaskPackages
     * replaces any earlier list.
     */
    private fun updateKioskLockTaskPackages(dpm: DevicePolicyManager, admin: android.content.ComponentName) {
        val packages = mutableSetOf<String>()
        packages.add(packageName)

        // Critical system packages
        packages.add("com.samsung.android.dialer")
        packages.add("com.samsung.android.messaging")
        packages.add("com.sec.android.app.camera")
        packages.add("com.sec.android.gallery3d")
        packages.add("com.google.android.gms") // Google Play Services
        packages.add("com.google.android.googlequicksearchbox") // Google Search app
        packages.add("com.android.vending") // Play Store
        packages.add("com.google.android.packageinstaller") // Package Installer
        packages.add("com.android.packageinstaller")
        
        // Settings
        packages.add("com.android.settings")
        
        // Add effective combined whitelisted apps, excluding browsers
        packages.addAll(getEffectiveWhitelistedApps().filter { !it.contains("chrome") && !it.contains("sbrowser") })

        try {
            // Runs first in the shared try, so if it throws, the lock-task features and app hiding
            // below are skipped too.
            dpm.setLockTaskPackages(admin, packages.toTypedArray())
            // Keep system info, notifications, home button and keyguard available in lock task mode
            dpm.setLockTaskFeatures(admin, DevicePolicyManager.LOCK_TASK_FEATURE_SYSTEM_INFO or DevicePolicyManager.LOCK_TASK_FEATURE_NOTIFICATIONS or DevicePolicyManager.LOCK_TASK_FEATURE_HOME or DevicePolicyManager.LOCK_TASK_FEATURE_KEYGUARD)
            
            // Hide Chrome & Samsung Internet Browsers
            dpm.setApplicationHidden(admin, "com.android.chrome", true)
            // Hidden apps cannot be launched from anywhere, in addition to being absent from the
            // lock-task list.
            dpm.setApplicationHidden(admin, "com.sec.android.app.sbrowser", true)
            
            // Ensure Quick Search Box (Google) is visible
            dpm.setApplicationHidden(admin, "com.google.android.googlequicksearchbox", false)
        } catch (e: Exception) {
            android.util.Log.w("LauncherActivity", "Could not set lock task packages: ${e.message}")
        }
    }

    /**
     * The early return repeats onResume's check so that direct callers also respect admin mode.
     */
    private fun enterKioskMode() {
        if (isAdminModeActive) {
            android.util.Log.i("LauncherActivity", "Kiosk mode suppressed: Admin Mode is active")
            return
        }

        // Lock task is started only when this app is device owner. Otherwise the allow list would
        // not apply, so nothing is started.
        val am = getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
        val dpm = getSystemService(Context.DEVICE_POLICY_SERVICE) as? DevicePolicyManager
        val adminComponent = com.talnero.gphone.receiver.GPhoneAdminReceiver.getComponentName(this)

        if (dpm != null && dpm.isDeviceOwnerApp(packageName)) {
            updateKioskLockTaskPackages(dpm, adminComponent)

            // Start the lock task if not already in lock task mode
            if (am.lockTaskModeState == android.app.ActivityManager.LOCK_TASK_MODE_NONE) {
                try {
                    startLockTask()
                    android.util.Log.i("LauncherActivity", "Silent Kiosk Mode active")
                } catch (e: Exception) {
                    android.util.Log.w("LauncherActivity", "Could not start lock task mode: ${e.message}")
                }
            }
        }
    }

    /**
     * Both buttons open their own activities. The clock trigger is the only way into the admin
     * dialog.
     */
    private fun setupButtons() {
        binding.btnSos.setOnClickListener {
            val intent = Intent(this, EmergencyCardActivity::class.java)
            startActivity(intent)
        }
        binding.btnWifi.setOnClickListener {
            val intent = Intent(this, WifiPickerActivity::class.java)
            startActivity(intent)
        }
        // Admin escape: tap clock 5 times quickly
        setupClockAdminTrigger()
    }

    /**
     * For taps at 0, 800, 1600, 2300 and 3000 ms, every gap is at most 1500 ms, so the count
     * reaches 5 and the dialog opens. A 1600 ms gap would reset the count and that tap would count
     * as 1.
     */
    private fun setupClockAdminTrigger() {
        binding.clockContainer.setOnClickListener {
            val now = System.currentTimeMillis()
            // The gap must be strictly greater than 1500 ms to reset the count.
            if (now - lastClockTapTime > 1500) clockTapCount = 0
            lastClockTapTime = now
            clockTapCount++
            if (clockTapCount >= 5) {
                clockTapCount = 0
                showAdminPinDialog()
            }
        }
    }

    /**
     * The field takes at most six digits as masked numeric input, and the entry is trimmed before
     * it is compared.
     */
    private fun showAdminPinDialog() {
        val input = EditText(this).apply {
            inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD
            gravity = android.view.Gravity.CENTER
            textSize = 24f
            filters = arrayOf(InputFilter.LengthFilter(6))
            setPadding(32, 24, 32, 24)
            setTextColor(android.graphics.Color.WHITE)
        }

        val container = FrameLayout(this).apply {
            setPadding(48, 16, 48, 16)
            addView(input)
        }

        androidx.appcompat.app.AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
            .setTitle("Admin-åtkomst")
            .setMessage("Ange Admin-PIN för att öppna Android Inställningar och hantera enheten.")
            .setView(container)
            .setPositiveButton("Lås upp") { _, _ ->
                val entered = input.text.toString().trim()
                // An empty PIN in the design falls back to a built-in default, so a PIN is always
                // required.
                val correctPin = currentDesign.lockscreen.adminPin.ifEmpty { "9999" }
                if (entered == correctPin) {
                    // The missing access is only a warning, and the menu still opens.
                    if (!NotificationStore.isNotificationAccessGranted(this)) {
                        android.widget.Toast.makeText(this, "Notisåtkomst är inaktiv! Välj 'Aktivera Notisåtkomst' i menyn för att aktivera notisbrickor.", android.widget.Toast.LENGTH_LONG).show()
                    }
                    showAdminMenu()
                } else {
                    android.widget.Toast.makeText(this, "Fel Admin-PIN", android.widget.Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("Avbryt", null)
            .show()
    }

    /**
     * The position of each item in the array must match the when branches below. The first label
     * changes with the access state, but its action does not.
     */
    private fun showAdminMenu() {
        val isNotifActive = NotificationStore.isNotificationAccessGranted(this)
        val items = arrayOf(
            if (isNotifActive) "Notisåtkomst: Redan Aktiv" else "Aktivera Notisåtkomst (KRÄVS för notisbrickor!)",
            "Öppna Android Inställningar",
            "Öppna Utvecklaralternativ (USB-felsökning/ADB)",
            "Återgå till Kioskläge"
        )

        androidx.appcompat.app.AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
            .setTitle("Admin Meny")
            .setItems(items) { _, which ->
                when (which) {
                    // Each Settings entry first sets admin mode and stops lock task, so the
                    // Settings screen can open and onResume does not re-lock on return.
                    0 -> {
                        // Activate Notification Listener
                        unlockKioskTemporarily()
                        try {
                            val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        } catch (e: Exception) {
                            // Falls back to the main Settings screen if the notification-listener
                            // screen cannot be started.
                            val intent = Intent(Settings.ACTION_SETTINGS)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        }
                    }
                    1 -> {
                        unlockKioskTemporarily()
                        try {
                            val intent = Intent(Settings.ACTION_SETTINGS)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        } catch (e: Exception) {
                            android.util.Log.e("LauncherActivity", "Failed to launch Settings", e)
                        }
                    }
                    2 -> {
                        unlockKioskTemporarily()
                        try {
                            val intent = Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        } catch (e: Exception) {
                            // fallback to normal Settings
                            val intent = Intent(Settings.ACTION_SETTINGS)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        }
                    }
                    // Clears the flag before calling enterKioskMode, because that method returns
                    // early while admin mode is active.
                    3 -> {
                        isAdminModeActive = false
                        enterKioskMode()
                        android.widget.Toast.makeText(this, "Kioskläge återaktiverat.", android.widget.Toast.LENGTH_SHORT).show()
                    }
                }
            }
            .setNegativeButton("Stäng", null)
            .show()
    }

    /**
     * The flag is set before stopLockTask, so admin mode stays on even if stopping fails and is
     * only logged.
     */
    private fun unlockKioskTemporarily() {
        isAdminModeActive = true
        try {
            stopLockTask()
            android.util.Log.i("LauncherActivity", "Kiosk mode stopped by Admin")
        } catch (e: Exception) {
            android.util.Log.w("LauncherActivity", "Could not stop lock task: ${e.message}")
        }
        android.widget.Toast.makeText(this, "Admin-läge aktivt. Kioskläget pausat.", android.widget.Toast.LENGTH_LONG).show()
    }

    /**
     * Walks the whitelist, skips this app and hidden system or browser packages, resolves each
     * entry to an installed package, and builds a new grid and adapter from the results.
     */
    private fun loadWhitelistedApps() {
        val pm = packageManager
        val apps = mutableListOf<AppItem>()
        val added = mutableSetOf<String>()

        val effectiveWhitelist = getEffectiveWhitelistedApps().toSet()

        for (pkg in effectiveWhitelist) {
            // added holds resolved names, so an entry that a variation already covers is skipped
            // here.
            if (pkg == packageName || added.contains(pkg)) continue
            
            // Filter out system components and standalone tools we want to keep hidden
            if (pkg.contains("captiveportallogin") || 
                pkg == "com.google.android.gms" || 
                pkg == "com.android.vending" ||
                pkg == "com.android.chrome" ||
                pkg == "com.google.android.googlequicksearchbox" ||
                pkg.contains("chrome") || pkg.contains("sbrowser") || pkg.contains("packageinstaller")
            ) {
                continue
            }

            var resolvedPkg = pkg
            var info = try {
                pm.getApplicationInfo(pkg, 0)
            } catch (e: android.content.pm.PackageManager.NameNotFoundException) {
                null
            }

            // Try fallback variations if exact package is missing
            if (info == null) {
                // A missing package is matched by substring to a family of alternatives. For
                // example, an uninstalled default dialer leads to a try of several common dialer
                // packages in order.
                val variations = when {
                    pkg.contains("dialer") || pkg.contains("phone") ->
                        listOf("com.samsung.android.dialer", "com.samsung.android.app.telephonyui", "com.google.android.dialer", "com.android.dialer")
                    pkg.contains("messaging") || pkg.contains("mms") ->
                        listOf("com.samsung.android.messaging", "com.google.android.apps.messaging", "com.android.mms")
                    pkg.contains("camera") ->
                        listOf("com.sec.android.app.camera", "com.samsung.android.camera", "com.android.camera2")
                    pkg.contains("gallery") ->
                        listOf("com.sec.android.gallery3d", "com.samsung.android.gallery3d", "com.google.android.apps.photos")
                    else -> emptyList()
                }
                // The first alternative that is installed wins. If none is installed, info stays
                // null and the entry gets no grid tile.
                for (variation in variations) {
                    try {
                        info = pm.getApplicationInfo(variation, 0)
                        resolvedPkg = variation
                        break
                    } catch (e: Exception) {
                    }
                }
            }

            // Two whitelist entries that resolve to the same variation produce only one tile.
            if (info != null && !added.contains(resolvedPkg)) {
                val label = pm.getApplicationLabel(info).toString()
                val icon = pm.getApplicationIcon(info)
                apps.add(AppItem(resolvedPkg, label, icon))
                added.add(resolvedPkg)
            }
        }

        // Recreated on every call with the current design's column count. The new adapter replaces
        // the old one along with its list.
        binding.appsRecyclerView.layoutManager = GridLayoutManager(this, currentDesign.gridColumns)
        binding.appsRecyclerView.adapter = AppAdapter(apps) { appItem ->
            launchApp(appItem.packageName)
        }
    }

    /**
     * Clears the app's badge before launching it, then redraws the grid so the badge disappears
     * even if the launch fails.
     */
    private fun launchApp(packageName: String) {
        try {
            // Clear notification count when app is launched
            NotificationStore.clearPackageCount(packageName)
            binding.appsRecyclerView.adapter?.notifyDataSetChanged()

            val pm = packageManager
            val intent = pm.getLaunchIntentForPackage(packageName)

            // Without a launch intent, a generic intent is chosen by substring. For example, a
            // package name containing camera opens the still-image camera action.
            val finalIntent = intent ?: when {
                packageName.contains("dialer") || packageName.contains("telephony") || packageName.contains("phone") -> {
                    Intent(Intent.ACTION_DIAL)
                }
                packageName.contains("messaging") || packageName.contains("mms") -> {
                    Intent(Intent.ACTION_MAIN).apply {
                        addCategory(Intent.CATEGORY_APP_MESSAGING)
                    }
                }
                packageName.contains("camera") -> {
                    Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)
                }
                packageName.contains("gallery") || packageName.contains("photos") -> {
                    Intent(Intent.ACTION_VIEW).apply {
                        type = "image/*"
                    }
                }
                else -> null
            }

            if (finalIntent != null) {
                // NEW_TASK with RESET_TASK_IF_NEEDED opens the app in its own task and brings an
                // existing task back to its root state.
                finalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                startActivity(finalIntent)
            } else {
                // Packages with neither a launch intent nor a matching substring are only logged
                // when tapped.
                android.util.Log.w("LauncherActivity", "No launch intent found for $packageName")
            }
        } catch (e: Exception) {
            android.util.Log.e("LauncherActivity", "Failed to start $packageName", e)
        }
    }

    /**
     * Toggles the clock, SOS and Wi-Fi controls, picks the background and updates the grid
     * columns. Called on load, on design broadcasts and after a wallpaper download.
     */
    fun applyScreenDesign(design: ScreenDesign) {
        // Time visibility
        binding.clockContainer.visibility = if (design.showTime) android.view.View.VISIBLE else android.view.View.GONE
        
        // Emergency Button visibility
        binding.btnSos.visibility = if (design.showEmergencyButton) android.view.View.VISIBLE else android.view.View.GONE
        
        // WiFi Picker visibility
        binding.btnWifi.visibility = if (design.showWifiPicker) android.view.View.VISIBLE else android.view.View.GONE
        
        // Background type and color
        val bgImageUrl = design.backgroundImageUrl
        // The image path needs both the image type and a URL. The file itself is not tied to that
        // URL, so it shows whatever image was downloaded last.
        if (design.backgroundType == "image" && !bgImageUrl.isNullOrEmpty()) {
            val file = java.io.File(filesDir, "active_wallpaper.jpg")
            if (file.exists()) {
                val bitmap = android.graphics.BitmapFactory.decodeFile(file.absolutePath)
                // A missing or undecodable file falls back to a solid dark color instead of the
                // gradient used for non-image designs.
                if (bitmap != null) {
                    binding.root.background = android.graphics.drawable.BitmapDrawable(resources, bitmap)
                } else {
                    binding.root.setBackgroundColor("#090A0F".toColorInt())
                }
            } else {
                binding.root.setBackgroundColor("#090A0F".toColorInt())
            }
        } else {
            val drawable = android.graphics.drawable.GradientDrawable(
                android.graphics.drawable.GradientDrawable.Orientation.TL_BR,
                intArrayOf(
                    "#090A0F".toColorInt(),
                    "#151A26".toColorInt()
                )
            )
            binding.root.background = drawable
        }

        // Grid columns
        (binding.appsRecyclerView.layoutManager as? GridLayoutManager)?.spanCount = design.gridColumns
        binding.appsRecyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Each receiver is unregistered in its own try, so one that was never registered does not stop
     * the others from being removed.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            unregisterReceiver(designReceiver)
        } catch (e: Exception) {
            // ignore
        }
        try {
            unregisterReceiver(appsReceiver)
        } catch (e: Exception) {
            // ignore
        }
        try {
            unregisterReceiver(screenOffReceiver)
        } catch (e: Exception) {
            // ignore
        }
    }

    // Prevent back button from exiting the launcher
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() { /* no-op in Kiosk mode */ }

    // ── App grid adapter ──────────────────────────────────────────
    data class AppItem(val packageName: String, val label: String, val icon: android.graphics.drawable.Drawable)

    /**
     * The app list is fixed when the adapter is created. Badge counts are read from
     * NotificationStore on every bind, so notifyDataSetChanged is enough to refresh them.
     */
    inner class AppAdapter(
        private val list: List<AppItem>,
        private val onClick: (AppItem) -> Unit
    ) : RecyclerView.Adapter<AppAdapter.ViewHolder>() {

        /**
         * Looks the three views up once per holder so that binding only sets their contents.
         */
        inner class ViewHolder(v: android.view.View) : RecyclerView.ViewHolder(v) {
            val icon: android.widget.ImageView = v.findViewById(R.id.app_icon)
            val label: android.widget.TextView = v.findViewById(R.id.app_label)
            val badge: android.widget.TextView = v.findViewById(R.id.app_badge)
        }

        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): ViewHolder {
            val v = android.view.LayoutInflater.from(parent.context)
                .inflate(R.layout.item_app, parent, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = list[position]
            holder.label.text = item.label
            holder.icon.setImageDrawable(item.icon)
            // The click listener captures this position's item and passes it to the callback given
            // by loadWhitelistedApps.
            holder.itemView.setOnClickListener { onClick(item) }

            // Show notification badge count
            val count = NotificationStore.getBadgeForPackage(item.packageName)
            // Zero or negative counts hide the badge. A count above 99 shows 99+, so 150 appears
            // as 99+ and 7 as 7.
            if (count > 0) {
                holder.badge.visibility = android.view.View.VISIBLE
                holder.badge.text = if (count > 99) "99+" else count.toString()
            } else {
                holder.badge.visibility = android.view.View.GONE
            }
        }

        /**
         * The count comes from the fixed list. Updating the grid means building a new adapter, not
         * changing this one.
         */
        override fun getItemCount() = list.size
    }
}

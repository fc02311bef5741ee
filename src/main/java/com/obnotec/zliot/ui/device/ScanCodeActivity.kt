/*
 * Scans a code from the rear camera or from an album image with ML Kit, then either returns the
 * text as the activity result or, in hub mode, hands it to AddDeviceScanHubBridge and shows the
 * binding progress. CameraX sends preview frames to a BarcodeAnalyzer on a single-thread executor,
 * and album images are decoded on the main thread. Both paths share the isScanned flag, so only
 * the first code found is delivered until the flag is reset. In hub mode the bridge reports
 * loading, failure and success through callbacks keyed by hubOwnerId; they are attached in
 * initView and released on finish or in onDestroy. initView must read EXTRA_HUB_MODE before it
 * sets up the UI, the bridge or the camera, since all three branch on it.
 */
package com.obnotec.zliot.ui.device

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.base.startActivityWithSlide
import com.obnotec.zliot.databinding.FragmentScanCodeBinding
import com.obnotec.zliot.ui.device.dialog.BindDeviceErrorDialog
import com.obnotec.zliot.ui.device.dialog.BindDeviceTutorialDialog
import com.obnotec.zliot.ui.dialog.PermissionPurposeUi
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.TrackingUtil
import com.obnotec.zliot.utils.UniLoadingMaskDialog
import com.obnotec.zliot.utils.picture.ObnotecPictureSelector
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 独立扫码页。
 * 非 hub 模式以 Activity 结果返回扫码内容；hub 模式把扫码结果交给 [AddDeviceScanHubBridge] 并展示其绑定状态。
 */
class ScanCodeActivity : BaseActivity<FragmentScanCodeBinding, EmptyViewModel>() {

    /**
     * Intent extra keys and result keys shared with callers, plus factories for the launch intent
     * and the ML Kit scanner.
     */
    companion object {
        /**
         * Carries the scanned text in the RESULT_OK data, but only in non-hub mode; a hub bind
         * success returns RESULT_OK with no data.
         */
        const val EXTRA_SCAN_RESULT = "scan_result"
        const val EXTRA_HUB_MODE = "hub_mode"
        /**
         * Read back in finishWithCancel and echoed into the RESULT_CANCELED data, so the caller
         * learns the flag it passed in.
         */
        const val EXTRA_FINISH_ACTIVITY_ON_CLOSE = "finish_activity_on_close"

        /** 扫码页返回结果动作：手动输入 IMEI。 */
        const val EXTRA_RESULT_ACTION = "result_action"
        /**
         * Stored under EXTRA_RESULT_ACTION. This result also uses RESULT_OK, so callers have to
         * check the action to tell it apart from a scan result.
         */
        const val ACTION_MANUAL_INPUT = "manual_input"

        /** 手动输入预填 IMEI（可选）。 */
        const val EXTRA_IMEI = "imei"

        /**
         * One tag is used both to show the error dialog and to look it up, which keeps at most one
         * instance added at a time.
         */
        private const val TAG_BIND_ERROR_DIALOG = "BindDeviceErrorDialog"

        /**
         * Both flags default to false, so a plain call gives a non-hub scanner whose cancel result
         * echoes false.
         */
        fun createIntent(context: Context, hubMode: Boolean = false, finishActivityOnClose: Boolean = false): Intent {
            return Intent(context, ScanCodeActivity::class.java).apply {
                putExtra(EXTRA_HUB_MODE, hubMode)
                putExtra(EXTRA_FINISH_ACTIVITY_ON_CLOSE, finishActivityOnClose)
            }
        }

        /** 从上下文直接拉起扫码页。 */
        fun launch(context: Context, hubMode: Boolean = false) {
            context.startActivityWithSlide(createIntent(context, hubMode))
        }

        /**
         * Builds a new client on each call. BarcodeAnalyzer keeps one for its whole life, the
         * album path makes one per image, and each owner closes its own.
         */
        fun createBarcodeScanner(): BarcodeScanner {
            return BarcodeScanning.getClient(
                BarcodeScannerOptions.Builder()
                    .setBarcodeFormats(
                        Barcode.FORMAT_QR_CODE,
                        Barcode.FORMAT_CODE_128,
                        Barcode.FORMAT_CODE_39,
                        Barcode.FORMAT_CODE_93,
                        Barcode.FORMAT_EAN_8,
                        Barcode.FORMAT_EAN_13,
                        Barcode.FORMAT_ITF,
                        Barcode.FORMAT_PDF417,
                        Barcode.FORMAT_UPC_A,
                        Barcode.FORMAT_UPC_E,
                        Barcode.FORMAT_AZTEC,
                        Barcode.FORMAT_CODABAR,
                        Barcode.FORMAT_DATA_MATRIX,
                    )
                    .build(),
            )
        }
    }

    /**
     * No view-model state is used here, so a plain instance is created lazily.
     */
    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    /** 页面 id，用于标识 [AddDeviceScanHubBridge] 中的会话归属 */
    private val hubOwnerId: Int = System.identityHashCode(this)

    /** 是否为 hub 模式（由 [EXTRA_HUB_MODE] 传入）。 */
    private var hubMode: Boolean = false

    override val slideCloseOnFinish: Boolean = true

    override fun inflateBinding(inflater: LayoutInflater): FragmentScanCodeBinding {
        return FragmentScanCodeBinding.inflate(inflater)
    }

    /**
     * Set only after bindToLifecycle succeeds. While it is null, toggleTorch does nothing and
     * onDestroy skips the torch reset.
     */
    private var camera: Camera? = null
    /**
     * Single thread, created in initView, which serialises every analyze call and the final
     * analyzer close.
     */
    private var cameraExecutor: ExecutorService? = null
    private var barcodeAnalyzer: BarcodeAnalyzer? = null
    private var torchOn: Boolean = false
    /**
     * Guards delivery: the camera or album path that moves it from false to true delivers, and any
     * other stays silent. It is cleared only by failure paths and resetScanState, not after a hub
     * delivery.
     */
    private val isScanned = AtomicBoolean(false)
    private var bindLoadingMask: UniLoadingMaskDialog? = null

    /** 扫码成功后投递：hub 模式交给桥接回调（错误弹窗显示时忽略），否则作为结果返回。 */
    private fun deliverScanResult(value: String) {
        // In hub mode, a scan that arrives while the error dialog is up is dropped and isScanned
        // stays set until the dialog resets it.
        if (hubMode) {
            if (!isBindErrorDialogShowing()) {
                AddDeviceScanHubBridge.onScan?.invoke(value)
            }
        } else {
            setResult(RESULT_OK, Intent().putExtra(EXTRA_SCAN_RESULT, value))
            finish()
        }
    }

    /** hub 模式绑定成功后结束自身。 */
    private fun finishWithBindSuccess() {
        // The hub session is released before finishing, so no callback from the bridge reaches a
        // finishing activity.
        clearHubBridgeCallbacks()
        setResult(RESULT_OK)
        finish()
    }

    private fun finishWithCancel() {
        // Defaults to false when the launching intent omitted the extra.
        val finishActivityOnClose = intent.getBooleanExtra(EXTRA_FINISH_ACTIVITY_ON_CLOSE, false)
        setResult(RESULT_CANCELED, Intent().putExtra(EXTRA_FINISH_ACTIVITY_ON_CLOSE, finishActivityOnClose))
        clearHubBridgeCallbacks()
        finish()
    }

    /**
     * An IMEI is added only when it is non-empty, so the button path (null) and an empty failed
     * IMEI both return the bare action.
     */
    private fun finishWithManualInput(imei: String? = null) {
        val data = Intent().apply {
            putExtra(EXTRA_RESULT_ACTION, ACTION_MANUAL_INPUT)
            if (!imei.isNullOrEmpty()) {
                putExtra(EXTRA_IMEI, imei)
            }
        }
        setResult(RESULT_OK, data)
        clearHubBridgeCallbacks()
        finish()
    }

    private fun clearHubBridgeCallbacks() {
        // Non-hub pages never attached callbacks, so there is nothing to end.
        if (!hubMode) return
        AddDeviceScanHubBridge.endHubSession(hubOwnerId)
    }

    /**
     * Registered in a field initializer, which runs during construction and meets the rule that
     * launchers must be registered before the activity is started.
     */
    private val requestCameraPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                startCamera()
            } else {
                toast("需要相机权限才能扫码")
                // Without the camera this page cannot scan, so a denial closes it as cancelled.
                finishWithCancel()
            }
        }

    private val requestAlbumPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                openAlbumPicker()
            } else {
                // A denied album permission only shows a toast; camera scanning continues.
                toast("需要相册权限才能识别图片")
            }
        }

    override fun initView() {
        hubMode = intent.getBooleanExtra(EXTRA_HUB_MODE, false)
        // Must exist before startCamera runs, because the analyzer setup dereferences
        // cameraExecutor with !!.
        cameraExecutor = Executors.newSingleThreadExecutor()

        binding.btnClose.setOnClickListener {
            finishWithCancel()
        }
        binding.btnManualInput.setOnClickListener {
            // Same tracking id as the manual-input button in the error dialog.
            TrackingUtil.trackClick(1031030022351L)
            finishWithManualInput()
        }
        binding.btnTutorial.setOnClickListener {
            BindDeviceTutorialDialog.open(this, supportFragmentManager)
        }
        binding.btnAlbum.setOnClickListener { onAlbumClick() }
        binding.btnTorch.setOnClickListener { toggleTorch() }

        applyHubModeUi()
        setupHubBridgeIfNeeded()
        ensureCameraPermissionAndStart()
    }

    private fun setupHubBridgeIfNeeded() {
        if (!hubMode) return

        // The bridge may call from any thread, so each callback posts its UI work with
        // runOnUiThread.
        AddDeviceScanHubBridge.attachActivityCallbacks(
            ownerId = hubOwnerId,
            onBindLoading = { loading ->
                runOnUiThread {
                    if (loading) showBindLoadingMask() else hideBindLoadingMask()
                }
            },
            onBindFailed = { imei, msg ->
                runOnUiThread {
                    hideBindLoadingMask()
                    showBindScanErrorDialog(imei, msg)
                }
            },
            onBindSucceeded = {
                runOnUiThread {
                    hideBindLoadingMask()
                    finishWithBindSuccess()
                }
            },
        )
    }

    private fun showBindLoadingMask() {
        // Avoids showing a dialog on a window that is going away. An existing mask is reused
        // rather than stacked.
        if (isFinishing || isDestroyed) return
        if (bindLoadingMask == null) {
            bindLoadingMask = UniLoadingMaskDialog(this)
        }
        bindLoadingMask?.show(getString(R.string.add_device_binding_loading))
    }

    private fun hideBindLoadingMask() {
        // Nulling after dismiss makes the next show build a fresh mask.
        bindLoadingMask?.dismiss()
        bindLoadingMask = null
    }

    private fun showBindScanErrorDialog(imei: String, msg: String) {
        // When the message maps to a known title, that title replaces the message. Otherwise the
        // generic title is shown with the trimmed message, and a blank message such as "  "
        // becomes null and is not shown.
        val resolvedTitle = BindDeviceErrorDialog.resolveTitleFromMsg(msg)
        val title = resolvedTitle
            ?: getString(R.string.bind_device_error_title)
        val message = if (resolvedTitle == null) msg.trim().takeIf { it.isNotEmpty() } else null
        showScanErrorDialog(title, imei, message)
    }

    /**
     * 扫码 / 识图失败弹窗，同一时间只显示一个。
     */
    private fun showScanErrorDialog(title: String, imei: String = "", message: String? = null) {
        // Returns early if a dialog with this tag is already added, so repeated failures do not
        // stack dialogs or double-count the tracking event.
        if (supportFragmentManager.findFragmentByTag(TAG_BIND_ERROR_DIALOG) != null) return
        TrackingUtil.trackClick(1031030022352L)
        val dialog = BindDeviceErrorDialog.newInstance(title, imei, message)
        dialog.setOnManualInputListener { failedImei ->
            TrackingUtil.trackClick(1031030022351L)
            // The failed IMEI is passed on so the manual-input screen can prefill it.
            finishWithManualInput(failedImei)
        }
        // Both buttons clear isScanned so the next frame or album image can be delivered again.
        dialog.setOnScanAgainListener { resetScanState() }
        dialog.setOnCloseListener { resetScanState() }
        dialog.show(supportFragmentManager, TAG_BIND_ERROR_DIALOG)
    }

    private fun isBindErrorDialogShowing(): Boolean {
        val dialog = supportFragmentManager.findFragmentByTag(TAG_BIND_ERROR_DIALOG)
            as? BindDeviceErrorDialog
        // Counts as showing only when the fragment is attached, not being removed, and its window
        // dialog is visible.
        return dialog?.isAdded == true && !dialog.isRemoving && dialog.dialog?.isShowing == true
    }

    fun resetScanState() {
        isScanned.set(false)
    }

    /** 根布局按系统栏安全区补 padding；取不到 insets 时用状态栏/导航栏高度兜底 */
    private fun applyScanSafeAreaInsets() {
        val root = binding.rootScan
        // Pads the root by the system-bar insets whenever they are dispatched.
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            applyBars(root, systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        ViewCompat.requestApplyInsets(root)
        // Runs after the first layout as a fallback. For example, a top inset of 0 or missing
        // insets becomes the platform status_bar_height dimension, and left and right default to
        // 0.
        root.post {
            val insets = ViewCompat.getRootWindowInsets(root)
                ?.getInsets(WindowInsetsCompat.Type.systemBars())
            val top = insets?.top?.takeIf { it > 0 } ?: getStatusBarHeight()
            val bottom = insets?.bottom?.takeIf { it > 0 } ?: getNavigationBarHeight()
            applyBars(root, insets?.left ?: 0, top, insets?.right ?: 0, bottom)
        }
    }

    private fun applyBars(root: ConstraintLayout, left: Int, top: Int, right: Int, bottom: Int) {
        root.setPadding(left, top, right, bottom)
    }

    private fun getStatusBarHeight(): Int {
        // getIdentifier returns 0 when the platform has no such dimension, so the height falls
        // back to 0.
        val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) resources.getDimensionPixelSize(resId) else 0
    }

    private fun getNavigationBarHeight(): Int {
        val resId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resId > 0) resources.getDimensionPixelSize(resId) else 0
    }

    override fun onResume() {
        super.onResume()
    }

    /** 仅 hub 模式显示说明/手动输入/相册/手电筒入口；非 hub 模式改用设备扫码提示文案。 */
    private fun applyHubModeUi() {
        // In non-hub mode the tutorial, manual-input, album and torch buttons are all removed from
        // layout, not just hidden.
        val entryVisibility = if (hubMode) View.VISIBLE else View.GONE
        binding.btnTutorial.visibility = entryVisibility
        binding.btnManualInput.visibility = entryVisibility
        binding.btnAlbum.visibility = entryVisibility
        binding.btnTorch.visibility = entryVisibility
        if (!hubMode) {
            binding.tvScanHint.text = "将设备背面的二维码或条形码放入框内扫描"
        }
    }

    override fun observeData() {}

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        finishWithCancel()
    }

    override fun onDestroy() {
        if (hubMode) {
            // Hub callbacks are detached here as well, because a destroy can happen without
            // passing through any of the finish helpers.
            hideBindLoadingMask()
            AddDeviceScanHubBridge.detachActivityCallbacks(hubOwnerId)
        }
        // Turns the torch off before the camera reference is dropped.
        camera?.cameraControl?.enableTorch(false)
        camera = null
        val analyzer = barcodeAnalyzer
        barcodeAnalyzer = null
        if (analyzer != null) {
            // Closing on the same single-thread executor queues the close behind any pending
            // analyze call, so the scanner is not closed mid-call. shutdown still lets this queued
            // task run.
            cameraExecutor?.execute { analyzer.close() }
        }
        cameraExecutor?.shutdown()
        super.onDestroy()
    }

    private fun ensureCameraPermissionAndStart() {
        // Shows a purpose explanation when needed before asking. If the user cancels it, the page
        // closes as cancelled, just like a denied permission.
        PermissionPurposeUi.withPurposeIfNeeded(
            context = this,
            fragmentManager = supportFragmentManager,
            permissions = arrayOf(Manifest.permission.CAMERA),
            title = getString(R.string.permission_purpose_camera_album_title),
            message = getString(R.string.permission_purpose_scan_camera_message),
            alreadyGranted = { startCamera() },
            userAgreedToRequest = {
                requestCameraPermissionLauncher.launch(Manifest.permission.CAMERA)
            },
            onCancel = { finishWithCancel() },
            tag = "scan_camera_purpose"
        )
    }

    private fun onAlbumClick() {
        val readPermission = albumReadPermission()
        // No onCancel is given here, so dismissing the explanation leaves the scanner open.
        PermissionPurposeUi.withPurposeIfNeeded(
            context = this,
            fragmentManager = supportFragmentManager,
            permissions = arrayOf(readPermission),
            title = getString(R.string.permission_purpose_album_title),
            message = getString(R.string.permission_purpose_scan_camera_message),
            alreadyGranted = { openAlbumPicker() },
            userAgreedToRequest = {
                requestAlbumPermissionLauncher.launch(readPermission)
            },
            tag = "scan_album_purpose"
        )
    }

    private fun albumReadPermission(): String {
        // Android 13 (TIRAMISU) and later use the granular image permission; older versions need
        // external storage read.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
    }

    /**
     * 打开相册选图，选中后走 ML Kit 解码流程。
     */
    private fun openAlbumPicker() {
        ObnotecPictureSelector.openH5Image(this, { imageUri ->
            decodeBarcodeFromUri(imageUri)
        })
    }

    /** 将相册图片解码后交给 ML Kit 识别，结果与实拍分支一样投递。 */
    private fun decodeBarcodeFromUri(uri: Uri) {
        // Claims the delivery flag first, so an album result cannot race a camera frame. Every
        // failure exit below clears it again.
        if (!isScanned.compareAndSet(false, true)) return
        try {
            val inputStream = contentResolver.openInputStream(uri)
            if (inputStream == null) {
                isScanned.set(false)
                toast("无法读取图片")
                return
            }
            // use closes the stream even if decoding throws. A null bitmap means the data was not
            // a decodable image.
            val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
            if (bitmap == null) {
                isScanned.set(false)
                toast("图片解码失败")
                return
            }
            val image = InputImage.fromBitmap(bitmap, 0)
            // A scanner just for this image, closed in the completion listener after success or
            // failure.
            val albumScanner = createBarcodeScanner()
            albumScanner.process(image)
                .addOnSuccessListener { barcodes ->
                    var text: String? = null
                    // Takes the first barcode with a non-empty raw value, falling back to its
                    // display value; later barcodes are ignored.
                    for (b in barcodes) {
                        text = b.rawValue?.takeIf { it.isNotEmpty() }
                            ?: b.displayValue?.takeIf { it.isNotEmpty() }
                        if (text != null) break
                    }
                    if (text != null) {
                        deliverScanResult(text)
                    } else {
                        // Here isScanned stays set. The error dialog's scan-again or close button
                        // clears it.
                        showScanErrorDialog("未识别到二维码或条形码")
                    }
                }
                .addOnFailureListener {
                    isScanned.set(false)
                    toast("识别失败，请重试")
                }
                .addOnCompleteListener {
                    albumScanner.close()
                }
        } catch (e: Exception) {
            isScanned.set(false)
            // Synchronous errors, such as the content resolver rejecting the URI, end up here and
            // clear the flag.
            toast("识别失败: ${e.message}")
        }
    }

    private fun toggleTorch() {
        // Does nothing until the camera is bound.
        val cam = camera ?: return
        if (!cam.cameraInfo.hasFlashUnit()) {
            toast("当前设备不支持手电筒")
            return
        }
        // torchOn is local state; it is not read back from the camera, and onDestroy does not
        // reset it.
        torchOn = !torchOn
        cam.cameraControl.enableTorch(torchOn)
    }

    private fun startCamera() {
        val context = this
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        // Runs on the main executor once the provider is ready, and skips binding if the page has
        // started closing in the meantime.
        cameraProviderFuture.addListener({
            if (isFinishing || isDestroyed) return@addListener
            val cameraProvider = cameraProviderFuture.get()
            val preview = Preview.Builder().build().apply {
                setSurfaceProvider(binding.viewFinder.surfaceProvider)
            }
            // KEEP_ONLY_LATEST drops frames that arrive while one is being analyzed. 1280x720 is a
            // target resolution that CameraX may adjust.
            val imageAnalyzer = ImageAnalysis.Builder()
                .setTargetResolution(Size(1280, 720))
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
                .apply {
                    setAnalyzer(
                        cameraExecutor!!,
                        BarcodeAnalyzer { value ->
                            if (isScanned.compareAndSet(false, true)) {
                                runOnUiThread {
                                    deliverScanResult(value)
                                }
                            }
                        }.also { barcodeAnalyzer = it },
                    )
                }
            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
            try {
                // Clears any earlier bindings before binding preview and analysis to this
                // activity's lifecycle.
                cameraProvider.unbindAll()
                camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalyzer)
            } catch (e: Exception) {
                // A bind failure only shows a toast and leaves camera null, so the torch stays
                // inert.
                toast("启动相机失败: ${e.message}")
            }
        }, ContextCompat.getMainExecutor(context))
    }

    private fun toast(message: String) {
        CenterToast.show(this, message, Toast.LENGTH_SHORT)
    }

    /**
     * Turns CameraX frames into ML Kit input and reports the first usable value of each frame
     * through the callback.
     */
    private class BarcodeAnalyzer(
        private val onBarcodeDetected: (String) -> Unit,
    ) : ImageAnalysis.Analyzer {

        private val scanner = createBarcodeScanner()

        fun close() {
            scanner.close()
        }

        @androidx.annotation.OptIn(androidx.camera.core.ExperimentalGetImage::class)
        override fun analyze(imageProxy: ImageProxy) {
            val mediaImage = imageProxy.image
            if (mediaImage == null) {
                // Every ImageProxy must be closed, or CameraX stops delivering frames to the
                // analyzer.
                imageProxy.close()
                return
            }
            // Passes the frame rotation along so ML Kit reads the image upright.
            val image = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
            scanner.process(image)
                .addOnSuccessListener { barcodes ->
                    for (barcode in barcodes) {
                        // Same choice rule as the album path: a non-empty raw value, else a
                        // non-empty display value.
                        val value = barcode.rawValue?.takeIf { it.isNotEmpty() }
                            ?: barcode.displayValue?.takeIf { it.isNotEmpty() }
                        if (value != null) {
                            onBarcodeDetected(value)
                            break
                        }
                    }
                }
                .addOnFailureListener {
                    // keep scanning
                }
                .addOnCompleteListener {
                    // The proxy is closed only after ML Kit finishes. process runs asynchronously,
                    // and closing earlier would release the image while it is still in use.
                    imageProxy.close()
                }
        }
    }
}

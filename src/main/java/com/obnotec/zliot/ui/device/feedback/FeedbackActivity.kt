/*
 * Lets the user file a feedback report: pick one type tag from a list loaded by FeedbackViewModel,
 * write a description with no whitespace, optionally give an address and phone number, and attach
 * up to four images. Each image is uploaded as soon as it is picked, so only remote URLs are kept.
 * initView reads the isTips extra, wires the listeners and starts the type load. observeData then
 * rebuilds the tags and their loading or error state from the view model's LiveData, and closes
 * the screen once a submit succeeds. selectedTypeId, typeList and selectedImageUrls are shared by
 * the tag, image and submit code, and visitors get no toolbar action for the feedback history.
 */
package com.obnotec.zliot.ui.device.feedback

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.startActivityWithSlide
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.FeedbackType
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.databinding.ActivityFeedbackBinding
import com.obnotec.zliot.ui.dialog.ImagePreviewDialog
import com.obnotec.zliot.utils.AddressPickerBottomSheet
import com.obnotec.zliot.utils.BindCardFormHelper
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.OssUploadUtil
import com.obnotec.zliot.utils.media.MediaUploadPreparer
import com.obnotec.zliot.utils.picture.ObnotecPictureSelector
import com.obnotec.zliot.utils.setTextSizeFromDimen
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedbackActivity : BaseActivity<ActivityFeedbackBinding, FeedbackViewModel>() {

    companion object {
        private const val EXTRA_IS_TIPS = "isTips"
        private const val MAX_IMAGE_COUNT = 4

        /**
         * isTips defaults to false; initView reads it back to decide whether the title bar shows
         * its tips marker.
         */
        fun createIntent(context: Context, isTips: Boolean = false): Intent {
            return Intent(context, FeedbackActivity::class.java).apply {
                putExtra(EXTRA_IS_TIPS, isTips)
            }
        }

        fun start(context: Context, isTips: Boolean = false) {
            context.startActivityWithSlide(createIntent(context, isTips))
        }

    }

    override val viewModel: FeedbackViewModel by lazy { FeedbackViewModel() }
    override val slideCloseOnFinish: Boolean = true
    /**
     * Starts from the intent extra and is cleared once the feedback history has been opened.
     */
    private var isTips = false
    /**
     * Stays null until a tag is tapped; handleSubmit refuses to submit while it is null.
     */
    private var selectedTypeId: Int? = null
    /**
     * Kept in the same order as the tags in flexboxTypes, because updateTagSelection matches child
     * i to typeList[i].
     */
    private val typeList = ArrayList<FeedbackType>()
    /**
     * Remote URLs of uploaded images, at most MAX_IMAGE_COUNT; an entry's list index is also its
     * position among the image views after the add button.
     */
    private val selectedImageUrls = ArrayList<String>()



    override fun inflateBinding(inflater: LayoutInflater): ActivityFeedbackBinding {
        return ActivityFeedbackBinding.inflate(inflater)
    }

    override fun initView() {
        isTips = intent.getBooleanExtra(EXTRA_IS_TIPS, false)
        setupToolbar()

        setupTextWatchers()
        // Tapping the error text retries the load.
        binding.tvTypesError.setOnClickListener { viewModel.loadFeedbackTypes() }
        setupClickListeners()
        viewModel.loadFeedbackTypes()
    }

    override fun observeData() {
        // The list is copied into typeList before rendering, so the tags and the selection lookup
        // share one index order.
        viewModel.typeList.observe(this) { types ->
            typeList.clear()
            typeList.addAll(types)
            renderTypeTags()
            reflectTypesLoadUi()
        }
        // Both flags re-run the same visibility logic, which reads the current values of both, so
        // the order in which they emit does not matter.
        viewModel.typesLoading.observe(this) { reflectTypesLoadUi() }
        viewModel.typesLoadError.observe(this) { reflectTypesLoadUi() }
        // A null mode is treated as not visitor.
        TokenManager.visitorMode.observe(this) { isVisitor ->
            applyToolbarForVisitor(isVisitor == true)
        }

        // The button's spinner stops on any result, but only true closes the screen; on false the
        // form stays filled so the user can retry, and any message arrives through
        // errorMessageData.
        viewModel.submitSuccess.observe(this) { success ->
            binding.btnSubmit.isLoading = false
            if (success) {
                CenterToast.show(this, "提交成功", Toast.LENGTH_SHORT)
                finish()
            }
        }

        viewModel.submitLoading.observe(this) { loading ->
            binding.btnSubmit.isLoading = loading
        }

        viewModel.errorMessageData.observe(this) { message ->
            message?.let { CenterToast.show(this, it, Toast.LENGTH_SHORT) }
        }
    }

    private fun setupToolbar() {
        binding.titleBar.setOnLeftClickListener { finish() }
        binding.titleBar.showTips(isTips)
        // The mode known now is applied at once so the toolbar is right before any visitorMode
        // observer fires.
        applyToolbarForVisitor(TokenManager.isVisitorMode())
    }

    private fun applyToolbarForVisitor(isVisitor: Boolean) {
        if (isVisitor) {
            binding.titleBar.setRightActionVisible(false)
            // The empty listener replaces the history listener so the hidden action cannot open
            // the history.
            binding.titleBar.setOnRightClickListener {}
            return
        }
        binding.titleBar.setRightActionVisible(true)
        binding.titleBar.setRightIcon(R.mipmap.ic_abnormal_histroy)
        // The current isTips is applied again whenever the action is shown.
        binding.titleBar.showTips(isTips)
        binding.titleBar.setOnRightClickListener { openFeedbackHistory() }
    }

    private fun openFeedbackHistory() {
        lifecycleScope.launch {
            // A failed status update is ignored, so the history still opens.
            try {
                Api.feedbackUpdateStatus()
            } catch (e: Exception) {
            }
            withContext(Dispatchers.Main) {
                // The request may return after the user has left; UI work is skipped if the
                // activity is finishing.
                if (isFinishing) return@withContext
                // Cleared here so a later visitor-mode change cannot bring the marker back through
                // applyToolbarForVisitor.
                isTips = false
                binding.titleBar.showTips(false)
                val iccid = resolveIccid()
                // The ICCID may be null when the device has none.
                FragmentHolderActivity.start(this@FeedbackActivity, FeedbackRecordFragment.newInstance(iccid))
            }
        }
    }

    /**
     * Loading shows only the progress bar; loaded with an error shows only the retry text; loaded
     * without error shows only the tags.
     */
    private fun reflectTypesLoadUi() {
        val loading = viewModel.typesLoading.value == true
        val loadError = viewModel.typesLoadError.value == true
        binding.progressTypesLoad.visibility = if (loading) View.VISIBLE else View.GONE
        binding.tvTypesError.visibility = if (!loading && loadError) View.VISIBLE else View.GONE
        binding.flexboxTypes.visibility = if (loading || loadError) View.GONE else View.VISIBLE
    }

    private fun setupTextWatchers() {
        // 内容与地址输入框不允许输入空白字符
        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // For example, typing "a b" gives "ab". The listener is removed around setText so the
            // rewrite does not re-enter this watcher, and the cursor moves to the end.
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                val filtered = text.replace("\\s".toRegex(), "")
                if (text != filtered) {
                    binding.etContent.removeTextChangedListener(this)
                    binding.etContent.setText(filtered)
                    binding.etContent.setSelection(filtered.length.coerceAtMost(filtered.length))
                    binding.etContent.addTextChangedListener(this)
                }
                // The counter shows the filtered length, e.g. "2/200"; nothing here stops input
                // past 200.
                binding.tvWordCount.text = "${filtered.length}/200"
            }
        })

        binding.etAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Same whitespace stripping as the content field, without a counter.
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                val filtered = text.replace("\\s".toRegex(), "")
                if (text != filtered) {
                    binding.etAddress.removeTextChangedListener(this)
                    binding.etAddress.setText(filtered)
                    binding.etAddress.setSelection(filtered.length.coerceAtMost(filtered.length))
                    binding.etAddress.addTextChangedListener(this)
                }
            }
        })
    }

    private fun showAddressPickerBottomSheet() {
        // Province, city and county are joined with no separator; any whitespace in them is then
        // stripped by the address watcher.
        AddressPickerBottomSheet.show(this) { prov, city, county ->
            binding.etAddress.setText("$prov$city$county")
        }
    }

    private fun setupClickListeners() {
        binding.tvLocation.setOnClickListener { showAddressPickerBottomSheet() }
        binding.btnAddImage.setOnClickListener {
            // This first check runs at tap time; uploadPickedImage checks again because uploads
            // finish later.
            if (selectedImageUrls.size >= MAX_IMAGE_COUNT) {
                CenterToast.show(this, "最多只能上传${MAX_IMAGE_COUNT}张图片", Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            openFeedbackImagePicker()
        }
        binding.btnSubmit.setOnClickListener { handleSubmit() }
    }

    private fun openFeedbackImagePicker() {
        // Each pick starts its upload in lifecycleScope, so the upload is cancelled if the
        // activity is destroyed.
        ObnotecPictureSelector.openSingleImageWithCrop(
            activity = this,
            onPicked = { uri -> lifecycleScope.launch { uploadPickedImage(uri) } },
            purposeTitle = getString(R.string.permission_purpose_album_title),
            purposeMessage = getString(R.string.permission_purpose_album_feedback_message)
        )
    }

    private suspend fun uploadPickedImage(uri: Uri) {
        // The limit is checked again here, and once more when the upload succeeds, because several
        // picks can each launch an upload before the first one adds its URL.
        if (selectedImageUrls.size >= MAX_IMAGE_COUNT) {
            CenterToast.show(this, "最多只能上传${MAX_IMAGE_COUNT}张图片", Toast.LENGTH_SHORT)
            return
        }
        // On failure, getOrElse returns from uploadPickedImage with the error's message, or a
        // fallback text.
        val prepared = MediaUploadPreparer.prepareImageForUpload(this, uri).getOrElse {
            CenterToast.show(this, it.message ?: "图片处理失败", Toast.LENGTH_SHORT)
            return
        }
        try {
            CenterToast.show(this, "上传中", Toast.LENGTH_SHORT)
            // The file is uploaded under the "app/feedback/image" path, and the result is folded
            // into a URL or an error toast.
            OssUploadUtil.uploadFile(this, prepared.uri, "app/feedback/image").fold(
                onSuccess = { ossUrl ->
                    if (selectedImageUrls.size < MAX_IMAGE_COUNT) {
                        selectedImageUrls.add(ossUrl)
                        updateImageContainer()
                    } else {
                        CenterToast.show(this, "最多只能上传${MAX_IMAGE_COUNT}张图片", Toast.LENGTH_SHORT)
                    }
                },
                onFailure = { e ->
                    CenterToast.show(this, e.message ?: "上传失败", Toast.LENGTH_SHORT)
                }
            )
        } finally {
            // The prepared file is cleaned up after success, failure or cancellation alike.
            prepared.cleanup()
        }
    }

    private fun renderTypeTags() {
        // The tags are rebuilt in typeList order so that child i always matches typeList[i].
        binding.flexboxTypes.removeAllViews()
        for (type in typeList) {
            binding.flexboxTypes.addView(createTypeTag(type))
        }
    }

    private fun createTypeTag(type: FeedbackType): View {
        val tag = TextView(this).apply {
            text = type.name
            setPadding(
                resources.getDimensionPixelSize(R.dimen.dp_10),
                resources.getDimensionPixelSize(R.dimen.dp_4),
                resources.getDimensionPixelSize(R.dimen.dp_10),
                resources.getDimensionPixelSize(R.dimen.dp_4)
            )
            setTextSizeFromDimen(R.dimen.sp_13)
            setTextColor(ContextCompat.getColor(this@FeedbackActivity, R.color.uni_text_color_grey))
            setBackgroundResource(R.drawable.bg_tag_normal)
            // One tap sets the single selection, then restyles every tag; tapping the selected tag
            // again keeps it selected.
            setOnClickListener {
                selectedTypeId = type.id
                updateTagSelection()
            }
            layoutParams = FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                rightMargin = this@FeedbackActivity.resources.getDimensionPixelSize(R.dimen.dp_6)
                topMargin = this@FeedbackActivity.resources.getDimensionPixelSize(R.dimen.dp_12)
            }
        }
        return tag
    }

    private fun updateTagSelection() {
        for (i in 0 until binding.flexboxTypes.childCount) {
            val child = binding.flexboxTypes.getChildAt(i)
            if (child is TextView) {
                // Assumes flexboxTypes holds only the tags added by renderTypeTags.
                val type = typeList[i]
                if (type.id == selectedTypeId) {
                    child.setTextColor(ContextCompat.getColor(this, R.color.uni_color_primary))
                    child.setBackgroundResource(R.drawable.bg_tag_selected)
                } else {
                    child.setTextColor(ContextCompat.getColor(this, R.color.uni_text_color_grey))
                    child.setBackgroundResource(R.drawable.bg_tag_normal)
                }
            }
        }
    }

    /**
     * Each image cell is 70dp square with 5dp right and 10dp top spacing; a new params object is
     * built for every child.
     */
    private fun flexImageItemLayoutParams(): FlexboxLayout.LayoutParams =
        FlexboxLayout.LayoutParams(
            resources.getDimensionPixelSize(R.dimen.dp_70),
            resources.getDimensionPixelSize(R.dimen.dp_70)
        ).apply {
            rightMargin = resources.getDimensionPixelSize(R.dimen.dp_5)
            topMargin = resources.getDimensionPixelSize(R.dimen.dp_10)
        }

    private fun updateImageContainer() {
        binding.flexboxImages.removeAllViews()
        // The add button is re-added first, so image i ends up at child index i + 1;
        // removeAllViews detached it, so it can be added again.
        binding.flexboxImages.addView(binding.btnAddImage, flexImageItemLayoutParams())
        selectedImageUrls.forEachIndexed { index, imageUrl ->
            val imageItem = createImageView(imageUrl, index)
            binding.flexboxImages.addView(imageItem, flexImageItemLayoutParams())
        }
        // Hidden once four images are held; deleting one shows it again.
        binding.btnAddImage.visibility =
            if (selectedImageUrls.size < MAX_IMAGE_COUNT) View.VISIBLE else View.GONE
    }

    private fun createImageView(imageUrl: String, index: Int): View {
        // The parent is passed so the layout params resolve, but false leaves the view unattached
        // until addView.
        val view = layoutInflater.inflate(
            R.layout.item_feedback_image,
            binding.flexboxImages,
            false
        )

        val ivFeedbackImage = view.findViewById<ImageView>(R.id.iv_feedback_image)
        val btnDeleteImage = view.findViewById<View>(R.id.btn_delete_image)

        Glide.with(this).load(imageUrl).into(ivFeedbackImage)

        ivFeedbackImage.setOnClickListener {
            // The preview opens at this image within the full list of selected URLs.
            ImagePreviewDialog.show(this, selectedImageUrls, index)
        }

        btnDeleteImage.setOnClickListener {
            // The captured index stays valid because every removal rebuilds all image views with
            // fresh indexes.
            selectedImageUrls.removeAt(index)
            updateImageContainer()
        }

        return view
    }

    private fun handleSubmit() {
        // 提交中时忽略重复点击
        if (viewModel.submitLoading.value == true) return

        if (selectedTypeId == null) {
            CenterToast.show(this, "请选择意见类型", Toast.LENGTH_SHORT)
            return
        }

        val content = binding.etContent.text.toString()
        // No trim is needed because the content watcher has already removed all whitespace.
        if (content.isEmpty()) {
            CenterToast.show(this, "请描述您遇到的问题或建议", Toast.LENGTH_SHORT)
            return
        }

        // 手机号：选填，填了就校验格式，非法直接提示
        val phoneTrim = binding.etPhone.text?.toString()?.trim().orEmpty()
        // BindCardFormHelper.isPhone decides whether a non-empty phone number is valid.
        if (phoneTrim.isNotEmpty() && !BindCardFormHelper.isPhone(phoneTrim)) {
            CenterToast.show(this, "手机号码有误，请检查", Toast.LENGTH_SHORT)
            return
        }

        val address = binding.etAddress.text.toString().trim()
        // Empty optional fields are sent as null; images are joined with commas, e.g. "u1,u2", or
        // sent as null when there are none.
        viewModel.submitFeedback(
            typeId = selectedTypeId!!,
            content = content,
            address = address.ifEmpty { null },
            images = selectedImageUrls.takeIf { it.isNotEmpty() }?.joinToString(","),
            phone = phoneTrim.ifEmpty { null },
            iccid = resolveIccid()
        )
    }

    private fun resolveIccid(): String? {
        // A blank or whitespace-only ICCID becomes null.
        return DeviceInfoManager.getIccid()?.trim()?.takeIf { it.isNotEmpty() }
    }


}

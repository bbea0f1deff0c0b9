/*
 * Runs a drawing screen where the user paints on a board and sees a server-rendered result picture
 * for it, then saves the work. A style loaded at start supplies the title, the colour grid and
 * default pictures, and the first colour of the grid becomes the paint colour. makeResultDelayed
 * debounces render requests. Each request sends the board as Base64 with an MD5 signature, shows
 * the returned picture and caches it under a style-plus-step key. postWork only proceeds once a
 * result URL exists and no render is running (makingResult); it then encrypts the board config and
 * posts it. A one-time guide overlay waits for three readiness signals, and back navigation with a
 * drawing opens a save-or-discard dialog first.
 */
package com.welrelia.face.pages.draw

import app.codec.HEX_DIGITS
import app.draw.adapter.BodyColorBinder
import app.draw.adapter.DrawBoardErrorHandler
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import coil.load
import com.drakeet.multitype.MultiTypeAdapter
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.app.hubert.guide.model.RelativeGuide
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.ToastUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.welrelia.face.R
import com.welrelia.face.base.BaseActivity
import com.welrelia.face.beans.custom.Step
import com.welrelia.face.beans.event.PostWorksEvent
import com.welrelia.face.beans.req.MakeResultBody
import com.welrelia.face.beans.req.PostWorksBody
import com.welrelia.face.beans.resp.StyleResp
import com.welrelia.face.dialogs.BackDrawDialog
import com.welrelia.face.dialogs.DrawSeekBarPop
import com.welrelia.face.widgets.DrawBoardView
import com.welrelia.face.widgets.DrawBoardWrapper
import com.welrelia.face.widgets.PreviewCardView
import com.welrelia.face.widgets.WifePreviewView
import databinding.DrawBoardBinding
import ext.click
import ext.clickWithTrigger
import ext.dp2px
import ext.findActivity
import ext.post
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import storage.SpUtils
import track.TrackLog
import utils.toBitmap
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("NotifyDataSetChanged")
class DrawBoardActivity : BaseActivity() {
    /**
     * Lazy, so the first access inflates the layout. That access is setContentView in onCreate,
     * and every later use sees the same views.
     */
    val binding: DrawBoardBinding by lazy {
        val view = layoutInflater.inflate(2131427356, null, false)

        // Looks up a required child view and fails with its resource name when it is missing
        fun <T : View> requireView(id: Int): T {
            @Suppress("UNCHECKED_CAST")
            return ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(id))
                )
        }

        val bottomLayout = requireView<ConstraintLayout>(2131230827)
        val bottomPanel = requireView<ConstraintLayout>(2131230829)
        val cardView = requireView<PreviewCardView>(2131230859)
        val drawBoardView = requireView<DrawBoardView>(2131230938)
        val drawBoardWrapper = requireView<DrawBoardWrapper>(2131230939)
        val ivBack = requireView<ImageView>(2131231023)
        val ivBackStep = requireView<ImageView>(2131231024)
        val ivBucket = requireView<ImageView>(2131231025)
        val ivClearDraw = requireView<ImageView>(2131231027)
        val ivCover = requireView<RoundedImageView>(2131231030)
        val ivEraser = requireView<ImageView>(2131231032)
        val ivForwardStep = requireView<ImageView>(2131231033)
        val ivMore = requireView<ImageView>(2131231036)
        val ivPaint = requireView<ImageView>(2131231037)
        val ivPreview = requireView<WifePreviewView>(2131231040)
        val ivReset = requireView<ImageView>(2131231041)
        val ivSave = requireView<ImageView>(2131231042)
        val rvColors = requireView<RecyclerView>(2131231231)
        val topBar = requireView<ConstraintLayout>(2131231370)
        val tvSave = requireView<TextView>(2131231393)
        val tvStyle = requireView<ConstraintLayout>(2131231394)
        val tvTitle = requireView<TextView>(2131231397)
        val tvScale = requireView<TextView>(R.id.tvScale)
        // Arguments are positional and must follow the constructor's parameter order; swapping two
        // views of the same type would still compile.
        DrawBoardBinding(
            view as ConstraintLayout,
            bottomLayout, bottomPanel, cardView, drawBoardView, drawBoardWrapper,
            ivBack, ivBackStep, ivBucket, ivClearDraw, ivCover,
            ivEraser, ivForwardStep, ivMore, ivPaint, ivPreview,
            ivReset, ivSave, rvColors, topBar, tvSave,
            tvStyle, tvTitle, tvScale
        )
    }
    /**
     * Stays null until setStyle runs. While it is null, makeResult returns at once and postWork
     * refuses to save.
     */
    var statusStyle: StyleResp? = null
    /**
     * Set either from a finished render or from the style's default result picture; postWork needs
     * it non-empty.
     */
    var resultPicUrl: String? = null
    var workId = 0L
    var isDrawn = false
    var drawReady = false
    /** The preview card takes a tap only while no expand/shrink transition runs. */
    var showGuide = true
    /**
     * Debounce counter: zero means the next makeResultDelayed call renders immediately. The
     * handler resets it to zero after a delayed render.
     */
    @Volatile private var messageCount = ZERO_VALUE
    /**
     * Counts calls to showGuideOverlay; the overlay is built only on the third and later calls.
     */
    private var guideAttempts = ZERO_VALUE
    val colorModels = mutableListOf<StyleResp.ColorModel>()
    /**
     * The adapter holds the same list instance, so bindStyle changes colorModels in place and then
     * notifies the adapter.
     */
    val colorAdapter = MultiTypeAdapter(colorModels)
    var currentColor = "#000000"
    val styles = ArrayList<StyleResp>()
    /**
     * -1 when the intent carries no such extra; onCreate then shows a toast and finishes.
     */
    val extraType: Int by lazy { intent.getIntExtra("extra_type", -1) }
    /**
     * Starting sizes shown by showSeekBarPop: the pen value when the board type is 0, otherwise
     * the eraser value.
     */
    var defaultPenSize = 15
    var defaultEraserSize = 20

    /**
     * Bound to the main looper, so the delayed render runs on the UI thread. arg1 carries the
     * render type and obj carries the step key.
     */
    private val uiHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_WHAT_CAL -> {
                    val uuid = msg.obj as String
                    makeResult(msg.arg1, uuid)
                    messageCount = ZERO_VALUE
                }
            }
        }
    }

    /**
     * Anchors the pop above the bottom layout. Example: with board type 0 and defaultPenSize 15,
     * both the seek bar and the value view start at 15.
     */
    fun showSeekBarPop() {
        val activity = this
        val pop = DrawSeekBarPop(activity)
        pop.setPopupGravity(Gravity.TOP)
        pop.setBackgroundColor(Color.TRANSPARENT)
        pop.showPopupWindow(activity.binding.bottomLayout)
        val currentType = activity.binding.drawBoardView.getCurrentType()

        val value = if (currentType == 0) {
            activity.defaultPenSize
        } else {
            activity.defaultEraserSize
        }
        pop.mBinding.seekBar.seekValue = value
        pop.mBinding.valueView.type = currentType
        pop.mBinding.valueView.value = value
        pop.valueChangeListener = SeekBarChangeHandler(activity)
    }

    val makingResult = AtomicBoolean(false) //是否正在生成图片

    /**
     * Rendered bitmaps keyed by getStepKey. Types 0 and 1 go to the first cache and type 2 to the
     * second, each trimmed by cacheBitmap.
     */
    var bitmapCache = SimpleCache<String, Bitmap?>()
    var secondBitmapCache = SimpleCache<String, Bitmap?>()

    private var previewVisible = true


    /**
     * Joins the style code and the step uuid with no separator; e.g. code "A1" and uuid "u9" give
     * "A1u9". With no style, the prefix is the text "null".
     */
    fun getStepKey(step: Step): String {
        return "${statusStyle?.code}${step.uuid}"
    }

    /**
     * The busy flag is raised only after the board has produced its Base64. Both the failure and
     * success paths lower it before the preview can be saved.
     */
    fun makeResult(type: Int, uuid: String) { //生成结果图
        if (statusStyle == null) {
            return
        }
        launch(ResetFlagExceptionHandler(CoroutineExceptionHandler, this)) {
            val base64 = binding.drawBoardView.getBase64()
            makingResult.set(true)
            Log.d("Wand", "base64 = $base64")
            // The signature covers only the last 20 characters of the Base64, so the image data
            // must be at least 20 characters long or substring throws.
            var endStr = base64.substring(base64.length - 20)
            endStr = endStr.uppercase(Locale.getDefault())
            Log.d("Wand", "endStr = $endStr")
            // The server check needs exactly this order: upper-cased tail first, then the fixed
            // salt, then MD5 as hex.
            val hex = endStr + "YOUR_SIGN_SALT"
            val encryption = md5Hex(hex)
            Log.d("Wand", "encryption = $encryption")
            val postMap = MakeResultBody(statusStyle!!.code, base64, encryption)
            val result = withContext(Dispatchers.IO) {
                makeResultRequest(postMap)
            }
            // On a failed request the previous preview and resultPicUrl stay as they were.
            if (result.isReqFail) {
                makingResult.set(false)
                return@launch
            }
            val pic = result.data!!.pic
            resultPicUrl = pic
            val bitmap = pic.toBitmap()
            binding.ivPreview.setImageBitmap(bitmap)
            makingResult.set(false)
            // Only types 0, 1 and 2 are cached; any other type updates the preview without
            // caching.
            when (type) {
                0, 1 -> {
                    cacheBitmap(uuid, bitmapCache, bitmap)
                }
                2 -> {
                    cacheBitmap(uuid, secondBitmapCache, bitmap)
                }
            }
        }
    }

    // MD5 of the UTF-8 bytes as hex text, empty when there is nothing to hash
    private fun md5Hex(text: String?): String {
        if (text.isNullOrEmpty()) {
            return ""
        }
        val bytes = text.toByteArray(Charsets.UTF_8)
        // The byte array is never empty here, because the empty string was rejected above; a
        // missing MD5 provider also yields "".
        val digest: ByteArray? = if (bytes.isNotEmpty()) {
            try {
                val messageDigest = MessageDigest.getInstance("MD5")
                messageDigest.update(bytes)
                messageDigest.digest()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
        if (digest == null || digest.isEmpty()) {
            return ""
        }
        // Two hex characters per byte, high nibble first. Example: byte -89 (0xA7) sign-extends,
        // shr 4 gives -6, and masking gives 10; the low nibble gives 7.
        val chars = CharArray(digest.size shl 1)
        var index = 0
        for (b in digest) {
            chars[index++] = HEX_DIGITS[b.toInt() shr 4 and 0xf]
            chars[index++] = HEX_DIGITS[b.toInt() and 0xf]
        }
        return String(chars)
    }

    /**
     * put replaces the value of an existing key in place, or else appends it. Past 20 entries,
     * index 0 is dropped, which is the oldest inserted key, since updates do not move entries.
     */
    fun cacheBitmap(uuid: String, bitmapCache: SimpleCache<String, Bitmap?>, bitmap: Bitmap?) {
        bitmapCache.put(uuid, bitmap)
        if (bitmapCache.entries.size > 20) {
            bitmapCache.entries.removeAt(0)
        }
    }

    /**
     * The first call renders at once. Later calls replace any pending message, so only the last
     * call of a burst renders, 1000 ms after it arrives. Example: calls at 0, 300 and 600 ms
     * render at 0 ms, and again at 1600 ms with the 600 ms call's arguments.
     */
    fun makeResultDelayed(type: Int, step: Step) { //防抖
        val uuid = getStepKey(step)
        if (messageCount == ZERO_VALUE) {
            makeResult(type, uuid)
            messageCount++
            return
        }
        if (uiHandler.hasMessages(MSG_WHAT_CAL)) {
            uiHandler.removeMessages(MSG_WHAT_CAL)
        }
        messageCount++
        uiHandler.sendMessageDelayed(Message.obtain().apply {
            what = MSG_WHAT_CAL
            arg1 = type
            obj = uuid
        }, 1000)
    }

    /**
     * Mutates the first colour model of the style to mark it selected before the grid shows it. An
     * empty or null palette leaves an empty grid and the paint colour unchanged.
     */
    fun bindStyle(style: StyleResp) {
        colorModels.clear()
        val colorModel = style.colorModel
        if (colorModel.isNullOrEmpty()) {
            colorAdapter.notifyDataSetChanged()
            return
        }
        val first = colorModel.first()
        first.isSelected = true
        val event = "create.${first.code}.CK"
        TrackLog.log("埋点 --- ", event, "msg", "Wand", event)
        currentColor = first.color
        binding.drawBoardView.setPaintColor(currentColor)
        colorModels.addAll(colorModel)
        colorAdapter.notifyDataSetChanged()
        // While the guide has not been shown, three calls to showGuideOverlay are queued here: the
        // default board picture, the default preview and the grid's post. Together they reach the
        // threshold of three.
        if (!SpUtils.mmkv.getBoolean("isShowedGuide", false)) {
            bindDefaultViews(style)
            binding.rvColors.post {
                showGuideOverlay()
            }
        }
    }

    /**
     * Also sets resultPicUrl to the default result picture, so a saved drawing can use it before
     * any render finishes.
     */
    fun bindDefaultViews(style: StyleResp) {
        resultPicUrl = style.defaultResultsPic
        binding.drawBoardView.loadDefaultPic(style.defaultPic) {
            showGuideOverlay()
        }
        binding.ivPreview.load(style.defaultResultsPic) {
            listener { _, _ ->
                showGuideOverlay()
            }
        }
    }

    /**
     * The early return on the stored flag stops extra callbacks from showing the guide twice. The
     * flag is written right after show().
     */
    private fun showGuideOverlay() {
        val mmkv = SpUtils.mmkv
        if (mmkv.getBoolean("isShowedGuide", false)) {
            return
        }
        guideAttempts++
        if (guideAttempts < 3) {
            return
        }
        val guide1 = GuidePage()
            .setLayoutRes(2131427404)

        val guide2 = GuidePage()
            .addHighLight(
                binding.ivPreview,
                HighLight.Shape.ROUND_RECTANGLE,
                dp2px(15f).toInt(),
                dp2px(5f).toInt(),
                RelativeGuide(2131427405, Gravity.RIGHT)
            )
        val guide3 = GuidePage()
            .addHighLight(
                binding.tvStyle,
                HighLight.Shape.ROUND_RECTANGLE,
                (dp2px(5f) / 2 + binding.tvStyle.height).toInt(),
                dp2px(5f).toInt(),
                null
            )
            .setLayoutRes(2131427406)
        val guide4 = GuidePage()
            .addHighLight(
                binding.ivPaint,
                HighLight.Shape.CIRCLE,
                dp2px(6f).toInt(),
                dp2px(5f).toInt(),
                null
            )
            .setLayoutRes(2131427408)

        val guide5 = GuidePage()
            .addHighLight(
                binding.ivSave,
                HighLight.Shape.ROUND_RECTANGLE,
                dp2px(10f).toInt(),
                dp2px(0f).toInt(),
                null
            )
            .setLayoutRes(2131427409)
        NewbieGuide.with(findActivity())
            .setLabel("guid1")
            .alwaysShow(true)
            .addGuidePage(guide1)
            .addGuidePage(guide2)
            .addGuidePage(guide3)
            .apply {
                // The colour-chip page is added only when the grid already has a laid-out child.
                // Without one, the guide skips from the style page straight to the pen page.
                if (binding.rvColors.childCount > 0) {
                    addGuidePage(
                        GuidePage()
                            .addHighLight(
                                binding.rvColors.getChildAt(0).findViewById<View>(2131231389),
                                HighLight.Shape.ROUND_RECTANGLE,
                                dp2px(6f).toInt(),
                                dp2px(5f).toInt(),
                                RelativeGuide(2131427407, Gravity.RIGHT)
                            )
                    )
                }
            }
            .addGuidePage(guide4)
            .addGuidePage(guide5)
            .show()
        mmkv.putBoolean("isShowedGuide", true).apply()
    }

    /**
     * Both dialog handlers receive the dialog and this activity.
     */
    private fun showBackDialog() {
        val backDrawDialog = BackDrawDialog(this)
        backDrawDialog.show()

        backDrawDialog.setOnCancelClick(FinishAfterDismiss(backDrawDialog, this))

        backDrawDialog.setOnSaveClick(PostWorkAfterDismiss(this, backDrawDialog))
    }

    /**
     * Style loading runs in a coroutine of this activity; exceptions go to the error-report
     * handler and do not crash it.
     */
    private fun getStyle() {
        launch(ErrorReportExceptionHandler(CoroutineExceptionHandler, this)) {
            StyleLoader(this@DrawBoardActivity).load()
        }
    }

    /**
     * Only records the style and the title; the colour grid is filled separately by bindStyle.
     */
    fun setStyle(style: StyleResp) {
        statusStyle = style
        binding.tvTitle.text = style.title
    }

    /**
     * Null or empty messages are ignored. Gravity is set on ToastUtils' default maker, so it
     * applies to later toasts that use that maker too.
     */
    private fun showCenterToast(msg: String?) {
        if (msg.isNullOrEmpty()) {
            return
        }
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
        ToastUtils.showShort(msg)
    }

    /**
     * The checks run in order: something drawn, a style chosen, then a result URL with no render
     * in progress. Each failure shows its own toast and sends nothing.
     */
    fun postWork(onSuccess: () -> Unit = NoOpAction) {
        if (!isDrawn) {
            showCenterToast("还是画点啥吧")
            return
        }
        if (statusStyle == null) {
            showCenterToast("请重新选择风格")
            return
        }
        if (resultPicUrl.isNullOrEmpty() || makingResult.get()) {
            showCenterToast("稍等一下，结果图未渲染成功")
            return
        }
        // The loading dialog is dismissed only after the request returns. A non-OK result shows
        // the server message and keeps the screen open.
        launch(DrawBoardErrorHandler(CoroutineExceptionHandler, this)) {
            showLoading(null)
            val config = binding.drawBoardView.getConfig()
            val json = Json.encodeToString(config)
            Log.d("Wand", "json -- $json")
            //  json加密
            val encryptJson = json.toByteArray(Charsets.UTF_8)
            val keyBty = AES_KEY.toByteArray(Charsets.UTF_8)
            val ivByte = AES_IV.toByteArray(Charsets.UTF_8)
            val encryptBty =
                EncryptUtils.encryptAES(encryptJson, keyBty, "AES/CBC/PKCS7Padding", ivByte)
            // When encryption yields nothing, an empty config string is posted.
            val base64Bty = if (encryptBty != null && encryptBty.isNotEmpty()) {
                Base64.encode(encryptBty, Base64.NO_WRAP)
            } else {
                ByteArray(0)
            }
            val encryptResultStr = base64Bty?.toString(Charsets.UTF_8) ?: ""

            Log.d("Wand", "encryptJson -- $encryptResultStr")

            val postMap = PostWorksBody(
                workId, statusStyle!!.code,
                resultPicUrl!!,
                encryptResultStr
            )
            val result = withContext(Dispatchers.IO) {
                postWorksRequest(postMap)
            }
            dismissLoading()
            if (result.isNotOk) {
                showCenterToast(result.msg)
                return@launch
            }
            // On success the screen shows a toast, broadcasts PostWorksEvent, runs the caller's
            // callback and then closes, in that order.
            showCenterToast("保存成功")
            PostWorksEvent().post()
            onSuccess()
            finish()
        }
    }

    /**
     * The dialog appears only after something has been drawn; otherwise back behaves as usual.
     */
    override fun onBackPressed() {
        if (isDrawn) {
            showBackDialog()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * setContentView triggers the lazy binding. The extra-type check comes before any wiring, so a
     * bad launch never registers listeners or loads a style.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        BarUtils.setStatusBarLightMode(window, true)
        BarUtils.setStatusBarColor(this, Color.WHITE)
        if (extraType == -1) {
            showCenterToast("type不对")
            finish()
            return
        }
        // Queued to run after the first layout pass, so the style button is measured again once
        // its size is known.
        binding.tvStyle.post {
            binding.tvStyle.requestLayout()
        }
        binding.ivBack.clickWithTrigger(block = BackClickListener(this))
        binding.ivPaint.clickWithTrigger(block = PenClickListener(this))
        binding.ivBucket.clickWithTrigger(block = BucketClickListener(this))
        binding.ivBackStep.click(block = UndoClickListener(this))
        binding.ivForwardStep.click(block = RedoClickListener(this))
        binding.ivEraser.clickWithTrigger(block = EraserClickListener(this))
        binding.ivClearDraw.clickWithTrigger(block = ClearClickListener(this))
        binding.ivReset.clickWithTrigger(block = ResetPositionClickListener(this))
        binding.ivSave.clickWithTrigger(block = SaveClickListener(this))
        binding.tvSave.clickWithTrigger(block = ShareClickListener(this))
        binding.drawBoardView.setOnScaleListener(ScaleChangeListener(this))
        binding.tvStyle.clickWithTrigger(block = StyleClickListener(this))
        // Toggles the colour grid between visible and gone; the guide's colour page depends on the
        // grid having children.
        binding.ivMore.clickWithTrigger {
            binding.rvColors.visibility =
                if (binding.rvColors.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        binding.drawBoardView.setOnNewStepListener(NewStepListener(this))
        binding.drawBoardView.setOnActionUpListener(ActionUpListener(this))
        binding.cardView.click(block = PreviewCardClickListener(this))
        // The adapter must register its binder before getStyle can deliver colour models, so this
        // call comes first.
        initRvBody()
        getStyle()
    }


    /**
     * Lays the colour models out four per row; each selection goes through ColorSelectListener.
     */
    private fun initRvBody() {
        colorAdapter.register(StyleResp.ColorModel::class.java, BodyColorBinder(ColorSelectListener(this)))
        binding.rvColors.layoutManager = GridLayoutManager(this, 4)
        binding.rvColors.adapter = colorAdapter
    }

    /**
     * Drops any pending debounced render, so makeResult does not run against a destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        uiHandler.removeCallbacksAndMessages(null)
    }

    /**
     * A list-backed map with linear lookups that keeps insertion order, which cacheBitmap's
     * oldest-first eviction relies on. A null value cannot be told apart from a missing key.
     */
    class SimpleCache<K, V> {
        val entries = mutableListOf<Entry>()

        operator fun get(key: K): V? {
            return entries.find { it.key == key }?.value
        }

        /**
         * Updates every entry with a matching key. Since put never adds a key that is already
         * present, each key appears at most once.
         */
        fun put(key: K, value: V) {
            var found = false
            entries.forEach {
                if (it.key == key) {
                    it.value = value
                    found = true
                }
            }
            if (!found) {
                entries.add(Entry(key, value))
            }
        }

        /**
         * Looks up the value with the first match and removes the last match; with unique keys
         * these are the same entry.
         */
        fun remove(key: K): V? {
            val entry = get(key)
            val index = entries.indexOfLast { it.key == key }
            if (index != -1) {
                entries.removeAt(index)
            }
            return entry
        }

        inner class Entry(val key: K, var value: V)
    }

    companion object {
        private const val ZERO_VALUE = 0
        /**
         * The only message code uiHandler acts on; makeResultDelayed removes pending messages by
         * it and sends new ones with it.
         */
        private const val MSG_WHAT_CAL = 11
        /** The one AES key/IV pair of a saved drawing: postWork encrypts with it, WorksDetailLoader decrypts. */
        const val AES_KEY = "YOUR_AES_KEY_000"
        const val AES_IV = "YOUR_AES_IV_0000"

    }

}

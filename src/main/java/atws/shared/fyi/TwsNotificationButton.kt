package atws.shared.fyi

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import atws.shared.R
import atws.shared.i18n.L
import atws.shared.ibpush.ui.TwsPushMessageHandler
import atws.shared.interfaces.SharedFactory
import atws.shared.util.BaseUIUtil

import control.AppType

import utils.S

class TwsNotificationButton : AppCompatImageView {
    private var m_highlightDot = false
    private var m_tint = BaseUIUtil.getColorFromTheme(context, R.attr.icon_tint)
    private val m_red = L.getColor(R.color.red_100)
    private val m_dotBorder = BaseUIUtil.getColorFromTheme(context, R.attr.windowTitleBG)
    private var m_shouldDropTouchEvents = false

    constructor(context: Context) : super(context) {
        initialize(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, xmlAttrs: AttributeSet?, defStyle: Int) : super(context, xmlAttrs, defStyle) {
        initialize(context, xmlAttrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.TwsNotificationButton)
        // recycle() sits in finally so the TypedArray is released even if reading it throws.
        try {
            m_shouldDropTouchEvents =
                styledAttributes.getBoolean(R.styleable.TwsNotificationButton_should_drop_touch_events, false)
        } finally {
            styledAttributes.recycle()
        }
        setOnClickListener {
            S.warning("NotificationButton click")
            // If the provider does not handle the click, fall back to the FYI screen on the
            // top-most activity. Nothing happens if there is none.
            if (!SharedFactory.getNotificationProvider().onNotificationButtonClick()) {
                S.err("NotificationButton was clicked, but INotificationProvider didn't process it. It is unexpected.")
                SharedFactory.topMostActivity()?.let {
                    SharedFactory.getNotificationProvider().openFyiScreen(it, true)
                }
            }
        }
        val padding = BaseUIUtil.convertDpToPx(8)
        setPadding(padding, padding, padding, padding)
        BaseUIUtil.accessabilityDescription(this, R.string.FYI_FULL, "FYI_FULL")
        background = AppCompatResources.getDrawable(
            context,
            BaseUIUtil.getDrawableFromTheme(context, R.attr.selectableItemBackgroundBorderless)
        )
    }

    fun updateNotificationButton() {
        getCurrentNotificationButtonDrawable()?.let{
            setImageDrawable(it)
        }
    }

    private fun getCurrentNotificationButtonDrawable(): Drawable? {
        // True only when the app allows bulletins and at least one bulletin is unread.
        val bulletinsEnabled = AppType.currentApp()
            .bulletinsAllowed() && !SharedFactory.getClient().loginSubscription().asyncNotificationManager()
            .bulletinsMessageHandler().allBulletinsRead()
        val twsPushUnread = !TwsPushMessageHandler.instance().allMessagesRead()
        // The bulletin icon shows only when no push message is unread. Otherwise it falls through
        // to the dot or the plain bell, depending on the FYI count.
        return if (!twsPushUnread && bulletinsEnabled) {
            (AppCompatResources.getDrawable(
                context,
                R.drawable.ic_notification_bell_bulletin
            ) as? LayerDrawable)?.apply {
                findDrawableByLayerId(R.id.bellIcon).setColorFilter(
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        m_tint,
                        BlendModeCompat.SRC_ATOP
                    )
                )
                findDrawableByLayerId(R.id.bulletinTriangle).setColorFilter(
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        L.getColor(R.color.yellow_80),
                        BlendModeCompat.SRC_ATOP
                    )
                )
                findDrawableByLayerId(R.id.bulletinExclamationMark).setColorFilter(
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        L.getColor(R.color.neutral_100),
                        BlendModeCompat.SRC_ATOP
                    )
                )
            }
        } else if (FyiUnreadCounterMgr.getCountWithZero() != "0") {
            (AppCompatResources.getDrawable(
                context,
                R.drawable.ic_notification_bell_dot
            ) as? LayerDrawable)?.apply {
                findDrawableByLayerId(R.id.bellIcon).setColorFilter(
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        m_tint,
                        BlendModeCompat.SRC_ATOP
                    )
                )
                findDrawableByLayerId(R.id.bellDot).setColorFilter(dotColorFilter())
            }
        } else {
            // A missing resource returns null, which leaves the current image in place.
            val resource = AppCompatResources.getDrawable(context, R.drawable.ic_notification_bell_only)
                ?: return null
            resource.apply {
                setTint(m_tint)
            }
        }

    }

    /**
     * Output = m_red weighted by the source red channel plus the fill colour weighted by the
     * source green channel. A pure-red pixel becomes m_red and a pure-green pixel becomes the
     * fill. Source alpha is kept.
     */
    private fun dotColorFilter(): ColorMatrixColorFilter {
        // A highlighted dot is filled with the tint, otherwise with the theme windowTitleBG
        // colour.
        val dotFillColor = if (m_highlightDot) m_tint else m_dotBorder
        val cm = floatArrayOf(
            // R
            toColorFloat(Color.red(m_red)), toColorFloat(Color.red(dotFillColor)),
            0f, 0f, 0f,

            // G
            toColorFloat(Color.green(m_red)), toColorFloat(Color.green(dotFillColor)),
            0f, 0f, 0f,

            // B
            toColorFloat(Color.blue(m_red)), toColorFloat(Color.blue(dotFillColor)),
            0f, 0f, 0f,

            // A
            toColorFloat(Color.alpha(m_red)), toColorFloat(Color.alpha(dotFillColor)),
            0f, 1f, 0f,
        )
        return ColorMatrixColorFilter(cm)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // When the XML attribute is set, touches are never consumed, so the click listener never
        // fires from touch.
        return if (m_shouldDropTouchEvents) {
            false
        } else {
            super.onTouchEvent(event)
        }
    }

    /**
     * Maps 0..255 to 0..1, e.g. 255 -> 1.0 and 51 -> 0.2.
     */
    private fun toColorFloat(color: Int) = color.toFloat() / 255

    /**
     * This only stores the flag; it takes effect on the next updateNotificationButton().
     */
    fun higlightDot(fillDot: Boolean) {
        m_highlightDot = fillDot
    }

    /**
     * The new tint applies only on the next updateNotificationButton().
     */
    fun setTint(tint: Int) {
        m_tint = tint
    }
}

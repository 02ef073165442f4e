package atws.shared.activity.configmenu

import android.view.Gravity

import atws.shared.i18n.L

/**
 * One item of a page's configuration menu: a title with an action (ACTION), a title with an on/off
 * state whose action flips it (SWITCH), a divider line (SEPARATOR) or the feedback widget
 * (FEEDBACK). Kotlin callers use the named parameters; Java callers use the secondary
 * constructors.
 *
 * @param text title shown for the item; null for separators and the feedback widget
 * @param action run when the item is chosen (for SWITCH: when it is toggled)
 * @param checked state shown by a SWITCH item; null for the other types
 * @param enabled a disabled item is shown greyed and does not react
 * @param name stable id of the item (used for logging and tests), independent of the language
 * @param iconResId drawable shown before the title, or null for none
 * @param tintIcon true to tint the icon with the text colour (or with iconTintAttr when set)
 * @param biggerTextSize true to show the title with the larger text size
 */
class PageConfigContext(
    text: String? = null,
    type: PageConfigType,
    action: Runnable? = null,
    checked: Boolean? = null,
    enabled: Boolean = true,
    name: String? = null,
    iconResId: Int? = null,
    tintIcon: Boolean = true,
    biggerTextSize: Boolean = false
) {
    enum class PageConfigType {
        ACTION, SWITCH, SEPARATOR, FEEDBACK
    }

    private val m_text: String? = text
    private val m_type: PageConfigType = type
    private val m_action: Runnable? = action
    private val m_checked: Boolean? = checked
    private val m_enabled: Boolean = enabled
    private val m_name: String? = name
    private val m_iconResId: Int? = iconResId
    private val m_tintIcon: Boolean = tintIcon
    private val m_biggerTextSize: Boolean = biggerTextSize
    private var m_highlightIcon = false
    private var m_subtitle: String? = null
    private var m_titleGravity = Gravity.START
    private var m_addSeparatorMarginTop = false
    private var m_addSeparatorMarginBottom = false

    /**
     * Theme attribute of the colour used to tint the icon; 0 keeps the default (text) colour.
     */
    var iconTintAttr: Int = 0

    /** A bare item of the given type, e.g. a separator. */
    constructor(type: PageConfigType) : this(null, type)

    constructor(text: String?, type: PageConfigType, action: Runnable?, checked: Boolean?, name: String?) :
            this(text, type, action, checked, true, name, null, true, false)

    constructor(text: String?, type: PageConfigType, action: Runnable?, checked: Boolean?, name: String?, iconResId: Int?) :
            this(text, type, action, checked, true, name, iconResId, true, false)

    /** Same as the String one, with the title given as a string resource. */
    constructor(titleResId: Int, type: PageConfigType, action: Runnable?, checked: Boolean?, name: String?, iconResId: Int?) :
            this(L.getString(titleResId), type, action, checked, true, name, iconResId, true, false)

    constructor(text: String?, type: PageConfigType, action: Runnable?, checked: Boolean?, enabled: Boolean, name: String?, iconResId: Int?) :
            this(text, type, action, checked, enabled, name, iconResId, true, false)

    /** The feedback widget without a title of its own is titled Feedback, as it shows. */
    fun title(): String? = m_text ?: if (m_type == PageConfigType.FEEDBACK) L.getString(atws.shared.R.string.FEEDBACK) else null

    fun configType(): PageConfigType = m_type

    fun action(): Runnable? = m_action

    /** Runs the item's action, if it has one. */
    fun run() {
        m_action?.run()
    }

    fun checked(): Boolean = m_checked == true

    fun enabled(): Boolean = m_enabled

    fun name(): String? = m_name

    fun iconResId(): Int? = m_iconResId

    fun tintIcon(): Boolean = m_tintIcon

    fun biggerTextSize(): Boolean = m_biggerTextSize

    fun highlightIcon(): Boolean = m_highlightIcon

    /** Shows the icon in the highlight (accent) colour, e.g. for an item with an active state. */
    fun highlightIcon(highlight: Boolean) {
        m_highlightIcon = highlight
    }

    fun subtitle(): String? = m_subtitle

    /** Second, smaller line shown under the title; null for none. */
    fun subtitle(subtitle: String?) {
        m_subtitle = subtitle
    }

    fun titleGravity(): Int = m_titleGravity

    fun titleGravity(gravity: Int) {
        m_titleGravity = gravity
    }

    fun addSeparatorMarginTop(): Boolean = m_addSeparatorMarginTop

    /** For a SEPARATOR: leave a gap above the line. */
    fun addSeparatorMarginTop(add: Boolean) {
        m_addSeparatorMarginTop = add
    }

    fun addSeparatorMarginBottom(): Boolean = m_addSeparatorMarginBottom

    /** For a SEPARATOR: leave a gap below the line. */
    fun addSeparatorMarginBottom(add: Boolean) {
        m_addSeparatorMarginBottom = add
    }

    override fun toString(): String = "PageConfigContext[$m_type ${m_name ?: m_text}]"
}

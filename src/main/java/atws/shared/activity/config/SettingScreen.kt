package atws.shared.activity.config

/** The sections of the settings screen; the key of a section's preference category is its name. */
enum class SettingScreen {
    TRADING,
    CHARTS
}

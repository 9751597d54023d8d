/*
 * Tells SettingsFragment.onItemClick which selection dialog is open.
 */
package unnamed;

enum SettingType
{
  FONT_SIZE_SETTING,  IMAGE_LOAD_SETTING;
}

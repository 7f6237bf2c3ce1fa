package com.cysano.swingui.renderer;

/**
 * A combo box draws its items through a list renderer, so each InstallData shows as its icon and
 * text here too.
 */
public class MyComboBoxCellRenderer extends MyListCellRenderer {
}

/*
 * An immutable list item pairing display text and an icon with an optional value. The renderers
 * draw the text and icon; the FTP lists keep a FileBean in the value.
 */
package com.cysano.swingui.install;

import javax.swing.Icon;

/**
 * 列表项数据：显示的文字、图标，以及附带的值
 *
 */
public class InstallData {
	private String text;
	private Icon icon;
	private Object value;

	/**
	 * The value is left null.
	 */
	public InstallData(String text, Icon icon) {
		this(text, icon, null);
	}

	public InstallData(String text, Icon icon, Object value) {
		this.text = text;
		this.icon = icon;
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public Icon getIcon() {
		return icon;
	}

	public Object getValue() {
		return value;
	}
}

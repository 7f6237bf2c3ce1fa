package com.cysano.ftp.validate;

import java.awt.Component;

import javax.swing.JOptionPane;

public class InputValidate {

	public static void main(String[] args) {
	}
	/**
	 * 用来判断一个输入项的输入值不等于空，主要用来进行客户端自动化
	 * 输入非空的有效性校验，其中值可以是String型，也可以是Object型
	 * 当值输入为空时，自动弹出一个错误提示对话框
	 * @param c                         容器
	 * @param inputItemName     输入项名称
	 * @param value                    输入值
	 * @return 输入值为空字符串时返回true
	 */
	public static boolean inputIsNull(Component c,String inputItemName,Object value){
		boolean flag = false;
	     // Only an empty String shows the dialog; null is not a String instance, so null and
	     // non-String values return false without any dialog.
	     if((value instanceof String)&&
			(value == null||"".equals(value))){
		    JOptionPane.showMessageDialog(c, inputItemName + "不能为空", "错误",
				JOptionPane.ERROR_MESSAGE);
		    flag = true;
		}
		return flag;
		
	}
    

}

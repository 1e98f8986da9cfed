/*
 * Evaluates boolean expressions such as "!true@(false|true)" with two stacks, one for operands and
 * one for operators. calculateExp reads one token at a time with findTop, holds operators back by
 * the PRIORITY table and calls cal to apply them. The stacks are instance fields, so one instance
 * must not evaluate two expressions at once.
 */
package com.brilarix.bpmsapi.module.client.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * 〈功能简述〉 参与者规则计算工具类
 * </p>
 *
 */
public class BoolCalculationUtil {
	
	private LinkedList<String> numStack = new LinkedList<String>(); // 存放操作数
	
	private LinkedList<String> oprStack = new LinkedList<String>(); // 存放运算符（@|!及括号）
	
	public void pushStack(String str ,LinkedList<String> stack){
		stack.addLast(str);
	}
	
	/**
	 * The tail of the list is the stack top; removing from an empty stack throws
	 * NoSuchElementException.
	 */
	public String pullStack(LinkedList<String> stack){
		return stack.removeLast();	//弹出栈顶元素
	}
	
	/**
	 * 计算布尔表达式
	 * @param s
	 * @return
	 */
	public boolean calculateExp(String s) {
		String str = "";
		while ((str = findTop(s)) != null) { // 根据运算符截取字符串，理论上此循环可循环次数为字符串长度。
			if (BPMSConstant.BOOL_LEFT_BRACKET.equals(str)) {// 括号下栈
				pushStack(str, oprStack);

			} else if (BPMSConstant.BOOL_RIGHT_BRACKET.equals(str)) {//与左括号匹配，当左括号下栈后全部出栈
				
				while (!BPMSConstant.BOOL_LEFT_BRACKET.equals(oprStack.getLast())) { //碰到左括号出循环，计算完再出栈左括号
					cal();
				}
				pullStack(oprStack);
			} else if (isOperator(str)) { //管理计算优先级

				// Trace of "!true@false": ! is pushed, then true; @ meets ! (3 >= 2), so cal
				// negates true to false before @ is pushed, and the final loop gives false@false =
				// false.
				if (oprStack.isEmpty() || BPMSConstant.PRIORITY.get(oprStack.getLast()) < BPMSConstant.PRIORITY.get(str)) { // 当前运算符优先级高，暂不计算。
					
					pushStack(str, oprStack);

				} else {
					while (!oprStack.isEmpty() && BPMSConstant.PRIORITY.get(oprStack.getLast()) >= BPMSConstant.PRIORITY.get(str)) { // 先算完所有优先级不低于当前运算符的运算
						cal();
					}
					pushStack(str, oprStack);
				}
			} else {
				pushStack(str, numStack); // 操作数下栈。
			}
			// findTop always returns a prefix of s, so indexOf finds it at 0 and this drops
			// exactly the consumed token.
			s = s.substring(s.indexOf(str) + str.length()) + ""; //字符串剪切，把已经看过的符号下栈。继续循环剩余字符串
		}
		while (!oprStack.isEmpty()) { // 最后处理剩余的运算。
			cal();
		}
		// A null or empty expression leaves numStack empty and returns false.
		return numStack.size() > 0 ? Boolean.parseBoolean(pullStack(numStack)) : false;
	}
	
	/**
	 * 取出字符串开头的操作数或运算符
	 * @param s
	 * @return
	 */
	private String findTop(String s) {
		String ret = null;
		if (s == null || "".equals(s)) {
			return null;
		}
		List<Integer> ints = new ArrayList<Integer>();
		int i = -1;
		for (String str : BPMSConstant.SPLIT_CH) {
			if ((i = s.indexOf(str)) != -1) {
				ints.add(i);
			}
		}
		// Takes the text before the earliest operator; if the string starts with an operator, that
		// single character is returned, so "true@x" yields "true" and then "@".
		ret = s.substring(0,(ints.size() == 0 ? s.length() : Collections.min(ints)));
		return "".equals(ret) ? s.charAt(0) + "" : ret;
	}
	
	
	/**
	 * 是否为运算符
	 * @param s
	 * @return
	 */
	private boolean isOperator(String s) {
		for (String str : BPMSConstant.SPLIT_CH) {
			if(str.equals(s)){
				return true;
			}
		}
		return false;
	}
	/**
	 * 与/或运算
	 * @param num1
	 * @param num2
	 * @param opr
	 * @return
	 */
	private String doWith(String num1, String num2, String opr) {
		boolean result = false;
		if (BPMSConstant.BOOL_AND.equals(opr)) {
			// Operands go through Boolean.parseBoolean, so any text other than a case-insensitive
			// "true", including " true" with a space, counts as false.
			result = Boolean.parseBoolean(num1) && Boolean.parseBoolean(num2);
		} else  {
			result = Boolean.parseBoolean(num1) || Boolean.parseBoolean(num2);
		} 
		return result + "";
	}
	
	/**
	 * 取非
	 * @param num
	 * @return
	 */
	private String doWith(String num){
		boolean result = !Boolean.parseBoolean(num);
		return result+"";
	}
	
	/**
	 * 弹出一个运算符及其操作数进行计算，结果压回操作数栈
	 */
	public void cal() {
		String num1 = "";
		String num2 = "";
		String opr = "";
		String result = "";
		opr = pullStack(oprStack);
		if(BPMSConstant.BOOL_NOT.equals(opr)){
			num1 = pullStack(numStack);
			result = doWith(num1);
		}else{
			// The right operand is on top, so it is popped first.
			num2 = pullStack(numStack);
			num1 = pullStack(numStack);
			result = doWith(num1, num2, opr);
		}
		
		pushStack(result, numStack);
	}
}
